/*
 * Turns the five editor texts into a new current connection when the accept button is clicked. It
 * moves that connection to the front of the stored list, starts a background connect, and saves
 * the list. It then locks accept, unlocks server info and paging, and shows a "trying to connect"
 * notice before the result is known.
 */
package de.seldebex.p4a.view;

import android.support.design.widget.Snackbar;
import android.view.View;

import de.seldebex.p4a.R;
import de.seldebex.p4a.util.ConnectionInfo;

/**
 * Applies the entered settings and connects to the server.
 */
final class AcceptListener implements View.OnClickListener {
    private final ServerFragment fragment;
    
    AcceptListener(final ServerFragment serverPanel) {
        this.fragment = serverPanel;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v)
    {
        RootTabsFragment.trimMemory();
        
        /* assign text fields */
        final String hostText = this.fragment.hostField.getText().toString();
        final String portText = this.fragment.portField.getText().toString();
        final String userText = this.fragment.userField.getText().toString();
        final String passText = this.fragment.passField.getText().toString();
        final String clntText = this.fragment.clientField.getText().toString();
        
        // The user might have just modified all the fields from a different item.
        // This collects the new stuff first.
        fragment.currentConnection = new ConnectionInfo(hostText, portText, userText, passText, clntText);
        // addConnection compares against currentConnection when the list holds more than one
        // entry, so the assignment above must happen first.
        fragment.addConnection(fragment.currentConnection);
        fragment.refreshConnectionList();
        // This returns at once; ConnectCheckTask reports the outcome later through the message
        // handler.
        fragment.connectToServer();

        // Accept stays disabled until one of the text watchers re-enables it on the next edit.
        this.fragment.setAcceptEnabled(false);
        
        // Saving after addConnection writes the reordered list, so the next start opens with this
        // connection first.
        this.fragment.saveConnections();
        
        this.fragment.setServerInfoEnabled(true);
        
        RootTabsFragment.setPagingEnabled(true);
        
        final String INFO = String.format(this.fragment.getResources().getString(R.string.serverViewTryToConnect), hostText);
                
        Snackbar.make(this.fragment.view, INFO, Snackbar.LENGTH_LONG).show();
    }
}
