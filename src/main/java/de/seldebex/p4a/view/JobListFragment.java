/*
 * Shows jobs as three-column rows of id, status and user, loaded in pages. The first connected
 * resume calls loadMore, which shows a progress dialog and runs a JobLoader thread; results reach
 * JobListHandler through the static handler. When the list is scrolled to its end,
 * JobScrollListener calls loadMore again, gated by the loadable and exhausted flags. fillList then
 * rebuilds the whole adapter from the growing jobs list.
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
import de.seldebex.p4a.changes.Job;
import de.seldebex.p4a.changes.PerforceService;
import de.seldebex.p4a.dialog.JobPropertyDialog;
import de.seldebex.p4a.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class JobListFragment extends ListFragment {

  /**
   * Static and replaced in each onCreate, so JobLoader posts to the newest instance.
   */
  static Handler handler = null;
  MainActivity activity = null;
  private SimpleAdapter adapter = null;
  List jobs = null;
  private ProgressDialog progressDialog = null;
  /**
   * First visible row when the last page was requested; fillList scrolls back near it after
   * rebuilding.
   */
  int scrollPosition = 0;
  /**
   * Set by fillList and cleared by the scroll listener before it requests a page, so only one page
   * load runs at a time.
   */
  boolean loadable = false;
  /**
   * Set by JobLoader when a page comes back empty; it stops further scroll-triggered loads.
   */
  boolean exhausted = false;

  // shows the last server error, or a toast when there is none
  static void showError(final JobListFragment fragment) {
    final String error = PerforceService.getLastError();
    fragment.dismissProgress();
    if (error != null && !error.isEmpty()) {
      final AlertDialog.Builder errorDialog = new AlertDialog.Builder(fragment.activity);
      errorDialog.setCancelable(false);
      errorDialog.setMessage(error);
      errorDialog.setNeutralButton(android.R.string.ok, new JobCancelListener(fragment));
      errorDialog.show();
    }
    else {
      // Without server error text, the toast shows the jobListViewNoUserToast message.
      String msg = fragment.getResources().getString(R.string.jobListViewNoUserToast);
      Toast.makeText(fragment.activity, msg, Toast.LENGTH_LONG).show();
    }
  }

  static void showNoMore(final JobListFragment fragment) {
    fragment.dismissProgress();
    String msg = fragment.getResources().getString(R.string.jobListViewNoMoreToast);
    Toast.makeText(fragment.activity, msg, Toast.LENGTH_LONG).show();
  }

  final void dismissProgress() {
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
  }

  final void fillList() {
    final ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
    if (this.jobs != null) {
      Iterator<Job> jobIterator = this.jobs.iterator();
      while (jobIterator.hasNext()) {
        Job next = jobIterator.next();
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("id", next.getId());
        item.put("sts", next.getStatus());
        item.put("usr", next.getUser());
        data.add(item);
      }
    }
    final String[] from = {"id", "sts", "usr"};
    final int[] to = {R.id.three_text_item_left, R.id.three_text_item_middle, R.id.three_text_item_right};

    this.adapter = new SimpleAdapter(this.activity, data, R.layout.three_text_item_row, from, to);
    setListAdapter(this.adapter);
    this.adapter.notifyDataSetChanged();
    // A rebuilt adapter starts at the top, so this restores the place: a scrollPosition of 12
    // selects row 13, while 0 stays at row 0.
    setSelection((this.scrollPosition > 0) ? this.scrollPosition + 1 : 0);
    dismissProgress();
    // Set last, so a new page can be requested only once this one is showing.
    this.loadable = true;
  }

  @Override
  public final void onAttach(final Activity activity) {
    super.onAttach(activity);

    this.activity = (MainActivity) activity;
  }

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    handler = new Handler(new JobListHandler(this));
  }

  @Override
  public final void onListItemClick(final ListView l, final View v, final int position, final long id) {
    super.onListItemClick(l, v, position, id);
    // The position matches the list index because each job gets one row, in order.
    Job job = (Job) this.jobs.get(position);
    JobPropertyDialog jobPropertyDialog = new JobPropertyDialog(this.activity, job);
    jobPropertyDialog.show();
  }

  protected final void loadMore() {
    // The title names the first load when nothing is loaded yet; otherwise it names loading more.
    final int resId = (this.jobs == null) ? R.string.jobListViewProgTitleLoad : R.string.jobListViewProgTitleMore;
    final String wait = this.getResources().getString(resId);
    final String waitMsg = this.getResources().getString(R.string.mainProgDialogWait);
    this.progressDialog = ProgressDialog.show(this.activity, wait, waitMsg, true);

    final JobLoader jobListTask = new JobLoader(this);
    final Thread treadLoadJobs = new Thread(jobListTask);
    treadLoadJobs.start();
  }

  @Override
  public final void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Done here because the list view exists only once the fragment's view has been created.
    getListView().setOnScrollListener(new JobScrollListener(this));
  }

  @Override
  public final void onResume() {
    super.onResume();
    final int pad = (int) DisplayUtil.getListPadding(this.activity); // 10 dp to px conversion
    getListView().setPadding(pad, pad, pad, pad);

    // While disconnected, nothing loads.
    if (PerforceService.isConnected()) {
      if (this.jobs == null) {
        this.loadMore();
      }
      else {
        this.fillList();
      }
    }
  }

  @Override
  public final void onLowMemory() {
    super.onLowMemory();

    // Resets the paging state along with the cache, so the next connected onResume loads as if
    // nothing had been loaded.
    this.jobs = null;
    this.scrollPosition = 0;
    this.loadable = false;
    this.exhausted = false;
    setListAdapter(null);
  }

  @Override
  public final void onPause() {
    super.onPause();
    // Keeps the progress dialog from outliving the paused fragment.
    dismissProgress();
  }
}
