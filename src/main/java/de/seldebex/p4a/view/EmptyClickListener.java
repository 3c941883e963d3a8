/*
 * Click listener whose onClick does nothing, so attaching it makes a click have no effect.
 */
package de.seldebex.p4a.view;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

    final ServerFragment serverView;

    EmptyClickListener(final ServerFragment sv) {
        serverView = sv;
    }

    @Override
    public void onClick(final View v) {
        //Does nothing
    }
}
