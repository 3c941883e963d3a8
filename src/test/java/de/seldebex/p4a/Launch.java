/*
 * Starts MainActivity with external storage mounted and prints the tab titles, the server fields
 * with their id names and texts, and the stored connections. It then draws the window into a PNG
 * under target. The port it prints comes from the p4a.port system property; if that property is
 * not set, the line prints null.
 */
package de.seldebex.p4a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part in the start script: launches MainActivity under Robolectric, prints what the
 * first screen shows and saves a screenshot of it. Not a test (surefire does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void launch() throws Exception {
		// Storage is marked mounted before the activity starts, so the activity sees it mounted
		// from its first lifecycle call.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Idling the main looper runs what creation posted, so the screen is filled before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		final TabLayout tabs = (TabLayout) activity.findViewById(R.id.slidingtabs);
		for (int i = 0; i < tabs.getTabCount(); i++)
			System.out.println("tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
		final int[] fields = { R.id.serverViewHost, R.id.serverViewPort, R.id.serverViewUser,
				R.id.serverViewPass, R.id.serverViewClient };
		for (final int id : fields) {
			final EditText field = (EditText) activity.findViewById(id);
			// Each field is labelled with its id's resource entry name.
			System.out.println(activity.getResources().getResourceEntryName(id) + ": " + field.getText());
		}
		final ListView connections = (ListView) activity.findViewById(R.id.serverViewConnections);
		for (int i = 0; i < connections.getCount(); i++)
			System.out.println("stored connection: " + connections.getItemAtPosition(i));
		System.out.println("server stand-in: 127.0.0.1:" + System.getProperty("p4a.port")
				+ " (type this host and port into the Server tab)");

		final View root = activity.getWindow().getDecorView();
		// Native graphics mode makes draw render real pixels; the bitmap takes the size of the
		// laid-out window.
		final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		final File png = new File("target/start-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png);
	}
}
