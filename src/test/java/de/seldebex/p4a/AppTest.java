/*
 * A base for the app's Robolectric UI tests. Each test class starts one P4Stand server from the
 * server's data file, each test clears PerforceService's static state, and the tests drive
 * MainActivity through its views. Subclasses call start, then connect or connected, then showTab,
 * type and tap. Every helper runs the main looper afterwards, so posted work, such as the results
 * of load threads, is applied before the next assertion. waitFor polls a condition with the same
 * looper step, and after each test the remaining load threads are joined so they cannot post into
 * the next test.
 */
package de.seldebex.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.seldebex.p4a.changes.PerforceService;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import p4stand.P4Stand;

/**
 * Starts the stand-in server on a free loopback port and MainActivity as the phone does, and types
 * and taps as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Shared by all tests of one subclass; it is created once in startServer and closed in
	 * stopServer.
	 */
	protected static P4Stand server = null;
	protected static int port = 0;
	protected MainActivity activity = null;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new P4Stand(Paths.get("stubs/p4server/data.txt"));
		// The port returned here is the one connect types into the Server tab.
		port = server.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.close();
	}

	/** Each test starts as a new process of the app does: PerforceService holds no session. */
	@Before
	public void newProcess() throws Exception {
		// Resets every static, non-final field, private ones included through setAccessible, to
		// false, '\0' or null, so a session left by an earlier test is not reused. A field of any
		// other primitive type, such as int, would make set throw IllegalArgumentException.
		for (final Field field : PerforceService.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
				field.setAccessible(true);
				field.set(null, field.getType() == boolean.class ? Boolean.FALSE
						: field.getType() == char.class ? Character.valueOf('\0') : null);
			}
		}
	}

	/** Lets the app's load threads of this test end before the next test starts. */
	@After
	public void letLoadsEnd() throws InterruptedException {
		// Each join waits at most 20 seconds; a thread still running after that is left behind and
		// the test still ends.
		for (final Thread thread : loads())
			thread.join(20000);
	}

	/** Runs the main looper until the app's loads, and those that their results start, have ended. */
	protected static void settleLoads() {
		// The load list must be empty both before and after idle, because running the looper can
		// apply a result that starts a new load, which only the second check sees.
		waitFor(() -> {
			final boolean none = loads().isEmpty();
			idle();
			return none && loads().isEmpty();
		});
	}

	/** The app's load threads running now. */
	private static List<Thread> loads() {
		final List<Thread> loads = new ArrayList<>();
		// A thread counts as a load while any frame of its stack is in the de.seldebex.p4a.view
		// package, such as a SingleChangeListLoadTask started by a long press. The list is a
		// snapshot, and a thread in it may end at once.
		for (final Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			if (Arrays.toString(thread.getValue()).contains("de.seldebex.p4a.view."))
				loads.add(thread.getKey());
		return loads;
	}

	protected final MainActivity start() {
		// Set before the activity is created, so it already holds during the create, start and
		// resume that setupActivity runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		this.activity = Robolectric.setupActivity(MainActivity.class);
		idle();
		return this.activity;
	}

	/** Types the connection into the Server tab, taps Accept and waits for the result. */
	protected final void connect(final String user, final String pass) {
		type(R.id.serverViewHost, "127.0.0.1");
		type(R.id.serverViewPort, String.valueOf(port));
		type(R.id.serverViewUser, user);
		type(R.id.serverViewPass, pass);
		// The client is typed as empty, so no value left over in the field is sent.
		type(R.id.serverViewClient, "");
		tap(R.id.serverViewButtonAcceptSettings);
		final String success = this.activity.getString(R.string.serverViewMessageSuccess);
		// This returns on either success or an error dialog, so connect also serves failing
		// logins, and the caller checks which one came.
		waitFor(() -> success.equals(snackbar()) || errorDialog() != null);
	}

	/** Connects as alice, who has no password; the connection must succeed. */
	protected final void connected() {
		connect("alice", "");
		assertEquals(this.activity.getString(R.string.serverViewMessageSuccess), snackbar());
	}

	/** The text of the snackbar shown, or null. */
	protected final String snackbar() {
		// find gives null when no snackbar text view exists, so this returns null rather than
		// throwing.
		final TextView text = find(android.support.design.R.id.snackbar_text);
		return text == null ? null : text.getText().toString();
	}

	/** The message of the alert dialog showing, or null. */
	protected static String errorDialog() {
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so it is excluded to keep a loading dialog from
		// being read as an error; a dismissed dialog is not reported either.
		return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null
				: shadowOf(dialog).getMessage().toString();
	}

	protected final void showTab(final int index) {
		((ViewPager) find(R.id.viewpager)).setCurrentItem(index);
		idle();
	}

	protected final void type(final int id, final String text) {
		((EditText) find(id)).setText(text);
		idle();
	}

	protected final void tap(final int id) {
		// performClick runs the click listener at once, and idle then runs what the listener
		// posted.
		find(id).performClick();
		idle();
	}

	@SuppressWarnings("unchecked")
	protected final <T extends View> T find(final int id) {
		// The cast is unchecked, so a view of another type fails with ClassCastException where the
		// caller assigns it.
		return (T) this.activity.findViewById(id);
	}

	protected static void idle() {
		// Runs every task already due on the main looper, on the test's own thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until the condition holds (background tasks post to it). */
	protected static void waitFor(final BooleanSupplier condition) {
		// The deadline is 20 seconds after the call.
		final long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling before each check applies the results background threads have posted. The
			// condition is also checked once after the deadline passes, before fail.
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				// A 20 ms pause gives the background threads time to run before the next round.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
