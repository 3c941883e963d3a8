/*
 * Click listener for the pending changelist view's filter button; it opens the fragment's filter
 * dialog.
 */
package de.seldebex.p4a.view;

import android.view.View;

final class FilterClickListener implements View.OnClickListener {
    final PendingChangeListFragment   owner;

    FilterClickListener(final PendingChangeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        owner.showFilterDialog();
    }
}
