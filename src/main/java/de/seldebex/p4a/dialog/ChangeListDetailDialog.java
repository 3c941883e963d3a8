/*
 * Shows one Changelist in a dialog. The constructor sets the layout and title. show() writes the
 * change number, submit time, user and description into text views before calling super.show().
 */
package de.seldebex.p4a.dialog;

import android.app.Dialog;
import android.widget.TextView;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.Changelist;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ChangeListDetailDialog extends Dialog
{
    private Changelist changelist = null;

    public ChangeListDetailDialog(MainActivity mainActivity, Changelist clist)
    {
        super(mainActivity);
        this.changelist = clist;
        this.setContentView(R.layout.change_list_item_dialog);
        this.setTitle(R.string.changeListItemDialogTitle);
    }

    @Override
    public final void show()
    {
        // The submit time is formatted as yyyy/MM/dd HH:mm:ss in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        TextView control = (TextView)this.findViewById(R.id.changeListItemDialogIdText);
        // Converted to a String so setText displays the number as text.
        control.setText(String.valueOf(this.changelist.getChangeNumber()));

        control = (TextView)this.findViewById(R.id.changeListItemDialogCreatedText);
        control.setText(sdf.format(this.changelist.getSubmitted()));

        control = (TextView)this.findViewById(R.id.changeListItemDialogUserText);
        control.setText(this.changelist.getUser());

        control = (TextView)this.findViewById(R.id.changeListItemDialogDescriptionText);
        control.setText(this.changelist.getDescription());
        super.show();
    }
}
