/*
 * Runs on a worker thread and fetches the status of one file node into the fragment's depotInfo.
 * It then posts INFO, or ERROR when the result is null or the call throws.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;
import de.seldebex.p4a.util.TreeNode;

final class LoadInfoTask implements Runnable {

  final DepotFragment owner;
  final TreeNode node;

  LoadInfoTask(final DepotFragment owner, final TreeNode node) {
    this.owner = owner;
    this.node = node;
  }

  @Override
  public void run() {
    Message msg = new Message();
    final Bundle b = new Bundle();
    try {
      // The result is kept on the fragment, not in the message; MessageHandler reads it when it
      // handles INFO.
      owner.depotInfo = PerforceService.getFileStat(node);
      if (owner.depotInfo != null) {
        b.putString("KIND", ResultKind.INFO.name());
      } else {
        b.putString("KIND", ResultKind.ERROR.name());
      }
      msg.setData(b);
      DepotFragment.messageHandler.sendMessage(msg);
    } catch (Exception e) {
      b.putString("KIND", ResultKind.ERROR.name());
      msg.setData(b);
      DepotFragment.messageHandler.sendMessage(msg);
      e.printStackTrace();
    }
  }
}
