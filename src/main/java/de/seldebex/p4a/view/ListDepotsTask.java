/*
 * Runs on a worker thread. It loads the depot list when none is cached, then loads the file tree
 * of the depot at selectedType, storing both in the fragment. It posts LIST_TOTAL after a fresh
 * depot list, so the spinner is rebuilt too, and LIST_DEPOT_FILES when only the tree changed. A
 * null tree or any exception posts ERROR.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.FileEntry;
import de.seldebex.p4a.changes.PerforceService;

final class ListDepotsTask implements Runnable {

  final DepotFragment owner;

  ListDepotsTask(final DepotFragment owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    Message msg = new Message();
    final Bundle b = new Bundle();
    try {
      // Cleared so that refreshList after this load does not scroll to a node of the previous
      // tree.
      owner.selectedNode = null;
      boolean all = false;
      if (owner.depots == null) {
        owner.depots = PerforceService.listDepots();
        owner.selectedType = 0;
        all = true;
      }
      // An empty or null depot list throws here, and the catch reports it as ERROR.
      final String path = ((FileEntry) owner.depots.get(owner.selectedType)).getName();
      owner.depotTree = PerforceService.loadFileTree(path);
      if (owner.depotTree != null) {
        if (all) {
          b.putString("KIND", ResultKind.LIST_TOTAL.name());
        } else {
          b.putString("KIND", ResultKind.LIST_DEPOT_FILES.name());
        }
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
