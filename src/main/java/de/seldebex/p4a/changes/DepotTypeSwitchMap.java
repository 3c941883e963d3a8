package de.seldebex.p4a.changes;

import a.b.a.c.j;

final class DepotTypeSwitchMap {

  /**
   * Maps each enum ordinal to a case number from 1 to 7; entries left at 0 belong to constants
   * that have no case here.
   */
  static final int[] depotTypeOrdinals = new int[j.values().length];

  static {
    // Each NoSuchFieldError is swallowed, so a constant missing at runtime leaves only its own
    // entry at 0.
    try {
      depotTypeOrdinals[j.ARCHIVE.ordinal()] = 1;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }

    try {
      depotTypeOrdinals[j.LOCAL.ordinal()] = 2;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }

    try {
      depotTypeOrdinals[j.REMOTE.ordinal()] = 3;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }

    try {
      depotTypeOrdinals[j.SPEC.ordinal()] = 4;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }

    try {
      depotTypeOrdinals[j.STREAM.ordinal()] = 5;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }

    try {
      depotTypeOrdinals[j.UNKNOWN.ordinal()] = 6;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }

    try {
      depotTypeOrdinals[j.UNLOAD.ordinal()] = 7;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }
  }
}
