/*
 * Worker-thread task that fetches all labels into LabelListFragment.labels and posts one message
 * to the fragment's static handler: LIST_LABELS when at least one label is found, otherwise ERROR.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

final class LabelLoader implements Runnable {
    final LabelListFragment   owner;

    LabelLoader(final LabelListFragment owner) {
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        final Message msg = new Message();
        final Bundle b = new Bundle();
        try {
            // Stored before the message is sent, because the handler reads the result from this
            // field.
            owner.labels = PerforceService.listLabels();
            if ((owner.labels == null) || owner.labels.isEmpty()) {
                b.putString("KIND", ResultKind.ERROR.name());
            } else {
                b.putString("KIND", ResultKind.LIST_LABELS.name());
            }
            msg.setData(b);
            LabelListFragment.uiHandler.sendMessage(msg);
        } catch (final Exception e) {
            // Any exception becomes ERROR, so the handler's error path closes the progress dialog.
            e.printStackTrace();
            b.putString("KIND", ResultKind.ERROR.name());
            msg.setData(b);
            LabelListFragment.uiHandler.sendMessage(msg);
        }
    }
}
