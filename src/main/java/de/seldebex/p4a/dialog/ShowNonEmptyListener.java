/*
 * Attached in ChangeListFilterDialog.onCreateView, this listener also fires when setChecked
 * changes the box there, so state follows the box after each change.
 */
package de.seldebex.p4a.dialog;

import android.widget.CompoundButton;

/**
 * Mirrors the show-non-empty checkbox into the dialog's state.showNonEmpty flag.
 */
final class ShowNonEmptyListener implements CompoundButton.OnCheckedChangeListener
{
    final ChangeListFilterDialog dialog;

    ShowNonEmptyListener(ChangeListFilterDialog changeListFilterDialog)
    {
        dialog = changeListFilterDialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean flag)
    {
        this.dialog.state.showNonEmpty = flag;
    }
}
