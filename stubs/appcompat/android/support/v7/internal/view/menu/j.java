// Stand-in for appcompat's internal menu builder callback (MenuBuilder.Callback); i hands the
// real callback's calls on to it.
package android.support.v7.internal.view.menu;

import android.view.MenuItem;

public interface j {
    boolean a(i menu, MenuItem item);

    void a(i menu);
}
