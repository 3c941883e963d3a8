/*
 * Maps ResultKind ordinals to case numbers: 1 for LIST_JOBS, 2 for ERROR, 3 for NO_MORE, and 0 for
 * any other kind. A constant absent at run time keeps its slot at 0, and setup continues.
 */
package de.seldebex.p4a.view;

import de.seldebex.p4a.ResultKind;

final class JobResultSwitchMap {

  static final int[] resultKinds = new int[ResultKind.values().length];

  static {
    try {
      resultKinds[ResultKind.LIST_JOBS.ordinal()] = 1;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }

    try {
      resultKinds[ResultKind.ERROR.ordinal()] = 2;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }

    try {
      resultKinds[ResultKind.NO_MORE.ordinal()] = 3;
    } catch (NoSuchFieldError ex) { /* no processing neeed */ }
  }
}
