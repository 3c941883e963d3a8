/*
 * Shows a LabelInfo's properties in a dialog. The constructor sets the layout and title. show()
 * fills the views with the label's name, description and lock state, plus its update and access
 * times formatted as yyyy/MM/dd HH:mm:ss in the device locale.
 */
package de.seldebex.p4a.dialog;

import android.app.Dialog;
import android.widget.TextView;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.LabelInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class LabelPropertyDialog extends Dialog {
    private LabelInfo info = null;

    public LabelPropertyDialog(MainActivity activity, LabelInfo labelInfo) {
        super(activity);
        this.info = labelInfo;
        setContentView(R.layout.label_property_dialog);
        setTitle(R.string.labelPropertyDialogTitle);
    }

    /**
     * The locked flag is shown with a yes or no string resource, so its text follows the app's
     * language.
     */
    @Override
    public final void show() {
        //Set the new data values.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        ((TextView) this.findViewById(R.id.labelPropertyDialogName)).setText(this.info.getName());
        ((TextView) this.findViewById(R.id.labelPropertyDialogUpdate)).setText(dateFormat.format(this.info.getUpdated()));
        ((TextView) this.findViewById(R.id.labelPropertyDialogAccess)).setText(dateFormat.format(this.info.getAccessed()));
        ((TextView) this.findViewById(R.id.labelPropertyDialogLocked)).setText(
                (this.info.isLocked() ? R.string.mainProgDialogYes : R.string.mainProgDialogNo));
        ((TextView) this.findViewById(R.id.labelPropertyDialogDescr)).setText(this.info.getDescription());

        super.show();
    }
}
