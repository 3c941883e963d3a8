/*
 * End-to-end tests of the Submitted list, on pager tab 7, and the Pending list, on tab 8, against
 * the server's data. They page through every submitted change, expand rows, long-press for the
 * detail dialog, filter by user, show default and empty changelists, and keep filter settings
 * across an activity restart. Lists are read back through their adapters with rows and numbers, so
 * assertions compare the text each row would draw. submitted reads the same data file to work out
 * the expected numbers. Filters are opened with openFilter, changed through their boxes or
 * spinner, applied with tapOk, and then waitFor polls until the list shows the new numbers.
 */
package de.seldebex.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import de.seldebex.p4a.dialog.ChangeListDetailDialog;
import de.seldebex.p4a.view.RootTabsFragment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class ChangelistsTest extends AppTest {
	/**
	 * These box ids are the same in the pending and the submitted filter dialogs.
	 */
	private static final int NON_EMPTY = R.id.clientPropertyDialogCheckShowNonEmpty;
	private static final int DEFAULTS = R.id.clientPropertyDialogCheckShowDefaults;
	private static final int SUBMITTED = R.id.submittedChangeListViewListview;
	private static final int PENDING = R.id.pendingChangeListViewListview;

	@Test
	public void submittedTabPagesDownToTheFirstChangeWithFileActionsAndDetailDialog() throws Exception {
		start();
		connected();
		// showList has waited for the adapter and for the loading dialog to close, so the first
		// page is complete here.
		final ExpandableListView list = showList(7, SUBMITTED);
		// A group row joins the texts of its views with |: the number, date, user and description.
		assertEquals("Change 33|2024/03/21 09:33:00|dave|Note 33.", rows(list).get(0));
		// the newest 24 changes less 35, whose files are gone
		assertEquals(submitted().subList(0, 23), numbers(list));
		// Each round scrolls to the last row, which lets the scroll listener ask for the next
		// page. A showing ProgressDialog means a page is loading, so the loop waits for it to
		// close and scrolls again. When scrolling to the end opens no such dialog, paging has
		// stopped and the loop ends.
		while (true) {
			list.setSelection(list.getCount() - 1);
			idle();
			final Dialog progress = ShadowDialog.getLatestDialog();
			if (!(progress instanceof ProgressDialog) || !progress.isShowing())
				break;
			waitFor(() -> !progress.isShowing());
		}
		// every submitted change, newest first, each once
		assertEquals(submitted(), numbers(list));
		// Expanding groups inserts their file rows after them in rows(), so the indexes of later
		// rows shift.
		for (final int group : new int[] { 26, 27, 28, 31 })
			list.expandGroup(group);
		idle();
		final List<String> rows = rows(list);
		// Groups 0 to 26 fill rows 0 to 26, so rows 27 and 28 are the first two file rows of the
		// expanded group 26.
		assertEquals("integrate|//depot/rel1/src/Main.java", rows.get(27));
		assertEquals("delete|//tools/scripts/deploy.sh", rows.get(28));
		// The file rows of groups 27, 28 and 31 are found by content, since their indexes depend
		// on how many files come before them.
		assertTrue(rows.contains("branch|//depot/rel1/README.txt"));
		assertTrue(rows.contains("edit|//depot/main/src/util/Strings.java"));
		assertTrue(rows.contains("add|//depot/main/src/util/Strings.java"));
		// Flat position 32 counts the expanded file rows too, so it lands on a group row further
		// down; longTap requires the press to be consumed, which the submitted list's long-press
		// handler does only for group rows. The dialog text keeps its leading |.
		assertEquals("|Change|4|Date|2024/02/01 09:30:00|User|bob|Description|Branch main into rel1 for the first release.\n",
				longTap(list, 32));
	}

	@Test
	public void userFilterListsOnlyThatUsersChanges() throws Exception {
		start();
		connected();
		// the filter dialog takes its users from the Users tab
		showTab(4);
		// pagerAdapter is static, so it reaches the Users fragment that showTab(4) created.
		final ListView users = ((ListFragment) RootTabsFragment.pagerAdapter.getUserListFragment()).getListView();
		// Users load in the background; waiting for a non-empty adapter makes sure the filter
		// spinner has users to offer.
		waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() > 0);
		final ExpandableListView list = showList(7, SUBMITTED);
		View filter = openFilter(R.id.submittedChangeListViewFilterButton);
		final Spinner spinner = filter.findViewById(R.id.clientPropertyDialogSpinnerUser);
		assertEquals("All users", spinner.getItemAtPosition(0));
		assertEquals("alice", spinner.getItemAtPosition(1));
		// Position 0 is the unfiltered entry and the users follow it, so 1 picks the first user.
		pick(spinner, 1);
		tapOk(filter);
		// Only that user's changes, newest first.
		waitFor(() -> numbers(list).toString().equals("[5, 3, 1]"));
		filter = openFilter(R.id.submittedChangeListViewFilterButton);
		final Spinner again = filter.findViewById(R.id.clientPropertyDialogSpinnerUser);
		// Reopening shows the user chosen before, so the dialog keeps its selection between
		// openings.
		assertEquals("alice", again.getSelectedItem());
		pick(again, 0);
		tapOk(filter);
		final List<Integer> page = submitted().subList(0, 23);
		// Back on the unfiltered entry, the list returns to the first page of 23.
		waitFor(() -> numbers(list).equals(page));
	}

	@Test
	public void pendingTabShowsOpenedFilesDefaultsOnRequestAndDetailDialog() {
		start();
		connected();
		final ExpandableListView list = showList(8, PENDING);
		list.expandGroup(0);
		idle();
		// The group row shows only the first 31 characters of the description, while the detail
		// dialog below shows all of it.
		assertEquals("[Change 7|2024/03/20 17:00:00|alice|Work in progress: logging and n, "
				+ "edit|//depot/main/src/Main.java, add|//depot/main/docs/NOTES.txt]", rows(list).toString());
		final View filter = openFilter(R.id.pendingChangeListViewFilterButton);
		// Showing defaults adds the client's default changelist, listed first with the number 0.
		box(filter, DEFAULTS).setChecked(true);
		tapOk(filter);
		waitFor(() -> numbers(list).toString().equals("[0, 7]"));
		list.expandGroup(0);
		idle();
		// The default changelist has an empty description, which leaves the trailing |.
		assertEquals("Default|2024/01/03 10:05:00|bob|", rows(list).get(0));
		assertEquals("edit|//tools/scripts/build.sh", rows(list).get(1));
		// Flat position 2 is change 7's group row, after the expanded default group and its one
		// file row.
		assertEquals("|Change|7|Date|2024/03/20 17:00:00|User|alice|Description|Work in progress: logging and notes.\n",
				longTap(list, 2));
	}

	@Test
	public void filterSettingsAreKeptAcrossPauseAndResume() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Built through a controller rather than start(), so this same activity can be paused,
		// stopped and destroyed later.
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		this.activity = controller.get();
		connected();
		final ExpandableListView pending = showList(8, PENDING);
		View filter = openFilter(R.id.pendingChangeListViewFilterButton);
		// Clearing NON_EMPTY lets changelists without files, such as 34, appear, and DEFAULTS adds
		// the default changelist as 0.
		box(filter, NON_EMPTY).setChecked(false);
		box(filter, DEFAULTS).setChecked(true);
		tapOk(filter);
		waitFor(() -> numbers(pending).toString().equals("[0, 34, 7]"));
		final ExpandableListView list = showList(7, SUBMITTED);
		filter = openFilter(R.id.submittedChangeListViewFilterButton);
		box(filter, NON_EMPTY).setChecked(false);
		tapOk(filter);
		// the change whose files are gone shows only now
		waitFor(() -> numbers(list).contains(35));
		// The activity is taken all the way to destroy, so the filter settings have to outlive it.
		controller.pause().stop().destroy();
		// a new start reads them back
		start();
		connected();
		final ExpandableListView again = showList(8, PENDING);
		// No filter is touched in the new activity, so the list must already follow the kept
		// settings once showList has waited for the load.
		assertEquals("[0, 34, 7]", numbers(again).toString());
		filter = openFilter(R.id.pendingChangeListViewFilterButton);
		assertFalse(box(filter, NON_EMPTY).isChecked());
		assertTrue(box(filter, DEFAULTS).isChecked());
		showList(7, SUBMITTED);
		filter = openFilter(R.id.submittedChangeListViewFilterButton);
		// The submitted filter keeps its own unchecked box, apart from the pending filter's boxes.
		assertFalse(box(filter, NON_EMPTY).isChecked());
	}

	/** The numbers of the stand-in's submitted changes that have files, newest first. */
	private static List<Integer> submitted() throws Exception {
		// Each line of the data file is split at |, and field 0 names the record kind.
		final List<String[]> lines = Files.readAllLines(Paths.get("stubs/p4server/data.txt")).stream()
				.map(line -> line.split("\\|")).collect(Collectors.toList());
		// Keeps change records whose field 5 is submitted and that some rev record names in field
		// 3, then sorts their numbers in descending order, for example 33 before 5.
		return lines.stream().filter(f -> f[0].equals("change") && f[5].equals("submitted"))
				.filter(f -> lines.stream().anyMatch(r -> r[0].equals("rev") && r[3].equals(f[1])))
				.map(f -> Integer.valueOf(f[1])).sorted((a, b) -> b - a).collect(Collectors.toList());
	}

	private ExpandableListView showList(final int tab, final int id) {
		showTab(tab);
		final ExpandableListView list = find(id);
		// The adapter exists once the first load is shown, and a latest dialog that is not showing
		// means the load's progress dialog has closed. A dialog must have been shown earlier in
		// the test, or getLatestDialog returns null and this throws.
		waitFor(() -> list.getExpandableListAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
		return list;
	}

	/** Every row as the list's adapter draws it: groups and the children of expanded groups. */
	private List<String> rows(final ExpandableListView list) {
		final ExpandableListAdapter adapter = list.getExpandableListAdapter();
		final List<String> rows = new ArrayList<>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Passing a null convertView makes the adapter build a fresh view, so rows shows the
			// adapter's current data even for rows that are off screen. substring(1) drops the |
			// that texts puts first.
			rows.add(texts(adapter.getGroupView(g, false, null, list)).substring(1));
			// File rows are read only for expanded groups, which matches what the list shows.
			for (int c = 0; list.isGroupExpanded(g) && c < adapter.getChildrenCount(g); c++)
				rows.add(texts(adapter.getChildView(g, c, false, null, list)).substring(1));
		}
		return rows;
	}

	/** The changelist numbers listed, 0 for a client's default changelist. */
	private List<Integer> numbers(final ExpandableListView list) {
		// Only group rows start with Change or Default; file rows start with an action and are
		// skipped. For "Change 33|…", substring from 7 to the first | gives 33, and a Default row
		// gives 0.
		return rows(list).stream().filter(row -> row.startsWith("Change ") || row.startsWith("Default"))
				.map(row -> row.startsWith("D") ? 0 : Integer.valueOf(row.substring(7, row.indexOf('|'))))
				.collect(Collectors.toList());
	}

	private String texts(final View view) {
		// Walks the view tree depth first: TextViews give their text and ImageViews give the
		// resource entry name their drawable was made from, each with | in front. Any other view
		// must be a ViewGroup, or the cast throws.
		if (view instanceof TextView)
			return "|" + ((TextView) view).getText();
		if (view instanceof ImageView)
			return "|" + this.activity.getResources()
					.getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
		String text = "";
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			text += texts(((ViewGroup) view).getChildAt(i));
		return text;
	}

	/** Long taps the row at the flat position and returns the texts of the changelist dialog. */
	private String longTap(final ExpandableListView list, final int position) {
		// setSelection brings the row into view and idle lays it out; getChildAt takes an index
		// among the visible children, so the first visible position is subtracted.
		list.setSelection(position);
		idle();
		final View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Calls the listener directly with the adapter's id for that position and requires the
		// press to be consumed.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, position,
				list.getItemIdAtPosition(position)));
		// The dialog may appear only after a load thread has finished, so it is polled for.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChangeListDetailDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// android.R.id.content is the dialog's content root, so every text in the dialog is
		// joined, each with | in front.
		return texts(ShadowDialog.getLatestDialog().findViewById(android.R.id.content));
	}

	private View openFilter(final int button) {
		tap(button);
		// The button adds a DialogFragment through a transaction, and running the pending ones
		// makes it findable at once under the tag TAG.
		this.activity.getFragmentManager().executePendingTransactions();
		idle();
		return ((DialogFragment) this.activity.getFragmentManager().findFragmentByTag("TAG")).getView();
	}

	private static CheckBox box(final View filter, final int id) {
		return filter.findViewById(id);
	}

	private static void pick(final Spinner spinner, final int position) {
		// Idling after the selection lets the spinner's selection listener run.
		spinner.setSelection(position);
		idle();
	}

	private static void tapOk(final View filter) {
		// OK applies the filter, and the list reloads afterwards, so callers wait for the new
		// numbers.
		filter.findViewById(R.id.clientPropertyDialogOk).performClick();
		idle();
	}
}
