// Stand-in for appcompat's internal menu inflater: the real
// android.support.v7.view.SupportMenuInflater.
package android.support.v7.internal.view;

import android.content.Context;
import android.support.v7.view.SupportMenuInflater;

public class f extends SupportMenuInflater {
    public f(Context context) {
        super(context);
    }
}
