/*
 * OK-button listener for the server view error alert; it only cancels the dialog and leaves the
 * stored handler untouched.
 */
package de.seldebex.p4a.view;

import android.content.DialogInterface;

final class ServerViewCancelListener implements DialogInterface.OnClickListener {

    final ServerViewMessageHandler messageHandler;

    ServerViewCancelListener(final ServerViewMessageHandler smh) {
        messageHandler = smh;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
