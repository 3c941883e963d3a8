/*
 * Runs on a worker thread and asks the service to expand one node. It stores the returned node as
 * the fragment's selectedNode and posts LIST_DEPOT_FILES. It posts ERROR instead when the result
 * is null or a call throws.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;
import de.seldebex.p4a.util.TreeNode;

final class ListDepotFilesTask implements Runnable {

  final DepotFragment owner;
  final TreeNode node;

  ListDepotFilesTask(final DepotFragment owner, final TreeNode node) {
    this.owner = owner;
    this.node = node;
  }

  @Override
  public void run() {
    Message msg = new Message();
    final Bundle b = new Bundle();
    try {
      // This field is written on this thread and read on the main thread when the message is
      // handled.
      owner.selectedNode = PerforceService.expandNode(node);
      if (owner.selectedNode != null) {
        b.putString("KIND", ResultKind.LIST_DEPOT_FILES.name());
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
