/*
 * Shows the shop's hours as two tabs, "Working Hours" and "Break Hours", that swap a child
 * fragment in timingsContainer. The working-hours page is placed directly when the view is
 * created. After that, each tab selection replaces the container with a new fragment for that tab.
 */
package com.syvaren.barbarshop;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The shop's opening hours in two tabs: working hours and break hours.
 */
public class MyTimingsFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_my_timings, container, false);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Working Hours"));
        tabLayout.addTab(tabLayout.newTab().setText("Break Hours"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.addOnTabSelectedListener(this);
        // TabLayout selects the first tab as it is added, before the listener is registered, so
        // onTabSelected never fires for it. This replace supplies the first page instead.
        getChildFragmentManager().beginTransaction().replace(R.id.timingsContainer, new WorkingHoursActivity()).commit();
        return rootView;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 0 gives working hours and any other position gives break hours. A new instance
        // is made on every switch, so a page keeps no state from its last visit.
        Fragment page = tab.getPosition() == 0 ? new WorkingHoursActivity() : new BreakHoursActivity();
        getChildFragmentManager().beginTransaction().replace(R.id.timingsContainer, page).commit();
    }

    /**
     * Re-tapping the current tab does nothing, so the page already shown stays as it is.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
