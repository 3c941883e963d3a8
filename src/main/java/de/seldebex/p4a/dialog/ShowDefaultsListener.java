/*
 * Attached in ChangeListFilterDialog.onCreateView, this listener also fires when setChecked
 * changes the box there, so state follows the box after each change.
 */
package de.seldebex.p4a.dialog;

import android.widget.CompoundButton;

/**
 * Mirrors the show-defaults checkbox into the dialog's state.showDefaults flag.
 */
final class ShowDefaultsListener implements CompoundButton.OnCheckedChangeListener
{
    final ChangeListFilterDialog dialog;

    ShowDefaultsListener(ChangeListFilterDialog changeListFilterDialog)
    {
        dialog = changeListFilterDialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean flag)
    {
        this.dialog.state.showDefaults = flag;
    }
}
