/*
 * Integer codes for the depot tree's node kinds. FOLDER and DEPOT are aliases of DIRECTORY and
 * SERVER, so values() lists each distinct number once, as 1, 2 and 3.
 */
package de.seldebex.p4a.util;

/**
 * Kinds of nodes in the depot tree, kept as a PageInfo's index. The values run from 1 to
 * values().length; a depot root is shown as a server, a folder as a directory.
 */
public final class DepotType {

  public static final int SERVER = 1;
  public static final int DIRECTORY = 2;
  public static final int FILE = 3;
  public static final int FOLDER = DIRECTORY;
  public static final int DEPOT = SERVER;

  /**
   * Private, so the class only supplies its static members.
   */
  private DepotType() {
    super();
  }

  public static int[] values() {
    return new int[] {SERVER, DIRECTORY, FILE};
  }
}
