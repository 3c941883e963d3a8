/*
 * Shows a depot's files as a flat list of rows that expand and collapse, with a spinner that picks
 * the depot. Worker tasks fill this fragment's package fields and post a KIND message to
 * messageHandler. MessageHandler then calls updateSpinner, refreshList or hideProgress on the main
 * thread. refreshList rebuilds visibleNodes from depotTree, and the click listener finds a row's
 * node by its position in that list, so the two must stay in step.
 */
package de.seldebex.p4a.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.FileEntry;
import de.seldebex.p4a.changes.FileHistoryEntry;
import de.seldebex.p4a.changes.PerforceService;
import de.seldebex.p4a.util.DepotType;
import de.seldebex.p4a.util.PageInfo;
import de.seldebex.p4a.util.Tree;
import de.seldebex.p4a.util.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DepotFragment extends Fragment implements TextCallback {

  /**
   * Static so the worker threads can post their results. A new instance replaces it every time
   * onCreate(Bundle) runs.
   */
  static Handler messageHandler = null;
  MainActivity activity = null;

  private View view = null;

  /**
   * Null means the depots are not loaded yet; ListDepotsTask then fetches them and resets
   * selectedType to 0.
   */
  List depots = null;
  Tree depotTree = null;
  ArrayList visibleNodes = null;
  private ListView listView = null;
  private DepotListAdapter adapter = null;
  private Spinner typeSpinner = null;
  /**
   * The spinner position, which ListDepotsTask uses as the index into depots.
   */
  int selectedType = 0;
  /**
   * Lets DepotTypeSelectedListener skip the reload on its first callback after onResume.
   */
  boolean typeChanged = false;

  /**
   * Set by ListDepotFilesTask. refreshList scrolls to this node, and onResume keeps the current
   * rows only while it is set.
   */
  TreeNode selectedNode = null;
  /**
   * The deepest level a row may be expanded from: 10, because the adapter's icon tables hold
   * eleven icons.
   */
  int maxDepth = 0;
  FileHistoryEntry depotInfo = null;

  String loadedFilePath = null;

  private ProgressDialog progressDialog = null;

  void showProgress(int message) {
    String title = getResources().getString(message);
    String msg = getResources().getString(R.string.mainProgDialogWait);
    progressDialog = ProgressDialog.show(activity, title, msg, true);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

      view = inflater.inflate(R.layout.depot_files_view, null);
      return view;
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    this.activity = (MainActivity) activity;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.maxDepth = DepotListAdapter.getMaxLevel();
    messageHandler = new Handler(new MessageHandler(this));
  }

  /**
   * Walks the tree in pre-order: it adds the node, then descends only into non-FILE nodes marked
   * expanded, so a collapsed subtree gives a single row.
   */
  private void collectNodes(final ArrayList list, final TreeNode node) {
    PageInfo info = (PageInfo)node.getValue();
    list.add(node);
    if (DepotType.FILE != info.getIndex()) {
      if (info.isExpanded()) {
        List children = node.getChildren();
        for (Iterator it = children.iterator(); it.hasNext();) {
          TreeNode n = (TreeNode)it.next();
          collectNodes(list, n);
        }
      }
    }
  }

  /**
   * Example: a root that is expanded, with an expanded child A holding a1 and a collapsed child B,
   * gives the rows root, A, a1, B. The root row is added even when the root is collapsed.
   */
  final void refreshList() {
    visibleNodes = new ArrayList();
    TreeNode root = depotTree.getRoot();
    PageInfo info = (PageInfo)root.getValue();
    visibleNodes.add(root);
    if (info.isExpanded()) {
      List children = root.getChildren();
      for (Iterator it = children.iterator(); it.hasNext();) {
        TreeNode n = (TreeNode)it.next();
        collectNodes(visibleNodes, n);
      }
    }
    adapter = new DepotListAdapter(activity, visibleNodes);
    listView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    hideProgress();
    // Nodes are matched by identity. A selected node inside a collapsed branch is not in the list,
    // so nothing scrolls.
    if (selectedNode != null) {
      int index = 0;
      for (Iterator it = visibleNodes.iterator(); it.hasNext();) {
        TreeNode n = (TreeNode)it.next();
        if (n == selectedNode) {
          listView.smoothScrollToPositionFromTop(index, 0);
          break;
        }
        index += 1;
      }
    }
  }

  final void updateSpinner() {
    String prefix = getResources().getString(R.string.depotListViewSpinnerText);
    List nodes = new ArrayList();
    for (Iterator it = depots.iterator(); it.hasNext(); ) {
      FileEntry entry = (FileEntry)it.next();
      nodes.add(prefix + entry.getName());
    }
    ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, nodes);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    typeSpinner.setAdapter(adapter);
    typeSpinner.setSelection(selectedType, false);
    hideProgress();
  }

  final void hideProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  /**
   * The result arrives through messageHandler on the main thread.
   */
  final void loadDepots() {
    new Thread(new ListDepotsTask(this)).start();
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    typeSpinner = (Spinner)view.findViewById(R.id.depotViewTypeSpinner);
    typeSpinner.setOnItemSelectedListener(new DepotTypeSelectedListener(this));
    listView = (ListView)view.findViewById(R.id.dayTakingListView);
    listView.setOnItemClickListener(new DepotItemClickListener(this));
  }

  @Override
  public void onResume() {
    super.onResume();
    // Cleared so the next spinner selection callback only records the position.
    typeChanged = false;
    if (PerforceService.isConnected()) {
      if ((depots != null) && (!depots.isEmpty())) {
        updateSpinner();
      }
      // The current rows are reused only when a node was selected; otherwise the depots and the
      // tree are fetched again. Nothing loads while disconnected.
      if ((visibleNodes != null) && (selectedNode != null)) {
        refreshList();
      } else {
        loadDepots();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    hideProgress();
  }

  /**
   * With depots null, the next onResume() while connected fetches the depot list again.
   */
  @Override
  public void onLowMemory() {
    super.onLowMemory();
    depots = null;
    depotTree = null;
    visibleNodes = null;
    selectedType = 0;
    typeChanged = false;
    selectedNode = null;
    maxDepth = DepotListAdapter.getMaxLevel();
    depotInfo = null;
    loadedFilePath = null;
    // The rows go with the tree, so no click reaches it; trimMemory also calls this before the
    // view exists.
    if (listView != null) {
      listView.setAdapter(null);
    }
  }

  /**
   * Receives a depot path from the file status dialog, which MessageHandler registers with this
   * fragment.
   */
  @Override
  public void onValue(String result) {
    String fileName = result;
    int pos = fileName.lastIndexOf('/');
    if (pos > 0) {
      fileName = fileName.substring(pos + 1);
    }
    // Only the part after the last slash is kept, so //depot/a/b.txt becomes b.txt in the P4A
    // folder on external storage; a slash only at index 0 stays in the name.
    loadedFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/P4A/" + fileName;
    showProgress(R.string.depotListViewProgLoadFileTitle);
    new Thread(new LoadFileTask(this, result, loadedFilePath)).start();
  }
}
