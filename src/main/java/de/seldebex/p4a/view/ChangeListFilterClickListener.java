/*
 * Click listener for the change list filter button that hands every click to the fragment's
 * showFilterDialog.
 */
package de.seldebex.p4a.view;

import android.view.View;

final class ChangeListFilterClickListener implements View.OnClickListener {

    final ChangeListFragment changeListFragment;

    ChangeListFilterClickListener(final ChangeListFragment clf) {
        changeListFragment = clf;
    }

    @Override
    public void onClick(final View v) {
        changeListFragment.showFilterDialog();
    }
}
