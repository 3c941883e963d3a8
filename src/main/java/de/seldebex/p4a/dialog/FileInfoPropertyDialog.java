/*
 * Displays one FileHistoryEntry in a dialog and sends its path back through a TextCallback when OK
 * is pressed. The constructor sets the layout and title. Call setListener before the user can tap
 * OK, because FileInfoButtonListener calls the listener directly. Each show() fills the views from
 * the entry and attaches the button handler.
 */
package de.seldebex.p4a.dialog;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.FileHistoryEntry;
import de.seldebex.p4a.view.TextCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileInfoPropertyDialog extends Dialog {
    private MainActivity activity = null;
    /**
     * Package-private so FileInfoButtonListener can read the path and listener when OK is tapped.
     */
    FileHistoryEntry info = null;
    TextCallback listener = null;

    public FileInfoPropertyDialog(MainActivity activity, FileHistoryEntry info) {
        super(activity);
        this.activity = activity;
        this.info = info;
        setContentView(R.layout.file_info_property_dialog);
        setTitle(R.string.fileInfoPropertyDialogTitle);
    }

    public final void setListener(TextCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void show() {
        //Set the new data values.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        // This text replaces a missing date, and also a changelist id of zero or below.
        String notAvailable = this.activity.getResources().getString(R.string.generalNotAvail);
        TextView nameView = ((TextView) this.findViewById(R.id.fileInfoPropertyDialogName));
        String completePath = this.info.getPath();
        // Only the last path segment is shown: "//depot/a/b.txt" displays "b.txt". With no slash,
        // or a slash only at index 0 as in "/x", the whole path is shown.
        int idx = completePath.lastIndexOf('/');
        if (idx > 0)
            nameView.setText(completePath.substring(idx + 1));
        else
            nameView.setText(completePath);
        ((TextView) this.findViewById(R.id.fileInfoPropertyDialogStatus)).setText(this.info.getAction().toString());
        TextView dateView = ((TextView) this.findViewById(R.id.fileInfoPropertyDialogDate));
        Date dt = this.info.getDate();
        if (dt == null)
            dateView.setText(notAvailable);
        else
            dateView.setText(dateFormat.format(dt));
        TextView numView = ((TextView) this.findViewById(R.id.fileInfoPropertyDialogChId));
        int chId = this.info.getChangelistId();
        if (chId <= 0)
            numView.setText(notAvailable);
        else
            numView.setText(String.valueOf(chId));
        ((TextView) this.findViewById(R.id.fileInfoPropertyDialogFileRev)).setText(String.valueOf(this.info.getHeadRevision()));
        ((TextView) this.findViewById(R.id.fileInfoPropertyDialogLocked)).setText(
                (this.info.isLocked() ? R.string.mainProgDialogYes : R.string.mainProgDialogNo));
        Button okButton = (Button) this.findViewById(R.id.fileInfoPropertyDialogButton);
        // A new listener is attached on every show() and replaces the previous one.
        okButton.setOnClickListener(new FileInfoButtonListener(this));

        super.show();
    }
}
