/*
 * Logs the owner in, walks every drawer entry and logs out, checking the title, the shown fragment
 * and the drawer's state at each step. Each entry is picked through open only after butMenu has
 * opened the drawer. The loop then waits for the drawer to close before the next entry. slid
 * advances the drawer's slide on each poll, or it would never finish opening or closing.
 */
package com.syvaren.barbarshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OwnerMenuTest extends OwnerAppTest {

    @Test
    public void ownerLogsInOpensEveryScreenFromTheDrawerAndLogsOut() throws Exception {
        LoginActivity login = start(LoginActivity.class, launcher());
        ((EditText) login.findViewById(R.id.input_email)).setText("owner1@example.com");
        ((EditText) login.findViewById(R.id.input_password)).setText("owner123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        MenuActivity menu = next(login, MenuActivity.class);
        TextView title = menu.findViewById(R.id.Title_Name);
        // The owner's first screen after login is the appointments list.
        waitFor(() -> shown(menu) instanceof MyAppointmentFragment);
        assertEquals("MyAppointments", title.getText().toString());

        DrawerLayout drawer = menu.findViewById(R.id.drawerLayout);

        // Each row holds a drawer item, the fragment it must show and the title it must set.
        Object[][] entries = {
                {R.id.nav_accounts, MyAccountFragment.class, "MyAccount"},
                {R.id.nav_timings, MyTimingsFragment.class, "MyTimings"},
                {R.id.nav_discounts, MyDiscountsFragment.class, "MyDiscounts"},
                {R.id.nav_services, ServiceFragmentList.class, "MyServices"},
                {R.id.nav_appointments, MyAppointmentFragment.class, "MyAppointments"}};
        for (Object[] e : entries) {
            assertTrue(!drawer.isDrawerOpen(GravityCompat.START));
            menu.findViewById(R.id.butMenu).performClick();
            waitFor(() -> slid(drawer) == true);
            open(menu, (Integer) e[0], (Class<? extends android.support.v4.app.Fragment>) e[1]);
            assertEquals(e[2], title.getText().toString());
            waitFor(() -> slid(drawer) == false);
        }

        menu.findViewById(R.id.butMenu).performClick();
        open(menu, R.id.nav_logout, MyAppointmentFragment.class); // the last screen stays under the closing menu
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BHC", 0);
        for (String key : new String[]{"email", "token", "user_type"}) {
            // Logout blanks each key to an empty string; a removed key would read as the null
            // default and fail here.
            assertEquals(key, "", prefs.getString(key, null));
        }
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Logout also starts the login screen and finishes the menu.
        assertTrue(menu.isFinishing());
    }

    /** Moves the drawer's slide on as drawn frames would (the host draws none); whether it is open. */
    private static boolean slid(DrawerLayout drawer) {
        drawer.computeScroll();
        return drawer.isDrawerOpen(GravityCompat.START);
    }
}
