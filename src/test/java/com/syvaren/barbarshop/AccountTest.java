/*
 * Checks that the owner's accounts screen shows earnings of 0.00 before any booking and 230.00
 * after one booking of 230.0.
 */
package com.syvaren.barbarshop;

import android.widget.TextView;

import org.junit.Test;

public class AccountTest extends OwnerAppTest {

    @Test
    public void earningsGrowWithABooking() throws Exception {
        MenuActivity menu = ownerMenu();
        MyAccountFragment account = open(menu, R.id.nav_accounts, MyAccountFragment.class);
        TextView earnings = account.getView().findViewById(R.id.earnings);
        waitFor(() -> "0.00".equals(earnings.getText().toString()));

        book(0, 230.0);
        // Going to services and back to accounts yields a new fragment, so the earnings view is
        // looked up again instead of reusing the first one.
        open(menu, R.id.nav_services, ServiceFragmentList.class);
        account = open(menu, R.id.nav_accounts, MyAccountFragment.class);
        TextView again = account.getView().findViewById(R.id.earnings);
        waitFor(() -> "230.00".equals(again.getText().toString()));
    }
}
