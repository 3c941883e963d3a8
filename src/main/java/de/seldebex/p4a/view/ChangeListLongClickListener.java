/*
 * On a long press on a group row, records that changelist's number and fetches its details on a
 * new thread; ChangeListHandler then opens the detail dialog.
 */
package de.seldebex.p4a.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import de.seldebex.p4a.changes.Changelist;

final class ChangeListLongClickListener implements AdapterView.OnItemLongClickListener {
    final PendingChangeListFragment   owner;

    ChangeListLongClickListener(final PendingChangeListFragment owner) {
        this.owner = owner;
    }

    public final boolean onItemLongClick(final AdapterView<?> parent, final View v, final int pos, final long id) {
        boolean retval = false;
        // The id is a packed position; child rows fall through and the press is reported as not
        // consumed.
        final int type = ExpandableListView.getPackedPositionType(id);
        if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            final Changelist item = (Changelist) owner.changeLists.get(ExpandableListView.getPackedPositionGroup(((ExpandableListView) parent).getExpandableListPosition(pos)));
            owner.selectedChangeNumber = item.getChangeNumber();
            final Thread t = new Thread(new SingleChangeListLoader(owner));
            t.start();
            retval = true;
        }
        return retval;
    }
}
