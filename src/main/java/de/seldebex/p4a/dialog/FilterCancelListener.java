/*
 * A click listener tied to one UserListFilterDialog that closes the dialog without passing
 * anything on. It reads the dialog's charInput field when clicked, so that field must be non-null
 * by then or the click throws.
 */
package de.seldebex.p4a.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the keyboard opened for the filter field, then dismisses without notifying the listener.
 */
final class FilterCancelListener implements View.OnClickListener
{
    final UserListFilterDialog dialog;

    FilterCancelListener(UserListFilterDialog userListFilterDialog)
    {
        dialog = userListFilterDialog;
    }

    @Override
    public final void onClick(View view)
    {
        // The window token of charInput, not of the clicked button, is passed, so the keyboard
        // hidden is the one that belongs to the filter text field.
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.dialog.charInput.getWindowToken(), 0);
        this.dialog.dismiss();
    }
}
