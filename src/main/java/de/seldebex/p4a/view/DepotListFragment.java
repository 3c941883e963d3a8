/*
 * Lists the server's depots by name and owner, and opens a DepotPropertyDialog for a tapped row.
 * The first resume while connected shows a progress dialog and starts a DepotLoader thread. That
 * thread fills depots and posts a result to the static handler, whose DepotMessageHandler then
 * calls fillList or shows an error. Later resumes reuse the cached list.
 */
package de.seldebex.p4a.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.FileEntry;
import de.seldebex.p4a.changes.PerforceService;
import de.seldebex.p4a.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DepotListFragment extends ListFragment {

  /**
   * Static and replaced by every onCreate, so DepotLoader posts to the newest fragment's handler.
   */
  static Handler handler = null;
  private static final String TAG = DepotListFragment.class.getSimpleName();
  MainActivity activity = null;
  private SimpleAdapter adapter = null;
  /**
   * Written by the DepotLoader thread. Null means it is not loaded yet or was dropped on low
   * memory.
   */
  List depots = null;
  private ProgressDialog progressDialog = null;

  final void dismissProgress() {
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
  }

  final void fillList() {
    final ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
    if (this.depots != null) {
      Iterator<FileEntry> depotIterator = this.depots.iterator();
      while (depotIterator.hasNext()) {
        FileEntry next = depotIterator.next();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("name", next.getName());
        item.put("owner", next.getOwner());
        data.add(item);
      }
    }
    // The "name" and "owner" keys of each row go to the left and right text views, in this order.
    final String[] from = {"name", "owner"};
    final int[] to = {R.id.two_text_item_left, R.id.two_text_item_right};

    this.adapter = new SimpleAdapter(this.activity, data, R.layout.two_text_item_row, from, to);
    setListAdapter(this.adapter);
    this.adapter.notifyDataSetChanged();
    // The progress dialog closes only after the adapter is in place.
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
    handler = new Handler(new DepotMessageHandler(this));
  }

  @Override
  public final void onListItemClick(final ListView l, final View v, final int position, final long id) {
    super.onListItemClick(l, v, position, id);

    // The row position equals the list index because fillList adds one row per depot, in order.
    FileEntry depot = (FileEntry) this.depots.get(position);
    DepotPropertyDialog d = new DepotPropertyDialog(this.activity, depot);
    d.show();
  }

  @Override
  public final void onResume() {
    super.onResume();
    final int pad = (int) DisplayUtil.getListPadding(this.activity); // 10 dp to px conversion
    getListView().setPadding(pad, pad, pad, pad);

    // When not connected, nothing loads here; setUserVisibleHint tries again once the tab is
    // shown.
    if (PerforceService.isConnected()) {
      if (this.depots == null) {
        String wait = getResources().getString(R.string.depotListViewProgTitle);
        String waitMsg = getResources().getString(R.string.mainProgDialogWait);
        this.progressDialog = ProgressDialog.show(this.activity, wait, waitMsg, true);

        DepotLoader depotLoader = new DepotLoader(this);
        Thread treadLoadClients = new Thread(depotLoader);
        treadLoadClients.start();
      }
      else {
        fillList();
      }
    }
  }

  /**
   * The pager resumes this tab beside the Server tab before any connection; showing it loads then.
   */
  @Override
  public final void setUserVisibleHint(final boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // isResumed ensures the list view exists before onResume uses it. The depots == null check
    // keeps a loaded list from being fetched again.
    if (isVisibleToUser && isResumed() && this.depots == null) {
      onResume();
    }
  }

  @Override
  public final void onLowMemory() {
    super.onLowMemory();

    // Clearing both the cache and the adapter drops the references; the next onResume() while connected
    // loads again.
    this.depots = null;
    setListAdapter(null);
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Dismissing here keeps the progress dialog from outliving the paused fragment.
    dismissProgress();
  }
}
