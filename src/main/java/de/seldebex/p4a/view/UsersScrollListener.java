package de.seldebex.p4a.view;

import android.widget.AbsListView;

public final class UsersScrollListener implements AbsListView.OnScrollListener {
    final UserListFragment fragment;

    public UsersScrollListener(final UserListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Asks for the next page only when the last row is visible, users are shown, no load is
     * running and the end wasn't reached. loaded is cleared before loadUsers so later scroll calls
     * don't start a second load.
     */
    @Override
    public final void onScroll(final AbsListView view,
                               final int firstVisibleItem,
                               final int visibleItemCount,
                               final int totalItemCount) {
        boolean scrollReady = !((fragment.users == null) || fragment.users.isEmpty());
        scrollReady = scrollReady && fragment.loaded;
        scrollReady = scrollReady && !fragment.noMoreUsers;
        scrollReady = scrollReady && (firstVisibleItem + visibleItemCount == totalItemCount);
        if (scrollReady) {
            fragment.lastVisibleIndex = firstVisibleItem;
            fragment.loaded = false;
            fragment.loadUsers();
        }
    }

    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }
}
