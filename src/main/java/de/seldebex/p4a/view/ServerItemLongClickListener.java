/*
 * Handles a long press on a saved server connection. Pressing the connection in use only shows a
 * notice with an OK button. Pressing any other connection opens a QuestionDialog asking to delete
 * it, with the fragment as its listener.
 */
package de.seldebex.p4a.view;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import de.seldebex.p4a.R;
import de.seldebex.p4a.dialog.QuestionDialog;
import de.seldebex.p4a.util.ConnectionInfo;

import java.util.Locale;

public final class ServerItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ServerFragment serverView;

    public ServerItemLongClickListener(final ServerFragment sv) {
        serverView = sv;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
        // pos indexes connections directly, so the rows shown must keep the same order as
        // serverView.connections.
        final ConnectionInfo info = serverView.connections.get(pos);
        if(info.isSameAs(serverView.currentConnection)) {
            final Resources res = serverView.activity.getResources();
            final String cinfo = res.getString(R.string.serverViewCurrentConnection);
            final AlertDialog.Builder builder = new AlertDialog.Builder(serverView.activity);
            builder.setCancelable(false);
            builder.setMessage(cinfo);
            builder.setNeutralButton(android.R.string.ok, new DismissDialogListener(this));
            builder.show();
        }
        else {
            final String title = serverView.getResources().getString(R.string.serverViewConnectionTitle);
            final String delete = serverView.getResources().getString(R.string.serverViewDelListConnection);
            // Inserts the connection's host into the localized delete question using the device's
            // default locale.
            final String queryConnection = String.format(Locale.getDefault(), delete, info.getHost());
            final Bundle bundle = new Bundle();
            bundle.putInt("TYP", 1);
            bundle.putString("TST", title);
            bundle.putString("MST", queryConnection);
            // The row position is stored in the dialog arguments under IIX, alongside the title
            // and the message.
            bundle.putInt("IIX", pos);
            final QuestionDialog qdialog = new QuestionDialog();
            qdialog.setArguments(bundle);
            qdialog.setListener(serverView);
            qdialog.show(serverView.activity.getFragmentManager(), "TAG");
        }
        // Returning true consumes the long press, so no ordinary item click fires after it.
        return true;
    }
}
