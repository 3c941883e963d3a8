/*
 * OK-button listener for the change list error alert; it only cancels the dialog and never touches
 * the stored fragment.
 */
package de.seldebex.p4a.view;

import android.content.DialogInterface;

final class ChangeListCancelListener implements DialogInterface.OnClickListener {

    final ChangeListFragment changeListFragment;

    ChangeListCancelListener(final ChangeListFragment mv) {
        changeListFragment = mv;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
