/*
 * Runs on the UI thread as the callback of PendingChangeListFragment.uiHandler and turns the
 * changelist loaders' results into UI. Each message names a ResultKind: a page redraws the list, a
 * fetched changelist opens the detail dialog, and an error shows the last server error or an
 * empty-list toast.
 */
package de.seldebex.p4a.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import de.seldebex.p4a.R;
import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.dialog.ChangeListDetailDialog;
import de.seldebex.p4a.changes.PerforceService;

final class ChangeListHandler implements Handler.Callback {
    final PendingChangeListFragment   owner;

    ChangeListHandler(final PendingChangeListFragment owner) {
        this.owner = owner;
    }

    public final boolean handleMessage(final Message message) {
        final Bundle b = message.getData();
        // valueOf throws if "KIND" is missing or names no constant, so every sender must put this
        // string.
        final ResultKind kind = ResultKind.valueOf(b.getString("KIND"));
        switch (kind) {
            case LIST_CHANGE_LISTS:
                owner.showChangeLists();
                break;

            case SINGLE_CHANGE_LIST:
                // SingleChangeListLoader stores the fetched changelist in this field before it
                // posts this kind.
                if (owner.selectedChangeList != null) {
                    final ChangeListDetailDialog dialog = new ChangeListDetailDialog(owner.activity, owner.selectedChangeList);
                    dialog.show();
                }
                break;

            case ERROR:
                final String errorMsg = PerforceService.getLastError();
                // Dismissed in both branches, because the dialog opened by loadChangeLists stays
                // up until a result arrives.
                owner.dismissProgress();
                if ((errorMsg == null) || errorMsg.isEmpty()) {
                    // With no error text the result was empty. State is reset so the next onResume()
                    // loads from the newest entry.
                    owner.resetState();
                    final String emptyMsg = owner.getResources().getString(R.string.submittedChangeListViewEmptyList);
                    Toast.makeText(owner.activity, emptyMsg, Toast.LENGTH_SHORT).show();
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
                    // Not cancelable, so only the OK button, through ChangeListDialogListener,
                    // closes it.
                    builder.setCancelable(false);
                    builder.setMessage(errorMsg);
                    builder.setNeutralButton(android.R.string.ok, new ChangeListDialogListener(owner));
                    builder.show();
                }
                break;
        }
        // Returning true marks the message as handled, so the Handler skips its own handleMessage.
        return true;
    }
}
