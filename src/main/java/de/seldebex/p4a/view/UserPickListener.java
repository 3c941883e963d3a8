package de.seldebex.p4a.view;

import android.content.DialogInterface;

import de.seldebex.p4a.changes.User;

final class UserPickListener implements DialogInterface.OnClickListener {
    final ServerFragment fragment;
    
    UserPickListener(final ServerFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Skips an index past the current list, since a later fetch may have replaced users, or
        // left none, after the dialog was built.
        if(null != this.fragment.users && which < this.fragment.users.size()) {
            User          user = this.fragment.users.get(which);
            this.fragment.userField.setText(user.getName());
        }
    }
}
