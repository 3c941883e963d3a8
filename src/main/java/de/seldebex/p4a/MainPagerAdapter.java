/*
 * Supplies the ten tab fragments and their titles to a pager, creating every fragment up front in
 * the constructor. The two raw lists are kept in step, so index n of fragments belongs with index
 * n of titles. getItem, getCount and getPageTitle read them by position. getUserListFragment and
 * trimMemory depend on that fixed order.
 */
package de.seldebex.p4a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.seldebex.p4a.view.ServerFragment;
import de.seldebex.p4a.view.DepotListFragment;
import de.seldebex.p4a.view.JobListFragment;
import de.seldebex.p4a.view.LabelListFragment;
import de.seldebex.p4a.view.UserListFragment;
import de.seldebex.p4a.view.BranchListFragment;
import de.seldebex.p4a.view.ClientListFragment;
import de.seldebex.p4a.view.ChangeListFragment;
import de.seldebex.p4a.view.PendingChangeListFragment;
import de.seldebex.p4a.view.DepotFragment;

import java.util.ArrayList;
import java.util.List;

public final class MainPagerAdapter extends FragmentPagerAdapter
{
	/**
	 * Insertion order fixes the tab positions: 0 server, 1 depot list, 2 jobs, 3 labels, 4 users,
	 * 5 branches, 6 clients, 7 submitted changes, 8 pending changes, 9 depot.
	 */
	private List fragments;
	private List titles;
	private MainActivity activity;
	
	public MainPagerAdapter(FragmentManager fragmentManager, MainActivity mainActivity)
	{
		super(fragmentManager);
		activity = mainActivity;
		fragments = new ArrayList();
		titles = new ArrayList();
		
		fragments.add(new ServerFragment());
		titles.add(activity.getResources().getString(R.string.serverViewTitle));

		fragments.add(new DepotListFragment());
		titles.add(activity.getResources().getString(R.string.depotListViewTitle));

		fragments.add(new JobListFragment());
		titles.add(activity.getResources().getString(R.string.jobListViewTitle));
	        		
		fragments.add(new LabelListFragment());
		titles.add(activity.getResources().getString(R.string.labelListViewTitle));
		
		fragments.add(new UserListFragment());
        titles.add(activity.getResources().getString(R.string.userListViewTitle));
        		
		fragments.add(new BranchListFragment());
        titles.add(activity.getResources().getString(R.string.branchListViewTitle));

		fragments.add(new ClientListFragment());
		titles.add(activity.getResources().getString(R.string.clientViewTitle));
		
		fragments.add(new ChangeListFragment());
        titles.add(activity.getResources().getString(R.string.submittedChangeListViewTitle));
        		
		fragments.add(new PendingChangeListFragment());
        titles.add(activity.getResources().getString(R.string.pendingChangeListViewTitle));		

		fragments.add(new DepotFragment());
        titles.add(activity.getResources().getString(R.string.depotViewTitle));		
	}

	@Override
	public final Fragment getItem(int position)
	{
		return(Fragment) fragments.get(position);
	}

	@Override
	public final int getCount()
	{
		return fragments.size();
	}

	@Override
	public final CharSequence getPageTitle(int position)
	{
		return (CharSequence)titles.get(position);
	}
	
	public final Fragment getUserListFragment()
	{
		// Index 4 is the UserListFragment, the fifth one added in the constructor; changing the
		// order of the adds changes what this returns.
		return(Fragment) fragments.get(4);
	}
	
	public final void trimMemory()
	{
		int count = this.fragments.size();
		// Starting at 1 skips the ServerFragment at index 0; with ten fragments, onLowMemory
		// reaches indices 1 through 9.
		for(int i = 1; i < count; i++)
		{
			((Fragment) this.fragments.get(i)).onLowMemory();
		}
	}
}
