/*
 * Fetches all users on a background thread started by loadUsers. It replaces the fragment's users
 * field and posts LIST_USERS or ERROR to messageHandler.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

final class UserListTask implements Runnable {
    final ServerFragment fragment;
    
    UserListTask(final ServerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Message       message = new Message();
        Bundle        bundle  = new Bundle();
        try {
            // The previous list is passed in. A null result posts ERROR and leaves users null.
            fragment.users = PerforceService.listAllUsers(fragment.users);
            if(null != fragment.users) {
                bundle.putString("KIND", ResultKind.LIST_USERS.name() );
            }
            else {
                bundle.putString("KIND", ResultKind.ERROR.name() );
            }
            message.setData(bundle);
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
