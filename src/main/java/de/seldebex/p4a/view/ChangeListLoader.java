package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

import java.util.List;

/**
 * Worker-thread loader for one page of pending changelists. It uses the fragment's start number
 * and filter flags as they are at run time.
 */
final class ChangeListLoader implements Runnable {
    final PendingChangeListFragment   owner;

    ChangeListLoader(final PendingChangeListFragment owner) {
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
            final List page = PerforceService.listPendingChangelists(owner.lastChangeNumber, owner.nonEmptyOnly, owner.showDefaults && (owner.changeLists == null));
            // Later pages are appended, so the pages loaded before stay in the list; the number 0
            // entries come with the first page only, and an empty later page ends the paging.
            if (owner.changeLists == null) {
                owner.changeLists = page;
            } else {
                owner.allLoaded = page.isEmpty();
                owner.changeLists.addAll(page);
            }
            // A null or empty first page is sent as ERROR; the handler then resets state and shows
            // a toast if there is no error text.
            if ((owner.changeLists == null) || owner.changeLists.isEmpty()) {
                b.putString("KIND", ResultKind.ERROR.name());
            } else {
                b.putString("KIND", ResultKind.LIST_CHANGE_LISTS.name());
            }
            msg.setData(b);
            PendingChangeListFragment.uiHandler.sendMessage(msg);
        } catch (final Exception e) {
            b.putString("KIND", ResultKind.ERROR.name());
            msg.setData(b);
            PendingChangeListFragment.uiHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }
}
