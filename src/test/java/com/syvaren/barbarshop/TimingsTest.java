/*
 * Tests the owner's hours screen: its working-hours and break-hours tab pages set a half-hour
 * start and end for chosen weekdays, and the server's customer slots must follow them. The static
 * helpers at, rows, page and apply are also used by the signup test. page finds the tab page shown
 * in timingsContainer, apply ticks day boxes, sets both spinners and presses Add, and rows reads
 * each day back through the list adapter. ownerTimings signs in shop 1's owner and opens the
 * screen from the drawer. slots reads shop 1's slots from the backend, and settle drains the
 * serial AsyncTask queue and the main looper.
 */
package com.syvaren.barbarshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;

public class TimingsTest extends AppTest {

    /** Spinner index of a half hour: "12:00 AM" is 0, "10:00 AM" is 20. */
    static int at(int hour, int minute) {
        // Minutes below a half hour are dropped, so at(14, 45) is 29, the same as at(14, 30).
        return hour * 2 + minute / 30;
    }

    /** The rows the hours list shows, as "Day in out", drawn through its adapter. */
    static List<String> rows(View page) {
        ListView list = page.findViewById(R.id.ListHours);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row, so each text comes only from
            // binding that position.
            ViewGroup row = (ViewGroup) adapter.getView(i, null, list);
            rows.add(text(row, R.id.txtDay) + " " + text(row, R.id.txtIn) + " " + text(row, R.id.txtOut));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Ticks the given day boxes, picks the hours and presses Apply on the page shown. */
    static void apply(View page, int start, int end, int... days) {
        // performClick toggles a box, so passing a box that is already ticked unticks it.
        for (int day : days) {
            page.findViewById(day).performClick();
        }
        ((Spinner) page.findViewById(R.id.spinStart)).setSelection(start);
        ((Spinner) page.findViewById(R.id.spinEnd)).setSelection(end);
        page.findViewById(R.id.butAdd).performClick();
    }

    /** The display times of shop 1's slots on the given day, as the customer's booking screen gets them. */
    List<String> slots(LocalDate day) throws Exception {
        // The date is built as day/month/year without zero padding. substring(4) drops the status
        // prefix of call's answer.
        JSONArray slots = new JSONArray(call("GET", "stores/1/slots?date="
                + day.getDayOfMonth() + "/" + day.getMonthValue() + "/" + day.getYear(), null).substring(4))
                .getJSONObject(0).getJSONArray("slots");
        List<String> times = new ArrayList<>();
        for (int i = 0; i < slots.length(); i++) {
            times.add(slots.getJSONObject(i).getString("display_time"));
        }
        return times;
    }

    /** The tab page that the timings screen shows. */
    static View page(View screen) {
        ViewGroup container = screen.findViewById(R.id.timingsContainer);
        // Returns null when the container is missing or empty, so callers can poll before a page
        // is shown.
        return container == null || container.getChildCount() == 0 ? null : container.getChildAt(0);
    }

    /** Shop 1's owner, signed in, on the timings screen from the drawer. */
    private View ownerTimings() throws Exception {
        // Writes into the "BHC" preferences the session the app reads for a signed-in owner of
        // store 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("BHC", 0).edit()
                .putString("token", "tok-owner-1").putString("store_id", "1").putString("user_type", "owner")
                .putString("email", "owner1@example.com").putString("Name", "Ravi").commit();
        MenuActivity menu = start(MenuActivity.class, new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_timings, 0);
        waitFor(() -> page(menu.findViewById(R.id.Menu_container)) != null
                && rows(page(menu.findViewById(R.id.Menu_container))).size() == 7);
        return menu.findViewById(R.id.Menu_container);
    }

    @Test
    public void ownerSetsWorkingAndBreakHoursAndSlotsFollow() throws Exception {
        // The next Monday is always after today, so its slots are in the future.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        View screen = ownerTimings();
        View page = page(screen);
        // The seeded hours open Monday from 09:00 AM to 06:00 PM. The rows are the failure
        // message.
        assertTrue(rows(page).toString(), rows(page).contains("Monday 09:00 AM 06:00 PM"));

        // at(12, 0) is 24 and at(20, 0) is 40. Only Monday is ticked, so Tuesday keeps its seeded
        // hours.
        apply(page, at(12, 0), at(20, 0), R.id.butMon);
        waitFor(() -> rows(page).contains("Monday 12:00 PM 08:00 PM"));
        assertTrue(rows(page).contains("Tuesday 09:00 AM 06:00 PM"));

        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor(() -> page(screen) != page);
        View breaks = page(screen);
        apply(breaks, at(12, 30), at(13, 0), R.id.butMon);
        waitFor(() -> rows(breaks).contains("Monday 12:30 PM 01:00 PM"));
        // Tuesday keeps its seeded break from 01:00 PM to 02:00 PM.
        assertTrue(rows(breaks).contains("Tuesday 01:00 PM 02:00 PM"));

        List<String> slots = slots(monday);
        assertEquals("12:00 PM", slots.get(0));
        // The last slot is a quarter hour before the 08:00 PM close.
        assertEquals("07:45 PM", slots.get(slots.size() - 1));
        // 12:45 PM falls inside Monday's new break, while 01:00 PM is where the break ends and so
        // stays bookable.
        assertFalse(slots.contains("12:45 PM"));
        assertTrue(slots.contains("01:00 PM"));
        assertEquals("09:00 AM", slots(monday.plusDays(1)).get(0));
        // Tuesday still opens at 09:00 AM, and its 01:00 PM break start is not offered.
        assertFalse(slots(monday.plusDays(1)).contains("01:00 PM"));
    }

    @Test
    public void refusedHoursAreToastedAndDayBoxesPickTheDays() throws Exception {
        View page = page(ownerTimings());
        // No day box is ticked, so the save is refused.
        apply(page, at(10, 0), at(17, 0));
        waitFor(() -> "Weekdays can't be blank".equals(ShadowToast.getTextOfLatestToast()));
        // End index 20 is below start index 34, so the times are refused.
        apply(page, at(17, 0), at(10, 0), R.id.butAll);
        waitFor(() -> "End time must be after start time".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(page).contains("Monday 09:00 AM 06:00 PM"));
        // The "working" flag in "haircutReg" stays 0 while every save is refused, and becomes 1
        // after the successful save below.
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("haircutReg", 0).getInt("working", 0));

        // All is ticked from before; unticking Sunday clears All and leaves Sunday out
        apply(page, at(10, 0), at(17, 0), R.id.butsun);
        waitFor(() -> rows(page).contains("Saturday 10:00 AM 05:00 PM"));
        assertTrue(rows(page).contains("Monday 10:00 AM 05:00 PM"));
        assertTrue(rows(page).contains("Sunday 09:00 AM 06:00 PM"));
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("haircutReg", 0).getInt("working", 0));
    }

    /** Lets the hours saves under way finish and their answers reach the main thread. */
    private static void settle() throws Exception {
        // The serial executor runs tasks in the order they were queued, so this empty task
        // finishes only after every task queued before it on that executor. Idling the main looper
        // then delivers their results.
        FutureTask<Object> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Under an Arabic locale the lists show and All and the times reach the server in English. */
    @Test
    public void hoursShowAndSaveUnderANonEnglishLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // The default locale is changed for the whole JVM, so the finally block restores it for
        // the tests that follow.
        Locale.setDefault(new Locale("ar"));
        try {
            View screen = ownerTimings();
            View page = page(screen);
            apply(page, at(10, 0), at(17, 0), R.id.butAll);
            // Stored times carry a fixed date part, so Sunday's 17:00 end shows up as
            // 2000-01-01T17:00.
            waitFor(() -> call("GET", "stores/1/hours?token=tok-owner-1", null).contains("sunday_end_time\":\"2000-01-01T17:00"));
            ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(1).select();
            waitFor(() -> page(screen) != page);
            View breaks = page(screen);
            apply(breaks, at(13, 0), at(14, 0), R.id.butAll);
            waitFor(() -> rows(breaks).size() == 7);
            assertTrue(call("GET", "stores/1/hours?token=tok-owner-1", null).contains("sunday_lunch_end_time\":\"2000-01-01T14:00"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Leaving a page while it saves, or saving with the server gone, shows an error and no crash. */
    @Test
    public void leavingOrLosingTheServerWhileSavingDoesNotCrash() throws Exception {
        View screen = ownerTimings();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        apply(page(screen), at(10, 0), at(17, 0), R.id.butMon);
        // The tab is switched while the working-hours save is still running, and settle lets it
        // finish after its page is gone.
        tabs.getTabAt(1).select();
        settle();
        apply(page(screen), at(13, 0), at(14, 0), R.id.butMon);
        tabs.getTabAt(0).select();
        settle();
        // The working page built again must show the Monday hours that were saved while it was
        // away.
        waitFor(() -> rows(page(screen)).contains("Monday 10:00 AM 05:00 PM"));

        // From here every save fails, and each page must show its own error toast and hide its
        // progress overlay.
        server.stop();
        apply(page(screen), at(11, 0), at(17, 0), R.id.butMon);
        waitFor(() -> "Could not save the working hours".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page(screen).findViewById(R.id.progressBarHolder).getVisibility());
        View work = page(screen);
        tabs.getTabAt(1).select();
        waitFor(() -> page(screen) != work);
        apply(page(screen), at(13, 0), at(14, 0), R.id.butMon);
        waitFor(() -> "Could not save the break hours".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page(screen).findViewById(R.id.progressBarHolder).getVisibility());
    }
}
