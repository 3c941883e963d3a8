package de.seldebex.p4a.view;

import android.content.DialogInterface;

/**
 * Click listener for the OK button of the job error dialog. It cancels that dialog; the stored
 * fragment plays no part in the click.
 */
final class JobCancelListener implements DialogInterface.OnClickListener {

  final JobListFragment fragment;

  JobCancelListener(final JobListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    dialog.cancel();
  }
}
