/*
 * Button listener for the non-cancelable error dialog that LabelListHandler shows; pressing OK
 * cancels and closes it.
 */
package de.seldebex.p4a.view;

import android.content.DialogInterface;

final class ErrorDialogListener implements DialogInterface.OnClickListener {
    final LabelListFragment   owner;

    ErrorDialogListener(final LabelListFragment owner) {
        this.owner = owner;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
