package de.seldebex.p4a.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * This is used on modifying the password text.
 */
final class PassTextWatcher implements TextWatcher 
{
    private final ServerFragment fragment;
    
    PassTextWatcher(final ServerFragment serverPanel) 
    {
        this.fragment = serverPanel;
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public final void afterTextChanged(Editable s) {
    }
    /* (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,	int after) {
    }

    /* (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Any edit, including text set by code, makes the editors differ from the connected
        // settings. Accept becomes available and server info is disabled until the next accept.
        this.fragment.setAcceptEnabled(true);
        this.fragment.setServerInfoEnabled(false);
    }
}
