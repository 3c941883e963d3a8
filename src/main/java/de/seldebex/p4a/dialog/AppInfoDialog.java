/*
 * Shows the app info page. It reads an HTML asset and fills its version placeholders with the
 * package version name and a fixed library revision. The result is shown in a WebView inside a
 * non-cancelable dialog.
 */
package de.seldebex.p4a.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import de.seldebex.p4a.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public final class AppInfoDialog
{
    Activity activity;
    
	public AppInfoDialog(Activity mainActivity)
	{
		activity = mainActivity;
	}

	public final void show()
	{
		// Build the asset path of the app info HTML page...
		final String htmlPathPrefix = "html/";
        final String appInfoPath = this.activity.getString(R.string.mainActivityAppInfoDialog);
        final String path = htmlPathPrefix + appInfoPath;
        // Get both the app version name and the library version...
		String appName = "";
		// If the package lookup throws, both names stay empty, so both placeholders are replaced
		// by empty text.
		String revisionName = "";
        try
		{
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			appName = packageInfo.versionName;
			revisionName = "2015.1.1210280";
		}
		catch (PackageManager.NameNotFoundException e)
		{
            appName = "";
			e.printStackTrace();
		}
		// Open HTML resource as stream...
        StringBuilder html = new StringBuilder(1024);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(this.activity.getAssets().open(path))))
		{
			String str;
			// readLine() drops line ends and nothing is appended between lines, so the page text
			// is joined into one line.
			while ((str = in.readLine()) != null)
			{
                html.append(str);
			}
		}
		catch (IOException e) {
			// If the asset cannot be opened or read, no dialog is shown.
			return;
		}
		// App informations... version naming...
        final String versionName = "[VERSIONNAME]";
        final String libVersionName = "[LIBVERSION]";
        String content = html.toString();
        // replace() swaps every occurrence of each placeholder, not only the first.
        content = content.replace(versionName, appName);
        content = content.replace(libVersionName, revisionName);
		// Get web content view and set the HTML code on it...
        final WebView view = new WebView(activity.getBaseContext());
		view.loadData(content, "text/html", null);
		AlertDialog.Builder alertBoxBuilder = new AlertDialog.Builder(activity);
		alertBoxBuilder.setCancelable(false);
        alertBoxBuilder.setView(view);
        alertBoxBuilder.setNeutralButton("OK", new AppInfoDismissListener(this));

        alertBoxBuilder.show();
	}
}
