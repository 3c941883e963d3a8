/*
 * Handles the button of the no-storage dialog by cancelling that dialog and then finishing the
 * owning MainActivity.
 */
package de.seldebex.p4a;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    ExitDialogListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
        activity.finish();
    }
}
