/*
 * Opens an indeterminate progress dialog and starts a ClientListTask on a new thread for the name
 * in the user editor. The task's reply closes the dialog through the fragment.
 */
package de.seldebex.p4a.view;

import android.app.ProgressDialog;
import android.view.View;

import de.seldebex.p4a.R;

/**
 * The client listener fetches a list of clients at server.
 */
final class ClientSelectListener implements View.OnClickListener 
{
    private final ServerFragment fragment;
    
    ClientSelectListener(final ServerFragment serverPanel) 
    {
        this.fragment = serverPanel;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) 
    {
        String title  = fragment.getResources().getString(R.string.clientListViewProgTitleLoad);
        String prompt = fragment.getResources().getString(R.string.mainProgDialogWait);
        // The dialog is kept on the fragment so dismissProgress can close it when the list arrives
        // or the fragment pauses.
        fragment.progressDialog = ProgressDialog.show(fragment.activity, title, prompt, true);

        String name = fragment.userField.getText().toString();
        Runnable          userListTask;
        // An empty editor passes null rather than an empty string to the task.
        if(null != name && !name.isEmpty())
        {
            userListTask = new ClientListTask(fragment, name);
        }
        else{
            userListTask = new ClientListTask(fragment, null);
        }
        Thread thread = new Thread(userListTask);
        thread.start();
    }
}
