/*
 * Shows one User's details in a dialog. The constructor sets the layout and title. show() writes
 * the login name, full name, email, access and update times, user type and password expiry into
 * text views, then calls super.show().
 */
package de.seldebex.p4a.dialog;

import android.app.Dialog;
import android.widget.TextView;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.User;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class UserDetailDialog extends Dialog
{
	private MainActivity activity = null;
    private User user = null;
    
    public UserDetailDialog(MainActivity mainActivity, User u)
    {
        super(mainActivity);
        this.activity = mainActivity;
        this.user = u;
        this.setContentView(R.layout.user_property_dialog);
        this.setTitle(R.string.userPropertyDialogTitle);
    }
            
    @Override
    public final void show()
    {
        // Without a Locale argument the formatter uses the default locale; the pattern is
        // year/month/day followed by 24-hour time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    	String notAvailable = this.activity.getResources().getString(R.string.generalNotAvail);
    	// Set user informations onto the dialog...
        TextView control = (TextView)this.findViewById(R.id.userPropertyDialogLoginName);
        control.setText(this.user.getLoginName());

        control = (TextView)this.findViewById(R.id.userPropertyDialogFullName);
        control.setText(this.user.getFullName());
        
        control = (TextView)this.findViewById(R.id.userPropertyDialogEmailAddr);
        control.setText(this.user.getEmailAddress());

        control = (TextView)this.findViewById(R.id.userPropertyDialogLastAccess);
        String dateStr = sdf.format(this.user.getLastAccess());
        control.setText(dateStr);
        
        control = (TextView)this.findViewById(R.id.userPropertyDialogLastUpdate);
        dateStr = sdf.format(this.user.getLastUpdate());
        control.setText(dateStr);

        control = (TextView)this.findViewById(R.id.userPropertyDialogUserType);
        control.setText(this.user.getUserType());

        control = (TextView)this.findViewById(R.id.userPropertyDialogPassExp);
        Date pwdDate = this.user.getPasswordExpiration();
        // A user with no password expiry shows the generalNotAvail text instead of a date.
        if (null == pwdDate)
        	control.setText(notAvailable);
        else
        {
        	dateStr = sdf.format(pwdDate);
        	control.setText(dateStr);
        }
        super.show();
    }
}
