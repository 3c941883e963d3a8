/*
 * Filter dialog for change lists. onCreateView reads the filter settings from the fragment
 * arguments into a SelectionState, fills a user spinner and a client spinner, and binds two
 * checkboxes. The spinner and checkbox listeners write each change back into state. Cancel goes to
 * CancelClickListener and OK to SelectionClickListener. The listener set by setListener is held
 * for those helpers.
 */
package de.seldebex.p4a.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.User;
import de.seldebex.p4a.view.RootTabsFragment;
import de.seldebex.p4a.view.UserListFragment;

import java.util.ArrayList;
import java.util.List;

public final class ChangeListFilterDialog extends DialogFragment
{
    private Spinner userSpinner = null;
    private Spinner clientSpinner = null;
    /**
     * Package-private, like userNames and state, so the helper listener classes in this package
     * can reach it.
     */
    SelectionListener listener = null;
    List userNames = null;
    private List clientNames = null;
    SelectionState state = null;
                 
    public final void setListener(SelectionListener selectionListener)
    {
        this.listener = selectionListener;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup root, Bundle savedInstanceState)
    {
        View v = layoutInflater.inflate(R.layout.change_list_property_dialog, root, false);
        // Hide the dialog title.
        this.getDialog().getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);

        this.state = new SelectionState(this);
        // The arguments must be set before the view is created; a missing int or boolean key reads
        // as 0 or false.
        Bundle options = this.getArguments();
        this.state.type = options.getInt("CTY");
        this.state.showDefaults = options.getBoolean("SDF");
        this.state.showNonEmpty = options.getBoolean("SNE");
        this.state.clientIndex = options.getInt("CCI");
        this.state.selectedIndex = options.getInt("CUI");

        List users = null;
        UserListFragment userListFragment = null;
        String userName = null;
        this.userNames = new ArrayList();
        // Position 0 always holds this "All users" entry, so the user at list index n sits at
        // spinner position n + 1.
        this.userNames.add("All users");
        // Only type 1 lists users, taken from the user list tab.
        if (1 == this.state.type)
        {
            // Users are read from the UserListFragment returned by RootTabsFragment; a null or
            // empty list leaves only the "All users" entry.
            userListFragment = (UserListFragment)RootTabsFragment.userListFragment();
            users = userListFragment.getUsers();
            if (null != users && !users.isEmpty())
            {
                for (Object user : users)
                {
                    User u = (User)user;
                    userName = u.getLoginName();
                    this.userNames.add(userName);
                }
            }
        }

        userSpinner = (Spinner)v.findViewById(R.id.clientPropertyDialogSpinnerUser);
        userSpinner.setOnItemSelectedListener(new UserSpinnerListener(this));
        ArrayAdapter nameAdapter = new ArrayAdapter(
                this.getActivity(),
                android.R.layout.simple_spinner_item,
                this.userNames);
        nameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(nameAdapter);
        int count = this.userNames.size();
        // With only the "All users" entry the spinner is disabled. Otherwise the stored index is
        // shifted past that entry, so selectedIndex 0 selects position 1, the first user.
        if (1 == count)
            userSpinner.setEnabled(false);
        else userSpinner.setSelection(this.state.selectedIndex + 1);

        clientSpinner = (Spinner)v.findViewById(R.id.clientPropertyDialogSpinnerClient);
        clientNames = new ArrayList();
        String str = this.getResources().getString(R.string.changeListPropertyDialogAllUsers);
        clientNames.add(str);
        nameAdapter = new ArrayAdapter(
                this.getActivity(),
                android.R.layout.simple_spinner_item,
                this.clientNames);
        nameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        clientSpinner.setAdapter(nameAdapter);
        clientSpinner.setOnItemSelectedListener(new NoOpItemSelectedListener(this));
        // The client spinner holds a single entry and is always disabled.
        clientSpinner.setEnabled(false);

        CheckBox curControl = (CheckBox)v.findViewById(R.id.clientPropertyDialogCheckShowNonEmpty);
        curControl.setOnCheckedChangeListener(new ShowNonEmptyListener(this));
        // The listener is attached before setChecked, so a change of the box here also writes
        // state.showNonEmpty.
        curControl.setChecked(this.state.showNonEmpty);

        curControl = (CheckBox)v.findViewById(R.id.clientPropertyDialogCheckShowDefaults);
        curControl.setOnCheckedChangeListener(new ShowDefaultsListener(this));
        // For type 1 the show-defaults box is hidden but is still set from state.showDefaults.
        if (1 == this.state.type)
            curControl.setVisibility(View.GONE);
        curControl.setChecked(this.state.showDefaults);

        Button cancel = (Button)v.findViewById(R.id.clientPropertyDialogCancel);
        cancel.setOnClickListener(new CancelClickListener(this));

        Button okay = (Button)v.findViewById(R.id.clientPropertyDialogOk);
        okay.setOnClickListener(new SelectionClickListener(this));
        return v;
    }
}
