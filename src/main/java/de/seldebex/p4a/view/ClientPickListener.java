package de.seldebex.p4a.view;

import android.content.DialogInterface;

import de.seldebex.p4a.changes.Workspace;

final class ClientPickListener implements DialogInterface.OnClickListener {
    final ServerFragment fragment;
    
    ClientPickListener(final ServerFragment fragment) {
        this.fragment = fragment;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    public final void onClick(DialogInterface dialog, int which) {
        // Skips an index past the current list, since a later fetch may have replaced clients or
        // left none. The picked name only fills the editor; nothing connects until accept.
        if(null != this.fragment.clients && which < this.fragment.clients.size()) {
            Workspace         client = this.fragment.clients.get(which);
            this.fragment.clientField.setText(client.getName());
        }
    }
}
