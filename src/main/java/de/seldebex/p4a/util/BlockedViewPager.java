/*
 * Lets the view pager's swiping be switched off. While paging is disabled, both touch handlers
 * return false without calling the pager, so swipes neither turn pages nor get consumed.
 */
package de.seldebex.p4a.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BlockedViewPager extends ViewPager {

  /**
   * Starts true, so the pager swipes normally until setPagingEnabled(false) is called.
   */
  private boolean pagingEnabled = true;

  public BlockedViewPager(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(final MotionEvent ev) {
    return this.pagingEnabled && super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(final MotionEvent ev) {
    return this.pagingEnabled && super.onTouchEvent(ev);
  }

  public void setPagingEnabled(final boolean enabled) {
    this.pagingEnabled = enabled;
  }
}
