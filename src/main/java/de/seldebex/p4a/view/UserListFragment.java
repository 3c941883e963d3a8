/*
 * Lists the server's users and lets them be filtered through a dialog. loadUsers opens a progress
 * dialog and starts a UsersLoader thread, and results come back through the static handler built
 * in onCreate. showUsers, showLoadError and showNoMoreUsers each close that progress dialog while
 * showing the outcome. onResume starts the first load when connected and no users are held;
 * otherwise it rebuilds the display from the users already held.
 */
package de.seldebex.p4a.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.PerforceService;
import de.seldebex.p4a.changes.User;
import de.seldebex.p4a.dialog.UserDetailDialog;
import de.seldebex.p4a.dialog.UserFilterListener;
import de.seldebex.p4a.dialog.UserListFilterDialog;
import de.seldebex.p4a.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the users of the Perforce server.
 */
public class UserListFragment extends android.support.v4.app.ListFragment implements UserFilterListener {

    /**
     * Handles incoming messages from background threads.
     */
    static Handler handler = null;
    /**
     * The associated activity.
     */
    MainActivity activity = null;
    /**
     * The list adapter.
     */
    private SimpleAdapter adapter = null;
    /**
     * The current users.
     */
    List users = null;
    /**
     * The progress dialog shown when something is loading.
     */
    private ProgressDialog progressDialog = null;
    /**
     * This variable holds the last visible user index in the users collection.
     */
    int lastVisibleIndex = 0;
    /**
     * Is set to true as soon as there are users loaded.
     */
    boolean loaded = false;
    /**
     * Set when there are no more users to load.
     */
    boolean noMoreUsers = false;
    /**
     * Option configured currently.
     */
    String userFilter = null;
    /**
    * Is set to true after onResume and to false after onPause.
    */
    private boolean needsRefresh = false;

    /**
     * progressDialog stays null until the first loadUsers, so the check lets pause and error paths
     * call this before any load.
     */
    final void dismissProgress() {
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Clearing users makes the next loadUsers use the first-load title, and makes onResume start a
     * new load instead of redisplaying.
     */
    private void resetState() {
        users = null;
        lastVisibleIndex = 0;
        loaded = false;
        noMoreUsers = false;
        userFilter = null;
    }

    /**
     * Shows the last error of the Perforce service, or a toast if there is none.
     */
    final void showLoadError() {
        final String error = PerforceService.getLastError();
        dismissProgress();
        // A non-empty error gets a blocking alert closed only by OK; a null or empty one gets the
        // no-user toast instead.
        if((error != null) && !error.isEmpty()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setMessage(error);
            builder.setNeutralButton(android.R.string.ok, new UserListCancelListener(this));
            builder.show();
        }
        else {
            final String noUser = getResources().getString(R.string.userListViewNoUserToast);
            Toast.makeText(activity, noUser, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tells the user that there are no more users to load.
     */
    final void showNoMoreUsers() {
        dismissProgress();
        final String noMore = getResources().getString(R.string.userListViewNoMoreToast);
        Toast.makeText(activity, noMore, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows all users loaded in the list.
     */
    final void showUsers() {
        final List<Map<String, String>> data = new ArrayList<>();
        // from and to pair by index: the login value fills two_text_item_left and the full name
        // fills two_text_item_right.
        final String[] from = { "login", "full" };
        // With no users loaded, the adapter is built over an empty list.
        if(users != null) {
            for(final User user : (List<User>)users) {
                final Map<String, String> datum = new HashMap<>();
                datum.put("login", user.getLogin());
                datum.put("full", user.getFullName());
                data.add(datum);
            }
        }
        final int[] to = new int[] {R.id.two_text_item_left, R.id.two_text_item_right};
        adapter = new SimpleAdapter(activity, data, R.layout.two_text_item_row, from, to);
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Restores the scroll spot one row past lastVisibleIndex: 5 selects row 6, while 0 stays
        // at the top.
        setSelection(lastVisibleIndex > 0 ? lastVisibleIndex + 1 : 0);
        dismissProgress();
        loaded = true;
    }

    /**
     * Loads the users from the server.
     */
    final void loadUsers() {
        // users is null before the first page, so the title reads as a first load; otherwise it
        // announces loading more.
        final int text = (users == null ? R.string.userListViewProgTitleLoad : R.string.userListViewProgTitleMore);
        final String title = getResources().getString(text);
        final String wait = getResources().getString(R.string.mainProgDialogWait);
        // Indeterminate dialog kept in the field so dismissProgress can close it later.
        progressDialog = ProgressDialog.show(activity, title, wait, true);
        final UsersLoader runnable = new UsersLoader(this);
        final Thread thread = new Thread(runnable);
        thread.start();
    }

    @SuppressLint("InflateParams")
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.user_list_view, null);
        final FloatingActionButton fab = (FloatingActionButton)rootView.findViewById(R.id.userListViewFilterButton);
        fab.setOnClickListener(new UserListFilterClickListener(this));
        return rootView;
    }

    @Override
    public final void onAttach(final Activity a) {
        super.onAttach(a);
        activity = (MainActivity)a;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is static and replaced on every onCreate, so loaders post to the handler of
        // the most recently created fragment; Handler(Callback) binds to the looper of the thread
        // calling onCreate.
        handler = new Handler(new UsersMessageHandler(this));
    }

    @Override
    public final void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);
        // position indexes users directly, which lines up because showUsers adds rows in the order
        // of users.
        final User user = (User)users.get(position);
        final UserDetailDialog dialog = new UserDetailDialog(activity, user);
        dialog.show();
    }

    @Override
    public void onUserFilterChanged(final String s) {
        resetState();
        // A "*" from the dialog means no filter and is stored as null; any other value, null
        // included, is stored as is, so "*" gives null and "adm" gives "adm".
        if((s != null) && s.equals("*")) {
            userFilter = null;
        }
        else {
            userFilter = s;
        }
        needsRefresh = true;
        loadUsers();
    }

    /**
     * Returns the loaded users.
     *
     * @return The users collection.
     */
    public final List getUsers() {
        // Returns the live list, not a copy: null before the first load and after a reset.
        return users;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setOnScrollListener(new UsersScrollListener(this));
        needsRefresh = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 10 dp to px conversion
        final int paddingPx = (int)DisplayUtil.getListPadding(activity);
        // The same padding is applied on all four sides each time the fragment resumes.
        getListView().setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        if(!PerforceService.isConnected()) {
            needsRefresh = false;
        }
        else {
            needsRefresh = true;
            // When no users are held a new load starts; otherwise the held users are redisplayed
            // without contacting the server.
            if(users == null) {
                loadUsers();
            }
            else {
                showUsers();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        needsRefresh = false;
        // Dropping users frees them and makes the next onResume reload from the server.
        resetState();
    }

    @Override
    public final void onPause() {
        super.onPause();
        needsRefresh = false;
        dismissProgress();
    }

    /**
     * Opens a filter dialog.
     */
    public final void showUserFilterDialog() {
        final Bundle settings = new Bundle();
        // A null filter is shown as "*", the same token onUserFilterChanged maps back to null.
        final String us = (userFilter == null ? "*" : userFilter);
        settings.putString("FUS", us);
        final UserListFilterDialog dialog = new UserListFilterDialog();
        dialog.setArguments(settings);
        // Registers this fragment as the dialog's UserFilterListener; onUserFilterChanged then
        // resets state and reloads.
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "TAG");
    }
}
