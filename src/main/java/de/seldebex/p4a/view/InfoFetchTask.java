/*
 * Fetches the server info map on a background thread into fragment.serverInfo, then posts INFO
 * with an empty DATA_STRING to messageHandler.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

final class InfoFetchTask implements Runnable {
    final ServerFragment fragment;
    
    InfoFetchTask(final ServerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        try {
            this.fragment.serverInfo = PerforceService.getServerInfo();
            Message       message = new Message();
            Bundle        bundle  = new Bundle();
            bundle.putString("KIND", ResultKind.INFO.name() );
            bundle.putString("DATA_STRING", "" );
            message.setData(bundle);
            ServerFragment.messageHandler.sendMessage(message);
        }
        catch(Exception exc) {
            // No message is posted here, so a failed fetch produces no reply.
            exc.printStackTrace();
        }
    }
}
