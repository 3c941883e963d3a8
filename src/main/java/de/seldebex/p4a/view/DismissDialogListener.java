/*
 * OK-button listener for the notice shown on a long press of the current connection; it only
 * dismisses the dialog.
 */
package de.seldebex.p4a.view;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    final ServerItemLongClickListener longClickListener;

    DismissDialogListener(final ServerItemLongClickListener slc) {
        longClickListener = slc;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
