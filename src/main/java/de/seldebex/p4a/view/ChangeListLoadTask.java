/*
 * Fetches one page of submitted changelists on a worker thread, using the fragment's
 * fromChangeList, clientFilter, userFilter and nonEmptyOnly, and merges it into the fragment's
 * changeLists. It then posts a KIND message to ChangeListFragment.handler: LIST_CHANGE_LISTS
 * whenever any changelists are held, and ERROR when none are or the fetch throws.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

import java.util.List;

/**
 * Loads the next page of submitted changeLists matching the current filter settings.
 */
final class ChangeListLoadTask implements Runnable {

    final ChangeListFragment changeListFragment;

    ChangeListLoadTask(final ChangeListFragment clv) {
        changeListFragment = clv;
    }

    @Override
    public void run() {
        try {final ChangeListFragment clv = changeListFragment;
            final List cl = PerforceService.listChangelists(
                    clv.fromChangeList, clv.clientFilter, clv.userFilter, clv.nonEmptyOnly
            );
            // An empty page marks the end of paging but still reports LIST_CHANGE_LISTS if earlier
            // pages are held; with nothing held it reports ERROR.
            if(cl.isEmpty()) {
                clv.noMoreChangeLists = true;
            }
            else {
                // The first page becomes the list itself, and later pages are appended to it.
                if(clv.changeLists == null) {
                    clv.changeLists = cl;
                }
                else {
                    clv.changeLists.addAll(cl);
                }
            }
            final Message msg = new Message();
            final Bundle bundle = new Bundle();
            if(clv.changeLists != null) {
                bundle.putString("KIND", ResultKind.LIST_CHANGE_LISTS.name());
            }
            else {
                bundle.putString("KIND", ResultKind.ERROR.name());
            }
            msg.setData(bundle);
            ChangeListFragment.handler.sendMessage(msg);
        } catch(final Exception ge) {
            ge.printStackTrace();
            final Message msg = new Message();
            final Bundle bundle = new Bundle();
            bundle.putString("KIND", ResultKind.ERROR.name());
            msg.setData(bundle);
            ChangeListFragment.handler.sendMessage(msg);
        }
    }
}
