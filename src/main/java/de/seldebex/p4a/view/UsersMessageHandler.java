/*
 * Passes each posted result kind to the user list fragment, which has one method each for shown
 * users, a load error and the end of the list. Other kinds are ignored, and every message counts
 * as handled.
 */
package de.seldebex.p4a.view;

import android.os.Handler;
import android.os.Message;

import de.seldebex.p4a.ResultKind;

final class UsersMessageHandler implements Handler.Callback {
    final UserListFragment fragment;

    UsersMessageHandler(final UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(final Message message) {
        final ResultKind kind =
                ResultKind.valueOf(message.getData().getString("KIND"));
        switch (kind) {
            case LIST_USERS:
                fragment.showUsers();
                break;
            case ERROR:
                fragment.showLoadError();
                break;
            case NO_MORE:
                fragment.showNoMoreUsers();
                break;
            default:
                break;
        }
        return true;
    }
}
