package de.seldebex.p4a.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.seldebex.p4a.MainActivity;
import de.seldebex.p4a.MainPagerAdapter;
import de.seldebex.p4a.R;
import de.seldebex.p4a.util.BlockedViewPager;

/**
 * Hosts the tab strip and view pager. They are kept static so the static helpers below can reach
 * them.
 */
public final class RootTabsFragment extends Fragment {
    /**
     * Set in onCreateView(LayoutInflater, ViewGroup, Bundle). The static helpers throw NullPointerException if called
     * before that.
     */
    public static TabLayout        tabLayout            = null;
    public static BlockedViewPager viewPager            = null;
    public static MainPagerAdapter pagerAdapter         = null;
    private MainActivity           activity             = null;

    /**
     * @return the user list tab's fragment
     */
    public static Fragment userListFragment() {
        return RootTabsFragment.pagerAdapter.getUserListFragment();
    }

    /**
     * Lets the pager adapter trim its memory.
     */
    public static void trimMemory() {
        // Only delegates to pagerAdapter.trimMemory().
        RootTabsFragment.pagerAdapter.trimMemory();
    }

    /**
     * enable/disable paging of the parent viewpager
     * 
     * @param enabled whether paging is allowed
     */
    public static void setPagingEnabled(final boolean enabled) {
        viewPager.setPagingEnabled(enabled);
    }

    /**
     * Inflates the tabs and the pager and connects them.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.root_layout, null);
        tabLayout = (TabLayout) rootView.findViewById(R.id.slidingtabs);

        viewPager = (BlockedViewPager) rootView.findViewById(R.id.viewpager);
        // Relies on activity having been stored by onAttach.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager(), activity);
        viewPager.setAdapter(pagerAdapter);
        // Posted to run later on the UI thread, after this view is returned and the pager already
        // has its adapter.
        tabLayout.post(new TabSetupRunnable(this));
        return rootView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }
}
