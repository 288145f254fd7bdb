/*
 * Exercises the shop owner's discount screens: the list reached from the drawer, the new and edit
 * forms, and deletes, checking each change against rows the stub server sends back. openDiscounts
 * must run first, since it sets the menu that row, backOnListWith and the tests read. It also
 * waits for the seeded discount, so later lookups see a loaded list. Rows are found by their shown
 * text, and a null row stands for a discount no longer listed.
 */
package com.syvaren.barbarshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DiscountsTest extends OwnerAppTest {

    /**
     * Row text of the discount shop 1 starts with: 50 off on bookings of 300 or more.
     */
    private static final String SEEDED = "\u20B950 off on bookings of \u20B9300 or more";

    private MenuActivity menu;

    private MyDiscountsFragment openDiscounts() throws Exception {
        menu = ownerMenu();
        MyDiscountsFragment list = open(menu, R.id.nav_discounts, MyDiscountsFragment.class);
        waitFor(() -> shows(list.getView(), SEEDED));
        return list;
    }

    /**
     * Looks only at the list's child views, the rows laid out now, and returns the first one
     * showing the text.
     */
    private View row(String text) {
        ListView list = shown(menu).getView().findViewById(R.id.listDiscounts);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The button decides the request: butAdd on the new form, butEdit on the edit form.
     */
    private static void enter(View form, String amount, String bookingAmount, int button) {
        ((EditText) form.findViewById(R.id.txtDiscountAmount)).setText(amount);
        ((EditText) form.findViewById(R.id.txtBookingAmount)).setText(bookingAmount);
        form.findViewById(button).performClick();
    }

    /** Waits for the list screen that a saved form returns to, showing the given row. */
    private void backOnListWith(String text) throws Exception {
        // The checks run in this order so that getView is read only on the list screen, and row
        // runs only once that view exists.
        waitFor(() -> shown(menu) instanceof MyDiscountsFragment && shown(menu).getView() != null
                && row(text) != null);
    }

    @Test
    public void createEditAndDeleteDiscounts() throws Exception {
        assertTrue(shows(openDiscounts().getView(), "Status: active"));

        shown(menu).getView().findViewById(R.id.fab).performClick();
        waitFor(() -> shown(menu) instanceof NewDiscountFragment && shown(menu).getView() != null);
        enter(shown(menu).getView(), "20", "200", R.id.butAdd);
        String added = "\u20B920 off on bookings of \u20B9200 or more";
        backOnListWith(added);
        // Adding keeps the seeded row.
        assertTrue(row(SEEDED) != null);

        row(SEEDED).findViewById(R.id.ImgEdit).performClick();
        waitFor(() -> shown(menu) instanceof EditDiscountFragment && shown(menu).getView() != null);
        View form = shown(menu).getView();
        assertEquals("50", ((EditText) form.findViewById(R.id.txtDiscountAmount)).getText().toString());
        assertEquals("300", ((EditText) form.findViewById(R.id.txtBookingAmount)).getText().toString());
        RadioGroup status = form.findViewById(R.id.radioGroup);
        // The edit form opens on the seeded values, 50 and 300, with Active checked.
        assertEquals(R.id.radioButtonActive, status.getCheckedRadioButtonId());
        status.check(R.id.radioButtonInactive);
        enter(form, "60", "400", R.id.butEdit);
        String edited = "\u20B960 off on bookings of \u20B9400 or more";
        backOnListWith(edited);
        assertTrue(shows(row(edited), "Status: inactive"));
        // The edit replaces the seeded row rather than adding a second one.
        assertNull(row(SEEDED));

        row(edited).findViewById(R.id.ImgDelete).performClick();
        waitFor(() -> row(edited) == null);
        // Deleting the edited row leaves the added one.
        assertTrue(row(added) != null);

        // Leaving for another screen and coming back reloads the list, so the checks below see the
        // server's copy, not the rows just changed on screen.
        open(menu, R.id.nav_services, ServiceFragmentList.class);
        open(menu, R.id.nav_discounts, MyDiscountsFragment.class); // what the server kept
        waitFor(() -> row(added) != null);
        assertNull(row(edited));
    }

    @Test
    public void blankAmountsAndServerRefusalsLandOnTheirFields() throws Exception {
        openDiscounts();
        shown(menu).getView().findViewById(R.id.fab).performClick();
        waitFor(() -> shown(menu) instanceof NewDiscountFragment && shown(menu).getView() != null);
        View form = shown(menu).getView();
        EditText amount = form.findViewById(R.id.txtDiscountAmount), booking = form.findViewById(R.id.txtBookingAmount);
        enter(form, "0", "0", R.id.butAdd);
        // 0 and 0 break both rules: the amount is not above 0, and the booking amount is not above
        // the amount.
        waitFor(() -> amount.getError() != null && booking.getError() != null);
        assertEquals("Amount must be greater than 0", amount.getError().toString());
        assertEquals("BookingAmount must be greater than Amount", booking.getError().toString());
        enter(form, "", "200", R.id.butAdd);
        // Blank amounts are flagged without waiting, so this check runs before any request.
        assertEquals("Enter a whole number", amount.getError().toString());
        enter(form, "20", "", R.id.butAdd);
        assertEquals("Enter a whole number", booking.getError().toString());
        assertTrue(shown(menu) instanceof NewDiscountFragment);

        // Goes back from the new form to the list, for the edit form's turn.
        menu.getSupportFragmentManager().popBackStack();
        waitFor(() -> shown(menu) instanceof MyDiscountsFragment && row(SEEDED) != null);
        row(SEEDED).findViewById(R.id.ImgEdit).performClick();
        waitFor(() -> shown(menu) instanceof EditDiscountFragment && shown(menu).getView() != null);
        View edit = shown(menu).getView();
        EditText editAmount = edit.findViewById(R.id.txtDiscountAmount), editBooking = edit.findViewById(R.id.txtBookingAmount);
        enter(edit, "100", "80", R.id.butEdit);
        waitFor(() -> editBooking.getError() != null);
        assertEquals("BookingAmount must be greater than Amount", editBooking.getError().toString());
        // 100 over 80 breaks only the booking rule, since the amount itself is above 0.
        assertNull(editAmount.getError());
        enter(edit, "", "300", R.id.butEdit);
        assertEquals("Enter a whole number", editAmount.getError().toString());
        server.stop();
        // With the server stopped, a valid edit fails: a toast appears, the progress overlay is
        // hidden again and the form stays up.
        enter(edit, "60", "400", R.id.butEdit);
        waitFor(() -> "Discount not updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, edit.findViewById(R.id.progressBarHolder).getVisibility());
        assertFalse(shown(menu) instanceof MyDiscountsFragment);
    }
}
