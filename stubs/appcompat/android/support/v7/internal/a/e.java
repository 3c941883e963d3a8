// Stand-in for appcompat's internal window decor action bar (WindowDecorActionBar), the owner of
// an action mode i: the fields and members i reaches, over the real appcompat views.
package android.support.v7.internal.a;

import android.content.Context;
import android.support.v7.c.a_2;
import android.support.v7.c.b;
import android.support.v7.internal.widget.ContextView;
import android.support.v7.internal.widget.DecorBar;
import android.support.v7.widget.ActionBarOverlayLayout;
import android.view.View;

public class e {
    Context j;
    ContextView q;
    ActionBarOverlayLayout n;
    DecorBar p;
    i a;
    a_2 b_3;
    b c;
    boolean d;
    boolean D;
    boolean E;

    /**
     * checkShowingFlags(hiddenByApp, hiddenBySystem, false): showing unless hidden by either.
     */
    static boolean access$100(boolean hiddenByApp, boolean hiddenBySystem) {
        return !hiddenByApp && !hiddenBySystem;
    }

    /**
     * animateToMode: the context view replaces the toolbar while a mode runs.
     */
    final void e(boolean toActionMode) {
        this.p.setVisibility(toActionMode ? View.INVISIBLE : View.VISIBLE);
        this.q.setVisibility(toActionMode ? View.VISIBLE : View.GONE);
    }
}
