/*
 * Cancels the dialog passed to onClick, whatever the button id is; cancel, unlike dismiss, also
 * runs the dialog's OnCancelListener if one is set.
 */
package de.seldebex.p4a.view;

import android.content.DialogInterface;

final class DepotFilesCancelListener implements DialogInterface.OnClickListener {

  final DepotFragment owner;

  DepotFilesCancelListener(final DepotFragment owner) {
    this.owner = owner;
  }

  /**
   * Closes the server error dialog without any further action.
   */
  @Override
  public void onClick(DialogInterface dialog, int id) {
    dialog.cancel();
  }

}
