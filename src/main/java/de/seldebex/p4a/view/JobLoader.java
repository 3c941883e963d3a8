/*
 * Runnable that fetches a page of jobs off the main thread, passing the list loaded so far to
 * listJobs. It merges the result into the fragment's jobs and posts a KIND message to the static
 * handler.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import java.util.List;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

final class JobLoader implements Runnable {

  final JobListFragment fragment;

  JobLoader(final JobListFragment jobListFragment) {
    this.fragment = jobListFragment;
  }

  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run() {
    final Message msg = new Message();
    final Bundle data = new Bundle();

    try {
      final List jobs = PerforceService.listJobs(this.fragment.jobs);
      // A non-empty page becomes the list on the first load and is appended afterwards. Clearing
      // exhausted lets scrolling ask again.
      if ((jobs != null) && (!jobs.isEmpty())) {
        data.putString("KIND", ResultKind.LIST_JOBS.name());
        if (this.fragment.jobs == null) {
          this.fragment.jobs = jobs;
        }
        else {
          this.fragment.jobs.addAll(jobs);
        }
        this.fragment.exhausted = false;
      }
      else {
        // An empty or null page is ERROR when nothing is loaded yet and NO_MORE otherwise; either
        // way, exhausted blocks further scroll loads.
        if (this.fragment.jobs == null) {
          data.putString("KIND", ResultKind.ERROR.name());
        }
        else {
          data.putString("KIND", ResultKind.NO_MORE.name());
        }
        this.fragment.exhausted = true;
      }

      msg.setData(data);
      JobListFragment.handler.sendMessage(msg);
    }
    catch (final Exception e) {
      e.printStackTrace();
      // An exception reports ERROR but leaves jobs and exhausted unchanged.
      data.putString("KIND", ResultKind.ERROR.name());
      msg.setData(data);
      JobListFragment.handler.sendMessage(msg);
    }
  }
}
