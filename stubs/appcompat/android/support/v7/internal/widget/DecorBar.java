// Stand-in for appcompat's internal decor toolbar: the real DecorToolbar of a Toolbar
// (android.support.v7.widget.ToolbarWidgetWrapper) under the obfuscated name i calls.
package android.support.v7.internal.widget;

import android.support.v7.widget.Toolbar;
import android.support.v7.widget.ToolbarWidgetWrapper;
import android.view.ViewGroup;

public class DecorBar extends ToolbarWidgetWrapper {
    public DecorBar(Toolbar toolbar) {
        super(toolbar, false);
    }

    public final ViewGroup a() {
        return this.getViewGroup();
    }
}
