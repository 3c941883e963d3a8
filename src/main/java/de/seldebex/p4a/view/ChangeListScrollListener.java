/*
 * Drives paging of the pending changelist view. When the list is scrolled to its last row and more
 * may exist, it asks PendingChangeListFragment for the next page, starting one below the lowest
 * change number shown. listReady stays false until showChangeLists has drawn the page, which keeps
 * a second load from starting.
 */
package de.seldebex.p4a.view;

import android.widget.AbsListView;

import de.seldebex.p4a.changes.Changelist;

public final class ChangeListScrollListener implements AbsListView.OnScrollListener {
    final PendingChangeListFragment   owner;

    public ChangeListScrollListener(final PendingChangeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        if (owner.changeLists == null) {
            return;
        }
        final int cnt = firstVisibleItem + visibleItemCount;
        if (owner.listReady && !owner.allLoaded) {
            if (owner.changeLists.isEmpty()) {
                return;
            }
            // When every loaded entry fits on screen, paging is switched off until resetState
            // clears allLoaded.
            if (owner.changeLists.size() == visibleItemCount) {
                owner.allLoaded = true;
            } else
                if (cnt == totalItemCount) {
                    // scrolled to the last item
                    // and there could be more to get
                    if (((-1 == owner.lastChangeNumber) || (owner.lastChangeNumber > 0)) && (owner.changeLists != null)) {
                        if (owner.changeLists.isEmpty()) {
                            return;
                        }
                        owner.firstVisiblePosition = firstVisibleItem;
                        final Changelist lastChangelist = (Changelist) owner.changeLists.get(owner.changeLists.size() - 1);
                        // Example: a last entry of 1205 requests 1204 next; a result of 1 or less
                        // starts no load.
                        final int nextChangeNumber = lastChangelist.getChangeNumber() - 1;
                        if (nextChangeNumber > 1) {
                            owner.listReady = false;
                            owner.lastChangeNumber = nextChangeNumber;
                            owner.loadChangeLists(true);
                        }
                    }
                }
        }
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {}
}
