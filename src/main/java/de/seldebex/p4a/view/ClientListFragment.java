/*
 * List fragment that loads workspaces page by page on a background thread and shows each one as a
 * name and owner row. startLoad shows a progress dialog and runs a ClientsLoader. The loader adds
 * results to clients and posts a result kind to the static handler. ClientsMessageHandler then
 * calls populateList or hideProgress on the handler's thread. ClientsScrollListener asks for the
 * next page when the last row is visible, and it uses loadReady and endReached so that only one
 * load runs at a time. Tapping a row opens a property dialog for that workspace.
 */
package de.seldebex.p4a.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.PerforceService;
import de.seldebex.p4a.changes.Workspace;
import de.seldebex.p4a.dialog.ClientPropertyDialog;
import de.seldebex.p4a.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ClientListFragment extends ListFragment {
    /**
     * Static so loader threads can post to it; each onCreate replaces it with one bound to the
     * newest fragment.
     */
    static Handler handler = null;
    protected MainActivity activity = null;
    protected SimpleAdapter adapter = null;
    /**
     * Loaded workspaces in list order; null until a first load returns items. Row positions index
     * straight into it.
     */
    List clients = null;
    private ProgressDialog progressDialog = null;
    /**
     * First visible row at the moment the scroll listener started the last load; populateList
     * reads it to pick the selection.
     */
    int scrollPosition = 0;
    /**
     * Set once populateList has shown the latest data; the scroll listener clears it before
     * loading more.
     */
    boolean loadReady = false;
    boolean endReached = false;

    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    final void populateList() {
        // Rebuilds the whole adapter from clients on every call, so rows from earlier pages stay
        // in the same order.
        final ArrayList<Map<String, String>> map = new ArrayList<Map<String, String>>();
        if (clients != null) {
            for (final Object wsp : clients) {
                final Map<String, String> action = new HashMap<String, String>();
                final Workspace workspace = (Workspace) wsp;
                action.put("name", workspace.getName());
                action.put("owner", workspace.getOwner());
                map.add(action);
            }
        }
        final String[] from = {"name", "owner"};
        final int[] to = new int[]{R.id.two_text_item_left, R.id.two_text_item_right};
        adapter =
                new SimpleAdapter(activity,
                        map,
                        R.layout.two_text_item_row,
                        from,
                        to);
        this.setListAdapter(adapter);
        adapter.notifyDataSetChanged();
        int index = 0;
        // With no stored scroll position the selection goes to the first row.
        if (scrollPosition > 0) {
            index = scrollPosition + 1;
        }
        this.setSelection(index);
        hideProgress();
        // Lets the scroll listener start another page.
        loadReady = true;
    }

    @Override
    public final void onAttach(final Activity ac) {
        super.onAttach(ac);
        activity = (MainActivity) ac;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is bound to the looper of the thread running onCreate, so loader messages
        // are handled on that thread.
        handler = new Handler(new ClientsMessageHandler(this));
    }

    @Override
    public final void onListItemClick(final ListView l,
                                      final View v,
                                      final int position,
                                      final long id) {
        super.onListItemClick(l, v, position, id);
        // position maps straight into clients because populateList adds one row per workspace in
        // the same order.
        final Workspace workspace = (Workspace) clients.get(position);
        final ClientPropertyDialog dialog = new ClientPropertyDialog(activity, workspace);
        dialog.show();
    }

    protected final void startLoad() {
        int text = R.string.clientListViewProgTitleLoad;
        // A non-null list means a further page is being fetched, so the dialog title says more are
        // loading.
        if (clients != null) {
            text = R.string.clientListViewProgTitleMore;
        }
        final String title = getResources().getString(text);
        final String message = getResources().getString(R.string.mainProgDialogWait);
        // Indeterminate dialog; hideProgress dismisses it when a result arrives or the fragment
        // pauses.
        progressDialog = ProgressDialog.show(activity, title, message, true);
        new Thread(new ClientsLoader(this)).start();
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final ListView lv = getListView();
        lv.setOnScrollListener(new ClientsScrollListener(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        final int padding = (int) DisplayUtil.getListPadding(activity);
        getListView().setPadding(padding, padding, padding, padding);
        // Nothing loads without a connection. With data already held, the list is rebuilt from
        // memory instead of fetched again.
        if (PerforceService.isConnected()) {
            if (clients == null) {
                startLoad();
            } else {
                populateList();
            }
        }
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        // Drops the loaded pages and resets paging, so the next onResume loads from the start.
        clients = null;
        scrollPosition = 0;
        loadReady = false;
        endReached = false;
        setListAdapter(null);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Dismisses the dialog so it does not stay up while the fragment is paused.
        hideProgress();
    }
}
