/*
 * Binds each TreeNode row to an item layout with a text and an icon. The text is the title, plus
 * the size when the size is positive. The icon is chosen by the node's type and depth. The length
 * of the icon tables also sets the deepest level the fragment will expand.
 */
package de.seldebex.p4a.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.R;
import de.seldebex.p4a.util.PageInfo;
import de.seldebex.p4a.util.TreeNode;

import java.util.ArrayList;

public final class DepotListAdapter extends ArrayAdapter {

  /**
   * Each table is indexed by depth, and index 0 holds the root icon. All three tables must keep
   * the same length, because getMaxLevel and the clamp in getView check only dirIcons.
   */
  private static final int[] dirIcons = {
    R.drawable.root, R.drawable.dir1, R.drawable.dir2, R.drawable.dir3, R.drawable.dir4,
    R.drawable.dir5, R.drawable.dir6, R.drawable.dir7, R.drawable.dir8, R.drawable.dir9,
    R.drawable.dir10
    };
  private static final int[] folderIcons = {
    R.drawable.root, R.drawable.fol1, R.drawable.fol2, R.drawable.fol3, R.drawable.fol4,
    R.drawable.fol5, R.drawable.fol6, R.drawable.fol7, R.drawable.fol8, R.drawable.fol9,
    R.drawable.fol10
  };
  private static final int[] docIcons = {
      R.drawable.root, R.drawable.doc1, R.drawable.doc2, R.drawable.doc3, R.drawable.doc4,
      R.drawable.doc5, R.drawable.doc6, R.drawable.doc7, R.drawable.doc8, R.drawable.doc9,
      R.drawable.doc10
    };

  /**
   * Returns 10 for the eleven icons above; DepotFragment uses it as maxDepth.
   */
  public static int getMaxLevel() {
    return dirIcons.length - 1;
  }

  private MainActivity context;
  private ArrayList nodes;

  public DepotListAdapter(final MainActivity c, final ArrayList nodes) {
    super(c, android.R.layout.simple_list_item_1, nodes);
    this.context = c;
    this.nodes = nodes;
  }

  @Override
  public View getView(final int pos, final View view, final ViewGroup parent) {
    View v = view;
    if (v == null) {
      LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(R.layout.depot_file_list_item, null);
    }
    final TreeNode p = (TreeNode) nodes.get(pos);
    if (p != null) {
      final ImageView iconView = (ImageView) v.findViewById(R.id.depotListViewIcon);
      final TextView textView = (TextView) v.findViewById(R.id.depotListViewText);
      PageInfo info = (PageInfo)p.getValue();
      if (textView != null) {
        int size = info.getSize();
        // Example: the title foo.c with size 3 shows as foo.c#3, while a size of 0 or less shows
        // only the title.
        if (size > 0) {
          textView.setText(info.getTitle() + '#' + String.valueOf(size));
        } else {
          textView.setText(info.getTitle());
        }
      }
      if (iconView != null) {
        int count = info.getDepth();
        // Depths past the end of the table reuse the last icon, so depth 14 shows index 10.
        if (count >= dirIcons.length) {
          count = dirIcons.length - 1;
        }
        int res;
        // Type codes start at 1, so the lookup subtracts one. A code whose entry in the map stays
        // 0 falls to the default root icon.
        switch (DepotTypeSwitchMap.cases[info.getIndex() - 1]) {
        case 1:
          res = R.drawable.serv;
          break;
        case 2:
          // Expanded directories use the dir icons and collapsed ones use the folder icons.
          res = info.isExpanded() ? dirIcons[count] : folderIcons[count];
          break;
        case 3:
          res = docIcons[count];
          break;
        default:
          res = R.drawable.root;
          break;
        }
        iconView.setImageResource(res);
      }
    }
    return v;
  }

}
