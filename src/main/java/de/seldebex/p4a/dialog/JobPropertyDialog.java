/*
 * Shows a Job's properties in a dialog. The constructor sets the layout and title, and each show()
 * call copies the job's current text values into the layout's views before displaying. The dialog
 * therefore reflects the job as it is when shown, not when constructed.
 */
package de.seldebex.p4a.dialog;

import android.app.Dialog;
import android.widget.TextView;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.Job;

public final class JobPropertyDialog extends Dialog {
    private Job info = null;

    public JobPropertyDialog(MainActivity activity, Job jobInfo) {
        super(activity);
        this.info = jobInfo;
        // The layout must be in place before show() looks up its views by id.
        setContentView(R.layout.job_property_dialog);
        setTitle(R.string.jobPropertyDialogTitle);
    }

    @Override
    public final void show() {
        //Set the new data values.
        ((TextView) this.findViewById(R.id.jobPropertyDialogJobId)).setText(this.info.getId());
        ((TextView) this.findViewById(R.id.jobPropertyDialogStatus)).setText(this.info.getStatus());
        ((TextView) this.findViewById(R.id.jobPropertyDialogReportedBy)).setText(this.info.getReportedBy());
        ((TextView) this.findViewById(R.id.jobPropertyDialogModifiedBy)).setText(this.info.getModifiedBy());
        ((TextView) this.findViewById(R.id.jobPropertyDialogModifiedDate)).setText(this.info.getModifiedDate());
        ((TextView) this.findViewById(R.id.jobPropertyDialogDescription)).setText(this.info.getDescription());

        super.show();
    }
}
