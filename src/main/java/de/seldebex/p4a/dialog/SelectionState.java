package de.seldebex.p4a.dialog;

/**
 * Holds the current selection state of the change list filter dialog.
 */
public final class SelectionState {
    final ChangeListFilterDialog owner;
    public int type;
    public boolean showNonEmpty;
    public boolean showDefaults;
    /**
     * Index of the currently selected value.
     */
    public int selectedIndex;
    public int clientIndex;
    /**
     * The currently selected value.
     */
    public String selectedValue;
    public String defaultValue;

    /**
     * Starts with nothing selected: both indexes are -1, both values are null, the state is
     * non-empty only and without defaults.
     */
    SelectionState(ChangeListFilterDialog ownerInstance) {
        owner = ownerInstance;
        type = 0;
        showNonEmpty = true;
        showDefaults = false;
        selectedIndex = -1;
        clientIndex = -1;
        selectedValue = null;
        defaultValue = null;
    }
}
