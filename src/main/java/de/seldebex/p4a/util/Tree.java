/*
 * Holds a root TreeNode and prints the whole tree by collecting every node in pre-order, each node
 * before its children, then formatting that list.
 */
package de.seldebex.p4a.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Tree {

  private TreeNode root;

  private void collect(final TreeNode n, final List l) {
    l.add(n);
    for (final Iterator iter = n.getChildren().iterator(); iter.hasNext(); ) {
      final TreeNode c = (TreeNode) iter.next();
      this.collect(c, l);
    }
  }

  public final TreeNode getRoot() {
    return this.root;
  }

  /**
   * Clears the new root's parent link, so the root passed in must not be null.
   */
  public final void setRoot(final TreeNode root) {
    this.root = root;
    this.root.setParent(null);
  }

  @Override
  public final String toString() {
    final ArrayList l = new ArrayList();
    this.collect(this.root, l);
    return l.toString();
  }
}
