/*
 * Books one appointment for tomorrow, opens the owner's menu on the appointments screen and checks
 * its three date tabs: Today, Tomorrow, then the date two days on as dd/MM/yyyy. Each tab must
 * load a day list for its own date in which only Tomorrow shows the booking. Switching to accounts
 * must then leave no day-list fragment behind.
 */
package com.syvaren.barbarshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class AppointmentsTest extends OwnerAppTest {

    @Test
    public void bookingForTomorrowShowsUnderTomorrowOnly() throws Exception {
        book(1, 230.0);
        MenuActivity menu = ownerMenu();
        waitFor(() -> shown(menu) instanceof MyAppointmentFragment);
        TabLayout tabs = menu.findViewById(R.id.tabLayout);
        assertEquals("Today", tabs.getTabAt(0).getText().toString());
        assertEquals("Tomorrow", tabs.getTabAt(1).getText().toString());
        DateTimeFormatter ddMMyyyy = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        assertEquals(ddMMyyyy.format(LocalDate.now().plusDays(2)), tabs.getTabAt(2).getText().toString());

        // Visiting 0, 1, 2 and back to 0 checks that returning to a tab reloads its own day rather
        // than keeping the last one; the first tab starts selected, so a tab is only selected when
        // it differs from the current one.
        for (int tab : new int[]{0, 1, 2, 0}) {
            if (tab != tabs.getSelectedTabPosition()) {
                tabs.getTabAt(tab).select();
            }
            String date = ddMMyyyy.format(LocalDate.now().plusDays(tab));
            // Waits until the resumed day list carries this tab's date argument and its view shows
            // either the booking or the empty text, so a list left from the previous tab is never
            // checked.
            waitFor(() -> day(menu) != null && date.equals(day(menu).getArguments().getString("date"))
                    && day(menu).getView() != null && (shows(day(menu).getView(), "Asha")
                    || day(menu).getView().findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE));
            View list = day(menu).getView();
            assertEquals(date, tab == 1, shows(list, "Asha"));
            if (tab == 1) {
                assertTrue(shows(list, "10:00 AM") && shows(list, "Haircut, Shave") && shows(list, "\u20B9230.0"));
            } else {
                assertFalse(shows(list, "10:00 AM"));
            }
        }
        open(menu, R.id.nav_accounts, MyAccountFragment.class);
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof BusinessAppointments);
        }
    }

    /**
     * Returns the shown screen's day list only while it is resumed, so a fragment still being
     * replaced reads as absent.
     */
    private static BusinessAppointments day(MenuActivity menu) {
        Fragment f = shown(menu).getChildFragmentManager().findFragmentById(R.id.listFragment);
        return f instanceof BusinessAppointments && f.isResumed() ? (BusinessAppointments) f : null;
    }
}
