/*
 * Handles the "no filter" checkbox of the user filter dialog. Any change resets the filter to "*".
 * When checked, the text field is disabled and shows the locked hint; when unchecked, it is
 * enabled again with the allow hint.
 */
package de.seldebex.p4a.dialog;

import android.widget.CompoundButton;

import de.seldebex.p4a.R;

final class FilterNoFilterCheckListener implements CompoundButton.OnCheckedChangeListener {
    final UserListFilterDialog dialog;

    FilterNoFilterCheckListener(UserListFilterDialog dialogInstance) {
        dialog = dialogInstance;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialog.filter = "*";
        dialog.charInput.setEnabled(!isChecked);
        if (isChecked)
            dialog.charInput.setHint(R.string.userListFilterDialogHintLocked);
        else
            dialog.charInput.setHint(R.string.userListFilterDialogHintAllow);
    }
}
