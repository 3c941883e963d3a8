// Stand-in for appcompat's internal action mode callback: hands each call on to a real
// android.support.v7.view.ActionMode.Callback.
package android.support.v7.c;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public final class b {
    private final ActionMode.Callback callback;

    public b(ActionMode.Callback callback) {
        this.callback = callback;
    }

    public final boolean a(a_2 mode, Menu menu) {
        return this.callback.onCreateActionMode(mode, menu);
    }

    public final boolean b(a_2 mode, Menu menu) {
        return this.callback.onPrepareActionMode(mode, menu);
    }

    public final boolean a(a_2 mode, MenuItem item) {
        return this.callback.onActionItemClicked(mode, item);
    }

    public final void a(a_2 mode) {
        this.callback.onDestroyActionMode(mode);
    }
}
