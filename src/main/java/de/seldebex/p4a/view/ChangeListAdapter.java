/*
 * Expandable list adapter that shows each changelist as a group row and each of its files as a
 * child row. A group row holds the number or default label, submit time, user and trimmed
 * description. A child row holds an action icon and the file path. Group positions index straight
 * into the changes list, and child positions into that changelist's file list. Views are recycled
 * through convertView, so each getter sets every field it shows. Rows cannot be selected, and
 * every id is zero.
 */
package de.seldebex.p4a.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.seldebex.p4a.R;
import de.seldebex.p4a.changes.Changelist;
import de.seldebex.p4a.changes.FileChange;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public final class ChangeListAdapter extends BaseExpandableListAdapter {
    /**
     * Submit times render as year/month/day and hour:minute:second in 24-hour form, using the
     * device's default locale.
     */
    final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    public LayoutInflater inflater;
    /**
     * Raw list whose elements are cast to Changelist; its order fixes the group order.
     */
    private List changes;
    private String changeLabel;
    private String defaultLabel;

    public ChangeListAdapter(final Activity activity,
                             final List changes) {
        super();
        this.changes = changes;
        // Label put in front of non-zero change numbers, read once from resources when the adapter
        // is built.
        this.changeLabel =
                activity.getResources().getString(R.string.changeListViewClTypeChange);
        // Shown instead of a number for a changelist whose number is 0.
        this.defaultLabel =
                activity.getResources().getString(R.string.changeListViewClTypeDefault);
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final Object getChild(final int groupPosition, final int childPosition) {
        return null;
    }

    @Override
    public final long getChildId(final int groupPosition,
                                 final int childPosition) {
        return 0;
    }

    @Override
    public final View getChildView(final int groupPosition,
                                   final int childPosition,
                                   final boolean isLastChild,
                                   View convertView,
                                   final ViewGroup parent) {
        final Changelist changelist = (Changelist) changes.get(groupPosition);
        // Inflates only when no recycled row is passed. A recycled row keeps its old icon and text
        // until they are set below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.change_list_file_item, null);
        }
        final ImageView iconView =
                (ImageView) convertView.findViewById(R.id.changeListFileItemIcon);
        final TextView pathView =
                (TextView) convertView.findViewById(R.id.changeListFileItemDescr);
        final List files = changelist.getFiles();
        // A changelist without files still gets a placeholder row with the unknown icon, whatever
        // child position is asked for.
        if ((files == null) || files.isEmpty()) {
            pathView.setText("N/A");
            iconView.setImageResource(R.drawable.unknown);
            return convertView;
        }
        // childPosition indexes the file list directly, so it must be below that list's size.
        final FileChange fileChange = (FileChange) files.get(childPosition);
        // Each known action picks its own icon, and any other action falls back to the unknown
        // icon.
        switch (fileChange.action) {
            case EDIT:
                iconView.setImageResource(R.drawable.edit);
                break;
            case ADD:
                iconView.setImageResource(R.drawable.add);
                break;
            case DELETE:
                iconView.setImageResource(R.drawable.delete);
                break;
            case BRANCH:
                iconView.setImageResource(R.drawable.branch);
                break;
            case INTEGRATE:
                iconView.setImageResource(R.drawable.integrate);
                break;
            default:
                iconView.setImageResource(R.drawable.unknown);
                break;
        }
        pathView.setText(fileChange.path);
        return convertView;
    }

    @Override
    public final int getChildrenCount(final int groupPosition) {
        // The child count comes from the changelist's own file count, not from the size of the
        // list that getChildView reads.
        return ((Changelist) changes.get(groupPosition)).getFileCount();
    }

    @Override
    public final Object getGroup(final int groupPosition) {
        return null;
    }

    @Override
    public final int getGroupCount() {
        // One group per changelist.
        return changes.size();
    }

    @Override
    public final long getGroupId(final int groupPosition) {
        return 0;
    }

    @Override
    public final View getGroupView(final int groupPosition,
                                   final boolean isExpanded,
                                   View convertView,
                                   final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.change_list_item, null);
        }
        final TextView numberView =
                (TextView) convertView.findViewById(R.id.submittedChangListItemNumber);
        final TextView dateView =
                (TextView) convertView.findViewById(R.id.submittedChangListItemDate);
        final TextView userView =
                (TextView) convertView.findViewById(R.id.submittedChangListItemUser);
        final TextView descrView =
                (TextView) convertView.findViewById(R.id.submittedChangListItemDescr);
        final Changelist changelist = (Changelist) changes.get(groupPosition);
        // Number 0 gets the default label. Any other number is appended to the change label, so 42
        // shows as the change label followed by "42".
        if (changelist.getChangeNumber() == 0) {
            numberView.setText(defaultLabel);
        } else {
            numberView.setText(changeLabel + String.valueOf(changelist.getChangeNumber()));
        }
        dateView.setText(dateFormat.format(changelist.getSubmitted()));
        userView.setText(changelist.getUser());
        // Leading and trailing whitespace, such as a trailing newline, is trimmed before display.
        descrView.setText(changelist.getDescription().trim());
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        // False because every id returned here is 0.
        return false;
    }

    @Override
    public final boolean isChildSelectable(final int groupPosition,
                                           final int childPosition) {
        // File rows only display; tapping them selects nothing.
        return false;
    }

    @Override
    public final void onGroupCollapsed(final int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public final void onGroupExpanded(final int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }
}
