/*
 * Scroll listener that asks the job list fragment for its next page once the list's end is
 * visible.
 */
package de.seldebex.p4a.view;

import android.widget.AbsListView;

public final class JobScrollListener implements AbsListView.OnScrollListener {

  final JobListFragment fragment;

  public JobScrollListener(final JobListFragment fragment) {
    this.fragment = fragment;
  }

  // loads the next jobs once the end of the list becomes visible
  @Override
  public final void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    // Fires only when jobs are loaded, no load is running and no empty page has come back. For
    // example, 10 as the first visible row plus 5 visible rows equals a total of 15.
    if (this.fragment.jobs != null && !this.fragment.jobs.isEmpty() && (this.fragment.loadable && !this.fragment.exhausted && firstVisibleItem + visibleItemCount == totalItemCount)) {
      this.fragment.scrollPosition = firstVisibleItem;
      // Cleared before loadMore because onScroll keeps firing while the end stays visible;
      // fillList sets it again.
      this.fragment.loadable = false;
      this.fragment.loadMore();
    }
  }

  @Override
  public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
  }
}
