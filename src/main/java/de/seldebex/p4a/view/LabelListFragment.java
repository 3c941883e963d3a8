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
import de.seldebex.p4a.dialog.LabelPropertyDialog;
import de.seldebex.p4a.changes.LabelInfo;
import de.seldebex.p4a.changes.PerforceService;
import de.seldebex.p4a.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the labels from PerforceService in two columns. Loading runs on a worker thread, and the
 * result comes back through uiHandler.
 */
public final class LabelListFragment extends ListFragment {
    MainActivity  activity     = null;
    List          labels       = null;
    private SimpleAdapter adapter      = null;
    private ProgressDialog progressDialog = null;
    /**
     * Static so LabelLoader can post to it. Each call to onCreate(Bundle) replaces it with a handler
     * bound to the newest instance.
     */
    static Handler uiHandler   = null;

    /**
     * Dismiss the progress dialog if one was shown
     */
    final void dismissProgress() {
        // Null until a load has shown a dialog, so calling this before any load does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Populate the ListView with the loaded labels.
     */
    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    final void showLabels() {
        // Stays empty when labels is null, which gives an empty list instead of a failure.
        final ArrayList<HashMap<String, String>> li = new ArrayList<HashMap<String, String>>();
        if (labels != null) {
            for (final LabelInfo info : (List<LabelInfo>) labels) {
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", info.getName());
                map.put("full", info.getOwner());
                li.add(map);
            }
        }
        // Keys map to view ids by position: "name" fills the left text and "full" fills the right.
        final String[] names = {
                "name", "full"
        };
        final int[] ids = {
                R.id.two_text_item_left, R.id.two_text_item_right
        };
        adapter = new SimpleAdapter(activity, li, R.layout.two_text_item_row, names, ids);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Closes the dialog that onResume() opened for the load, now that the list is filled.
        dismissProgress();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    /**
     * Creates the handler that receives the loader results.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new Handler(new LabelListHandler(this));
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.ListFragment#onListItemClick(android.widget.ListView
     * , android.view.View, int, long)
     */
    @Override
    public final void onListItemClick(final ListView lv, final View v, final int position, final long id) {
        super.onListItemClick(lv, v, position, id);
        // position indexes labels directly because li was built from labels in the same order.
        final LabelInfo info = (LabelInfo) labels.get(position);
        final LabelPropertyDialog dialog = new LabelPropertyDialog(activity, info);
        dialog.show();
    }

    /**
     * Loads the labels when connected, or shows the ones already loaded.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // 10 dp to px conversion
        final int padding = (int) DisplayUtil.getListPadding(activity);
        getListView().setPadding(padding, padding, padding, padding);

        if (PerforceService.isConnected()) {
            // Loads only on the first visit or after onLowMemory cleared labels; otherwise the
            // cached list is shown again.
            if (labels == null) {
                final String title = getResources().getString(R.string.labelListViewProgTitle);
                final String message = getResources().getString(R.string.mainProgDialogWait);
                progressDialog = ProgressDialog.show(activity, title, message, true);

                final Thread t = new Thread(new LabelLoader(this));
                t.start();
            } else {
                showLabels();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onLowMemory()
     */
    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        // With the cache dropped, the next onResume() fetches the labels again.
        labels = null;
        setListAdapter(null);
    }

    /**
     * Dismisses the progress dialog.
     */
    @Override
    public final void onPause() {
        super.onPause();
        // Closes any progress dialog still open from a load.
        dismissProgress();
    }
}
