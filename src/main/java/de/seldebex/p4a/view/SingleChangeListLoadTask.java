/*
 * Runs on a worker thread and reports to ChangeListFragment.handler: SINGLE_CHANGE_LIST when the
 * service returns a changelist, and ERROR when it returns null or throws. The handler then opens
 * the detail dialog from singleChangeList.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

/**
 * Fetches the changelist numbered selectedChangeNumber off the UI thread and stores it in
 * singleChangeList for the handler.
 */
final class SingleChangeListLoadTask implements Runnable {

    final ChangeListFragment changeListFragment;

    SingleChangeListLoadTask(final ChangeListFragment clv) {
        changeListFragment = clv;
    }

    @Override
    public void run() {
        // Created before the try so the catch block can reuse them; putString there overwrites any
        // KIND set earlier.
        final Message msg = new Message();
        final Bundle bundle = new Bundle();
        try {
            final ChangeListFragment clv = changeListFragment;
            // The field is written here, off the UI thread, and read later by the handler.
            clv.singleChangeList = PerforceService.getChangelist(clv.selectedChangeNumber);
            if(clv.singleChangeList != null) {
                bundle.putString("KIND", ResultKind.SINGLE_CHANGE_LIST.name());
            }
            else {
                bundle.putString("KIND", ResultKind.ERROR.name());
            }
            msg.setData(bundle);
            ChangeListFragment.handler.sendMessage(msg);
        } catch(final Exception ge) {
            ge.printStackTrace();
            bundle.putString("KIND", ResultKind.ERROR.name());
            msg.setData(bundle);
            ChangeListFragment.handler.sendMessage(msg);
        }
    }
}
