/*
 * Forwards a tap on a row of the server connection list to the fragment's selectConnection,
 * passing the row position as the connection index.
 */
package de.seldebex.p4a.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listens to clicks on the servers list
 */
public final class ServerItemClickListener implements AdapterView.OnItemClickListener {

    final ServerFragment serverView;

    public ServerItemClickListener(final ServerFragment sv) {
        serverView = sv;
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int pos, final long id) {
        serverView.selectConnection(pos);
    }
}
