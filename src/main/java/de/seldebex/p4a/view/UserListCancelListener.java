/*
 * OK-button listener for the user list error alert; it only cancels the dialog and never touches
 * the fragment.
 */
package de.seldebex.p4a.view;

import android.content.DialogInterface;

final class UserListCancelListener implements DialogInterface.OnClickListener {

    final UserListFragment userListFragment;

    UserListCancelListener(final UserListFragment ulv) {
        userListFragment = ulv;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
