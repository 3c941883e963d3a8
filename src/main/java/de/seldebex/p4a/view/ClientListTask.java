/*
 * Fetches the workspace list for a user on a worker thread started by ClientSelectListener. It
 * stores the result in the fragment's shared clients field and posts a Message whose KIND names
 * the ResultKind to ServerFragment.messageHandler. That handler is created in onCreate on the main
 * thread, so the reply is handled there.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

final class ClientListTask implements Runnable {
    final ServerFragment fragment;
    
    final String         userName;

    ClientListTask(final ServerFragment fragment, String userName) {
        this.fragment   = fragment;
        // This is null when the user editor was empty.
        this.userName = userName; 
    }

    @Override
    public final void run() {
        Message       message = new Message();
        Bundle        bundle  = new Bundle();
        try {
            // The previous list and the name go to listClients, and the result replaces clients. A
            // null result or an exception posts ERROR instead of LIST_CLIENTS.
            fragment.clients = PerforceService.listClients(fragment.clients, userName);
            if(null != fragment.clients) {
                bundle.putString("KIND", ResultKind.LIST_CLIENTS.name() );
            }
            else {
                bundle.putString("KIND", ResultKind.ERROR.name() );
            }
            message.setData(bundle);
            // The static handler is replaced each time the fragment is created, so the message
            // reaches the newest instance.
            ServerFragment.messageHandler.sendMessage(message);
        }
        catch(Exception exc) {
            exc.printStackTrace();
            bundle.putString("KIND", ResultKind.ERROR.name() );
            message.setData(bundle);
            ServerFragment.messageHandler.sendMessage(message);
        }
    }
}
