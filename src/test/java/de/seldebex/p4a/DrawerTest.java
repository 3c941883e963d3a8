/*
 * Checks MainActivity's navigation drawer. The toolbar's toggle opens it, back closes it before it
 * finishes the activity, and each drawer item shows a dialog with a web page. page() runs one item
 * and returns the dialog's WebView, so the tests can read the URL or the data it loaded. settle()
 * draws frames so that the drawer's slide can run.
 */
package de.seldebex.p4a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

public class DrawerTest extends AppTest {
	@Test
	public void toggleOpensDrawerAndBackClosesItThenGoesBack() {
		start();
		final DrawerLayout drawer = find(R.id.drawerLayout);
		final Toolbar toolbar = find(R.id.toolbar);
		// Clicks every ImageButton child of the toolbar, found by type; the drawer toggle is among
		// them.
		for (int i = 0; i < toolbar.getChildCount(); i++)
			if (toolbar.getChildAt(i) instanceof ImageButton)
				toolbar.getChildAt(i).performClick();
		settle();
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// The first back only closes the open drawer; the second, with the drawer closed, finishes
		// the activity.
		this.activity.onBackPressed();
		settle();
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertFalse(this.activity.isFinishing());
		this.activity.onBackPressed();
		assertTrue(this.activity.isFinishing());
	}

	@Test
	public void itemsShowTheirPagesAndAppInfo() {
		start();
		assertEquals("file:///android_asset/html/" + this.activity.getString(R.string.ownCheckoutsInfoDialogURL),
				shadowOf(page(R.id.naviDrawerOwnCheckOuts)).getLastLoadedUrl());
		assertEquals("file:///android_asset/html/" + this.activity.getString(R.string.submittedCLViewInfoDialogURL),
				shadowOf(page(R.id.naviDrawerActionTypes)).getLastLoadedUrl());
		// The app info is loaded as HTML data, not from a URL, with its placeholders replaced by
		// the two version values.
		final ShadowWebView.LoadData info = shadowOf(page(R.id.navDrawerAppInfo)).getLastLoadData();
		assertTrue(info.data.contains("1.0") && info.data.contains("2015.1.1210280"));
		assertFalse(info.data.contains("[VERSIONNAME]") || info.data.contains("[LIBVERSION]"));
	}

	/** Chooses the drawer item, returns the page its dialog shows and closes the dialog with OK. */
	private android.webkit.WebView page(final int item) {
		final NavigationView navigation = find(R.id.shitstuff);
		// performIdentifierAction runs the item's handler as a tap on the menu would.
		navigation.getMenu().performIdentifierAction(item, 0);
		idle();
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The view is taken before OK closes the dialog, which the return value needs.
		final View view = shadowOf(dialog).getView();
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(dialog.isShowing());
		return (android.webkit.WebView) view;
	}

	/** Lets the drawer's slide run: it advances while the views are drawn. */
	private void settle() {
		final View root = this.activity.getWindow().getDecorView();
		// 60 frames of 20 ms, 1.2 s in all, each drawn into a bitmap the size of the window.
		for (int frame = 0; frame < 60; frame++) {
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
