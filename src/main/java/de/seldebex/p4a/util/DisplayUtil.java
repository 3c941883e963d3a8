/*
 * Converts 10 density-independent pixels of list padding to pixels as densityDpi / 160 × 10, so a
 * 480 dpi screen gives 30.
 */
package de.seldebex.p4a.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DisplayUtil {

  public static float getListPadding(final Context context) {
    Resources r = context.getResources();
    DisplayMetrics metrix = r.getDisplayMetrics();

    return metrix.densityDpi / 160f * 10f;
  }
}
