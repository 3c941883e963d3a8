/*
 * Handles editor actions in the user filter's text field. Every action stores the typed text plus
 * a trailing "*" as the dialog's filter. Only the Done action hides the soft keyboard, reports the
 * filter to the listener and closes the dialog.
 */
package de.seldebex.p4a.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class FilterEditorActionListener implements TextView.OnEditorActionListener {
    final UserListFilterDialog dialog;

    FilterEditorActionListener(UserListFilterDialog dialogInstance) {
        dialog = dialogInstance;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        dialog.filter = dialog.charInput.getText().toString() + "*";
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            //Get rid of the soft keyboard.
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dialog.charInput.getWindowToken(), 0);
            dialog.listener.onUserFilterChanged(dialog.filter);
            dialog.dismiss();
        }
        // Returning false lets the system also apply its default handling of the action.
        return false;
    }
}
