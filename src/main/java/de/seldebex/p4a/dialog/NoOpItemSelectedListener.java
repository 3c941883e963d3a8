/*
 * Item-selection listener, tied to a ChangeListFilterDialog, that does nothing both when an item
 * is selected and when nothing is selected. It only keeps a reference to the dialog.
 */
package de.seldebex.p4a.dialog;

import android.view.View;
import android.widget.AdapterView;

public final class NoOpItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final ChangeListFilterDialog dialog;

    public NoOpItemSelectedListener(ChangeListFilterDialog dialogInstance) {
        dialog = dialogInstance;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
