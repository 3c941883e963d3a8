package de.seldebex.p4a.view;

import android.view.View;

import de.seldebex.p4a.R;

/**
 * Progress is shown first, then the users are loaded, so the dialog covers the whole load.
 */
final class ReloadClickListener implements View.OnClickListener {

    final ServerFragment serverView;

    ReloadClickListener(final ServerFragment sv) {
        serverView = sv;
    }

    @Override
    public void onClick(final View v) {
        serverView.showProgress(R.string.userListViewProgTitleLoad);
        serverView.loadUsers();
    }
}
