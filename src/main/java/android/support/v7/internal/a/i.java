package android.support.v7.internal.a;

import android.content.Context;
import android.support.v7.view.ActionMode;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;

/**
 * Owns a menu builder of its own and a callback; menu events on that builder are forwarded to the
 * callback until finish() clears it.
 */
public final class i extends ActionMode implements MenuBuilder.Callback {
    private final Context context;
    final e owner;
    private ActionMode.Callback callback;
    private final MenuBuilder menu;
    private WeakReference<View> customView;

    public i(e owner, Context context, ActionMode.Callback callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
        this.menu = new MenuBuilder(context).setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Registers this object so the builder's callbacks reach the onMenu... overrides below.
        this.menu.setCallback(this);
    }

    @Override
    public final MenuInflater getMenuInflater() {
        return new SupportMenuInflater(context);
    }

    @Override
    public final void setTitle(int resId) {
        this.setTitle(this.owner.context.getResources().getString(resId));
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menuBuilder) {
        // Once finish() has cleared the callback, changes to the menu are ignored.
        if(this.callback != null) {
            this.invalidate();
            this.owner.contextView.showOverflowMenu();
        }

    }

    @Override
    public final void setCustomView(View customView) {
        this.owner.contextView.setCustomView(customView);
        // A weak reference does not keep the view reachable, so getCustomView() may later return null.
        this.customView = new WeakReference<View>(customView);
    }

    @Override
    public final void setSubtitle(CharSequence subtitle) {
        this.owner.contextView.setSubtitle(subtitle);
    }

    @Override
    public final void setTitleOptionalHint(boolean titleOptional) {
        super.setTitleOptionalHint(titleOptional);
        this.owner.contextView.setTitleOptional(titleOptional);
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
        // Returns false once the callback has been cleared.
        return this.callback != null?this.callback.onActionItemClicked(this, item):false;
    }

    @Override
    public final Menu getMenu() {
        return this.menu;
    }

    @Override
    public final void setSubtitle(int resId) {
        // The string comes from the owner's context resources and goes to setSubtitle(CharSequence).
        this.setSubtitle(this.owner.context.getResources().getString(resId));
    }

    @Override
    public final void setTitle(CharSequence title) {
        this.owner.contextView.setTitle(title);
    }

    @Override
    public final void finish() {
        // Acts only while the owner still points at this object; clearing its actionMode at the end
        // makes repeated calls no-ops.
        if(this.owner.actionMode == this) {
            // When checkShowingFlags returns false, the callback is not called now; this object and
            // its callback are stored on the owner instead.
            if(!e.checkShowingFlags(this.owner.hiddenByApp, this.owner.hiddenBySystem)) {
                this.owner.deferredDestroyActionMode = this;
                this.owner.deferredModeDestroyCallback = this.callback;
            } else {
                this.callback.onDestroyActionMode(this);
            }

            // Cleared before the owner is updated, so menu callbacks from here on are ignored.
            this.callback = null;
            this.owner.animateToMode(false);
            this.owner.contextView.closeMode();
            this.owner.decorToolbar.getViewGroup().sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            this.owner.overlayLayout.setHideOnContentScrollEnabled(this.owner.hideOnContentScroll);
            this.owner.actionMode = null;
        }

    }

    @Override
    public final void invalidate() {
        if(this.owner.actionMode == this) {
            // startDispatchingItemsChanged() runs in finally, so stop and start stay paired even if
            // the callback throws.
            this.menu.stopDispatchingItemsChanged();

            try {
                this.callback.onPrepareActionMode(this, this.menu);
            } finally {
                this.menu.startDispatchingItemsChanged();
            }
        }

    }

    /**
     * Must be called before finish(), because it uses the callback without a null check.
     */
    public final boolean dispatchOnCreate() {
        this.menu.stopDispatchingItemsChanged();

        boolean result;
        try {
            result = this.callback.onCreateActionMode(this, this.menu);
        } finally {
            this.menu.startDispatchingItemsChanged();
        }

        return result;
    }

    @Override
    public final CharSequence getTitle() {
        return this.owner.contextView.getTitle();
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.owner.contextView.getSubtitle();
    }

    @Override
    public final boolean isTitleOptional() {
        return this.owner.contextView.isTitleOptional();
    }

    @Override
    public final View getCustomView() {
        // Returns null when no custom view was set or the view has been collected.
        return this.customView != null?this.customView.get():null;
    }
}
