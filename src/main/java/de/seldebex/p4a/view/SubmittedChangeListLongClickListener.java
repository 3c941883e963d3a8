/*
 * A long-press handler for the submitted changelist list. On a group row it stores that
 * changelist's number on ChangeListFragment.selectedChangeNumber and starts
 * SingleChangeListLoadTask on a new thread that is given the same fragment, then returns without
 * waiting for it.
 */
package de.seldebex.p4a.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import de.seldebex.p4a.changes.Changelist;

final class SubmittedChangeListLongClickListener implements AdapterView.OnItemLongClickListener {

    final ChangeListFragment changeListFragment;

    SubmittedChangeListLongClickListener(final ChangeListFragment clf) {
        changeListFragment = clf;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        boolean result = false;
        // Only group rows react; long clicks on child rows return false and are not consumed.
        final int type = ExpandableListView.getPackedPositionType(id);
        if(type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
            // position is a flat position that counts child rows too. getExpandableListPosition
            // packs it, getPackedPositionGroup takes the group index, and that index picks the
            // entry in changeLists. For example, with group 0 expanded over two files, flat
            // position 3 is group 1.
            final Changelist cl = (Changelist)changeListFragment.changeLists.get(ExpandableListView.getPackedPositionGroup(((ExpandableListView)parent).getExpandableListPosition(position)));
            // The number is stored on the fragment before the thread starts, because the task
            // reads it from there.
            changeListFragment.selectedChangeNumber = cl.getChangeNumber();
            // The load runs off the UI thread, so this handler returns at once while the load
            // continues.
            final Thread thread = new Thread(new SingleChangeListLoadTask(changeListFragment));
            thread.start();
            // Returning true consumes the press, so no ordinary item click follows it.
            result = true;
        }
        return result;
    }
}
