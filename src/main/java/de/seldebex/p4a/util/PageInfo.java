package de.seldebex.p4a.util;

import java.io.Serializable;

public final class PageInfo implements Serializable {

  private String title;
  private int index;
  private int depth;
  private int size;
  private boolean expanded;

  /**
   * Leaves title null, index, depth and size at 0, and expanded false.
   */
  public PageInfo() {
    super();
  }

  public PageInfo(final int index, final int depth, final String title, final int size) {
    this();
    this.title = title;
    this.index = index;
    this.depth = depth;
    this.size = size;
    this.expanded = false;
  }

  public final String getTitle() {
    return this.title;
  }

  /**
   * Expansion is the only state that can change after construction.
   */
  public final void setExpanded(final boolean expanded) {
    this.expanded = expanded;
  }

  public final int getIndex() {
    return this.index;
  }

  public final int getDepth() {
    return this.depth;
  }

  public final boolean isExpanded() {
    return this.expanded;
  }

  public final int getSize() {
    return this.size;
  }
}
