package com.syvaren.barbarshop;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** The owner of shop 1 signed in, on MenuActivity; the shop's data come from the stub server. */
public abstract class OwnerAppTest extends AppTest {

    /** MenuActivity with the session login would have saved for owner1. */
    protected MenuActivity ownerMenu() {
        RuntimeEnvironment.getApplication().getSharedPreferences("BHC", 0).edit()
                .putString("email", "owner1@example.com").putString("token", "tok-owner-1")
                .putString("user_type", "owner").putString("Name", "Ravi").putString("store_id", "1").commit();
        return start(MenuActivity.class, new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class));
    }

    /** Picks a drawer entry as a tap on it would, and waits for its screen. */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F open(MenuActivity menu, int item, Class<F> screen) throws Exception {
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        waitFor(() -> screen.isInstance(shown(menu)) && shown(menu).isResumed());
        return (F) shown(menu);
    }

    protected static Fragment shown(MenuActivity menu) {
        return menu.getSupportFragmentManager().findFragmentById(R.id.Menu_container);
    }

    /** Books services 1 and 2 (Haircut, Shave) at shop 1 for Asha, days from today at 10:00 AM. */
    protected void book(int days, double amount) throws Exception {
        String date = DateTimeFormatter.ofPattern("MMMM d,yyyy", Locale.ENGLISH).format(LocalDate.now().plusDays(days));
        String body = "{\"booking\":{\"store_id\":1,\"service_ids\":\"1,2\",\"date\":\"" + date
                + " 10:00 AM\",\"duration\":45,\"amount\":" + amount + ",\"name\":\"Asha\"}}";
        assertTrue(call("POST", "bookings", body).startsWith("200 "));
    }
}
