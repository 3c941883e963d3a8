/*
 * Main screen of the app. It sets up a navigation drawer with a toolbar toggle, places a
 * RootTabsFragment in the main container, and sends drawer picks to NavigationItemListener.
 * onCreate also checks that external storage is mounted. If it is not, a non-cancelable dialog
 * appears whose button ends the activity through ExitDialogListener. onCreate then prepares a P4A
 * folder on external storage that keeps only p4tickets.txt. Back closes an open drawer first, and
 * onStart fixes the requested orientation to the one in effect.
 */
package de.seldebex.p4a;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.Toast;

import de.seldebex.p4a.view.RootTabsFragment;

import java.io.File;

public class MainActivity extends AppCompatActivity {

	/**
	 * Package-private so NavigationItemListener can close the drawers after an item is picked.
	 */
	DrawerLayout drawerLayout = null;
	private NavigationView navigationView = null;
	private FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction = null;
	private RootTabsFragment mainFragment = null;
	private ListView drawerListView = null;

	@Override
	public void onBackPressed() {
		DrawerLayout drawerLayout = (DrawerLayout) this.findViewById(R.id.drawerLayout);
		// Back goes to the drawer's closeDrawer() while isDrawerOpen() holds; the default back handling runs only
		// otherwise.
		if (drawerLayout.isDrawerOpen(GravityCompat.START))
			drawerLayout.closeDrawer(GravityCompat.START);
		else
			super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.main_layout);
		drawerLayout = (DrawerLayout) this.findViewById(R.id.drawerLayout);
		navigationView = (NavigationView) this.findViewById(R.id.shitstuff);
		fragmentManager = this.getSupportFragmentManager();
		fragmentTransaction = this.fragmentManager.beginTransaction();
		mainFragment = new RootTabsFragment();
		// commit() schedules the replace on the main thread, so the tab fragment is attached
		// asynchronously rather than within this call.
		this.fragmentTransaction.replace(R.id.mainContainer, this.mainFragment).commit();

		NavigationItemListener navigationItemListener = new NavigationItemListener(this);
		navigationView.setNavigationItemSelectedListener(navigationItemListener);

		Toolbar toolBar = (Toolbar) this.findViewById(R.id.toolbar);
		// The toggle is registered as the drawer listener so it follows opens and closes;
		// syncState() then matches its icon to the drawer's current state.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolBar, R.string.drawerOpen, R.string.drawerClose);
		drawerLayout.setDrawerListener(toggle);
		toggle.syncState();

		// Check storage state first
		String externalDirState = Environment.getExternalStorageState();
		// The dialog cannot be cancelled by back or an outside touch, so its OK button, which
		// finishes the activity, is the only way out.
		if (!externalDirState.equals(Environment.MEDIA_MOUNTED)) {
			String message = this.getResources().getString(R.string.mainNoSdcardAvail);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(message);
			builder.setNeutralButton(android.R.string.ok, new ExitDialogListener(this));
			builder.show();
		}
		// Create the working directory for P4A files, or clear it except for the tickets file...
		String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The folder path is the external storage root plus /P4A; mkdir() creates only that last
		// level.
		File p4aDir = new File(externalDir + "/P4A");
		if (!p4aDir.exists())
			p4aDir.mkdir();
		else
		{
			File[] filesInDir = p4aDir.listFiles();
			// null when P4A cannot be listed; nothing is cleared then.
			if (filesInDir == null)
				return;
			for(File file : filesInDir)
			{
				String fileName = file.getName();
				// On each onCreate every other entry is deleted, so files from earlier sessions do
				// not carry over; File.delete() leaves a non-empty subfolder in place.
				if (!fileName.equals("p4tickets.txt"))
				{
					file.delete();
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		// Shows the id of the thread running onResume as a long toast each time the activity
		// resumes.
		int threadID = android.os.Process.myTid();
		String infoStr = String.valueOf(threadID);
		Toast.makeText(this, infoStr, Toast.LENGTH_LONG).show();

		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Configuration conf = this.getResources().getConfiguration();
		// Requests the current orientation so later rotation keeps it; any orientation other than
		// landscape or portrait leaves the request unchanged.
		switch( conf.orientation)
		{
			case Configuration.ORIENTATION_LANDSCAPE:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
		}
	}
}
