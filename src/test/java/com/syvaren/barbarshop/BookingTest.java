/*
 * Drives the customer booking flow against the stub server. Before each test a signed-in customer
 * is seeded into preferences; pickServicesAndTomorrow opens the shop list, picks a shop, ticks
 * services, taps tomorrow and waits for the slot strip, and bookAt taps a slot and Book. The tests
 * check slot labels and the confirm intent, how a multi-slot run shifts and is refused on a full
 * slot, failure toasts and connectivity handling, when Book is enabled, the charges and checkout
 * callbacks, and the rating reminder alarm.
 */
package com.syvaren.barbarshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvaren.model.SelectService;
import com.syvaren.model.Shop;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BookingTest extends AppTest {

    @Before
    public void signedInCustomer() {
        // Seeds the "BHC" preferences that SessionManager reads with a customer token and the name
        // Asha, so screens start signed in and the confirm screen can prefill the name; mode 0 is
        // MODE_PRIVATE.
        RuntimeEnvironment.getApplication().getSharedPreferences("BHC", 0).edit()
                .putString("token", "tok-customer-1").putString("Name", "Asha").commit();
    }

    /** From the shop list: the shop's details, its services ticked in the picker and tomorrow tapped. */
    private ShopDetailsActivity pickServicesAndTomorrow(String shopName, String... services) throws Exception {
        TabMenuActivity tabs = start(TabMenuActivity.class, new Intent());
        // Shops arrive from the server after start, so the helper waits for the list and its
        // adapter before reading rows.
        waitFor(() -> tabs.findViewById(R.id.ListShop) != null && ((ListView) tabs.findViewById(R.id.ListShop)).getAdapter() != null);
        ListView list = tabs.findViewById(R.id.ListShop);
        // getView with no recycled view builds a fresh row for each matching shop, and clicking
        // its shop layout runs that row's click handling.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Shop) list.getAdapter().getItem(i)).getName().equals(shopName)) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.shopLayout).performClick();
            }
        }
        // The row click is expected to have started ShopDetailsActivity; next finds that intent
        // and starts it.
        ShopDetailsActivity details = next(tabs, ShopDetailsActivity.class);
        // isShown is true only when the services row and all its parents are visible, so the click
        // waits for the row to appear.
        waitFor(() -> details.findViewById(R.id.layService).isShown());
        details.findViewById(R.id.layService).performClick();
        // Robolectric only records the started picker, so it is started here by hand from the very
        // intent the details screen sent.
        Intent pick = started(details, ServiceList.class);
        ServiceList picker = start(ServiceList.class, pick);
        ListView rows = picker.findViewById(R.id.listServices);
        // Ticks each picker row whose service name is among the requested ones; with no names
        // given, nothing is ticked.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (List.of(services).contains(((SelectService) rows.getAdapter().getItem(i)).getName())) {
                ((CheckBox) rows.getAdapter().getView(i, null, rows).findViewById(R.id.chk)).performClick();
            }
        }
        // Save sets the picker's result; receiveResult then hands that result to the details
        // screen under the same request intent, as if the picker had returned RESULT_OK.
        picker.findViewById(R.id.butSave).performClick();
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ((ViewGroup) details.findViewById(R.id.datesRow)).getChildAt(1).performClick();
        // Child 1 of the dates row is tomorrow, as the confirm date extra later shows; the helper
        // returns once the slot strip has loaded.
        waitFor(() -> slots(details) != null);
        return details;
    }

    private static LinearLayout slots(Activity details) {
        HorizontalScrollView strip = details.findViewById(R.id.horizontalTime);
        // A row with a single child counts as not loaded and gives null, so the caller's wait
        // keeps going.
        return strip.getChildAt(0) instanceof LinearLayout && ((LinearLayout) strip.getChildAt(0)).getChildCount() > 1
                ? (LinearLayout) strip.getChildAt(0) : null;
    }

    private static Intent bookAt(ShopDetailsActivity details, String time) {
        LinearLayout slots = slots(details);
        // Slot views are tagged with their display time; the started activity is only peeked, not
        // consumed, so it is null when booking is refused.
        slots.findViewWithTag(time).performClick();
        details.findViewById(R.id.butBook).performClick();
        return shadowOf(details).peekNextStartedActivity();
    }

    private static String tomorrow(String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // SimpleDateFormat uses the default locale, so month names in "MMMM" follow it.
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    @Test
    public void servicesDayAndSlotOpenConfirmation() throws Exception {
        ShopDetailsActivity details = pickServicesAndTomorrow("Sharp Cuts", "Haircut", "Shave");
        // Haircut and Shave together: 2 services, 45 min, 230.00 Rs; a slot label adds the seats
        // left in brackets, 2 at 10:00 AM.
        assertEquals("2 services    45 min    230.00 Rs", ((TextView) details.findViewById(R.id.select_services)).getText().toString());
        assertEquals("10:00 AM(2)", ((TextView) slots(details).findViewWithTag("10:00 AM")).getText().toString());

        Intent confirm = bookAt(details, "10:00 AM");
        assertEquals(ConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // The date extra is day/month with no leading zero on the month, then the slot time; time
        // carries the total of 45 minutes, with discount 0.0 and a handling fee of 3.0.
        assertEquals(tomorrow("dd/M/yyyy") + " 10:00 AM", confirm.getStringExtra("date"));
        assertEquals(45, confirm.getIntExtra("time", 0));
        assertEquals(0.0, confirm.getDoubleExtra("discount", -1), 0);
        assertEquals(3.0, confirm.getDoubleExtra("internetHandlingFees", 0), 0);
        assertEquals("Sharp Cuts", ((Shop) confirm.getSerializableExtra("shop")).getName());
    }

    @Test
    public void slotRunsExtendBackwardsAndStopAtBusySlots() throws Exception {
        ShopDetailsActivity details = pickServicesAndTomorrow("Sharp Cuts", "Haircut", "Shave");
        // the day's last slot needs two more: the run starts two slots earlier
        assertTrue(bookAt(details, "05:45 PM").getStringExtra("date").endsWith(" 05:15 PM"));

        // Two walk-in bookings made straight through the API, dated as "MMMM dd,yyyy" plus time,
        // fill both seats of tomorrow's 05:15 PM slot.
        for (int seat = 0; seat < 2; seat++) {
            assertTrue(call("POST", "bookings", "{\"booking\":{\"store_id\":1,\"service_ids\":\"2\",\"date\":\"" + tomorrow("MMMM dd,yyyy")
                    + " 05:15 PM\",\"duration\":15,\"amount\":80.0,\"name\":\"Walk-in\"}}").startsWith("200 "));
        }
        // A fresh screen reloads the slots, so 05:15 PM shows disabled; tapping 05:45 PM again
        // needs the run from 05:15 PM, which crosses that full slot, so Book is refused with a
        // toast.
        ShopDetailsActivity full = pickServicesAndTomorrow("Sharp Cuts", "Haircut", "Shave");
        assertTrue(!slots(full).findViewWithTag("05:15 PM").isEnabled());
        // Earlier started intents are cleared so the final null check sees only what this Book
        // click started.
        shadowOf(full).clearNextStartedActivities();
        slots(full).findViewWithTag("05:45 PM").performClick();
        full.findViewById(R.id.butBook).performClick();
        assertEquals("Choose another slot", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(full).peekNextStartedActivity());
    }

    /** Failed requests drop their loaders and say so; the screen follows connectivity while in front. */
    @Test
    public void shopScreenShowsFailuresAndFollowsConnectivity() throws Exception {
        // The shop is fetched while the server is up, dropping the four characters "200 " that
        // call puts before the body; stopping the server then makes every request the screen sends
        // fail.
        Shop shop = new Gson().fromJson(call("GET", "stores/1", null).substring(4), Shop.class);
        server.stop();
        ActivityController<ShopDetailsActivity> screen = Robolectric.buildActivity(ShopDetailsActivity.class,
                new Intent().putExtra("shopId", 1).putExtra("shop", shop)).setup();
        ShopDetailsActivity details = screen.get();
        waitFor(() -> "Could not load services".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, details.findViewById(R.id.loader).getVisibility());
        ((ViewGroup) details.findViewById(R.id.datesRow)).getChildAt(1).performClick();
        waitFor(() -> "Could not load time slots".equals(ShadowToast.getTextOfLatestToast()));
        // A failed slot load hides the strip's row as well.
        assertEquals(View.GONE, ((ViewGroup) details.findViewById(R.id.horizontalTime)).getChildAt(0).getVisibility());

        Application app = RuntimeEnvironment.getApplication();
        // Pausing must drop exactly one registered receiver, which the screen registers again on
        // resume.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        screen.pause();
        assertEquals(receivers - 1, shadowOf(app).getRegisteredReceivers().size());
        screen.resume();
        // With networks still connected, the broadcast leaves the dates row at its five day
        // entries.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, ((ViewGroup) details.findViewById(R.id.datesRow)).getChildCount());
        // Marking every network disconnected and broadcasting again must bring up the no-internet
        // text while the screen is resumed.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> details.findViewById(R.id.txtInternet).isShown());
    }

    /** Book takes a slot tapped for the services and the day chosen last. */
    @Test
    public void bookWaitsForASlotForTheServicesAndDayChosen() throws Exception {
        ShopDetailsActivity details = pickServicesAndTomorrow("Sharp Cuts");
        slots(details).findViewWithTag("10:00 AM").performClick();
        // With no service ticked, a tapped slot does not enable Book.
        assertFalse(details.findViewById(R.id.butBook).isEnabled());

        // A second screen with Shave ticked enables Book on a slot tap; choosing another day
        // disables it until a slot of that day is tapped.
        ShopDetailsActivity other = pickServicesAndTomorrow("Sharp Cuts", "Shave");
        slots(other).findViewWithTag("10:00 AM").performClick();
        assertTrue(other.findViewById(R.id.butBook).isEnabled());
        ((ViewGroup) other.findViewById(R.id.datesRow)).getChildAt(2).performClick();
        assertFalse(other.findViewById(R.id.butBook).isEnabled());

        waitFor(() -> slots(other) != null);
        slots(other).findViewWithTag("10:00 AM").performClick();
        assertTrue(other.findViewById(R.id.butBook).isEnabled());
        // Any service change returned from the picker, here a click on the first row's checkbox,
        // clears the chosen slot, so Book is disabled again.
        other.findViewById(R.id.layService).performClick();
        Intent pick = started(other, ServiceList.class);
        ServiceList picker = start(ServiceList.class, pick);
        ListView rows = picker.findViewById(R.id.listServices);
        ((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.chk)).performClick();
        picker.findViewById(R.id.butSave).performClick();
        shadowOf(other).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertFalse(other.findViewById(R.id.butBook).isEnabled());
    }

    /** Charges open in a comma-decimal locale; a booking request that fails after payment says so. */
    @Test
    public void confirmWorksInCommaLocaleAndReportsAFailedBooking() throws Exception {
        Intent booking = bookAt(pickServicesAndTomorrow("Sharp Cuts", "Haircut", "Hair Spa"), "11:00 AM");
        Locale locale = Locale.getDefault();
        // Only the start runs under Locale.GERMANY, where decimals use a comma; the finally puts
        // the default back so later tests format as before.
        Locale.setDefault(Locale.GERMANY);
        ConfirmActivity confirm;
        try {
            confirm = start(ConfirmActivity.class, booking);
        } finally {
            Locale.setDefault(locale);
        }
        // The gateway fee still reads 26.66 with a dot, as in the default locale.
        assertEquals("\u20B926.66", ((TextView) confirm.findViewById(R.id.paymentGatewayFeesWithTax)).getText().toString());

        // With the server stopped after payment, the success callback must still finish the screen
        // and open OTPActivity with the failure message.
        server.stop();
        confirm.onPaymentSuccess("pay_test_3");
        waitFor(confirm::isFinishing);
        assertEquals("Sorry can not book your appointment.Please try after some time",
                ((TextView) next(confirm, OTPActivity.class).findViewById(R.id.txtMessage)).getText().toString());
    }

    private ConfirmActivity confirm(String shopName, String time, String... services) throws Exception {
        // Starts the confirm screen from the intent bookAt returned for the given shop, slot time
        // and services.
        return start(ConfirmActivity.class, bookAt(pickServicesAndTomorrow(shopName, services), time));
    }

    @Test
    public void confirmShowsChargesAndPaysThroughCheckout() throws Exception {
        ConfirmActivity confirm = confirm("Sharp Cuts", "11:00 AM", "Haircut", "Hair Spa");
        assertEquals("\u20B9750.0", ((TextView) confirm.findViewById(R.id.txtSubtotal)).getText().toString());
        assertEquals("\u20B93.54", ((TextView) confirm.findViewById(R.id.internetHandlingFeesWithTax)).getText().toString());
        assertEquals("\u20B926.66", ((TextView) confirm.findViewById(R.id.paymentGatewayFeesWithTax)).getText().toString());
        assertEquals("\u20B9-50.0", ((TextView) confirm.findViewById(R.id.discount)).getText().toString());
        // The total is the subtotal plus both fees minus the discount: 750.0 + 3.54 + 26.66 - 50.0
        // = 730.20.
        assertEquals("\u20B9730.20", ((TextView) confirm.findViewById(R.id.txtTotal)).getText().toString());

        TextView name = confirm.findViewById(R.id.txtName);
        assertEquals("Asha", name.getText().toString());
        // Change turns the prefilled name into an editable field.
        confirm.findViewById(R.id.txtChange).performClick();
        assertTrue(name.isEnabled());

        // Submit starts checkout, which fails in the test host, so only the "Payment failed" toast
        // appears and no booking is made.
        confirm.findViewById(R.id.butSubmit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Payment failed"));

        // the one paid payment, made by test code: the checkout's success callback
        shadowOf(confirm).clearNextStartedActivities();
        confirm.onPaymentSuccess("pay_test_1");
        waitFor(confirm::isFinishing);
        // next consumes started intents up to OTPActivity, and the null check that follows shows
        // no other screen was started after it.
        OTPActivity done = next(confirm, OTPActivity.class);
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
        assertEquals("Your booking has been confirmed", ((TextView) done.findViewById(R.id.txtMessage)).getText().toString());
        // Services are listed sorted, Hair Spa before Haircut, the total matches the confirm
        // screen's 730.20, and the customer's token is still stored after booking.
        assertEquals("Hair Spa, Haircut", ((TextView) done.findViewById(R.id.txtService)).getText().toString());
        assertEquals("\u20B9730.20", ((TextView) done.findViewById(R.id.txtTotal)).getText().toString());
        assertEquals("tok-customer-1", RuntimeEnvironment.getApplication().getSharedPreferences("BHC", 0).getString("token", null));
    }

    @Test
    public void ratingReminderOpensRatingThatChangesTheShopsRating() throws Exception {
        ConfirmActivity confirm = confirm("Style Studio", "11:00 AM", "Blow Dry");
        // Pays for Blow Dry at Style Studio tomorrow at 11:00 AM.
        confirm.onPaymentSuccess("pay_test_2");
        waitFor(confirm::isFinishing);

        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) confirm.getSystemService(Context.ALARM_SERVICE);
        Calendar end = Calendar.getInstance();
        // The reminder alarm fires when the booking ends: 11:00 AM plus the Blow Dry length gives
        // 11:30 AM tomorrow, parsed in the same dd/M/yyyy hh:mm a form as the date extra.
        end.setTime(new SimpleDateFormat("dd/M/yyyy hh:mm a").parse(tomorrow("dd/M/yyyy") + " 11:30 AM"));
        assertEquals(end.getTimeInMillis(), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        // Sending the alarm's pending intent by hand must post exactly one notification.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        waitFor(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 1);

        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The content intent can carry several intents; the last one opens the rating screen,
        // which is started directly.
        Intent[] opened = shadowOf(reminder.contentIntent).getSavedIntents();
        RatingActivity rating = start(RatingActivity.class, opened[opened.length - 1]);
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(1);
        rating.findViewById(R.id.butSubmit).performClick();
        waitFor(rating::isFinishing);

        // Rating 1 is added to store 3's rating, after which the server reports a count of 4 and
        // an average read as the int 4.
        JsonObject shop = new JsonParser().parse(call("GET", "stores/3", null).substring(4))
                .getAsJsonObject().getAsJsonObject("rating");
        assertEquals(4, shop.get("qty").getAsInt());
        assertEquals(4, shop.get("avg").getAsInt());
    }
}
