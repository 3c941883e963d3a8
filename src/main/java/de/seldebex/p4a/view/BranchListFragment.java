/*
 * Shows the server's branches as two-column rows of name and owner, and opens a BranchDialog for a
 * tapped row. On resume while connected, it shows the cached branches, or, when none are cached,
 * puts up a progress dialog and runs a BranchLoadTask on a new thread. Results reach a
 * BranchesMessageHandler through the static handler created in onCreate. fillList, showError and
 * onPause all take the progress dialog down.
 */
package de.seldebex.p4a.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.PerforceService;
import de.seldebex.p4a.changes.RevisionInfo;
import de.seldebex.p4a.dialog.BranchDialog;
import de.seldebex.p4a.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BranchListFragment extends ListFragment {

  /**
   * Static, so each onCreate replaces it and results go to the most recently created fragment.
   */
  static Handler handler = null;
  private static final String TAG = BranchListFragment.class.getSimpleName();
  MainActivity activity = null;
  List branches = null;
  private ProgressDialog progressDialog = null;

  // shows the last server error, or a toast when there is none
  static void showError(final BranchListFragment fragment) {
    // Taking the progress dialog down first keeps it from covering the error dialog or toast.
    fragment.dismissProgress();
    final String error = PerforceService.getLastError();
    if (error != null && !error.isEmpty()) {
      final AlertDialog.Builder errorDialog = new AlertDialog.Builder(fragment.activity);
      // The back key does not close it; only the OK button does.
      errorDialog.setCancelable(false);
      errorDialog.setMessage(error);
      errorDialog.setNeutralButton(android.R.string.ok, new BranchCancelListener(fragment));
      errorDialog.show();
    }
    else {
      // With no server error text, the empty-list message is shown as a long toast instead.
      String msg = fragment.getResources().getString(R.string.clientViewEmptyList);
      Toast.makeText(fragment.activity, msg, Toast.LENGTH_LONG).show();
    }
  }

  final void dismissProgress() {
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
  }

  final void fillList() {
    final ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
    // A null cache, for example after low memory, gives an empty list rather than a failure.
    if (this.branches != null) {
      Iterator<RevisionInfo> branchIterator = this.branches.iterator();
      while (branchIterator.hasNext()) {
        RevisionInfo next = branchIterator.next();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("nam", next.getName());
        item.put("own", next.getOwner());
        data.add(item);
      }
    }
    // Each row's "nam" and "own" values go to the row layout's left and right text views, in this
    // order.
    final String[] from = {"nam", "own"};
    final int[] to = {R.id.two_text_item_left, R.id.two_text_item_right};

    final SimpleAdapter adapter = new SimpleAdapter(this.activity, data, R.layout.two_text_item_row, from, to);
    setListAdapter(adapter);
    adapter.notifyDataSetChanged();

    // Runs last, so the dialog stays up until the list holds the data.
    dismissProgress();
  }

  @Override
  public final void onAttach(final Activity activity) {
    super.onAttach(activity);
    this.activity = (MainActivity) activity;
  }

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    handler = new Handler(new BranchesMessageHandler(this));
  }

  @Override
  public final void onListItemClick(final ListView l, final View v, final int position, final long id) {
    super.onListItemClick(l, v, position, id);

    // The position indexes branches directly. This holds because fillList adds one row per branch,
    // in list order.
    RevisionInfo rev = (RevisionInfo) this.branches.get(position);
    BranchDialog dialog = new BranchDialog(this.activity, rev);
    dialog.show();
  }

  @Override
  public final void onResume() {
    super.onResume();
    final ListView lv = getListView();
    final int pad = (int) DisplayUtil.getListPadding(this.activity); // 10 dp to px conversion
    lv.setPadding(pad, pad, pad, pad);

    // While disconnected, nothing is loaded and the list keeps whatever adapter it had.
    if (PerforceService.isConnected()) {
      if (this.branches == null) {
        String wait = getResources().getString(R.string.branchListViewProgTitle);
        String waitMsg = getResources().getString(R.string.mainProgDialogWait);
        // Indeterminate dialog that stays up until dismissProgress closes it.
        this.progressDialog = ProgressDialog.show(this.activity, wait, waitMsg, true);

        BranchLoadTask branchLoadTask = new BranchLoadTask(this);
        Thread treadLoadClients = new Thread(branchLoadTask);
        treadLoadClients.start();
      }
      else {
        fillList();
      }
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();

    // Dropping the cache makes the branches load again the next time onResume() runs while connected.
    this.branches = null;
    setListAdapter(null);
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Closing the dialog here keeps it from outliving the paused fragment.
    dismissProgress();
  }
}
