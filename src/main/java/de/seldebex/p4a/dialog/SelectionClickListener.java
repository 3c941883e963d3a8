/*
 * Confirms a selection in ChangeListFilterDialog. It records the user name at the selected index,
 * then lowers the index by one; for example, index 3 stores userNames[3] and leaves 2. At index 0
 * it clears both index and value. It then notifies the listener and closes the dialog.
 */
package de.seldebex.p4a.dialog;

import android.view.View;

final class SelectionClickListener implements View.OnClickListener {
    final ChangeListFilterDialog dialog;

    SelectionClickListener(ChangeListFilterDialog dialogInstance) {
        dialog = dialogInstance;
    }

    @Override
    public final void onClick(View view) {
        dialog.state.selectedValue = (String) dialog.userNames.get(dialog.state.selectedIndex);
        if (dialog.state.selectedIndex > 0)
            dialog.state.selectedIndex--;
        else {
            dialog.state.selectedIndex = -1;
            dialog.state.selectedValue = null;
        }
        dialog.listener.onSelected(dialog.state);
        dialog.dismiss();
    }
}
