/*
 * Dialog button listener that cancels the dialog whose button was clicked, whichever button that
 * is.
 */
package de.seldebex.p4a.view;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final ClientListFragment fragment;

    CancelDialogListener(final ClientListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
