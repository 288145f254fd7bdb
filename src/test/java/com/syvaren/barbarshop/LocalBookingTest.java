/*
 * Covers screens and stores that work on the device: the connectivity snackbar, booking a slot
 * from local shop data, and the ShopSqlite, WorkingDB and SessionManager stores. The booking test
 * seeds one shop with one service and three time slots. It picks the service through ServiceList
 * and hands that result back, then books a slot and checks the intent passed to registration.
 * TODAY is shared so that the seeded slots, the day strip and the booked date all name the same
 * day.
 */
package com.syvaren.barbarshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaren.database.ServiceListData;
import com.syvaren.database.SessionManager;
import com.syvaren.database.ShopSqlite;
import com.syvaren.database.WorkingDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalBookingTest extends AppTest {
    /**
     * Formatted once, in the day/month/year form the day strip uses as its tags and the booking
     * uses in its date.
     */
    private static final String TODAY = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

    @Test
    public void connectivityChangeShowsSnackbarOnScreenInFront() throws Exception {
        FilterActivity filter = start(FilterActivity.class, new Intent());
        Context app = RuntimeEnvironment.getApplication();
        // With the default active network, the broadcast makes the screen in front show the
        // connected message in a snackbar on its decor view.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> shows(filter.getWindow().getDecorView(), "Connected to Internet"));

        // Clearing the active network makes the next broadcast report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> shows(filter.getWindow().getDecorView(), "Sorry!! no internet connection"));
    }

    @Test
    public void dayStripBooksLocalSlotsForTheServicesPicked() throws Exception {
        // the app opened the local store at start
        ShopSqlite.addShopData(7, "Local Cuts", 0);
        // Shop 7 gets one 120.0, 30-minute service and three slots today: 10:00 and 10:15 free,
        // 10:30 busy.
        ShopSqlite.addShopService(31, 7, "Trim", 120.0, 30);
        ShopSqlite.addDateData(7, TODAY, "10:00", "free");
        ShopSqlite.addDateData(7, TODAY, "10:15", "free");
        ShopSqlite.addDateData(7, TODAY, "10:30", "busy");

        BookDateActivity book = start(BookDateActivity.class, new Intent().putExtra("shopId", "7"));
        assertEquals("Local Cuts", ((TextView) book.findViewById(R.id.txtShopName)).getText().toString());
        LinearLayout days = (LinearLayout) ((HorizontalScrollView) book.findViewById(R.id.horizontalDate)).getChildAt(0);
        // Five days are offered, starting with today.
        assertEquals(5, days.getChildCount());
        assertEquals(TODAY, days.getChildAt(0).getTag());
        LinearLayout slots = (LinearLayout) ((HorizontalScrollView) book.findViewById(R.id.horizontalTime)).getChildAt(0);
        assertEquals(3, slots.getChildCount());
        // The busy slot is shown but cannot be picked.
        assertFalse(slots.findViewWithTag("10:30").isEnabled());

        slots.findViewWithTag("10:00").performClick();
        // A slot tapped before any service is picked is refused with a toast.
        assertEquals("Please select at lest one service", ShadowToast.getTextOfLatestToast());

        book.findViewById(R.id.butAdd).performClick();
        Intent pick = started(book, ServiceList.class);
        ServiceList picker = start(ServiceList.class, pick);
        ListView rows = picker.findViewById(R.id.listServices);
        ((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.chk)).performClick();
        picker.findViewById(R.id.butSave).performClick();
        // The picker's result is handed back here, as the two activities run separately.
        shadowOf(book).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Trim", ((TextView) book.findViewById(R.id.txtService)).getText().toString());
        // The rate line joins price, Rs, duration and min: 120.0 Rs 30 min.
        assertEquals("120.0 Rs 30 min", ((TextView) book.findViewById(R.id.txtRate)).getText().toString());

        slots.findViewWithTag("10:15").performClick();
        assertEquals("Choose another slot", ShadowToast.getTextOfLatestToast());
        // 10:15, though free, is refused for the 30-minute service, and nothing is started.
        assertEquals(null, shadowOf(book).peekNextStartedActivity());
        slots.findViewWithTag("10:00").performClick();
        int red = book.getResources().getColor(R.color.red);
        // Choosing 10:00 for the 30-minute service also marks 10:15 red.
        assertEquals(red, ((TextView) slots.findViewWithTag("10:15")).getCurrentTextColor());
        Intent registration = started(book, RegistrationActivity.class);
        assertEquals(TODAY + " 10:00", registration.getStringExtra("date"));
        // The booking carries day and time as one string, and the shop id as text.
        assertEquals("7", registration.getStringExtra("shopid"));
    }

    @Test
    public void localStoresKeepTheirRows() {
        // The service row keeps both ids it was added with, 41 and shop 9.
        ShopSqlite.addShopService(41, 9, "Shave", 80.0, 15);
        ServiceListData service = ShopSqlite.getServiceDetails(9).get(0);
        assertEquals(41, service.get_Id());
        assertEquals(9, service.getShopId());
        ShopSqlite.addShopData(9, "Corner Cuts", 0);
        ShopSqlite.updateShopData(9);
        // After updateShopData(9), shop 9 drops out of getShopData and getShopDetails, while
        // getAllShopData still returns rows.
        assertTrue(ShopSqlite.getShopData().stream().noneMatch(shop -> shop.getId() == 9));
        assertFalse(ShopSqlite.getAllShopData().isEmpty());
        assertTrue(ShopSqlite.getShopDetails(9).isEmpty());

        // WorkingDB is initialised with the application before its rows are used.
        WorkingDB.init(RuntimeEnvironment.getApplication());
        WorkingDB.addworkingData("Monday", "09:00 AM", "06:00 PM");
        WorkingDB.addworkingData("Monday", "10:00 AM", "07:00 PM");
        // With two Monday rows, getTime returns the later one's hours, 10:00 AM to 07:00 PM.
        assertEquals("10:00 AM", WorkingDB.getTime("Monday").getInTime());
        assertEquals("07:00 PM", WorkingDB.getTime("Monday").getOutTime());

        SessionManager filter = new SessionManager(RuntimeEnvironment.getApplication());
        filter.createLoginSession(0, 2, 1);
        // createLoginSession(0, 2, 1) stores 2 as the price, and clearSession resets it to 0.
        assertEquals(2, filter.getPrice());
        filter.clearSession();
        assertEquals(0, filter.getPrice());
    }
}
