/*
 * Handles the OK button of FileInfoPropertyDialog by passing the entry's full path to the dialog's
 * TextCallback and then closing the dialog.
 */
package de.seldebex.p4a.dialog;

import android.view.View;

final class FileInfoButtonListener implements View.OnClickListener {
    final FileInfoPropertyDialog dialog;

    FileInfoButtonListener(FileInfoPropertyDialog dialogInstance) {
        dialog = dialogInstance;
    }

    @Override
    public final void onClick(View view) {
        dialog.listener.onValue(dialog.info.getPath());
        dialog.dismiss();
    }
}
