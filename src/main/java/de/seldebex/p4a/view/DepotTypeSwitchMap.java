package de.seldebex.p4a.view;

import de.seldebex.p4a.util.DepotType;

// Maps a depot type (1-based) to its case number in the list adapter's icon switch.
final class DepotTypeSwitchMap {

  /**
   * Entries left at 0 fall to the default icon. A constant missing at run time is skipped by its
   * catch and keeps 0.
   */
  static final int[] cases = new int[DepotType.values().length];

  static {
    try {
      cases[DepotType.SERVER - 1] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      cases[DepotType.DIRECTORY - 1] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      cases[DepotType.FILE - 1] = 3;
    } catch (NoSuchFieldError e) {
    }
  }
}
