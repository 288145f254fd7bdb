/*
 * Tests the customer side of TabMenuActivity: the shop list, map, filter and history tabs, for a
 * signed-in customer whose GPS fix is simulated before each test. openShops builds the activity
 * and waits until the list has at least the three seeded shops. shownShops reads shop names back
 * through the list adapter, and tab finds the live fragment of a given type. Tests that need more
 * data create it with call before openShops, so the screens load it on their first fetch.
 * assertRowsRebind, history and assertMarks check recycled rows, history row counts and map marker
 * counts.
 */
package com.syvaren.barbarshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.syvaren.database.SessionManager;
import com.syvaren.model.Shop;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ShopsTest extends AppTest {
    /**
     * The controller is kept so that tests can pause, resume, save and destroy the activity and
     * then replace it with a new one.
     */
    private ActivityController<TabMenuActivity> controller;
    private TabMenuActivity tabs;

    /**
     * Stores a customer token and name in the "BHC" preferences, enables GPS and simulates a fix
     * at latitude 12.99. The list test checks that TabMenuActivity.lat picked this fix up.
     */
    @Before
    public void signedInCustomerNearStyleStudio() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("BHC", 0).edit().putString("token", "tok-customer-1").putString("Name", "Asha").commit();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.99);
        here.setLongitude(77.57);
        shadowOf(manager).simulateLocation(here);
    }

    private ListView openShops() throws Exception {
        controller = Robolectric.buildActivity(TabMenuActivity.class).setup();
        tabs = controller.get();
        // The check is "at least three" because some tests add a fourth shop before opening.
        waitFor(() -> shownShops().size() >= 3);
        return tabs.findViewById(R.id.ListShop);
    }

    private List<String> shownShops() {
        List<String> names = new ArrayList<>();
        ListView list = tabs.findViewById(R.id.ListShop);
        // The null checks let this be polled before the tab or its adapter exists, and in that
        // case it returns an empty list.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((Shop) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void listShowsNearbyShopsNearestFirstAndOpensOne() throws Exception {
        ListView list = openShops();
        assertEquals(12.99, TabMenuActivity.lat, 0);
        // This is the list order expected for a customer at the simulated fix.
        assertEquals(List.of("Style Studio", "Sharp Cuts", "Gentle Trims"), shownShops());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Sharp Cuts", ((TextView) row.findViewById(R.id.Shop_title)).getText().toString());
        // The row shows two prices with a dollar sign, and the review count in parentheses.
        assertEquals("600.0$ - 80.0$", ((TextView) row.findViewById(R.id.txtPrice)).getText().toString());
        assertEquals("(12)", ((TextView) row.findViewById(R.id.txtReview)).getText().toString());
        assertNotNull(((android.widget.ImageView) row.findViewById(R.id.shop_image)).getDrawable());

        // Clicking the row's layout, rather than the list item, starts the details screen with the
        // shop's id and the serialized Shop. "Sharp Cuts" carries id 1.
        row.findViewById(R.id.shopLayout).performClick();
        Intent details = started(tabs, ShopDetailsActivity.class);
        assertEquals(1, details.getIntExtra("shopId", 0));
        assertEquals("Sharp Cuts", ((Shop) details.getSerializableExtra("shop")).getName());
    }

    @Test
    public void mapMarksMeAndEachShopAndBooksTheTappedOne() throws Exception {
        openShops();
        ((TabLayout) tabs.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // A one-element array lets the async callback hand the map back out of the lambda.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) tabs.findViewById(R.id.mapView)).getMapAsync(ready -> map[0] = ready);
        // Four markers are expected: one for the user's own location and one for each of the three
        // shops.
        waitFor(() -> map[0] != null && map[0].getMarkers().size() == 4);
        List<String> titles = new ArrayList<>();
        for (Marker marker : map[0].getMarkers()) {
            titles.add(marker.getTitle());
        }
        assertEquals(List.of("MyLocation", "Style Studio", "Sharp Cuts", "Gentle Trims"), titles);

        // The marker at index 2 is "Sharp Cuts". Tapping it fills the bottom panel, and its Book
        // button opens details for shop id 1.
        map[0].click(map[0].getMarkers().get(2));
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.layBottom).getVisibility());
        assertEquals("Sharp Cuts", ((TextView) tabs.findViewById(R.id.txtShop_title)).getText().toString());
        tabs.findViewById(R.id.butBook).performClick();
        assertEquals(1, started(tabs, ShopDetailsActivity.class).getIntExtra("shopId", 0));
    }

    @Test
    public void filterOrdersTheListByPrice() throws Exception {
        openShops();
        tabs.findViewById(R.id.butFilter).performClick();
        FilterActivity filter = next(tabs, FilterActivity.class);
        filter.findViewById(R.id.butPriceH).performClick();
        filter.findViewById(R.id.butApply).performClick();
        // Apply must close the filter screen.
        assertEquals(true, filter.isFinishing());
        // Pausing and resuming plays the return from the finished filter screen, after which the
        // list is expected in the new order.
        controller.pause().resume();
        // 2: the lowest highest-price first
        waitFor(() -> shownShops().equals(List.of("Gentle Trims", "Sharp Cuts", "Style Studio")));

        tabs.findViewById(R.id.butFilter).performClick();
        filter = next(tabs, FilterActivity.class);
        // A fresh filter screen is opened, and low price brings back the nearest-first order.
        filter.findViewById(R.id.butPriceL).performClick();
        filter.findViewById(R.id.butApply).performClick();
        controller.pause().resume();
        waitFor(() -> shownShops().equals(List.of("Style Studio", "Sharp Cuts", "Gentle Trims")));
    }

    @Test
    public void historyShowsTheShopsBookedWhenTheAnswerArrives() throws Exception {
        // The booking for store 2 is made before the activity opens, so the history tab finds one
        // row for "Gentle Trims", which is store 2.
        assertTrue(call("POST", "bookings", "{\"booking\":{\"store_id\":2,\"service_ids\":\"5\",\"date\":\"December 18,2030 10:00 AM\","
                + "\"duration\":30,\"amount\":200.0,\"name\":\"Asha\"},\"instanceToken\":\"tok-customer-1\"}").startsWith("200 "));

        openShops();
        ((TabLayout) tabs.findViewById(R.id.tabLayout)).getTabAt(2).select();
        waitFor(() -> {
            // The history page is read as the pager's third child view.
            ListView history = (ListView) ((ViewPager) tabs.findViewById(R.id.pager)).getChildAt(2);
            return history != null && history.getAdapter() != null && history.getAdapter().getCount() == 1
                    && ((Shop) history.getAdapter().getItem(0)).getName().equals("Gentle Trims");
        });
        ListView history = (ListView) ((ViewPager) tabs.findViewById(R.id.pager)).getChildAt(2);
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        assertEquals("Gentle Trims", ((Shop) started(tabs, ShopDetailsActivity.class).getSerializableExtra("shop")).getName());
    }

    /**
     * Creates an owner account with a store "New Cuts" that has no photo (the server must answer
     * 201), then makes one booking for each store id given. Called with no ids, it only adds the
     * store.
     */
    private void addShopWithoutPhotoAndBook(int... shops) throws Exception {
        assertTrue(call("POST", "accounts", "{\"account\":{\"owner_attributes\":{\"name\":\"Ravi\",\"email\":\"ravi@example.com\",\"password\":\"pass1234\","
                + "\"cell_number\":\"9000000009\"},\"store_attributes\":{\"name\":\"New Cuts\",\"address\":\"1 MG Road\"}}}").startsWith("201 "));
        for (int shop : shops) {
            assertTrue(call("POST", "bookings", "{\"booking\":{\"store_id\":" + shop + ",\"date\":\"December 18,2030 10:00 AM\",\"duration\":30,"
                    + "\"amount\":200.0,\"name\":\"Asha\"},\"instanceToken\":\"tok-customer-1\"}").startsWith("200 "));
        }
    }

    private void select(int tab) {
        ((TabLayout) tabs.findViewById(R.id.tabLayout)).getTabAt(tab).select();
    }

    /**
     * Returns the first fragment of that type that has a view, so a detached fragment or one whose
     * view is not built yet is skipped. It returns null when none qualifies.
     */
    private <T extends Fragment> T tab(Class<T> type) {
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        return null;
    }

    /**
     * The HistoryTab's root view is the ListView itself. The test waits until it holds exactly the
     * expected number of rows.
     */
    private ListView history(int rows) throws Exception {
        select(2);
        waitFor(() -> tab(HistoryTab.class) != null && ((ListView) tab(HistoryTab.class).getView()).getCount() == rows);
        return (ListView) tab(HistoryTab.class).getView();
    }

    /**
     * Binds the photo row fresh, then reuses that same view for the plain row: the image drawable
     * and tag must be cleared and the review text replaced. Binding the photo position back must
     * hide the initial view again.
     */
    private void assertRowsRebind(ListView list, int photo, int plain, String plainReviews) {
        View row = list.getAdapter().getView(photo, null, list);
        ImageView image = row.findViewById(R.id.shop_image);
        assertNotNull(image.getDrawable());
        list.getAdapter().getView(plain, row, list);
        assertNull(image.getDrawable());
        assertNull(image.getTag());
        assertEquals(plainReviews, ((TextView) row.findViewById(R.id.txtReview)).getText().toString());
        list.getAdapter().getView(photo, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.Shop_title_image).getVisibility());
    }

    /**
     * Reads the map from ShopMapTab's current view, so after the view is recreated the markers are
     * counted on the new map.
     */
    private void assertMarks(int markers) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) tab(ShopMapTab.class).getView().findViewById(R.id.mapView)).getMapAsync(ready -> map[0] = ready);
        waitFor(() -> map[0] != null && map[0].getMarkers().size() == markers);
    }

    /** List rows show their own shop's photo or initial and reviews, also in a reused row. */
    @Test
    public void listRowsShowTheirOwnShop() throws Exception {
        addShopWithoutPhotoAndBook();
        ListView list = openShops();
        // The new shop without a photo is listed second, so the list has four rows.
        assertEquals(List.of("Style Studio", "New Cuts", "Sharp Cuts", "Gentle Trims"), shownShops());
        // Row 3 ("Gentle Trims", with a photo) is reused for row 1 ("New Cuts"), whose review text
        // must become "(0)".
        assertRowsRebind(list, 3, 1, "(0)");
    }

    /** The map marks the shops in a view created again, also in a process started again. */
    @Test
    public void mapMarksTheShopsInANewView() throws Exception {
        openShops();
        FragmentManager fragments = tabs.getSupportFragmentManager();
        Fragment map = tab(ShopMapTab.class);
        // Detaching and attaching the fragment destroys and recreates its view, and the new view's
        // map must be marked again.
        fragments.beginTransaction().detach(map).commitNow();
        fragments.beginTransaction().attach(map).commitNow();
        assertMarks(4);

        Bundle saved = new Bundle();
        controller.saveInstanceState(saved).pause().stop().destroy();
        for (Class<?> type : List.of(ShopListTab.class, ShopMapTab.class)) {
            // set(null, null) works only on a static field, so clearing both static "list" fields
            // makes the rebuilt activity load the shops as a newly started process would.
            Field list = type.getDeclaredField("list");
            list.setAccessible(true);
            list.set(null, null);
        }
        // The new controller is restored from the bundle saved by the one before.
        controller = Robolectric.buildActivity(TabMenuActivity.class).setup(saved);
        tabs = controller.get();
        waitFor(() -> shownShops().size() == 3);
        assertMarks(4);
    }

    /** Apply stores only the price or rating box left checked. */
    @Test
    public void filterStoresOnlyTheBoxesLeftChecked() {
        FilterActivity filter = start(FilterActivity.class, null);
        SessionManager session = new SessionManager(filter);
        // The boxes keep their state between runs on the same activity. Run one ticks and then
        // unticks high price, storing 0 and 0. Run two leaves low price and high rating ticked,
        // storing 0 and 1. Run three clicks high rating again, unticking it, so the rate returns
        // to 0.
        int[][] runs = {{R.id.butPriceH, R.id.butPriceH}, {R.id.butPriceL, R.id.butRatingH}, {R.id.butRatingH}};
        int[][] stored = {{0, 0}, {0, 1}, {0, 0}};
        for (int i = 0; i < runs.length; i++) {
            for (int id : runs[i]) {
                filter.findViewById(id).performClick();
            }
            filter.findViewById(R.id.butApply).performClick();
            assertEquals(stored[i][0], session.getPrice());
            assertEquals(stored[i][1], session.getRate());
        }
    }

    /** History rows show their own shop's photo or initial and reviews, also in a reused row, a tab left early and a photo that fails. */
    @Test
    public void historyRowsShowTheirOwnShop() throws Exception {
        // Books stores 2 and 4, so the history tab must show two rows.
        addShopWithoutPhotoAndBook(2, 4);
        openShops();
        int[] tasks = {0};
        // This executor counts each AsyncTask and runs it at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(task -> { tasks[0]++; task.run(); });
        select(2);
        // Leaving the history tab straight away must still let its one task run, with no crash.
        select(0);
        waitFor(() -> tasks[0] == 1);
        ListView history = history(2);
        // History shows its review count without parentheses, so the plain row at 0 must read "0".
        assertRowsRebind(history, 1, 0, "0");

        select(0);
        // Every task run from here on starts with the server stopped. The row at 1, which had a
        // photo before, must then show its initial view instead.
        ShadowPausedAsyncTask.overrideExecutor(task -> { server.stop(); task.run(); });
        history = history(2);
        assertEquals(View.VISIBLE, history.getAdapter().getView(1, null, history).findViewById(R.id.Shop_title_image).getVisibility());
    }
}
