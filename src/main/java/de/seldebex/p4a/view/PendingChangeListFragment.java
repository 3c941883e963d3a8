package de.seldebex.p4a.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.dialog.ChangeListFilterDialog;
import de.seldebex.p4a.dialog.SelectionListener;
import de.seldebex.p4a.dialog.SelectionState;
import de.seldebex.p4a.changes.Changelist;
import de.seldebex.p4a.changes.PerforceService;

import java.util.List;

/**
 * Shows pending changelists in an expandable list. Pages load on worker threads as the user
 * scrolls, and results arrive through uiHandler.
 */
public final class PendingChangeListFragment extends Fragment implements SelectionListener {
    MainActivity  activity           = null;
    private View  rootView           = null;
    private ExpandableListView listView           = null;
    private ChangeListAdapter adapter            = null;
    List          changeLists        = null;
    private List  cachedLists        = null;
    private String filterText        = null;
    Changelist    selectedChangeList = null;
    int           selectedChangeNumber = 0;
    private ProgressDialog progressDialog   = null;
    /**
     * -1 requests the first page. Otherwise it is the number passed to listPendingChangelists
     * for the next page, one below the last entry loaded.
     */
    int           lastChangeNumber   = -1;
    int           firstVisiblePosition = 0;
    /**
     * False while a page loads, so the scroll listener cannot start a second load.
     */
    boolean       listReady          = false;
    /**
     * Set by the scroll listener when all entries fit on screen; paging stays off until
     * resetState().
     */
    boolean       allLoaded          = false;
    boolean       nonEmptyOnly     = true;
    boolean       showDefaults      = false;
    private boolean         refreshing         = false;
    /**
     * Static so the loaders can post to it; each call to onCreate(Bundle) replaces it.
     */
    static Handler         uiHandler          = null;

    /**
     * Load a chunk of changelists.
     */
    final void loadChangeLists(final boolean more) {
        // more selects the title for a follow-up page instead of the first load.
        final int resid = (more ? R.string.pendingCLViewProgMoreTitle : R.string.pendingCLViewProgTitle);
        final String title = getResources().getString(resid);
        final String message = getResources().getString(R.string.mainProgDialogWait);
        progressDialog = ProgressDialog.show(activity, title, message, true);

        final Thread t = new Thread(new ChangeListLoader(this));
        t.start();
    }

    /**
     * Dismiss the progress dialog if one was shown
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reset the state to scroll down to first entry.
     */
    final void resetState() {
        // Also clears changeLists, so the next load starts again from the newest changelist.
        changeLists = null;
        lastChangeNumber = -1;
        firstVisiblePosition = 0;
        listReady = false;
        allLoaded = false;
    }

    /**
     * Populate the view with actual changelist data.
     */
    @SuppressWarnings("unchecked")
    final void showChangeLists() {
        adapter = new ChangeListAdapter(activity, changeLists);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        dismissProgress();

        // Returns near the row saved before the page load. For example, a saved 12 selects row 13,
        // while 0 stays at the top.
        listView.setSelection(firstVisiblePosition > 0 ? firstVisiblePosition + 1 : 0);
        // Set last, so paging resumes only once the new adapter is in place.
        listReady = true;
    }

    /**
     * Inflates the view and wires the filter button.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pending_changelist_view, null);
        final FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.pendingChangeListViewFilterButton);
        fab.setOnClickListener(new FilterClickListener(this));
        return rootView;
    }

    /**
     * Shows the changelist filter dialog.
     */
    public final void showFilterDialog() {
        final Bundle b = new Bundle();
        // Only "SNE" and "SDF" carry this fragment's state; the other entries are fixed values.
        b.putInt("CTY", 2);
        b.putBoolean("SNE", nonEmptyOnly);
        b.putBoolean("SDF", showDefaults);
        b.putInt("CCI", 0);
        b.putInt("CUI", 0);
        b.putString("CCN", "");
        b.putString("CUN", "");
        final ChangeListFilterDialog dialog = new ChangeListFilterDialog();
        dialog.setArguments(b);
        dialog.setListener(this);
        dialog.show(activity.getFragmentManager(), "TAG");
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
        uiHandler = new Handler(new ChangeListHandler(this));
    }

    /**
     * Applies the chosen filter and reloads the changelists.
     */
    @Override
    public final void onSelected(final SelectionState state) {
        nonEmptyOnly = state.showNonEmpty;
        showDefaults = state.showDefaults;
        // Any filter change discards the loaded pages and reloads from the newest changelist.
        resetState();
        refreshing = true;
        loadChangeLists(false);
    }

    /**
     * Restores the filter settings and sets up the list view.
     */
    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the keys written in onPause(); the defaults match the field initializers.
        final SharedPreferences settings = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        nonEmptyOnly = settings.getBoolean("PSNE", true);
        showDefaults = settings.getBoolean("PSAD", false);
        refreshing = false;

        // rootView must already be inflated by onCreateView.
        listView = (ExpandableListView) rootView.findViewById(R.id.pendingChangeListViewListview);
        listView.setOnScrollListener(new ChangeListScrollListener(this));
        listView.setOnItemLongClickListener(new ChangeListLongClickListener(this));
    }

    /**
     * Loads the changelists when connected, or shows the ones already loaded.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // When offline nothing is loaded, and the list keeps its current adapter.
        if (!PerforceService.isConnected()) {
            refreshing = false;
        } else {
            refreshing = true;
            // changeLists is null on the first visit or after resetState(), and only then is a
            // load started.
            if (changeLists == null) {
                loadChangeLists(false);
            } else {
                showChangeLists();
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
        // Resetting forces a fresh load the next time onResume() runs.
        refreshing = false;
        resetState();
    }

    /**
     * Saves the filter settings and dismisses the progress dialog.
     */
    @Override
    public final void onPause() {
        super.onPause();
        refreshing = false;
        final SharedPreferences.Editor settings = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).edit();
        settings.putBoolean("PSNE", nonEmptyOnly);
        settings.putBoolean("PSAD", showDefaults);
        // commit() writes synchronously, so onActivityCreated(Bundle) reads the saved filter next time.
        settings.commit();
        dismissProgress();
    }
}
