package android.support.v7.internal.a;

import android.content.Context;
import android.support.v7.internal.view.menu.j;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Owns a menu builder of its own and a callback d; menu events on that builder are forwarded to d
 * until c() clears it.
 */
public final class i extends android.support.v7.c.a_2 implements j {
    private final Context b;
    final e a;
    private android.support.v7.c.b d;
    private final android.support.v7.internal.view.menu.i c;
    private WeakReference e_3;

    public i(e paramOwner, Context paramContext, android.support.v7.c.b paramCallback) {
        this.a = paramOwner;
        this.b = paramContext;
        this.d = paramCallback;
        this.c = new android.support.v7.internal.view.menu.i(paramContext).a();
        // Registers this object so the builder's callbacks reach the a(...) overrides below.
        this.c.a(this);
    }

    @Override
    public final MenuInflater a() {
        return new android.support.v7.internal.view.f(b);
    }

    @Override
    public final void a(int resId) {
        this.b(this.a.j.getResources().getString(resId));
    }

    @Override
    public final void a(android.support.v7.internal.view.menu.i menuBuilder) {
        // Once c() has cleared d, changes to the menu are ignored.
        if(this.d != null) {
            this.d();
            this.a.q.a();
        }

    }

    @Override
    public final void a(View customView) {
        this.a.q.setCustomView(customView);
        // A weak reference does not keep the view reachable, so i() may later return null.
        this.e_3 = new WeakReference(customView);
    }

    @Override
    public final void a(CharSequence subtitle) {
        this.a.q.setSubtitle(subtitle);
    }

    @Override
    public final void a(boolean titleOptional) {
        super.a(titleOptional);
        this.a.q.setTitleOptional(titleOptional);
    }

    @Override
    public final boolean a(android.support.v7.internal.view.menu.i menuBuilder, MenuItem item) {
        // Returns false once d has been cleared.
        return this.d != null?this.d.a(this, item):false;
    }

    @Override
    public final Menu b() {
        return this.c;
    }

    @Override
    public final void b(int resId) {
        // The string comes from the owner's j resources and goes to a(CharSequence), which sets
        // the subtitle.
        this.a(this.a.j.getResources().getString(resId));
    }

    @Override
    public final void b(CharSequence title) {
        this.a.q.setTitle(title);
    }

    @Override
    public final void c() {
        // Acts only while the owner still points at this object; clearing a at the end makes
        // repeated calls no-ops.
        if(this.a.a == this) {
            // When access$100 returns false, d is not called now; this object and its callback are
            // stored on the owner instead.
            if(!e.access$100(this.a.D, this.a.E)) {
                this.a.b_3 = this;
                this.a.c = this.d;
            } else {
                this.d.a(this);
            }

            // Cleared before the owner is updated, so menu callbacks from here on are ignored.
            this.d = null;
            this.a.e(false);
            this.a.q.d();
            // 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED.
            this.a.p.a().sendAccessibilityEvent(32);
            this.a.n.setHideOnContentScrollEnabled(this.a.d);
            this.a.a = null;
        }

    }

    @Override
    public final void d() {
        if(this.a.a == this) {
            // h() runs in finally, so g() and h() stay paired even if the callback throws.
            this.c.g();

            try {
                this.d.b(this, this.c);
            } finally {
                this.c.h();
            }
        }

    }

    /**
     * Must be called before c(), because it uses d without a null check.
     */
    public final boolean e() {
        this.c.g();

        boolean result;
        try {
            result = this.d.a(this, this.c);
        } finally {
            this.c.h();
        }

        return result;
    }

    @Override
    public final CharSequence f() {
        return this.a.q.b();
    }

    @Override
    public final CharSequence g() {
        return this.a.q.c();
    }

    @Override
    public final boolean h() {
        return this.a.q.f();
    }

    @Override
    public final View i() {
        // Returns null when no custom view was set or the view has been collected.
        return this.e_3 != null?(View)this.e_3.get():null;
    }
}
