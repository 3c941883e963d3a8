/*
 * Robolectric tests of how the main screen starts. With storage present, the first test checks the
 * toolbar, the drawer and the ten tab titles in order. It also checks that the pager takes no
 * touch before a connection and that a P4A folder exists on external storage. With a plain file
 * where P4A should be, start-up still builds all ten tabs. With storage unmounted, a dialog shows
 * the no-sdcard text, and its neutral button finishes the activity.
 */
package de.seldebex.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;

import de.seldebex.p4a.util.BlockedViewPager;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class StartTest extends AppTest {
	@Test
	public void startShowsToolbarDrawerAndTenLockedTabs() {
		start();
		assertTrue(find(R.id.toolbar) instanceof Toolbar);
		assertTrue(find(R.id.drawerLayout) instanceof DrawerLayout);
		final TabLayout tabs = find(R.id.slidingtabs);
		final int[] titles = { R.string.serverViewTitle, R.string.depotListViewTitle, R.string.jobListViewTitle,
				R.string.labelListViewTitle, R.string.userListViewTitle, R.string.branchListViewTitle,
				R.string.clientViewTitle, R.string.submittedChangeListViewTitle,
				R.string.pendingChangeListViewTitle, R.string.depotViewTitle };
		assertEquals(10, tabs.getTabCount());
		for (int i = 0; i < titles.length; i++)
			assertEquals(this.activity.getString(titles[i]), tabs.getTabAt(i).getText().toString());
		// no connection yet: swipes do not turn the page
		final BlockedViewPager pager = find(R.id.viewpager);
		final long now = SystemClock.uptimeMillis();
		// A fresh ACTION_DOWN at (10, 10) with no meta state. A false result means the pager did
		// not take the gesture.
		assertFalse(pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		// This is the folder that the second test replaces with a plain file before start-up.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "P4A").isDirectory());
	}

	/** A P4A that is a file, not a folder, cannot be listed; the app starts all the same. */
	@Test
	public void startGoesOnWhenP4ACannotBeListed() throws Exception {
		final File p4a = new File(Environment.getExternalStorageDirectory(), "P4A");
		// The parent folders come first so that createNewFile can succeed. Its true result proves
		// P4A did not exist before start().
		p4a.getParentFile().mkdirs();
		assertTrue(p4a.createNewFile());
		start();
		assertEquals(10, ((TabLayout) find(R.id.slidingtabs)).getTabCount());
	}

	@Test
	public void noStorageShowsDialogWhoseOkEndsTheApp() {
		// The state is set before the activity is built, so start-up sees unmounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		idle();
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.mainNoSdcardAvail), shadowOf(dialog).getMessage().toString());
		// The neutral button is the OK of the test name. After the click, the activity must be
		// finishing.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
