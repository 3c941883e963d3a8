/*
 * Click listener for the OK button of the depot error dialog. It cancels that dialog; the stored
 * fragment plays no part in the click.
 */
package de.seldebex.p4a.view;

import android.content.DialogInterface;

final class DepotCancelListener implements DialogInterface.OnClickListener {

  final DepotListFragment fragment;

  DepotCancelListener(final DepotListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    dialog.cancel();
  }
}
