/*
 * Posted by RootTabsFragment to the tab layout's queue, it links the tabs to the view pager.
 */
package de.seldebex.p4a.view;

final class TabSetupRunnable implements Runnable {
    final RootTabsFragment   owner;

    TabSetupRunnable(final RootTabsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        RootTabsFragment.tabLayout.setupWithViewPager(RootTabsFragment.viewPager);
    }
}
