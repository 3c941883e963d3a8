// Stand-in for appcompat's internal window decor action bar (WindowDecorActionBar), the owner of
// an action mode i: the fields and members i reaches, over the real appcompat views.
package android.support.v7.internal.a;

import android.content.Context;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionBarOverlayLayout;
import android.support.v7.widget.DecorToolbar;
import android.view.View;

public class e {
    Context context;
    ActionBarContextView contextView;
    ActionBarOverlayLayout overlayLayout;
    DecorToolbar decorToolbar;
    i actionMode;
    ActionMode deferredDestroyActionMode;
    ActionMode.Callback deferredModeDestroyCallback;
    boolean hideOnContentScroll;
    boolean hiddenByApp;
    boolean hiddenBySystem;

    /**
     * Showing unless hidden by the app or by the system.
     */
    static boolean checkShowingFlags(boolean hiddenByApp, boolean hiddenBySystem) {
        return !hiddenByApp && !hiddenBySystem;
    }

    /**
     * The context view replaces the toolbar while a mode runs.
     */
    final void animateToMode(boolean toActionMode) {
        // Both visibilities are set at once, unlike appcompat's WindowDecorActionBar, which fades
        // the toolbar and context view with animations.
        this.decorToolbar.setVisibility(toActionMode ? View.INVISIBLE : View.VISIBLE);
        this.contextView.setVisibility(toActionMode ? View.VISIBLE : View.GONE);
    }
}
