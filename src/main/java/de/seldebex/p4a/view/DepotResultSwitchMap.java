/*
 * Maps ResultKind ordinals to case numbers: 1 for LIST_DEPOTS, 2 for ERROR, 0 for any other kind.
 * A constant missing at run time keeps its slot at 0.
 */
package de.seldebex.p4a.view;

import de.seldebex.p4a.ResultKind;

final class DepotResultSwitchMap {

  static final int[] resultKinds = new int[ResultKind.values().length];

  static {
    try {
      resultKinds[ResultKind.LIST_DEPOTS.ordinal()] = 1;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }

    try {
      resultKinds[ResultKind.ERROR.ordinal()] = 2;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }
  }
}
