/*
 * Callback of LabelListFragment.uiHandler that turns LabelLoader results into UI on the main
 * thread. Loaded labels fill the list. An error closes the progress dialog and shows the last
 * server error in a dialog, or a toast saying the list is empty when there is no error text.
 */
package de.seldebex.p4a.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import de.seldebex.p4a.R;
import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

final class LabelListHandler implements Handler.Callback {
    final LabelListFragment   owner;

    LabelListHandler(final LabelListFragment owner) {
        this.owner = owner;
    }

    public final boolean handleMessage(final Message message) {
        final Bundle b = message.getData();
        final ResultKind kind = ResultKind.valueOf(b.getString("KIND"));
        switch (kind) {
            case LIST_LABELS:
                owner.showLabels();
                break;

            case ERROR:
                final String errorMsg = PerforceService.getLastError();
                owner.dismissProgress();
                // LabelLoader also sends ERROR for a null or empty result, and this branch covers
                // the case where no error text comes with it.
                if ((errorMsg == null) || errorMsg.isEmpty()) {
                    final String emptyMsg = owner.getResources().getString(R.string.clientViewEmptyList);
                    Toast.makeText(owner.activity, emptyMsg, Toast.LENGTH_SHORT).show();
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
                    builder.setCancelable(false);
                    builder.setMessage(errorMsg);
                    builder.setNeutralButton(android.R.string.ok, new ErrorDialogListener(owner));
                    builder.show();
                }
                break;
        }
        return true;
    }
}
