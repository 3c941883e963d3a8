/*
 * Runs on the fragment handler's thread and turns each posted result kind into UI. A loaded page
 * rebuilds the list. Errors and the end of the list close the progress dialog and tell the user.
 */
package de.seldebex.p4a.view;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import de.seldebex.p4a.R;
import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

final class ClientsMessageHandler implements Handler.Callback {
    final ClientListFragment fragment;

    ClientsMessageHandler(final ClientListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(final Message message) {
        final ResultKind kind =
                ResultKind.valueOf(message.getData().getString("KIND"));
        switch (kind) {
            case LIST_CLIENTS:
                fragment.populateList();
                break;
            case ERROR:
                fragment.hideProgress();
                final String errorMsg = PerforceService.getLastError();
                // With no error text from the service, the failure is shown as an empty-list
                // toast. Otherwise the text goes into a dialog that cannot be dismissed by back or
                // outside taps, only by its OK button.
                if ((errorMsg == null) || errorMsg.isEmpty()) {
                    final String noClientsMsg = fragment.getResources().getString(R.string.clientViewEmptyList);
                    Toast.makeText(fragment.activity, noClientsMsg, Toast.LENGTH_LONG).show();
                } else {
                    final AlertDialog.Builder bld = new AlertDialog.Builder(fragment.activity);
                    bld.setCancelable(false);
                    bld.setMessage(errorMsg);
                    bld.setNeutralButton(android.R.string.ok, new CancelDialogListener(fragment));
                    bld.show();
                }
                break;
            case NO_MORE:
                // The list stays as it was; only the dialog is closed and a toast is shown.
                fragment.hideProgress();
                final String noMoreMsg = fragment.getResources().getString(R.string.jobListViewNoMoreToast);
                Toast.makeText(fragment.activity, noMoreMsg, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        return true;
    }
}
