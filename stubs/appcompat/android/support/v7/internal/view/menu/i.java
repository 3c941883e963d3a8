// Stand-in for appcompat's internal menu builder: the real
// android.support.v7.view.menu.MenuBuilder under the obfuscated names.
package android.support.v7.internal.view.menu;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;

public class i extends MenuBuilder {
    public i(Context context) {
        super(context);
    }

    public final i a() {
        this.setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return this;
    }

    public final void a(final j callback) {
        this.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                return callback.a(i.this, item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
                callback.a(i.this);
            }
        });
    }

    public final void g() {
        this.stopDispatchingItemsChanged();
    }

    public final void h() {
        this.startDispatchingItemsChanged();
    }
}
