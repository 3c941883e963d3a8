package de.seldebex.p4a.dialog;

/**
 * Holds the current selection state of the change list filter dialog.
 */
public final class SelectionState {
    final ChangeListFilterDialog owner;
    public int type;
    public boolean visible;
    public boolean dirty;
    /**
     * Index of the currently selected value.
     */
    public int selectedIndex;
    public int lastIndex;
    /**
     * The currently selected value.
     */
    public String selectedValue;
    public String defaultValue;

    /**
     * Starts with nothing selected: both indexes are -1, both values are null, the state is
     * visible and not dirty.
     */
    SelectionState(ChangeListFilterDialog ownerInstance) {
        owner = ownerInstance;
        type = 0;
        visible = true;
        dirty = false;
        selectedIndex = -1;
        lastIndex = -1;
        selectedValue = null;
        defaultValue = null;
    }
}
