/*
 * Background task that fetches the next page of workspaces and adds it to the fragment's list. It
 * then posts the outcome kind to the fragment's static handler.
 */
package de.seldebex.p4a.view;

import android.os.Bundle;
import android.os.Message;

import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

import java.util.List;

final class ClientsLoader implements Runnable {
    final ClientListFragment fragment;

    ClientsLoader(final ClientListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        final Message message = new Message();
        Bundle bundle = new Bundle();
        try {
            final List loadedItems =
                    PerforceService.listClients(fragment.clients, null);
            // An empty result on the first load is sent as ERROR, and on a later load as NO_MORE.
            // Either way endReached stops further paging.
            if ((loadedItems == null) || loadedItems.isEmpty()) {
                if (fragment.clients == null) {
                    bundle.putString("KIND", ResultKind.ERROR.name());
                } else {
                    bundle.putString("KIND", ResultKind.NO_MORE.name());
                }
                fragment.endReached = true;
            } else {
                bundle.putString("KIND", ResultKind.LIST_CLIENTS.name());
                // The first page becomes the list object itself; later pages are appended to it in
                // place.
                if (fragment.clients == null) {
                    fragment.clients = loadedItems;
                } else {
                    fragment.clients.addAll(loadedItems);
                }
                fragment.endReached = false;
            }
            message.setData(bundle);
            ClientListFragment.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString("KIND", ResultKind.ERROR.name());
            message.setData(bundle);
            ClientListFragment.handler.sendMessage(message);
        }
    }
}
