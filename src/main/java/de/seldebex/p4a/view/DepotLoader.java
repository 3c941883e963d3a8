/*
 * Runnable that fetches the depot list off the main thread and stores it straight into the
 * fragment. It then posts a KIND message: LIST_DEPOTS for a non-empty list, and ERROR for an empty
 * or null list or any exception.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

final class DepotLoader implements Runnable {

  final DepotListFragment fragment;

  DepotLoader(final DepotListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    final Message msg = new Message();
    final Bundle data = new Bundle();

    try {
      // Assigned before the message is sent, so fillList already sees the list when the message is
      // handled.
      this.fragment.depots = PerforceService.listDepots();
      if (this.fragment.depots != null && !this.fragment.depots.isEmpty()) {
        data.putString("KIND", ResultKind.LIST_DEPOTS.name());
      }
      else {
        data.putString("KIND", ResultKind.ERROR.name());
      }
      msg.setData(data);
      DepotListFragment.handler.sendMessage(msg);
    }
    catch (final Exception e) {
      e.printStackTrace();
      data.putString("KIND", ResultKind.ERROR.name());
      msg.setData(data);
      DepotListFragment.handler.sendMessage(msg);
    }
  }
}
