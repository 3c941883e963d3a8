/*
 * Exercises the list tabs against the P4Stand server: depots, jobs, labels, users, branches and
 * clients. Each is loaded into a ListView in a pager fragment and opens a property dialog on tap.
 * Tests reach a tab's list through RootTabsFragment.pagerAdapter and wait for a row count. They
 * read each row as its column texts joined by spaces and compare dialog fields by view id with
 * assertShows. The paging tests wait for the "no more" toast, and other tests cover low memory, a
 * second server and a stopped server.
 */
package de.seldebex.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import de.seldebex.p4a.changes.RevisionInfo;
import de.seldebex.p4a.dialog.BranchDialog;
import de.seldebex.p4a.view.RootTabsFragment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import p4stand.P4Stand;

public class ListTabsTest extends AppTest {
	@Test
	public void depotsTabListsDepotsAndTapShowsTheDepotDialog() {
		start();
		connected();
		// Waiting for exactly four rows means the load has ended before the rows are read.
		final ListView list = showList(1, 4);
		assertEquals(Arrays.asList("depot alice", "spec alice", "tools bob", "vendor bob"), rows(list));
		// Position 3 is the fourth depot; its suffix field shows empty.
		assertShows(tapRow(list, 3), R.id.depotPropertyDialogDepotName, "vendor", R.id.depotPropertyDialogDepotOwner,
				"bob", R.id.depotPropertyDialogDepotType, "REMOTE", R.id.depotPropertyDialogAddress,
				"vendor.example.com:1666", R.id.depotPropertyDialogSuffix, "", R.id.depotPropertyDialogMap, "//depot/...",
				R.id.depotPropertyDialogDepotLastMod, "2024/01/04 15:30:00");
	}

	/** On a short screen the first block does not fit: only scrolling to its end asks for more. */
	@Test
	@Config(qualifiers = "h300dp")
	public void jobsTabLoadsTheNextBlockOnScrollThenSaysNoMore() {
		start();
		connected();
		final ListView list = showList(2, 5);
		scrollToEnd(list);
		// The block after the scroll brings the count from 5 to 12.
		waitFor(() -> list.getCount() == 12);
		assertEquals("job000106 open Frank", rows(list).get(11));
		scrollToEnd(list);
		// A second scroll to the end finds no more jobs and shows the toast.
		waitFor(() -> toast(R.string.jobListViewNoMoreToast));
		// Position 9 lies in the second block, so its dialog checks rows that came from the
		// scroll.
		assertShows(tapRow(list, 9), R.id.jobPropertyDialogJobId, "job000104", R.id.jobPropertyDialogStatus, "closed",
				R.id.jobPropertyDialogReportedBy, "Frank", R.id.jobPropertyDialogModifiedBy, "carol",
				R.id.jobPropertyDialogModifiedDate, "2024/03/05 11:45:00", R.id.jobPropertyDialogDescription,
				"Crash without a name argument.\n");
	}

	@Test
	public void labelsTabListsLabelsAndTapShowsTheLabelDialog() {
		start();
		connected();
		final ListView list = showList(3, 2);
		assertEquals(Arrays.asList("nightly alice", "rel1.0 bob"), rows(list));
		// Locked shows the app's yes string, not a raw flag.
		assertShows(tapRow(list, 1), R.id.labelPropertyDialogName, "rel1.0", R.id.labelPropertyDialogUpdate,
				"2024/02/02 12:00:00", R.id.labelPropertyDialogAccess, "2024/03/01 09:00:00",
				R.id.labelPropertyDialogLocked, this.activity.getString(R.string.mainProgDialogYes));
	}

	@Test
	public void usersTabPagesByLetterFiltersByPrefixAndTapShowsTheUserDialog() {
		start();
		connected();
		showTab(4);
		final ListView list = list(4);
		// one letter a page; while a page leaves the end in view, the next one is asked for
		waitFor(() -> toast(R.string.userListViewNoMoreToast));
		// Only the first four rows are checked against the first letters' users.
		assertEquals(Arrays.asList("alice Alice Archer", "bob Bob Baker", "carol Carol Clark", "dave Dave Dixon"),
				rows(list).subList(0, 4));
		final EditText input = filterDialog().findViewById(R.id.userListFilterDialogCharInput);
		// Typing c and pressing done filters by prefix and leaves one user.
		input.setText("c");
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitFor(() -> list.getCount() == 1);
		assertEquals(Arrays.asList("carol Carol Clark"), rows(list));
		// Clearing the toasts makes the next wait see only the toast from the unfiltered reload,
		// not the earlier one.
		ShadowToast.reset();
		final Dialog filter = filterDialog();
		// Ticking the no-filter box and pressing OK loads all users again.
		filter.findViewById(R.id.userListFilterDialogCheckNoFilter).performClick();
		filter.findViewById(R.id.userListFilterDialogOk).performClick();
		waitFor(() -> toast(R.string.userListViewNoMoreToast));
		assertShows(tapRow(list, 1), R.id.userPropertyDialogLoginName, "bob", R.id.userPropertyDialogFullName,
				"Bob Baker", R.id.userPropertyDialogEmailAddr, "bob@example.com", R.id.userPropertyDialogLastAccess,
				"2024/03/19 11:02:00", R.id.userPropertyDialogLastUpdate, "2024/01/03 09:40:00");
	}

	@Test
	public void branchesTabListsBranchesAndTapShowsTheViewMap() {
		start();
		connected();
		final ListView list = showList(5, 2);
		assertEquals(Arrays.asList("main-rel1 bob", "rel1-hotfix carol"), rows(list));
		final Dialog dialog = tapRow(list, 1);
		assertShows(dialog, R.id.branchSpecPropertyDialogName, "rel1-hotfix", R.id.branchSpecPropertyDialogOwner, "carol");
		assertMaps(text(dialog, R.id.branchSpecPropertyDialogViewMap), "//depot/rel1/src/... //depot/hotfix/src/...",
				"//depot/rel1/README.txt //depot/hotfix/README.txt");
		// a branch with no access date shows that it has none
		final BranchDialog noDate = new BranchDialog(this.activity, new RevisionInfo("draft", "dave", null, new Date(), "", false));
		noDate.show();
		assertShows(noDate, R.id.branchSpecPropertyDialogLastAccess, this.activity.getString(R.string.generalNotAvail));
	}

	@Test
	public void clientsTabPagesWorkspacesAndTapShowsOptionsAndViewMap() {
		start();
		connected();
		showTab(6);
		final ListView list = list(6);
		// one first character a page, as listClients pages them
		waitFor(() -> toast(R.string.jobListViewNoMoreToast));
		// Three rows remain once paging has ended.
		assertEquals(Arrays.asList("alice_ws alice", "bob_ws bob", "carol_laptop carol"), rows(list));
		final Dialog dialog = tapRow(list, 1);
		assertShows(dialog, R.id.clientPropertyDialogName, "bob_ws", R.id.clientPropertyDialogHost, "bob-laptop",
				R.id.clientPropertyDialogOptions, "allwrite, clobber, compress, modtime, rmdir");
		assertMaps(text(dialog, R.id.clientPropertyDialogViewMap), "//tools/... //bob_ws/tools/...",
				"//depot/rel1/... //bob_ws/rel1/...");
	}

	/** A server whose user names skip the first page's letters: one load asks for every other letter. */
	@Test
	public void usersTabListsTheLaterLettersUpToZ() throws Exception {
		// Only two users, with first letters far apart, so one load must step over every empty
		// letter between them.
		final Path data = Files.createTempFile("data", ".txt");
		data.toFile().deleteOnExit();
		Files.writeString(data, "user|bob|bob@example.com|Bob Baker|standard|2024/01/03 09:40:00|2024/03/19 11:02:00|\n"
				+ "user|zoe|zoe@example.com|Zoe Zeller|standard|2024/01/04 09:40:00|2024/03/19 11:02:00|\n");
		// port is shared with the other tests, so it is put back in finally and later tests reach
		// the main server again.
		final int mainPort = port;
		// try-with-resources closes the second server even when an assertion fails.
		try (P4Stand other = new P4Stand(data)) {
			port = other.start(0);
			start();
			// Logs in as a user who exists in this server's data.
			connect("bob", "");
			final ListView list = showList(4, 2);
			assertEquals(Arrays.asList("bob Bob Baker", "zoe Zoe Zeller"), rows(list));
		} finally {
			port = mainPort;
		}
	}

	/** Low memory drops each list's rows with the list, so no tap reaches it; a resume loads again. */
	@Test
	public void lowMemoryDropsTheRowsUntilTheNextResume() {
		start();
		connected();
		showTab(2);
		// Showing a tab also loads the tab beside it, so two waits cover tabs 2, 3, 5 and 6 and
		// the submitted changes list.
		waitFor(() -> list(2).getCount() == 12 && list(3).getCount() == 2);
		showTab(6);
		final ExpandableListView submitted = find(R.id.submittedChangeListViewListview);
		waitFor(() -> list(5).getCount() == 2 && list(6).getCount() == 3 && submitted.getExpandableListAdapter() != null);
		// Pending loads finish first, so none can refill a list after onLowMemory empties it.
		settleLoads();
		this.activity.onLowMemory();
		idle();
		for (final int tab : new int[] { 2, 3, 5, 6 })
			assertEquals(0, list(tab).getCount());
		assertNull(submitted.getExpandableListAdapter());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(this.activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(this.activity);
		// The same ListView must be refilled on resume, and a tap on it must reach the new rows.
		final ListView branches = list(5);
		waitFor(() -> branches.getCount() == 2);
		assertShows(tapRow(branches, 0), R.id.branchSpecPropertyDialogName, "main-rel1");
	}

	@Test
	public void stoppedServerShowsTheErrorDialogOfEachTabShown() throws Exception {
		start();
		connected();
		// With the server closed, every load a shown tab starts fails.
		server.close();
		try {
			showTab(1); // Depots, and Jobs beside it
			waitFor(() -> errorDialogs().size() == 2);
			showTab(4); // Labels, Users, Branches
			// The count adds up: the two dialogs from before plus three new ones make five.
			waitFor(() -> errorDialogs().size() == 5);
			for (final AlertDialog dialog : errorDialogs())
				dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			idle();
			assertTrue(errorDialogs().isEmpty());
		} finally {
			// Restarting on the same port in finally leaves the shared server running for later
			// tests.
			server.start(port);
		}
	}

	private ListView showList(final int tab, final int rows) {
		showTab(tab);
		final ListView list = list(tab);
		waitFor(() -> list.getCount() == rows);
		return list;
	}

	/**
	 * getView() is null until the fragment's view exists, so the tab has to be shown, or sit
	 * beside a shown tab, before this is called.
	 */
	private static ListView list(final int tab) {
		return ((Fragment) RootTabsFragment.pagerAdapter.getItem(tab)).getView().findViewById(android.R.id.list);
	}

	/** Each row's column texts, joined by a space. */
	private static List<String> rows(final ListView list) {
		final List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is taken as a ViewGroup whose children are all TextViews; any other child
			// would fail the cast.
			final ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			final List<CharSequence> texts = new ArrayList<>();
			for (int c = 0; c < row.getChildCount(); c++)
				texts.add(((TextView) row.getChildAt(c)).getText());
			rows.add(String.join(" ", texts));
		}
		return rows;
	}

	private static void scrollToEnd(final ListView list) {
		// Selecting the last position brings the end of the list into view.
		list.setSelection(list.getCount() - 1);
		idle();
	}

	/** The dialog the tap shows, taken before other tabs' loads can show theirs. */
	private static Dialog tapRow(final ListView list, final int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return ShadowDialog.getLatestDialog();
	}

	private Dialog filterDialog() {
		((Fragment) RootTabsFragment.pagerAdapter.getItem(4)).getView().findViewById(R.id.userListViewFilterButton).performClick();
		idle();
		return ShadowDialog.getLatestDialog();
	}

	private boolean toast(final int text) {
		// Only the latest toast counts; earlier ones are ignored.
		return this.activity.getString(text).equals(ShadowToast.getTextOfLatestToast());
	}

	private static List<AlertDialog> errorDialogs() {
		final List<AlertDialog> dialogs = new ArrayList<>();
		for (final Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing())
				dialogs.add((AlertDialog) dialog);
		return dialogs;
	}

	/** Pairs of view id and the text it shows. */
	private static void assertShows(final Dialog dialog, final Object... idsAndTexts) {
		assertTrue(dialog.isShowing());
		// Even indexes hold ids and odd ones the expected texts, so the arguments must come in
		// pairs.
		for (int i = 0; i < idsAndTexts.length; i += 2)
			assertEquals(idsAndTexts[i + 1], text(dialog, (Integer) idsAndTexts[i]));
	}

	/** Each view line "from to" shows as "from\n -> to\n", in any order. */
	private static void assertMaps(final String map, final String... lines) {
		for (final String line : lines)
			assertTrue(map, map.contains(line.replace(" ", "\n -> ") + "\n"));
	}

	private static String text(final Dialog dialog, final int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
