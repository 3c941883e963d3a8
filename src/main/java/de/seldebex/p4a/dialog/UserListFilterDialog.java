/*
 * Support-library dialog fragment for editing the user list filter. onCreateView reads the current
 * filter from the arguments and prefills the text field unless the filter is the bare "*". It then
 * wires the text field, the checkbox and two buttons to helper listeners, which share the
 * package-private fields charInput, filter and listener. Set the arguments and call setListener
 * before the view is created.
 */
package de.seldebex.p4a.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import de.seldebex.p4a.R;

/**
 * Filter dialog for the list of users.
 */
public final class UserListFilterDialog extends android.support.v4.app.DialogFragment {
    EditText charInput = null;
    private boolean noFilter = false;
    String filter = "*";
    UserFilterListener listener = null;

    public final void setListener(UserFilterListener listener) {
        this.listener = listener;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_list_filter_dialog, container, false);
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // A missing argument leaves filter null; the field then stays empty and the cursor is not
        // moved.
        this.filter = this.getArguments().getString("FUS");
        this.charInput = (EditText) view.findViewById(R.id.userListFilterDialogCharInput);
        if ((this.filter != null) && !(this.filter.contentEquals("*"))) {
            this.charInput.setText(this.filter);
        }
        this.charInput.setOnEditorActionListener(new FilterEditorActionListener(this));

        // Places the cursor after the prefilled text: for "ab*" the selection goes to index 3. A
        // length of 1 is skipped, which covers the bare "*" that was never put in the field.
        if ((this.filter != null) && (this.filter.length() > 1))
            this.charInput.setSelection(this.filter.length());

        CheckBox checkBox = (CheckBox) view.findViewById(R.id.userListFilterDialogCheckNoFilter);
        checkBox.setOnCheckedChangeListener(new FilterNoFilterCheckListener(this));
        Button cancelButton = (Button) view.findViewById(R.id.userListFilterDialogCancel);
        cancelButton.setOnClickListener(new FilterCancelListener(this));
        Button okButton = (Button) view.findViewById(R.id.userListFilterDialogOk);
        okButton.setOnClickListener(new ApplyFilterClickListener(this));

        return view;
    }
}
