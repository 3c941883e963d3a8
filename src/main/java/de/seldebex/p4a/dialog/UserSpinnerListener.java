/*
 * Stores the picked user spinner position in the filter dialog's state.selectedIndex. That
 * position counts the leading "All users" entry as 0, and clearing the selection leaves the state
 * unchanged.
 */
package de.seldebex.p4a.dialog;

import android.view.View;
import android.widget.AdapterView;

final class UserSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final ChangeListFilterDialog dialog;

    UserSpinnerListener(ChangeListFilterDialog changeListFilterDialog)
    {
        dialog = changeListFilterDialog;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int i, long l)
    {
        dialog.state.selectedIndex = i;
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView)
    {
    }
}
