/*
 * Turns KIND results posted to the server fragment's handler into UI updates: a success snackbar
 * with button state changes, an error alert, or the user list, client list or server info. Other
 * kinds are ignored, and each message is reported as handled.
 */
package de.seldebex.p4a.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;

import de.seldebex.p4a.R;
import de.seldebex.p4a.ResultKind;
import de.seldebex.p4a.changes.PerforceService;

final class ServerViewMessageHandler implements Handler.Callback {

    final ServerFragment serverView;

    ServerViewMessageHandler(final ServerFragment sv) {
        serverView = sv;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        final Bundle bundle = msg.getData();
        final String resName = bundle.getString("KIND");
        // valueOf throws if KIND is absent or is not the name of a ResultKind constant.
        final ResultKind res = ResultKind.valueOf(resName);
        //Update the user interface and all dependent objects
        switch(res) {
            case SUCCESS: {
                // After a successful connection the info button becomes usable and the accept
                // button is turned off.
                serverView.serverInfoButton.setEnabled(true);
                final String message = serverView.getResources().getString(R.string.serverViewMessageSuccess);
                Snackbar.make(serverView.view, message, Snackbar.LENGTH_LONG).show();
                serverView.acceptButton.setEnabled(false);
                serverView.serverInfoButton.setEnabled(true);
                break;
            }
            case ERROR: {
                // The progress dialog is closed before the error check, so an empty error ends the
                // load silently with no alert.
                serverView.dismissProgress();
                //Show an error message
                final String error = PerforceService.getLastError();
                if(error != null && !error.isEmpty()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(serverView.activity);
                    // Not cancelable, so only the OK button closes the alert.
                    builder.setCancelable(false);
                    builder.setTitle(R.string.serverViewDialogTitle);
                    builder.setMessage(error);
                    builder.setNeutralButton(android.R.string.ok,
                            new ServerViewCancelListener(this));
                    builder.show();
                }
                break;
            }
            case LIST_USERS: {
                //Show a view with all existing users
                serverView.showUserList();
                break;
            }
            case LIST_CLIENTS: {
                serverView.showClientList();
                break;
            }
            case INFO: {
                serverView.showServerInfo();
                break;
            }
            default: break;
        }
        return true;
    }
}
