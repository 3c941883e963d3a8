/*
 * Button listener for the non-cancelable error dialog that ChangeListHandler shows; pressing OK
 * cancels, and so closes, that dialog.
 */
package de.seldebex.p4a.view;

import android.content.DialogInterface;

final class ChangeListDialogListener implements DialogInterface.OnClickListener {
    final PendingChangeListFragment   owner;

    ChangeListDialogListener(final PendingChangeListFragment owner) {
        this.owner = owner;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
