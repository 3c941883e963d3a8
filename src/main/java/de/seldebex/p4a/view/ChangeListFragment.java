package de.seldebex.p4a.view;

import android.annotation.SuppressLint;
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
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.Changelist;
import de.seldebex.p4a.changes.PerforceService;
import de.seldebex.p4a.dialog.ChangeListFilterDialog;
import de.seldebex.p4a.dialog.SelectionListener;
import de.seldebex.p4a.dialog.SelectionState;

import java.util.List;

/**
 * Shows the submitted changelists.
 */
public final class ChangeListFragment extends Fragment implements SelectionListener {

    /**
     * Handles incoming messages from background threads.
     */
    static Handler handler = null;
    /**
     * The associated activity.
     */
    MainActivity activity = null;
    /**
     * The user interface.
     */
    private View rootView = null;
    /**
     * The changeLists list view.
     */
    private ExpandableListView listView = null;
    /**
     * The list adapter.
     */
    private ChangeListAdapter adapter = null;
    /**
     * The current changelists.
     */
    List changeLists = null;
    /**
     * The pending changelists.
     */
    private List pendingList = null;
    /**
     * The single changelist.
     */
    Changelist singleChangeList = null;
    /**
     * The number of the changelist selected for details.
     */
    int selectedChangeNumber = 0;
    /**
     * The progress dialog shown when something is loading.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Changelists are read from Perforce like a stack, so we need this number for remembering the
     * position.
     */
    int fromChangeList = -1;
    /**
     * This variable holds the last visible changelist index in the changeLists collection.
     */
    int lastVisibleIndex = 0;
    /**
     * Is set to true as soon as there are changeLists loaded.
     */
    boolean loaded = false;
    /**
     * Set when a load returns no changelists, or when the whole list fits on screen; further
     * paging stops.
     */
    boolean noMoreChangeLists = false;
    /**
     * Option configured currently.
     */
    String userFilter = null;
    /**
     * Passed unchanged to the service as the client (workspace) name; resetState sets it back to
     * null.
     */
    String clientFilter = null;

    /**
     * Starts at -1 and takes the index chosen in the filter dialog; it is handed back to that
     * dialog as CUI.
     */
    private int userIndex = -1;
    /**
     * Defaults to true and is kept in the preferences under SSNE.
     */
    boolean nonEmptyOnly = true;
    /**
     * Is set to true after onResume and to false after onPause.
     */
    private boolean needsRefresh = false;

    /**
     * Does nothing while no progress dialog has been created.
     */
    final void dismissProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Drops loaded pages, paging position and filters so the next load starts again from
     * fromChangeList -1; nonEmptyOnly is kept.
     */
    final void resetState() {
        changeLists = null;
        fromChangeList = -1;
        lastVisibleIndex = 0;
        loaded = false;
        noMoreChangeLists = false;
        userFilter = null;
        clientFilter = null;
        userIndex = -1;
    }

    /**
     * Shows all changeLists loaded in the list view.
     */
    final void showChangeLists() {
        // A new adapter over the whole collection is set each time, so appended pages appear along
        // with earlier ones.
        adapter = new ChangeListAdapter(activity, changeLists);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        dismissProgress();
        // Moves to one row past the first row visible when paging began, e.g. lastVisibleIndex 12
        // selects row 13; 0 selects the top.
        listView.setSelection(lastVisibleIndex > 0 ? lastVisibleIndex + 1 : 0);
        // Set last, so the scroll listener asks for another page only after this one is on screen.
        loaded = true;
    }


    @Override
    @SuppressLint("InflateParams")
    public final View onCreateView(final LayoutInflater inflater,final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.submitted_changelist_view, null);
        final FloatingActionButton fab = (FloatingActionButton)rootView.findViewById(R.id.submittedChangeListViewFilterButton);
        fab.setOnClickListener(new ChangeListFilterClickListener(this));
        return rootView;
    }

    /**
     * Open a filter dialog.
     */
    public void showFilterDialog() {
        final Bundle settings = new Bundle();
        settings.putInt("CTY", 1);
        settings.putBoolean("SNE", nonEmptyOnly);
        settings.putBoolean("SDF", false);
        settings.putInt("CCI", 0);
        settings.putString("CCN", "");
        // The current selection and user name are handed over so the dialog opens with the active
        // filter; a null filter becomes an empty string.
        settings.putInt("CUI", userIndex);
        settings.putString("CUN", (userFilter == null ? "" : userFilter));
        final ChangeListFilterDialog dialog = new ChangeListFilterDialog();
        dialog.setArguments(settings);
        dialog.setListener(this);
        dialog.show(activity.getFragmentManager(), "TAG");
    }

    @Override
    public final void onAttach(final Activity a) {
        super.onAttach(a);
        activity = (MainActivity)a;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is static, so the fragment instance created last receives the results of
        // every load task.
        handler = new Handler(new ChangeListMessageHandler(this));
    }

    @Override
    public void onSelected(final SelectionState selection) {
        // A filter change discards all loaded pages before the first page is loaded with the new
        // settings.
        resetState();
        nonEmptyOnly = selection.showNonEmpty;
        userIndex = selection.selectedIndex;
        userFilter = selection.selectedValue;
        needsRefresh = true;
        loadChangeLists(false);
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // nonEmptyOnly is read from the SSNE preference and defaults to true.
        final SharedPreferences sp = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        nonEmptyOnly = sp.getBoolean("SSNE", true);
        needsRefresh = false;
        listView = (ExpandableListView)rootView.findViewById(R.id.submittedChangeListViewListview);
        listView.setOnScrollListener(new SubmittedChangeListScrollListener(this));
        listView.setOnItemLongClickListener(new SubmittedChangeListLongClickListener(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Nothing is loaded without a connection; with one, changelists already held are shown
        // again instead of being fetched.
        if(!PerforceService.isConnected()) {
            needsRefresh = false;
        }
        else {
            needsRefresh = true;
            if(changeLists == null) {
                loadChangeLists(false);
            }
            else {
                showChangeLists();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        needsRefresh = false;
        // All held changelists and filters are dropped, so a later load starts from the first
        // page.
        resetState();
        // The rows go with the changelists, so no long click reaches them; trimMemory also calls
        // this before the view exists.
        if(listView != null) {
            listView.setAdapter((ExpandableListAdapter) null);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        final SharedPreferences sp = activity.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("SSNE", nonEmptyOnly);
        // commit writes synchronously, so SSNE is stored before this method returns.
        editor.commit();
        needsRefresh = false;
        // An open progress dialog is closed here so it does not remain over the next screen.
        dismissProgress();
    }

    /**
     * Loads the changeLists from the server.
     */
    void loadChangeLists(final boolean more) {
        final int text = (more ? R.string.submittedCLViewProgMoreTitle : R.string.submittedCLViewProgTitle);
        final String title = getResources().getString(text);
        final String wait = getResources().getString(R.string.mainProgDialogWait);
        // This overload makes the dialog indeterminate and not cancelable; only dismissProgress
        // closes it.
        progressDialog = ProgressDialog.show(activity, title, wait, true);
        final ChangeListLoadTask runnable = new ChangeListLoadTask(this);
        final Thread thread = new Thread(runnable);
        // Each call starts a new thread; its result returns through the static handler.
        thread.start();
    }
}
