/*
 * Handles the No button: closes the question dialog, then reports false with the dialog's type and
 * index to its listener.
 */
package de.seldebex.p4a.dialog;

import android.view.View;

final class QuestionNoListener implements View.OnClickListener {
    final QuestionDialog dialog;

    QuestionNoListener(QuestionDialog dialogInstance) {
        dialog = dialogInstance;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        dialog.listener.onResult(dialog.type, dialog.index, false);
    }
}
