/*
 * Drives the customer sign-up, phone-code check and forgot-password screens against the stub
 * server, following each screen into the next. signUp fills and submits the registration form.
 * verify waits for the code screen that registration starts, opens it with that intent and submits
 * a code. The tests chain the two and then check the saved session, field errors and toasts.
 * Outcomes of server calls are awaited with waitFor rather than asserted straight after a click.
 */
package com.syvaren.barbarshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CustomerAccountTest extends AppTest {

    /**
     * Enters through the launcher's login screen and its sign-up link, fills every field with
     * fixed values and submits. It returns at once, before the server answers, so callers must
     * wait for the outcome.
     */
    private RegistrationActivity signUp(String email) {
        LoginActivity login = start(LoginActivity.class, launcher());
        login.findViewById(R.id.link_signup).performClick();
        RegistrationActivity registration = next(login, RegistrationActivity.class);
        ((EditText) registration.findViewById(R.id.input_name)).setText("Ravi Kumar");
        ((EditText) registration.findViewById(R.id.input_email)).setText(email);
        ((EditText) registration.findViewById(R.id.input_password)).setText("pass1234");
        ((EditText) registration.findViewById(R.id.input_mobile)).setText("9123456780");
        registration.findViewById(R.id.btn_signup).performClick();
        return registration;
    }

    private VerifyOtpActivity verify(RegistrationActivity registration, String code) throws Exception {
        // Registration opens the code screen only after the server accepts the sign-up, so this
        // blocks until a started activity is queued.
        waitFor(() -> shadowOf(registration).peekNextStartedActivity() != null);
        Intent intent = started(registration, VerifyOtpActivity.class);
        // The mobile number typed in signUp must reach the code screen under the cell_number key.
        assertEquals("9123456780", intent.getStringExtra("cell_number"));
        VerifyOtpActivity verify = start(VerifyOtpActivity.class, intent);
        ((EditText) verify.findViewById(R.id.txtOtp)).setText(code);
        verify.findViewById(R.id.btnVerify).performClick();
        return verify;
    }

    @Test
    public void signUpWithPhoneCheckStartsSession() throws Exception {
        RegistrationActivity registration = signUp("ravi@example.com");
        VerifyOtpActivity verify = verify(registration, null);
        // the code the server's SMS stand-in sent
        ((EditText) verify.findViewById(R.id.txtOtp)).setText(server.sentCode("9123456780"));
        verify.findViewById(R.id.btnVerify).performClick();
        waitFor(verify::isFinishing);
        // The two activities run separately under Robolectric, so the finished code screen's
        // result code and data are handed to the registration screen here. Only then does it go on
        // to the tab menu.
        shadowOf(registration).receiveResult(new Intent(registration, VerifyOtpActivity.class),
                shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        started(registration, TabMenuActivity.class);
        // The signed-up email must end up in the BHC preferences (mode 0, private) as the
        // session's email.
        assertEquals("ravi@example.com", RuntimeEnvironment.getApplication().getSharedPreferences("BHC", 0).getString("email", null));
    }

    @Test
    public void refusalsLandOnTheirFields() throws Exception {
        RegistrationActivity taken = signUp("customer@example.com");
        EditText email = taken.findViewById(R.id.input_email);
        waitFor(() -> email.getError() != null);
        assertEquals("Email has already been taken", email.getError().toString());

        // signUp runs first, then the code is picked to differ from whatever sentCode reports. A
        // sent 0000 gives 1111, and anything else gives 0000, so the check is refused.
        VerifyOtpActivity verify = verify(signUp("new@example.com"), "0000".equals(server.sentCode("9123456780")) ? "1111" : "0000");
        EditText otp = verify.findViewById(R.id.txtOtp);
        waitFor(() -> otp.getError() != null);
        assertEquals("enter a valid otp", otp.getError().toString());
        // A refused code leaves the screen open for another try.
        assertTrue(!verify.isFinishing());
    }

    @Test
    public void phoneCheckShowsFailedRequest() throws Exception {
        // The code screen is started directly with just the number, and the server is stopped
        // before submitting, so the request itself fails.
        VerifyOtpActivity verify = start(VerifyOtpActivity.class, new Intent().putExtra("cell_number", "9123456780"));
        server.stop();
        EditText otp = verify.findViewById(R.id.txtOtp);
        otp.setText("1234");
        verify.findViewById(R.id.btnVerify).performClick();
        waitFor(() -> otp.getError() != null);
        assertEquals("Request failed", otp.getError().toString());
        assertFalse(verify.isFinishing());
    }

    @Test
    public void registerDataReadsText() throws Exception {
        // Passes as long as Gson can build RegisterData from this JSON without throwing; the class
        // is looked up by name at run time.
        new Gson().fromJson("{\"name\":\"Ravi\",\"cell\":\"9123456780\",\"email\":\"ravi@example.com\"}", Class.forName("com.syvaren.model.RegisterData"));
    }

    @Test
    public void forgotPasswordSendsInstructionsForKnownEmailOnly() throws Exception {
        LoginActivity login = start(LoginActivity.class, launcher());
        login.findViewById(R.id.link_forgot_password).performClick();
        ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        EditText email = forgot.findViewById(R.id.input_registered_email);

        email.setText("not-an-email");
        forgot.findViewById(R.id.btn_forgot_password).performClick();
        // Asserted without waiting, so a malformed address is refused on the spot, before any
        // request.
        assertEquals("enter a valid email address", email.getError().toString());

        email.setText("customer@example.com");
        forgot.findViewById(R.id.btn_forgot_password).performClick();
        // A known address makes the screen finish, toast that instructions are coming and hand
        // back to login.
        waitFor(forgot::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You will receive an email"));
        started(forgot, LoginActivity.class);
    }
}
