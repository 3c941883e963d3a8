/*
 * Reacts to navigation drawer picks. It closes the drawers, then opens either a non-cancelable
 * dialog showing a bundled HTML page in a WebView, or the app info dialog. Ids without a case only
 * close the drawers.
 */
package de.seldebex.p4a;

import android.app.AlertDialog;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.webkit.WebView;

import de.seldebex.p4a.dialog.AppInfoDialog;

final class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener
{
    final MainActivity activity;

    NavigationItemListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem)
    {
        this.activity.drawerLayout.closeDrawers();
        switch(menuItem.getItemId())
        {
	        case R.id.naviDrawerOwnCheckOuts:
	        {
                String viewInfoDialogURL = this.activity.getString(R.string.ownCheckoutsInfoDialogURL);
	            WebView infoView = new WebView(this.activity.getBaseContext());
	            final String webContentPath = "file:///android_asset/html/" + viewInfoDialogURL;
	            infoView.loadUrl(webContentPath);
	            AlertDialog.Builder alertBoxBuilder = new AlertDialog.Builder(activity);
	            alertBoxBuilder.setCancelable(false);
                alertBoxBuilder.setView(infoView);
                // With cancelling turned off, only this button, whose listener cancels the dialog,
                // can close it.
                alertBoxBuilder.setNeutralButton(android.R.string.ok, new OwnCheckoutsDialogListener(activity));

	            alertBoxBuilder.show();
	            break;
	        }

	        case R.id.naviDrawerActionTypes:
	        {
                String viewInfoDialogURL = this.activity.getString(R.string.submittedCLViewInfoDialogURL);
                WebView infoView = new WebView(this.activity.getBaseContext());
                final String webContentPath = "file:///android_asset/html/" + viewInfoDialogURL;
                infoView.loadUrl(webContentPath);
                AlertDialog.Builder alertBoxBuilder = new AlertDialog.Builder(activity);
                alertBoxBuilder.setCancelable(false);
                alertBoxBuilder.setView(infoView);
                alertBoxBuilder.setNeutralButton("OK", new InfoDialogListener(activity));

                alertBoxBuilder.show();
	            break;
	        }

	        case R.id.navDrawerAppInfo:
	        {
	            // AppInfoDialog builds and shows its own dialog.
	            AppInfoDialog infoDialog = new AppInfoDialog(activity);
	            infoDialog.show();
	            break;
	        }            
        }
        // Returning false tells NavigationView not to show the picked item as selected.
        return false;
    }
}
