/*
 * Switches the password editor between masked and visible input types on each click. It flips
 * passVisible in step with the type.
 */
package de.seldebex.p4a.view;

import android.text.InputType;
import android.view.View;

/**
 * Toggles whether the password is shown in plain text.
 */
final class PassVisibilityListener implements View.OnClickListener 
{
    private final ServerFragment fragment;
    
    PassVisibilityListener(final ServerFragment serverPanel) 
    {
        this.fragment = serverPanel;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) 
    {
        // passVisible is the only record of the current mode, so both branches must update it
        // along with the input type.
        if(this.fragment.passVisible) {
            this.fragment.passField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.fragment.passVisible = false;
        }
        else {
            this.fragment.passField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            this.fragment.passVisible = true;
        }
    }
}
