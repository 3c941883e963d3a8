/*
 * Scroll listener that starts loading the next page of workspaces once the list has been scrolled
 * to its end.
 */
package de.seldebex.p4a.view;

import android.widget.AbsListView;

public final class ClientsScrollListener implements AbsListView.OnScrollListener {
    final ClientListFragment fragment;

    public ClientsScrollListener(final ClientListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScroll(final AbsListView view,
                               final int firstVisibleItem,
                               final int visibleItemCount,
                               final int totalItemCount) {
        // All four must hold: workspaces are shown, the previous load finished, the end was not
        // reached, and the last row is visible. For example, first 10 + visible 5 == total 15
        // triggers a load.
        boolean scrollReady = !((fragment.clients == null) || fragment.clients.isEmpty());
        scrollReady = scrollReady && fragment.loadReady;
        scrollReady = scrollReady && !fragment.endReached;
        scrollReady = scrollReady && (firstVisibleItem + visibleItemCount == totalItemCount);
        if (scrollReady) {
            fragment.scrollPosition = firstVisibleItem;
            // Cleared before startLoad so that scroll events during the load don't start a second
            // one.
            fragment.loadReady = false;
            fragment.startLoad();
        }
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view,
                                           final int scrollState) {
    }
}
