/*
 * Receives the filter text chosen in the user list filter dialog.
 */
package de.seldebex.p4a.dialog;

public interface UserFilterListener
{
    void onUserFilterChanged(String s);
}
