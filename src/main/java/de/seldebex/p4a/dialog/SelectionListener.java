package de.seldebex.p4a.dialog;

/**
 * Callback when the user has made a selection.
 * Receives the current selection in SelectionState.
 */
public interface SelectionListener {

    /**
     * Called with the already updated state, before the dialog is dismissed.
     */
    void onSelected(SelectionState state);

}
