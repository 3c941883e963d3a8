package de.seldebex.p4a.changes;

import com.perforce.p4java.core.IDepot.DepotType;

final class DepotTypeSwitchMap {

  /**
   * Maps each enum ordinal to a case number from 1 to 7; entries left at 0 belong to constants
   * that have no case here.
   */
  static final int[] depotTypeOrdinals = new int[DepotType.values().length];

  static {
    // Each NoSuchFieldError is swallowed, so a constant missing at runtime leaves only its own
    // entry at 0.
    try {
      depotTypeOrdinals[DepotType.ARCHIVE.ordinal()] = 1;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }

    try {
      depotTypeOrdinals[DepotType.LOCAL.ordinal()] = 2;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }

    try {
      depotTypeOrdinals[DepotType.REMOTE.ordinal()] = 3;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }

    try {
      depotTypeOrdinals[DepotType.SPEC.ordinal()] = 4;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }

    try {
      depotTypeOrdinals[DepotType.STREAM.ordinal()] = 5;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }

    try {
      depotTypeOrdinals[DepotType.UNKNOWN.ordinal()] = 6;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }

    try {
      depotTypeOrdinals[DepotType.UNLOAD.ordinal()] = 7;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }
  }
}
