/*
 * Shows a Workspace's properties in a dialog. The constructor sets the layout and title once, and
 * each show() call copies the workspace's current values into the layout's text views before
 * displaying it. The modified and accessed dates use the device locale. Attributes, when present,
 * become multi-line key and value text.
 */
package de.seldebex.p4a.dialog;

import android.app.Dialog;
import android.widget.TextView;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.Workspace;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ClientPropertyDialog extends Dialog {
    private Workspace info = null;

    public ClientPropertyDialog(MainActivity activity, Workspace clientInfo) {
        super(activity);
        this.info = clientInfo;
        // The layout must be set here, before show() looks up its views by id.
        setContentView(R.layout.client_property_dialog);
        setTitle(R.string.clientPropertyDialogTitle);
    }

    @Override
    public final void show() {
        //Set the new data values.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        ((TextView) this.findViewById(R.id.clientPropertyDialogName)).setText(this.info.getName());
        ((TextView) this.findViewById(R.id.clientPropertyDialogOwner)).setText(this.info.getOwner());
        ((TextView) this.findViewById(R.id.clientPropertyDialogHost)).setText(this.info.getHost());
        ((TextView) this.findViewById(R.id.clientPropertyDialogUpdate)).setText(dateFormat.format(this.info.getModified()));
        ((TextView) this.findViewById(R.id.clientPropertyDialogAccess)).setText(dateFormat.format(this.info.getAccessed()));
        ((TextView) this.findViewById(R.id.clientPropertyDialogRoot)).setText(this.info.getRoot());
        ((TextView) this.findViewById(R.id.clientPropertyDialogOptions)).setText(this.info.getOptions());
        ((TextView) this.findViewById(R.id.clientPropertyDialogDescr)).setText(this.info.getDescription());
        // With no attributes, the map view keeps whatever text the layout gives it.
        if (this.info.hasAttributes()) {
            TextView mapView = ((TextView) this.findViewById(R.id.clientPropertyDialogViewMap));
            HashMap attribMap = this.info.getAttributes();
            StringBuilder builder = new StringBuilder();
            // Each entry adds two lines: key "a" with value "b" gives "a\n -> b\n". Order follows
            // the HashMap's iteration order, which is unspecified.
            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) attribMap.entrySet()) {
                builder.append(entry.getKey());
                builder.append("\n -> ");
                builder.append(entry.getValue());
                builder.append("\n");
            }
            mapView.setText(builder.toString());
            // Turning off ellipsizing lets the multi-line attribute text show in full instead of
            // being cut short.
            mapView.setEllipsize(null);
        }

        super.show();
    }
}
