package de.seldebex.p4a.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

  /**
   * This constructor signature lets the behavior be declared in a layout; both arguments are
   * unused.
   */
  public ScrollAwareFABBehavior(final Context context, final AttributeSet attrs) {
  }

  // called on nested scrolling: hides the button when scrolling down, shows it when scrolling up
  @Override
  public final void onNestedScroll(final CoordinatorLayout coordinatorLayout, final FloatingActionButton child, final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed) {
    // The superclass handling runs first.
    super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

    // Only the consumed vertical distance decides; the visibility checks keep each call from
    // repeating while scrolling continues one way.
    if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
      child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
        @Override
        public void onHidden(final FloatingActionButton fab) {
          // GONE would drop the button from nested scrolling, so it could not come back.
          fab.setVisibility(View.INVISIBLE);
        }
      });
    }
    else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
      child.show();
    }
  }

  // called at the start of nested scrolling: accepts vertical scrolling
  @Override
  public final boolean onStartNestedScroll(final CoordinatorLayout coordinatorLayout, final FloatingActionButton child, final View directTargetChild, final View target, final int nestedScrollAxes) {
    // Any other axes value is left to the superclass decision.
    return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
  }
}
