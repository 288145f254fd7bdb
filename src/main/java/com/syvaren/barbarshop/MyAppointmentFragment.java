/*
 * Shows business appointments for today, tomorrow and the day after in three tabs. Each tab's day
 * is turned into a dd/MM/yyyy string and handed to a new BusinessAppointments. That fragment
 * replaces whatever sits in the listFragment container of the child fragment manager. onCreateView
 * loads today's list itself, and later tab selections load the others.
 */
package com.syvaren.barbarshop;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyAppointmentFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    private Business_TabPageAdapter mAdapter;
    RelativeLayout listFragment;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_my_appointments, container, false);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        Calendar calTime = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so two days past the last day of a month
        // land in the next month.
        calTime.add(Calendar.DAY_OF_YEAR, 2);
        Date dayAfterTomorrow = calTime.getTime();
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String dayAfterTomorrowAsString = dateFormat.format(dayAfterTomorrow);
        tabLayout.addTab(tabLayout.newTab().setText("Today"));
        tabLayout.addTab(tabLayout.newTab().setText("Tomorrow"));
        // The third tab is labelled with that date rather than a day name, and its text is fixed
        // when the view is created.
        tabLayout.addTab(tabLayout.newTab().setText(dayAfterTomorrowAsString));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(this);
        // The first tab added is already selected, so this select reaches onTabReselected, which
        // does nothing; the transaction below is what shows today's list.
        tabLayout.getTabAt(0).select();
        Date currentTime = Calendar.getInstance().getTime();
        BusinessAppointments bs = BusinessAppointments.newInstance(dateFormat.format(currentTime));

        // The child fragment manager keeps the appointment list scoped to this fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.listFragment, bs).commit();

        return rootView;
    }
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        Log.e("tab position",position+"");
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        BusinessAppointments bs = null;
        // Positions follow the order the tabs were added: 0 is today, 1 tomorrow and 2 two days
        // ahead.
        switch (position){
            case 0:

                Calendar calTime1 = Calendar.getInstance();
                Date currentTime = calTime1.getTime();
                bs = BusinessAppointments.newInstance(dateFormat.format(currentTime));
                break;
            case 1:

                Calendar calTime = Calendar.getInstance();
                // Tomorrow is one day added to the current time, formatted with the same pattern
                // as the other tabs.
                calTime.add(Calendar.DAY_OF_YEAR, 1);
                Date tomorrow = calTime.getTime();
                bs = BusinessAppointments.newInstance(dateFormat.format(tomorrow));
                break;
            case 2:

                Calendar calTime2 = Calendar.getInstance();
                calTime2.add(Calendar.DAY_OF_YEAR, 2);
                Date dayAfterTomorrow = calTime2.getTime();
                bs = BusinessAppointments.newInstance(dateFormat.format(dayAfterTomorrow));
                break;
        }

        getChildFragmentManager().beginTransaction().replace(R.id.listFragment, bs).commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
