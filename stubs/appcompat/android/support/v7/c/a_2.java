// Stand-in for appcompat's internal action mode base: a real android.support.v7.view.ActionMode
// whose methods hand on to the obfuscated names that i implements.
package android.support.v7.c;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

public abstract class a_2 extends ActionMode {
    public abstract MenuInflater a();

    public abstract void a(int resId);

    public abstract void a(View customView);

    public abstract void a(CharSequence subtitle);

    public void a(boolean titleOptional) {
        super.setTitleOptionalHint(titleOptional);
    }

    public abstract Menu b();

    public abstract void b(int resId);

    public abstract void b(CharSequence title);

    public abstract void c();

    public abstract void d();

    public abstract CharSequence f();

    public abstract CharSequence g();

    public boolean h() {
        return super.isTitleOptional();
    }

    public abstract View i();

    @Override
    public final MenuInflater getMenuInflater() {
        return this.a();
    }

    @Override
    public final void setTitle(int resId) {
        this.a(resId);
    }

    @Override
    public final void setCustomView(View customView) {
        this.a(customView);
    }

    @Override
    public final void setSubtitle(CharSequence subtitle) {
        this.a(subtitle);
    }

    @Override
    public final void setTitleOptionalHint(boolean titleOptional) {
        this.a(titleOptional);
    }

    @Override
    public final Menu getMenu() {
        return this.b();
    }

    @Override
    public final void setSubtitle(int resId) {
        this.b(resId);
    }

    @Override
    public final void setTitle(CharSequence title) {
        this.b(title);
    }

    @Override
    public final void finish() {
        this.c();
    }

    @Override
    public final void invalidate() {
        this.d();
    }

    @Override
    public final CharSequence getTitle() {
        return this.f();
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.g();
    }

    @Override
    public final boolean isTitleOptional() {
        return this.h();
    }

    @Override
    public final View getCustomView() {
        return this.i();
    }
}
