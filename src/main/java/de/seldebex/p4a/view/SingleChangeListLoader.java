/*
 * Runs on the thread started by ChangeListLongClickListener and reports through
 * PendingChangeListFragment.uiHandler, which opens ChangeListDetailDialog for SINGLE_CHANGE_LIST.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

/**
 * Fetches one changelist on a worker thread for the detail dialog. owner.selectedChangeNumber holds its
 * change number.
 */
final class SingleChangeListLoader implements Runnable {
    final PendingChangeListFragment   owner;

    SingleChangeListLoader(final PendingChangeListFragment owner) {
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
            // The result travels in the fragment field, not in the message; the handler reads it
            // from there.
            owner.selectedChangeList = PerforceService.getChangelist(owner.selectedChangeNumber);
            // A null result goes down the handler's ERROR path, which closes the progress dialog
            // and, with no error text, also resets the list state.
            if (owner.selectedChangeList == null) {
                b.putString("KIND", ResultKind.ERROR.name());
            } else {
                b.putString("KIND", ResultKind.SINGLE_CHANGE_LIST.name());
            }
            msg.setData(b);
            PendingChangeListFragment.uiHandler.sendMessage(msg);
        } catch (final Exception e) {
            e.printStackTrace();
            b.putString("KIND", ResultKind.ERROR.name());
            msg.setData(b);
            PendingChangeListFragment.uiHandler.sendMessage(msg);
        }
    }
}
