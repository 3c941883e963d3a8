/*
 * Starts a new InfoFetchTask thread on every click. Repeated clicks run overlapping fetches that
 * each overwrite serverInfo.
 */
package de.seldebex.p4a.view;

import android.view.View;

/**
 * Fetches the server info in the background.
 */
final class ServerInfoListener implements View.OnClickListener {
    private final ServerFragment fragment;
    
    ServerInfoListener(final ServerFragment serverPanel) {
        this.fragment = serverPanel;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v)
    {
        Thread thread = new Thread(new InfoFetchTask(fragment));
        thread.start();
    }
}
