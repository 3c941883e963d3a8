/*
 * Handles taps on depot rows. It collapses an expanded row and refuses to go past maxDepth. It
 * fetches the details of a FILE row and expands any other row, loading its children on a worker
 * thread only when none are loaded yet.
 */
package de.seldebex.p4a.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import de.seldebex.p4a.R;
import de.seldebex.p4a.util.DepotType;
import de.seldebex.p4a.util.PageInfo;
import de.seldebex.p4a.util.TreeNode;

public final class DepotItemClickListener implements AdapterView.OnItemClickListener {

  final DepotFragment owner;

  public DepotItemClickListener(final DepotFragment owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onItemClick(final AdapterView<?> parent, final View v, final int pos, final long id) {
    // pos indexes visibleNodes, which refreshList keeps in step with the adapter.
    final TreeNode node = (TreeNode) owner.visibleNodes.get(pos);
    final PageInfo info = (PageInfo)node.getValue();
    if (info.isExpanded()) {
      info.setExpanded(false);
    } else {
      // This depth check runs first, so it also blocks FILE rows at or beyond maxDepth.
      if (info.getDepth() >= owner.maxDepth) {
        String s = owner.activity.getResources().getString(R.string.depotListViewMaxDepthReached);
        Toast.makeText(owner.activity, s, Toast.LENGTH_LONG).show();
        return;
      } else {
        if (DepotType.FILE == info.getIndex()) {
          owner.showProgress(R.string.depotListViewProgFileInfoTitle);
          new Thread(new LoadInfoTask(owner, node)).start();
          return;
        } else {
          info.setExpanded(true);
          // Children that are already loaded show at once through refreshList. A node with no
          // children starts ListDepotFilesTask, and its reply refreshes the list.
          if (node.getChildCount() == 0) {
            owner.showProgress(R.string.depotListViewProgTitle);
            new Thread(new ListDepotFilesTask(owner, node)).start();
            return;
          }
        }
      }
    }
    owner.refreshList();
  }
}
