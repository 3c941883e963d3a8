/*
 * OK handler of the user filter dialog. It hides the soft keyboard using the character input's
 * window token, passes the dialog's current filter text to its UserFilterListener, then dismisses
 * the dialog.
 */
package de.seldebex.p4a.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ApplyFilterClickListener implements View.OnClickListener
{
    final UserListFilterDialog dialog;

    ApplyFilterClickListener(UserListFilterDialog userListFilterDialog)
    {
        dialog = userListFilterDialog;
    }

    @Override
    public final void onClick(View view)
    {
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.dialog.charInput.getWindowToken(), 0);
        this.dialog.listener.onUserFilterChanged(this.dialog.filter);
        this.dialog.dismiss();
    }
}
