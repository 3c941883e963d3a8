package de.seldebex.p4a.dialog;

import android.content.DialogInterface;

/**
 * Closing the dialog is the only action taken when OK is pressed.
 */
final class AppInfoDismissListener implements DialogInterface.OnClickListener
{
    final AppInfoDialog dialog;

    AppInfoDismissListener(AppInfoDialog appInfoDialog)
    {
        dialog = appInfoDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.cancel();
    }
}
