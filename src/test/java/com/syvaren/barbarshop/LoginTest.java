/*
 * Logs in from the launcher's screen against the stub server and checks where each answer leads. A
 * customer lands on the tab menu with token, type and name saved in the BHC preferences. A wrong
 * password keeps the login screen, with the refusal shown on the field and in a toast.
 */
package com.syvaren.barbarshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    private LoginActivity logIn(String email, String password) {
        Intent launch = launcher();
        // The launcher intent must resolve to LoginActivity before it is started.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class, launch);
        ((EditText) login.findViewById(R.id.input_email)).setText(email);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void customerLandsOnShopsWithSession() throws Exception {
        LoginActivity login = logIn("customer@example.com", "secret12");
        waitFor(login::isFinishing);
        started(login, TabMenuActivity.class);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BHC", 0);
        assertEquals("tok-customer-1", prefs.getString("token", null));
        assertEquals("customer", prefs.getString("user_type", null));
        assertEquals("Asha", prefs.getString("Name", null));
    }

    @Test
    public void wrongPasswordShowsRefusalAndStays() throws Exception {
        LoginActivity login = logIn("customer@example.com", "wrong");
        EditText password = login.findViewById(R.id.input_password);
        waitFor(() -> password.getError() != null);
        assertEquals("Invalid email or password.", password.getError().toString());
        // The same refusal text goes both to the password field and to a toast.
        assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
    }
}
