/*
 * Cancel button of the change-list filter dialog, which dismisses it without calling its
 * SelectionListener.
 */
package de.seldebex.p4a.dialog;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
    final ChangeListFilterDialog dialog;

    CancelClickListener(ChangeListFilterDialog changeListFilterDialog)
    {
        dialog = changeListFilterDialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
