/*
 * Fills a branch spec dialog from a RevisionInfo when show() is called, then displays it. The
 * layout is set in the constructor, so the views already exist for findViewById in show().
 */
package de.seldebex.p4a.dialog;

import android.app.Dialog;
import android.widget.TextView;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.RevisionInfo;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Dialog for a branch spec, filled from a RevisionInfo.
 */
public final class BranchDialog extends Dialog
{
	private MainActivity activity = null;
    private RevisionInfo revision = null;
    
    public BranchDialog(MainActivity mainActivity, RevisionInfo r)
    {
        super(mainActivity);
        this.activity = mainActivity;
        this.revision = r;
        this.setContentView(R.layout.branch_spec_property_dialog);
        this.setTitle(R.string.branchSpecPropertyDialogTitle);
    }
            
    @Override
    public final void show()
    {
        // Dates appear as year/month/day followed by 24-hour time, formatted with the default
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    	String notAvailable = this.activity.getResources().getString(R.string.generalNotAvail);
    	// Set branch spec informations onto the dialog...
        TextView control = (TextView)this.findViewById(R.id.branchSpecPropertyDialogName);
        control.setText(this.revision.getName());

        control = (TextView)this.findViewById(R.id.branchSpecPropertyDialogOwner);
        control.setText(this.revision.getOwner());
        
        control = (TextView)this.findViewById(R.id.branchSpecPropertyDialogLastAccess);
        // When there is no access date, the field shows the generalNotAvail text instead of a
        // formatted date.
        String dateStr = (null == this.revision.getAccessed()) ? null : sdf.format(this.revision.getAccessed());
        if (null == dateStr)
            control.setText(notAvailable);
        else
            control.setText(dateStr);

        control = (TextView)this.findViewById(R.id.branchSpecPropertyDialogLastUpdate);
        dateStr = sdf.format(this.revision.getUpdated());
        control.setText(dateStr);
        
        control = (TextView)this.findViewById(R.id.branchSpecPropertyDialogLocked);
        // The locked flag is shown as the yes or no string resource.
        if (this.revision.isLocked())
    		control.setText(R.string.mainProgDialogYes);
        else control.setText(R.string.mainProgDialogNo);

        control = (TextView)this.findViewById(R.id.branchSpecPropertyDialogDescr);
        control.setText(this.revision.getDescription());

        // Each attribute becomes two lines, the key and then the value after an arrow: key k with
        // value v gives "k\n -> v\n". Entries appear in HashMap iteration order, which is
        // unspecified.
        if (this.revision.hasAttributes())
        {
            control = (TextView)this.findViewById(R.id.branchSpecPropertyDialogViewMap);
        	HashMap map = this.revision.getAttributes();
        	Set<Map.Entry> e = map.entrySet();
        	StringBuffer buffer = new StringBuffer();
        	for(Map.Entry me : e)
        	{
        		String key = (String) me.getKey();
        		buffer.append(key);
        		buffer.append("\n -> ");
        		String value = (String) me.getValue();
        		buffer.append(value);
        		buffer.append("\n");
        	}
        	dateStr = buffer.toString();
            control.setText(dateStr);
            // Clearing ellipsize lets the multi-line map text show in full instead of being cut
            // off.
            control.setEllipsize(null);
        }
        // super.show() comes last so the dialog appears already filled.
        super.show();
    }
}
