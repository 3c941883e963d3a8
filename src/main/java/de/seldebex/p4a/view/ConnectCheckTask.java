/*
 * Runs on the thread started by connectToServer and calls PerforceService.connect with the
 * activity. The outcome is written into the fragment's connected flag and posted to messageHandler
 * as SUCCESS or ERROR.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

final class ConnectCheckTask implements Runnable {
    final ServerFragment fragment;
    
    ConnectCheckTask(final ServerFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        try {
            // This write happens off the main thread; onActivityCreated and onResume read the
            // flag.
            this.fragment.connected = PerforceService.connect(this.fragment.activity);
            Message     message = new Message();
            Bundle      bundle  = new Bundle();
            if(this.fragment.connected) {
                bundle.putString("KIND", ResultKind.SUCCESS.name() );
            }
            else {
                bundle.putString("KIND", ResultKind.ERROR.name() );
                // Only a refused connect carries LAST_ERROR; the exception path below sends ERROR
                // without it.
                bundle.putString("LAST_ERROR", PerforceService.getLastError() );
            }
            message.setData(bundle);
            ServerFragment.messageHandler.sendMessage(message);
        }
        catch(Exception exc) {
            exc.printStackTrace();
            Message       message = new Message();
            Bundle        bundle  = new Bundle();
            bundle.putString("KIND", ResultKind.ERROR.name() );
            message.setData(bundle);
            ServerFragment.messageHandler.sendMessage(message);
        }
    }
}
