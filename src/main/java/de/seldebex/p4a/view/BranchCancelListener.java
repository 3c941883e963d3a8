/*
 * A dialog button listener that cancels whichever dialog delivered the click; which is ignored, so
 * every button it is attached to acts the same, and cancel also runs the dialog's cancel listener,
 * if one is set.
 */
package de.seldebex.p4a.view;

import android.content.DialogInterface;

/**
 * Closes the dialog it is attached to when its button is pressed.
 */
final class BranchCancelListener implements DialogInterface.OnClickListener {
    final BranchListFragment   owner;

    BranchCancelListener(final BranchListFragment owner) {
        this.owner = owner;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
