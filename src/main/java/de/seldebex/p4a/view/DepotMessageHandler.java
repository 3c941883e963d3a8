/*
 * Turns a depot loader message into UI work. LIST_DEPOTS fills the list. ERROR closes the progress
 * dialog and shows the last server error in a dialog, or a short toast when there is no error
 * text.
 */
package de.seldebex.p4a.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import de.seldebex.p4a.R;
import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

final class DepotMessageHandler implements Handler.Callback {

  final DepotListFragment fragment;

  DepotMessageHandler(final DepotListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean handleMessage(final Message message) {
    final Bundle data = message.getData();
    // The KIND string must name a ResultKind; valueOf throws when it is missing or unknown.
    final ResultKind type = ResultKind.valueOf(data.getString("KIND"));
    // Any kind other than these two does nothing here.
    switch (type) {
      case LIST_DEPOTS:
        this.fragment.fillList();
        break;
      case ERROR:
        final String error = PerforceService.getLastError();
        this.fragment.dismissProgress();
        if (error != null && !error.isEmpty()) {
          final AlertDialog.Builder errorDialog = new AlertDialog.Builder(this.fragment.activity);
          errorDialog.setCancelable(false);
          errorDialog.setMessage(error);
          errorDialog.setNeutralButton(android.R.string.ok, new DepotCancelListener(this.fragment));
          errorDialog.show();
        }
        else {
          String msg = this.fragment.getResources().getString(R.string.clientViewEmptyList);
          Toast.makeText(this.fragment.activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
    // Returning true tells the Handler the message is handled, so its own handleMessage is
    // skipped.
    return true;
  }
}
