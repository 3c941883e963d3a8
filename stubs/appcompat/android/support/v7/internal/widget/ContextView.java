// Stand-in for appcompat's internal action mode bar: the real
// android.support.v7.widget.ActionBarContextView under the obfuscated names i calls.
package android.support.v7.internal.widget;

import android.content.Context;
import android.support.v7.widget.ActionBarContextView;

public class ContextView extends ActionBarContextView {
    public ContextView(Context context) {
        super(context);
    }

    public final boolean a() {
        return this.showOverflowMenu();
    }

    public final CharSequence b() {
        return this.getTitle();
    }

    public final CharSequence c() {
        return this.getSubtitle();
    }

    public final void d() {
        this.closeMode();
    }

    public final boolean f() {
        return this.isTitleOptional();
    }
}
