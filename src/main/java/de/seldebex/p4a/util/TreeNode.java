/*
 * Node of a tree with a parent link, an optional child list stored as given, and a value of any
 * type. A missing child list reads as no children.
 */
package de.seldebex.p4a.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TreeNode {

  private TreeNode parent;
  private List children;
  private Object value;

  public TreeNode() {
    super();
  }

  public TreeNode(final Object value) {
    this();
    this.value = value;
  }

  public final TreeNode getParent() {
    return this.parent;
  }

  public final void setParent(final TreeNode parent) {
    this.parent = parent;
  }

  public final void setChildren(final List children) {
    this.children = children;
  }

  public final List getChildren() {
    // With no list set, this returns a new empty list on each call, so adding to it attaches
    // nothing; only setChildren attaches children.
    return (this.children == null) ? new ArrayList() : this.children;
  }

  public final int getChildCount() {
    return (this.children == null) ? 0 : this.children.size();
  }

  public final boolean hasChildren() {
    return (this.children != null) && (this.children.size() != 0);
  }

  public final Object getValue() {
    return this.value;
  }

  @Override
  public final String toString() {
    final StringBuilder buf = new StringBuilder();
    // Prints this node's value and only its direct children's values, one level deep; the value of
    // this node and of each child must be non-null.
    buf.append("{").append(this.value.toString()).append(",[");
    int i = 0;
    for (final Iterator iter = this.getChildren().iterator(); iter.hasNext(); i++) {
      final TreeNode n = (TreeNode) iter.next();
      if (i > 0) {
        buf.append(",");
      }
      buf.append(n.value.toString());
    }
    buf.append("]}");
    return buf.toString();
  }
}
