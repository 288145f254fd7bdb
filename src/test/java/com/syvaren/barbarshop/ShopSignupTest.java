/*
 * Runs the business-owner signup end to end, from the login screen's signup link through the
 * services step and the working and break hours pages that follow. Each step is checked on screen
 * and then against the backend through direct calls. submit fills the six FORM fields by position
 * and presses signup, so its values must follow FORM's order. The hours pages are driven with
 * TimingsTest's static page, rows, at and apply helpers. Server refusals are read as field errors,
 * and other outcomes as toast or snackbar text.
 */
package com.syvaren.barbarshop;

import static com.syvaren.barbarshop.TimingsTest.apply;
import static com.syvaren.barbarshop.TimingsTest.at;
import static com.syvaren.barbarshop.TimingsTest.page;
import static com.syvaren.barbarshop.TimingsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


public class ShopSignupTest extends AppTest {

    /**
     * Toast text expected as the latest one right after the break hours of the signup flow are
     * saved.
     */
    private static final String DONE = "Registration Successful, Your account will be activated after verification process.\nThank You";
    /**
     * submit writes values[i] into FORM[i], so a call with fewer than six values throws
     * ArrayIndexOutOfBoundsException, and any values past the sixth are ignored.
     */
    private static final int[] FORM = {R.id.input_name, R.id.input_email, R.id.input_password, R.id.input_mobile,
            R.id.input_shop_name, R.id.input_shop_address};

    /**
     * Reaches the signup form the way a user does, by clicking the business-signup link on the
     * login screen and taking the activity that click starts.
     */
    private BusinessSignupActivity signup() {
        LoginActivity login = start(LoginActivity.class, launcher());
        login.findViewById(R.id.link_business_signup).performClick();
        return next(login, BusinessSignupActivity.class);
    }

    private static void submit(BusinessSignupActivity form, String... values) {
        for (int i = 0; i < FORM.length; i++) {
            ((EditText) form.findViewById(FORM[i])).setText(values[i]);
        }
        form.findViewById(R.id.btn_signup).performClick();
    }

    /**
     * Returns null while the field has no error, so callers wrap it in String.valueOf or test for
     * null before comparing.
     */
    private static CharSequence error(BusinessSignupActivity form, int field) {
        return ((EditText) form.findViewById(field)).getError();
    }

    private static int count(View root, int id) {
        ListView list = root.findViewById(id);
        // A list that has no adapter yet counts as 0 rows, so the count can be polled before the
        // list is first filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void ownerRegistersShopWithServicesAndHours() throws Exception {
        BusinessSignupActivity form = signup();
        submit(form, "Vikram", "vikram@example.com", "fade1234", "9000000009", "Fade Factory", "3 MG Road, Bengaluru");
        View screen = form.findViewById(R.id.Menu_container);
        // The services list appearing inside Menu_container is the sign that the signup request
        // succeeded and the next step was shown.
        waitFor(() -> screen.findViewById(R.id.ListService) != null);
        // The signup stores the new store id in the "BHC" preferences, and that id is compared
        // later with the newest store on the server.
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("BHC", 0);
        String store = session.getString("store_id", null);
        assertEquals("owner", session.getString("user_type", null));

        screen.findViewById(R.id.butAdd).performClick();
        // This blank-name message refers to the empty service name field, not to the signup form.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Name can't be blank"));
        assertEquals(0, count(screen, R.id.ListService));
        assertEquals(View.GONE, screen.findViewById(R.id.butNext).getVisibility());

        // The third value is a spinTime index, not minutes: index 1 is stored as a 15-minute
        // duration, as the later check on the second service shows.
        String[][] services = {{"Fade", "250", "2"}, {"Beard Sculpt", "120", "1"}};
        for (int i = 0; i < services.length; i++) {
            ((EditText) screen.findViewById(R.id.txtService)).setText(services[i][0]);
            ((EditText) screen.findViewById(R.id.txtPrice)).setText(services[i][1]);
            ((Spinner) screen.findViewById(R.id.spinTime)).setSelection(Integer.parseInt(services[i][2]));
            screen.findViewById(R.id.butAdd).performClick();
            // The lambda cannot capture the loop variable i, so the expected row count is copied
            // into an effectively final local.
            int added = i + 1;
            waitFor(() -> count(screen, R.id.ListService) == added);
        }
        assertEquals(View.VISIBLE, screen.findViewById(R.id.butNext).getVisibility());
        screen.findViewById(R.id.butNext).performClick();
        // Next shows the hours pages, and seven rows (one per weekday) mean the working-hours page
        // has loaded.
        waitFor(() -> page(screen) != null && rows(page(screen)).size() == 7);

        View work = page(screen);
        // at(10, 0) is index 20 and at(19, 0) is index 38, and butAll ticks every day, so Friday
        // reads 10:00 AM to 07:00 PM after the save.
        apply(work, at(10, 0), at(19, 0), R.id.butAll);
        waitFor(() -> rows(work).contains("Friday 10:00 AM 07:00 PM"));
        assertEquals(1, ShadowToast.shownToastCount());
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitFor(() -> page(screen) != work);
        View breaks = page(screen);
        apply(breaks, at(14, 0), at(14, 30), R.id.butAll);
        waitFor(() -> rows(breaks).contains("Friday 02:00 PM 02:30 PM"));
        // Saving the first break hours ends the signup and shows DONE, which brings the toast
        // count from 1 to 2.
        assertEquals(DONE, ShadowToast.getTextOfLatestToast());
        // No day boxes are passed because All is still ticked from the save before. The count
        // staying at 2 shows that this second break save shows no toast.
        apply(breaks, at(15, 0), at(15, 30));
        waitFor(() -> rows(breaks).contains("Friday 03:00 PM 03:30 PM"));
        assertEquals(2, ShadowToast.shownToastCount());

        // call's answer begins with a three-digit status and a space, so substring(4) leaves the
        // JSON body. The last store in the list is taken to be the one just created.
        JSONArray shops = new JSONArray(call("GET", "stores", null).substring(4));
        JSONObject shop = shops.getJSONObject(shops.length() - 1);
        assertEquals(store, String.valueOf(shop.getInt("id")));
        assertEquals("Fade Factory", shop.getString("name"));
        assertEquals("Beard Sculpt", shop.getJSONArray("services").getJSONObject(1).getString("name"));
        assertEquals(15, shop.getJSONArray("services").getJSONObject(1).getInt("duration"));
        // The date is in day/month/year form, as TimingsTest.slots builds it. With every day
        // opening at 10:00 AM, a 10:00 AM slot must be offered.
        assertTrue(call("GET", "stores/" + store + "/slots?date=1/6/2037", null).contains("\"display_time\":\"10:00 AM\""));
        // The credentials entered on the form must work for a normal sign-in.
        assertTrue(call("POST", "users/sign_in.json",
                "{\"user\":{\"email\":\"vikram@example.com\",\"password\":\"fade1234\"}}").startsWith("200 "));
    }

    @Test
    public void serverRefusalsShowOnTheFields() throws Exception {
        BusinessSignupActivity form = signup();
        // A blank form is refused by the server, and the test waits on the address error, the last
        // field, before it reads the others.
        submit(form, "", "", "", "", "", "");
        waitFor(() -> error(form, R.id.input_shop_address) != null);
        assertEquals("Name can't be blank", error(form, R.id.input_name).toString());
        assertEquals("Password can't be blank", error(form, R.id.input_password).toString());
        assertEquals("Cell number can't be blank", error(form, R.id.input_mobile).toString());
        assertEquals("Store name can't be blank", error(form, R.id.input_shop_name).toString());

        // This email belongs to the owner already seeded for shop 1, so only the email field
        // should get an error.
        submit(form, "Ravi", "owner1@example.com", "pw123456", "9000000010", "Again", "Somewhere");
        waitFor(() -> "Email has already been taken".equals(String.valueOf(error(form, R.id.input_email))));
        assertEquals(View.VISIBLE, form.findViewById(R.id.signupForm).getVisibility());
        // Three is the number of seeded stores, so neither refused signup created a store.
        assertEquals(3, new JSONArray(call("GET", "stores", null).substring(4)).length());
    }

    /** The services step shows the connectivity snackbar and reports a failed add. */
    @Test
    public void servicesStepShowsConnectivityAndFailedAdds() throws Exception {
        BusinessSignupActivity form = signup();
        submit(form, "Vikram", "vikram@example.com", "fade1234", "9000000009", "Fade Factory", "3 MG Road, Bengaluru");
        View screen = form.findViewById(R.id.Menu_container);
        waitFor(() -> screen.findViewById(R.id.ListService) != null);
        // A connectivity broadcast makes the services step show its status. The text is looked for
        // in the whole window, not only inside the services screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> shows(form.getWindow().getDecorView(), "Connected to Internet"));

        // With the server stopped, the add request fails.
        server.stop();
        ((EditText) screen.findViewById(R.id.txtService)).setText("Fade");
        ((EditText) screen.findViewById(R.id.txtPrice)).setText("250");
        ((Spinner) screen.findViewById(R.id.spinTime)).setSelection(2);
        screen.findViewById(R.id.butAdd).performClick();
        waitFor(() -> "Service not saved".equals(ShadowToast.getTextOfLatestToast()));
        // The progress overlay must be hidden again after the failure, and no row may have been
        // added.
        assertEquals(View.GONE, screen.findViewById(R.id.progressBarHolder).getVisibility());
        assertEquals(0, count(screen, R.id.ListService));
    }
}
