/*
 * Runs on the thread of the Handler built in ChangeListFragment.onCreate and turns each KIND
 * result posted by the load tasks into a UI update on the fragment: list display, detail dialog,
 * error alert or empty-result toast. Every message is reported as handled.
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
import de.seldebex.p4a.dialog.ChangeListDetailDialog;

/**
 * Handles incoming messages from the Perforce service.
 */
final class ChangeListMessageHandler implements Handler.Callback {

    final ChangeListFragment changeListFragment;

    ChangeListMessageHandler(final ChangeListFragment clv) {
        changeListFragment = clv;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        final Bundle bundle = msg.getData();
        //Read the result kind from the given bundle belonging to the message and parse (resolve) it to the enum value.
        final String resName = bundle.getString("KIND");
        // valueOf throws if KIND is missing or names no ResultKind constant, so every sender must
        // put a constant name under that key.
        final ResultKind res = ResultKind.valueOf(resName);
        //Update the user interface and all dependent objects
        switch(res) {
            case LIST_CHANGE_LISTS: {
                // Rebuilds the adapter from changeLists, restores the scroll position and
                // dismisses the progress dialog.
                changeListFragment.showChangeLists();
                break;
            }
            case LIST_USERS: {
                changeListFragment.dismissProgress();
                break;
            }
            case ERROR: {
                // The service's last error text decides the branch. Non-empty text shows a
                // blocking alert closed only by OK, while null or empty text resets the fragment's
                // paging and filters and shows a short toast.
                final String error = PerforceService.getLastError();
                changeListFragment.dismissProgress();
                if((error != null) && !error.isEmpty()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(changeListFragment.activity);
                    builder.setCancelable(false);
                    builder.setMessage(error);
                    builder.setNeutralButton(android.R.string.ok, new ChangeListCancelListener(changeListFragment));
                    builder.show();
                }
                else {
                    //The error may be caused because there is no such filtered change list.
                    changeListFragment.resetState();
                    final String empty = changeListFragment.getResources().getString(R.string.submittedChangeListViewEmptyList);
                    Toast.makeText(changeListFragment.activity, empty, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case SINGLE_CHANGE_LIST: {
                // With no changelist stored, no detail dialog is shown.
                if(changeListFragment.singleChangeList != null) {
                    final ChangeListDetailDialog dialog = new ChangeListDetailDialog(
                            changeListFragment.activity, changeListFragment.singleChangeList
                    );
                    dialog.show();
                }
                break;
            }
            default: break;
        }
        return true;
    }
}
