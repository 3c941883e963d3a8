package de.seldebex.p4a;

import android.content.DialogInterface;

/**
 * Closing the dialog is the only action taken when OK is pressed.
 */
final class OwnCheckoutsDialogListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    OwnCheckoutsDialogListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
    }
}
