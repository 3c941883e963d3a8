/*
 * Drives the depot browser on the Files tab against a P4Stand server. It covers choosing a depot
 * in the spinner, tapping folder rows to open or close them, opening a file's info dialog to fetch
 * the file for a viewer, and dropping and reloading the tree on low memory. Each test starts with
 * openBrowser and then acts through choose and tapRow, which wait for the list and any progress
 * dialog before rows() reads the list back. rows() pairs each row's text with its icon's resource
 * entry name, so one assertion checks both label and icon: "main fol1" while closed, "main dir1"
 * once open.
 */
package de.seldebex.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import p4stand.P4Stand;

public class DepotBrowserTest extends AppTest {
	/** Hides AppTest's: the data set plus one file ten folders deep, to reach the deepest level. */
	@BeforeClass
	public static void startServer() throws Exception {
		// A temporary copy of the shared data file, so the added line never reaches the file other
		// tests read; deleteOnExit removes it when the JVM ends.
		final Path data = Files.createTempFile("data", ".txt");
		data.toFile().deleteOnExit();
		// The added rev line puts deep.txt under ten folders, a to j, below //tools, enough to
		// reach the level the browser will not open.
		Files.writeString(data, Files.readString(Paths.get("stubs/p4server/data.txt"))
				+ "rev|//tools/a/b/c/d/e/f/g/h/i/j/deep.txt|1|2|add|text|x\n");
		// start(0) lets the system pick a free port, and the number returned is kept in port for
		// the tests' connections.
		server = new P4Stand(data);
		port = server.start(0);
	}

	@Test
	public void spinnerShowsDepotsAndFoldersExpandLevelByLevel() {
		openBrowser();
		final Spinner spinner = find(R.id.depotViewTypeSpinner);
		final List<Object> depots = new ArrayList<>();
		for (int i = 0; i < spinner.getCount(); i++)
			depots.add(spinner.getItemAtPosition(i));
		assertEquals(List.of("Depot: depot", "Depot: spec", "Depot: tools", "Depot: vendor"), depots);
		// At first only the depot root and the top folders show; the number in each icon name
		// follows the depth, 1 for a top folder.
		assertEquals(List.of("//depot serv", "main fol1", "rel1 fol1"), rows());
		// Tapping a closed folder inserts its children right after it, folders before files, and
		// switches its icon from fol to dir.
		tapRow("main");
		assertEquals(List.of("//depot serv", "main dir1", "src fol2", "README.txt#2 doc2", "rel1 fol1"), rows());
		tapRow("src");
		assertEquals(List.of("//depot serv", "main dir1", "src dir2", "util fol3", "Main.java#3 doc3",
				"README.txt#2 doc2", "rel1 fol1"), rows());
		// Tapping an open folder hides its whole subtree, the open src included.
		tapRow("main");
		assertEquals(List.of("//depot serv", "main fol1", "rel1 fol1"), rows());
		tapRow("main"); // fetched once: src stays open
		assertEquals(7, rows().size());
		// a depot with nothing in it: its root alone, and expanding it finds nothing
		choose(1);
		assertEquals(List.of("//spec serv"), rows());
		// The first tap expands the empty root and the second taps it again; neither adds rows nor
		// shows an error dialog.
		tapRow("//spec");
		tapRow("//spec");
		assertEquals(List.of("//spec serv"), rows());
		assertNull(errorDialog());
		// the tenth level shows its own icon but does not open
		choose(2);
		// Nine taps open a to i; with the root at index 0 and a at 1, j lands at index 10.
		for (final String folder : new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i" })
			tapRow(folder);
		assertEquals("j fol10", rows().get(10));
		// Tapping j only shows the toast: the row keeps its fol10 icon and nothing is inserted, so
		// the next top folder still follows at 11.
		tapRow("j");
		assertEquals(this.activity.getString(R.string.depotListViewMaxDepthReached), ShadowToast.getTextOfLatestToast());
		assertEquals("j fol10", rows().get(10));
		assertEquals("scripts fol1", rows().get(11));
	}

	@Test
	public void fileInfoLoadsTheHeadRevisionForAViewerAndTheTreeStaysOnReturn() throws Exception {
		openBrowser();
		choose(2);
		tapRow("scripts");
		// A row named name#rev is a file, so the tap opens the info dialog instead of expanding
		// anything.
		tapRow("build.sh#1");
		final Dialog info = ShadowDialog.getLatestDialog();
		final List<String> shown = new ArrayList<>();
		for (final int id : new int[] { R.id.fileInfoPropertyDialogName, R.id.fileInfoPropertyDialogStatus,
				R.id.fileInfoPropertyDialogDate, R.id.fileInfoPropertyDialogChId, R.id.fileInfoPropertyDialogFileRev,
				R.id.fileInfoPropertyDialogLocked })
			shown.add(((TextView) info.findViewById(id)).getText().toString());
		assertEquals(List.of("build.sh", "ADD", "2024/01/03 11:00:00", "2", "1", "No"), shown);
		// The button fetches the file and starts a viewer; the test waits for that started
		// activity before it checks the dialog, the file and the intent.
		info.findViewById(R.id.fileInfoPropertyDialogButton).performClick();
		waitFor(() -> shadowOf(this.activity).peekNextStartedActivity() != null);
		assertFalse(info.isShowing());
		// The file is expected in a P4A folder on external storage, under its depot name.
		final File file = new File(Environment.getExternalStorageDirectory(), "P4A/build.sh");
		assertEquals("#!/bin/sh\nset -e\njavac -d out $(find . -name '*.java')\n", Files.readString(file.toPath()));
		final Intent view = shadowOf(this.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());
		assertEquals("text/x-sh", view.getType());
		// back from the viewer: the spinner still names the depot whose tree is shown
		final List<String> tree = rows();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(this.activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(this.activity);
		settle();
		assertEquals("Depot: tools", ((Spinner) find(R.id.depotViewTypeSpinner)).getSelectedItem());
		assertEquals(tree, rows());
	}

	/** Low memory drops the tree and its rows; after a resume the tree loads again and still opens. */
	@Test
	public void lowMemoryThenResumeLoadsATreeThatOpens() {
		openBrowser();
		// Pending loads finish first, so a load still running cannot set an adapter again after
		// onLowMemory has cleared it.
		settleLoads();
		// The same ListView instance is kept across low memory and resume, so the waits check that
		// this view gets a new adapter.
		final ListView list = find(R.id.dayTakingListView);
		this.activity.onLowMemory();
		idle();
		assertNull(list.getAdapter());
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(this.activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(this.activity);
		waitFor(() -> list.getAdapter() != null);
		// The reloaded tree must still respond to taps and expand main as it did on the first
		// load.
		tapRow("main");
		assertEquals(List.of("//depot serv", "main dir1", "src fol2", "README.txt#2 doc2", "rel1 fol1"), rows());
	}

	/** Connects and shows the Files tab with the first depot's tree. */
	private void openBrowser() {
		start();
		connected();
		showTab(9);
		final ListView list = find(R.id.dayTakingListView);
		// rows() needs an adapter, so this waits until one is set.
		waitFor(() -> list.getAdapter() != null);
	}

	/**
	 * Chooses the depot in the spinner and waits for its tree. Robolectric's setSelection(int) calls
	 * the listener itself besides the spinner's own call; setSelection(int, false) selects once.
	 */
	private void choose(final int depot) {
		final Spinner spinner = find(R.id.depotViewTypeSpinner);
		spinner.setSelection(depot, false);
		// The root row is the spinner text with its "Depot: " prefix turned into "//", plus the
		// serv icon: "Depot: spec" gives "//spec serv".
		final String root = spinner.getItemAtPosition(depot).toString().replace("Depot: ", "//") + " serv";
		waitFor(() -> rows().get(0).equals(root));
	}

	/** Taps the row whose text starts with the title and waits until its work is done. */
	private void tapRow(final String title) {
		// The indices come from this snapshot, taken before any click, so a title is meant to
		// match one row. The space after the title keeps "main" from matching a longer name.
		final List<String> rows = rows();
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i).startsWith(title + " "))
				((ListView) find(R.id.dayTakingListView)).performItemClick(null, i, i);
		settle();
	}

	/**
	 * Runs the main looper, then waits until the latest dialog is not a progress dialog or is
	 * closed, so a load started by the tap has ended. The dialog is taken once, right after
	 * idle().
	 */
	private static void settle() {
		idle();
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !(progress instanceof ProgressDialog) || !progress.isShowing());
	}

	/** Each row's text and its icon's name. */
	private List<String> rows() {
		final ListView list = find(R.id.dayTakingListView);
		final List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Building each row with getView(i, null, list) reads rows outside the visible area
			// too.
			final View row = list.getAdapter().getView(i, null, list);
			// The drawable's shadow gives back the resource id it was made from, and its entry
			// name, such as fol1 or dir2, becomes the row's second word.
			final int icon = shadowOf(((ImageView) row.findViewById(R.id.depotListViewIcon)).getDrawable())
					.getCreatedFromResId();
			rows.add(((TextView) row.findViewById(R.id.depotListViewText)).getText() + " "
					+ this.activity.getResources().getResourceEntryName(icon));
		}
		return rows;
	}
}
