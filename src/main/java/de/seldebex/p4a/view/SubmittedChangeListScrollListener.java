/*
 * A scroll listener that loads older submitted changelists. Each onScroll passes its positions to
 * additionalUpdate. When the list end is in view, the fragment is not loading and paging has not
 * stopped, it sets ChangeListFragment.fromChangeList to one below the oldest number loaded, clears
 * loaded and calls loadChangeLists(true). All of its state (changeLists, loaded,
 * noMoreChangeLists, fromChangeList, lastVisibleIndex) lives on the fragment and is shared with
 * the loading code.
 */
package de.seldebex.p4a.view;

import android.widget.AbsListView;

import de.seldebex.p4a.changes.Changelist;

public final class SubmittedChangeListScrollListener implements AbsListView.OnScrollListener {

    final ChangeListFragment changeListFragment;

    public SubmittedChangeListScrollListener(final ChangeListFragment clv) {
        changeListFragment = clv;
    }

    /**
     * The arguments come straight from onScroll: the first row shown, the number of rows shown and
     * the adapter's row count.
     */
    private void additionalUpdate(final int firstVisible, final int visibleItem, final int total) {
        // Before the first load has filled changeLists there is nothing to page from, so scroll
        // events are ignored.
        if(changeListFragment.changeLists != null) {
            // One past the last visible row; it equals total when the end is on screen, e.g. 40 +
            // 10 visible = total 50.
            final int lastVisible = firstVisible + visibleItem;
            // No page is requested while one is loading (loaded false) or after the end was
            // reached.
            final boolean moreChangeLists = (changeListFragment.loaded) && !changeListFragment.noMoreChangeLists;
            // The else-if branch below also needs fromChangeList to be -1 or above 0, so a value
            // of 0 or one below -1 stops paging as well.
            if(moreChangeLists) {
                // When the whole list is visible at once, paging stops instead of loading more.
                if(!changeListFragment.changeLists.isEmpty() &&
                        changeListFragment.changeLists.size() == visibleItem) {
                    // Nothing in this listener clears the flag again, so once it is set this
                    // listener requests no more pages.
                    changeListFragment.noMoreChangeLists = true;
                }
                else if((lastVisible == total) && ((-1 == changeListFragment.fromChangeList) ||
                        (changeListFragment.fromChangeList > 0)) && (changeListFragment.changeLists != null) &&
                        !changeListFragment.changeLists.isEmpty()) {
                    // Reached only with the list end visible and fromChangeList either -1 or
                    // positive; the first visible row is kept for restoring the position.
                    changeListFragment.lastVisibleIndex = firstVisible;
                    int size = changeListFragment.changeLists.size();
                    // The list runs newest first, so its last element holds the lowest number
                    // loaded so far.
                    final Changelist cl = (Changelist)changeListFragment.changeLists.get(size - 1);
                    int change = cl.getChangeNumber();
                    // The next page starts one below the oldest loaded number, e.g. a last entry
                    // of 1205 gives 1204.
                    change--;
                    // Nothing is loaded once the next number would be 1 or less.
                    if(change > 1) {
                        // loaded false blocks further requests until showChangeLists sets it
                        // again.
                        changeListFragment.loaded = false;
                        // This is set before the call, so the new start number is in place when
                        // loadChangeLists runs. For example, a last entry of 3 gives 2, which
                        // loads, while a last entry of 2 gives 1 and stops paging. After the first
                        // page the value is above 1, so the -1-or-positive test passes again on
                        // the next scroll.
                        changeListFragment.fromChangeList = change;
                        changeListFragment.loadChangeLists(true);
                    }
                }
            }
        }
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisible, final int visibleItem, final int total) {
        // onScroll fires again and again, even while the end stays in view; the cleared loaded
        // flag keeps those repeats from asking for the same page twice.
        additionalUpdate(firstVisible, visibleItem, total);
    }

    /**
     * Paging depends only on the positions that onScroll delivers, so state changes need no
     * action.
     */
    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }
}
