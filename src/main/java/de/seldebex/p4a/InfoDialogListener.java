/*
 * Closes the action-types info dialog opened from the navigation drawer when its OK button is
 * pressed.
 */
package de.seldebex.p4a;

import android.content.DialogInterface;

final class InfoDialogListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    InfoDialogListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
    }
}
