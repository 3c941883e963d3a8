/*
 * Displays server and connection details from a map of named properties. The constructor keeps the
 * map and sets the layout and title. show() looks up each property by a fixed string key, puts the
 * value into the matching text view, and then displays the dialog. Values are cast to
 * CharSequence, so the map must hold strings or other CharSequences for these keys. A missing key
 * yields null, which TextView.setText shows as empty text.
 */
package de.seldebex.p4a.dialog;

import android.app.Dialog;
import android.widget.TextView;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;

import java.util.Map;

public final class ServerInfoDialog extends Dialog {
    /**
     * Raw map from property name to display text. The reference is stored as given and read on
     * each show() call, so changes made to this map object before show() appear in the dialog.
     */
    private Map properties = null;

    /**
     * The activity serves as the dialog's context.
     */
    public ServerInfoDialog(MainActivity activity, Map properties) {
        super(activity);
        this.properties = properties;
        // The layout must be set before show() resolves the view ids.
        setContentView(R.layout.server_info_dialog);
        setTitle(R.string.serverInfoDialogTitle);
    }

    /**
     * Each key pairs with one view id. To add a property, add both a view to the layout and a line
     * here that uses the same key as the code that fills the map. A value that isn't a
     * CharSequence fails with ClassCastException when the dialog is shown, not when it is
     * constructed.
     */
    @Override
    public final void show() {
        //Set the new data values.
        ((TextView) this.findViewById(R.id.serverInfoDialogServerAddress)).setText((CharSequence) this.properties.get("serverAddress"));
        ((TextView) this.findViewById(R.id.serverInfoDialogServerDate)).setText((CharSequence) this.properties.get("serverDate"));
        ((TextView) this.findViewById(R.id.serverInfoDialogServerVersion)).setText((CharSequence) this.properties.get("serverVersion"));
        ((TextView) this.findViewById(R.id.serverInfoDialogServerLicense)).setText((CharSequence) this.properties.get("serverLicense"));
        ((TextView) this.findViewById(R.id.serverInfoDialogServerRoot)).setText((CharSequence) this.properties.get("serverRoot"));
        ((TextView) this.findViewById(R.id.serverInfoDialogPeerAddress)).setText((CharSequence) this.properties.get("peerAddress"));
        ((TextView) this.findViewById(R.id.serverInfoDialogServerUptime)).setText((CharSequence) this.properties.get("serverUptime"));
        ((TextView) this.findViewById(R.id.serverInfoDialogServerLicenseIp)).setText((CharSequence) this.properties.get("serverLicenseIp"));
        ((TextView) this.findViewById(R.id.serverInfoDialogServerId)).setText((CharSequence) this.properties.get("serverId"));
        ((TextView) this.findViewById(R.id.serverInfoDialogIntegEngine)).setText((CharSequence) this.properties.get("integEngine"));
        ((TextView) this.findViewById(R.id.serverInfoDialogServerEncrypted)).setText((CharSequence) this.properties.get("serverEncrypted"));
        ((TextView) this.findViewById(R.id.serverInfoDialogClientAddress)).setText((CharSequence) this.properties.get("clientAddress"));
        ((TextView) this.findViewById(R.id.serverInfoDialogClientHost)).setText((CharSequence) this.properties.get("clientHost"));
        ((TextView) this.findViewById(R.id.serverInfoDialogClientName)).setText((CharSequence) this.properties.get("clientName"));
        ((TextView) this.findViewById(R.id.serverInfoDialogClientRoot)).setText((CharSequence) this.properties.get("clientRoot"));
        ((TextView) this.findViewById(R.id.serverInfoDialogClientCurrentDir)).setText((CharSequence) this.properties.get("clientCurrentDir"));
        ((TextView) this.findViewById(R.id.serverInfoDialogProxyVersion)).setText((CharSequence) this.properties.get("proxyVersion"));
        ((TextView) this.findViewById(R.id.serverInfoDialogProxyAddress)).setText((CharSequence) this.properties.get("proxyAddress"));
        ((TextView) this.findViewById(R.id.serverInfoDialogProxyRoot)).setText((CharSequence) this.properties.get("proxyRoot"));
        ((TextView) this.findViewById(R.id.serverInfoDialogProxyEncrypted)).setText((CharSequence) this.properties.get("proxyEncrypted"));
        ((TextView) this.findViewById(R.id.serverInfoDialogBrokerVersion)).setText((CharSequence) this.properties.get("brokerVersion"));
        ((TextView) this.findViewById(R.id.serverInfoDialogBrokerAddress)).setText((CharSequence) this.properties.get("brokerAddress"));
        ((TextView) this.findViewById(R.id.serverInfoDialogBrokerEncrypted)).setText((CharSequence) this.properties.get("brokerEncrypted"));
        ((TextView) this.findViewById(R.id.serverInfoDialogPasswordEnabled)).setText((CharSequence) this.properties.get("passwordEnabled"));
        ((TextView) this.findViewById(R.id.serverInfoDialogCaseSensitive)).setText((CharSequence) this.properties.get("caseSensitive"));
        ((TextView) this.findViewById(R.id.serverInfoDialogUnicodeEnabled)).setText((CharSequence) this.properties.get("unicodeEnabled"));
        ((TextView) this.findViewById(R.id.serverInfoDialogMonitorEnabled)).setText((CharSequence) this.properties.get("monitorEnabled"));
        ((TextView) this.findViewById(R.id.serverInfoDialogMoveDisabled)).setText((CharSequence) this.properties.get("moveDisabled"));
        ((TextView) this.findViewById(R.id.serverInfoDialogEncrypted)).setText((CharSequence) this.properties.get("encrypted"));

        // super.show() runs only after every text is set, so the dialog appears fully filled in.
        super.show();
    }
}
