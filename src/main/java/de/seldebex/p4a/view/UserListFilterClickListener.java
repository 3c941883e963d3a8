/*
 * Click listener for the user list filter button that hands every click to showUserFilterDialog on
 * the fragment.
 */
package de.seldebex.p4a.view;

import android.view.View;

final class UserListFilterClickListener implements View.OnClickListener {

    final UserListFragment userListFragment;

    UserListFilterClickListener(final UserListFragment clf) {
        userListFragment = clf;
    }

    @Override
    public void onClick(final View v) {
        userListFragment.showUserFilterDialog();
    }
}
