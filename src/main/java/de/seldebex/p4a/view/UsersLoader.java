/*
 * Background task that loads users for the user list fragment and posts the result kind to its
 * static handler. Without a filter it pages through all users and appends each page to the list.
 * With a filter it replaces the list with the filtered result and ends paging.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

import java.util.List;

final class UsersLoader implements Runnable {
    final UserListFragment fragment;

    UsersLoader(final UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final Message message = new Message();
        Bundle bundle = new Bundle();
        try {
            if (fragment.userFilter == null) {
                final List loadedUsers =
                        PerforceService.listAllUsers(fragment.users);
                // An empty first page is sent as ERROR and an empty later page as NO_MORE. Both
                // set noMoreUsers so scrolling stops loading.
                if ((loadedUsers == null) || loadedUsers.isEmpty()) {
                    if (fragment.users == null) {
                        bundle.putString("KIND", ResultKind.ERROR.name());
                    } else {
                        bundle.putString("KIND", ResultKind.NO_MORE.name());
                    }
                    fragment.noMoreUsers = true;
                } else {
                    bundle.putString("KIND", ResultKind.LIST_USERS.name());
                    // The first page becomes the list itself; later pages are appended in place.
                    if (fragment.users == null) {
                        fragment.users = loadedUsers;
                    } else {
                        fragment.users.addAll(loadedUsers);
                    }
                    fragment.noMoreUsers = false;
                }
            } else {
                // A filtered result replaces any earlier list, and paging is switched off after it
                // whatever it holds.
                fragment.users = PerforceService.listUsers(fragment.userFilter);
                if ((fragment.users == null) || fragment.users.isEmpty()) {
                    // An empty match is reported as NO_MORE, not as ERROR.
                    bundle.putString("KIND", ResultKind.NO_MORE.name());
                } else {
                    bundle.putString("KIND", ResultKind.LIST_USERS.name());
                }
                fragment.noMoreUsers = true;
            }
            message.setData(bundle);
            UserListFragment.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString("KIND", ResultKind.ERROR.name());
            message.setData(bundle);
            UserListFragment.handler.sendMessage(message);
        }
    }
}
