/*
 * Tests the Server tab. It covers accepting a typed connection, the stored connections list and
 * its file, the user and client pick buttons, the server info dialog, the password mask and the
 * question shown when Wi-Fi is off. accept() reports the outcome as one string, either the success
 * snackbar's text or the error dialog's message, which the tests compare with success(). Stored
 * connections are checked in the list's middle column and by reading connections.bin back as a
 * serialized list. timeOut() advances the clock before each accept, because accept() demands that
 * no snackbar is showing.
 */
package de.seldebex.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.seldebex.p4a.dialog.ServerInfoDialog;
import de.seldebex.p4a.util.BlockedViewPager;
import de.seldebex.p4a.util.ConnectionInfo;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServerTabTest extends AppTest {
	@Test
	public void acceptConnectsLogsInStoresAndListsOrShowsTheError() throws Exception {
		start();
		assertEquals(success(), accept("alice", ""));
		assertTrue(find(R.id.serverViewButtonServerInfo).isEnabled());
		// After a success, Accept is disabled and server info is enabled.
		assertFalse(find(R.id.serverViewButtonAcceptSettings).isEnabled());
		final BlockedViewPager pager = find(R.id.viewpager);
		final long now = SystemClock.uptimeMillis();
		// onTouchEvent returning true shows the pager takes touches once connected.
		assertTrue(pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		final ConnectionInfo stored = stored().get(0);
		// The first stored entry is the one just accepted, on the loopback host and the server's
		// port.
		assertEquals("127.0.0.1:" + port + " alice", stored.getHost() + ":" + stored.getPort() + " " + stored.getUser());
		assertEquals("alice", listed().get(0));
		assertEquals(success(), accept("carol", "secret"));
		// trim drops any whitespace around the server's message.
		assertEquals("Password invalid.", accept("carol", "wrong").trim());
		final int deadPort;
		// Binding port 0 and then closing the socket gives a port nothing listens on, so the
		// connect fails.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			deadPort = socket.getLocalPort();
		}
		type(R.id.serverViewPort, String.valueOf(deadPort));
		tap(R.id.serverViewButtonAcceptSettings);
		waitFor(() -> errorDialog() != null);
		// The error dialog names the host and port it tried.
		assertTrue(errorDialog().contains("127.0.0.1:" + deadPort));
	}

	@Test
	public void tapConnectsToAStoredConnectionAndLongTapAsksBeforeRemoving() throws Exception {
		start();
		accept("alice", "");
		accept("bob", "");
		// The newest connection is listed first.
		assertEquals("bob", listed().get(0));
		final ListView list = find(R.id.serverViewConnections);
		// The second accept's snackbar must time out first, because the wait below looks for a new
		// success message.
		timeOut();
		// Position 1 is the connection accepted first; the tap fills the fields and connects.
		list.performItemClick(null, 1, 1);
		assertEquals("alice", text(R.id.serverViewUser));
		waitFor(() -> success().equals(snackbar()));
		assertEquals(Arrays.asList("alice", "bob", "guest"), listed());
		// A long tap on position 2 asks first; No keeps all three entries.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		answer(R.id.questionDialogNoButton);
		assertEquals(3, listed().size());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		answer(R.id.questionDialogYesButton);
		assertEquals(Arrays.asList("alice", "bob"), listed());
		assertEquals(2, stored().size());
		// A fresh start reads the stored file again, so the removal must have been saved.
		start();
		assertEquals(Arrays.asList("alice", "bob"), listed());
	}

	@Test
	public void userAndClientButtonsOfferPicks() {
		start();
		accept("bob", "");
		tap(R.id.serverViewUserSelect);
		pick("alice");
		assertEquals("alice", text(R.id.serverViewUser));
		tap(R.id.serverViewClientSelect);
		pick("alice_ws");
		assertEquals("alice_ws", text(R.id.serverViewClient));
		// A user with no clients gets the toast instead of a pick list.
		type(R.id.serverViewUser, "dave");
		tap(R.id.serverViewClientSelect);
		final String none = this.activity.getString(R.string.serverViewUserNoClientsAvail);
		waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void serverInfoShowsTheServersValues() {
		start();
		accept("alice", "");
		tap(R.id.serverViewButtonServerInfo);
		// The dialog appears only after the server answers, so the test waits for its type.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ServerInfoDialog);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("/srv/p4stand", ((TextView) dialog.findViewById(R.id.serverInfoDialogServerRoot)).getText().toString());
		assertEquals("p4stand", ((TextView) dialog.findViewById(R.id.serverInfoDialogServerId)).getText().toString());
		assertEquals("127.0.0.1:" + port, ((TextView) dialog.findViewById(R.id.serverInfoDialogServerAddress)).getText().toString());
	}

	@Test
	public void passwordButtonTogglesTheMasking() {
		start();
		final EditText pass = find(R.id.serverViewPass);
		assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
		tap(R.id.serverViewPassClear);
		assertFalse(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
		tap(R.id.serverViewPassClear);
		assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void wifiOffAsksToPickANetworkOrTurnsTheWarningOff() {
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		start();
		answer(R.id.questionDialogYesButton);
		// Yes starts the system's network picker.
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(this.activity).getNextStartedActivity().getAction());
		start();
		answer(R.id.questionDialogNoButton);
		// No stores false under SNDA in the preferences file, so the third start asks nothing.
		assertFalse(this.activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("SNDA", true));
		start();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Types the connection, taps Accept and returns the success message or the error dialog's. */
	private String accept(final String user, final String pass) {
		// Success is read from the snackbar, so the previous one must be gone first.
		timeOut();
		assertNull(snackbar());
		connect(user, pass);
		final String error = errorDialog();
		if (error != null)
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return error != null ? error : snackbar();
	}

	/** Lets the snackbar shown before time out. */
	private static void timeOut() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	private String text(final int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private String success() {
		return this.activity.getString(R.string.serverViewMessageSuccess);
	}

	/** Taps a button of the question dialog showing. */
	private static void answer(final int button) {
		idle();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog must be showing, and it must close once the button is tapped.
		assertTrue(dialog.isShowing());
		dialog.findViewById(button).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	/** Waits for the pick list and picks the given entry. */
	private static void pick(final String item) {
		// Waits for a showing alert dialog that has a list view.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		final List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
		assertTrue(items.contains(item));
		// The item is clicked by the position found from its text.
		shadowOf(dialog).clickOnItem(items.indexOf(item));
		idle();
	}

	private List<ConnectionInfo> stored() throws Exception {
		// The file the app writes in its data directory holds one serialized List.
		try (ObjectInputStream in = new ObjectInputStream(
				new FileInputStream(this.activity.getApplicationInfo().dataDir + "/connections.bin"))) {
			@SuppressWarnings("unchecked")
			final List<ConnectionInfo> connections = (List<ConnectionInfo>) in.readObject();
			return connections;
		}
	}

	/** The user column of the listed connections. */
	private List<String> listed() {
		final ListView list = find(R.id.serverViewConnections);
		final List<String> users = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			users.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.three_text_item_middle))
					.getText().toString());
		return users;
	}
}
