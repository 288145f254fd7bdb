/*
 * Signs up a customer in two steps. A click posts name, email, password and cell number. A
 * successful reply keeps the returned User and starts VerifyOtpActivity for a result. Only when
 * that result reports the number as verified is the user saved in the session and the shops screen
 * opened. showErrors turns the server's error list into field errors and is shared with the shop
 * sign-up.
 */
package com.syvaren.barbarshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syvaren.externals.Api;
import com.syvaren.model.ErrorBean;
import com.syvaren.model.User;
import com.syvaren.session.SessionManager;
import com.google.gson.Gson;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Customer sign-up: the account is made, then the phone number is checked with the code the
 * server sends; once verified the session starts and the shops open.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the phone check. onActivityResult acts only on results that carry it.
     */
    static final int VERIFY_PHONE = 1;
    /**
     * Must follow the order of the EditText array passed to showErrors: name, email, password,
     * cell number.
     */
    private static final String[] FIELDS = {"Name", "Email", "Password", "Cell number"};
    private EditText _nameText, _emailText, _passwordText, _mobileText;
    private Button _signupButton;
    private FrameLayout progressBarHolder;
    /**
     * Set from the sign-up reply and held until the verification result arrives. It is saved to
     * the session only after verification succeeds.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        _nameText = (EditText) findViewById(R.id.input_name);
        _emailText = (EditText) findViewById(R.id.input_email);
        _passwordText = (EditText) findViewById(R.id.input_password);
        _mobileText = (EditText) findViewById(R.id.input_mobile);
        _signupButton = (Button) findViewById(R.id.btn_signup);
        progressBarHolder = (FrameLayout) findViewById(R.id.progressBarHolder);
        _signupButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The button is disabled and the overlay shown while the request runs, so repeated taps do
        // not create duplicate accounts.
        _signupButton.setEnabled(false);
        progressBarHolder.setVisibility(View.VISIBLE);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("name", _nameText.getText().toString().trim());
        fields.put("email", _emailText.getText().toString().trim());
        // The password is sent untrimmed; the other three values are trimmed.
        fields.put("password", _passwordText.getText().toString());
        fields.put("cell_number", _mobileText.getText().toString().trim());
        HashMap<String, HashMap> body = new HashMap<>();
        body.put("user", fields);

        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.baseUrl()).addConverterFactory(GsonConverterFactory.create()).build();
        retrofit.create(Api.UserSignupAPI.class).userSignup(body).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                progressBarHolder.setVisibility(View.GONE);
                _signupButton.setEnabled(true);
                if (response.isSuccessful()) {
                    // The account exists on the server now, but the session is not started until
                    // the number is verified.
                    user = response.body();
                    Intent intent = new Intent(RegistrationActivity.this, VerifyOtpActivity.class);
                    // The number is read from the field again when the reply arrives, trimmed, so
                    // an edit made while the request ran is what gets verified.
                    intent.putExtra("cell_number", _mobileText.getText().toString().trim());
                    startActivityForResult(intent, VERIFY_PHONE);
                } else {
                    showErrors(RegistrationActivity.this, response.errorBody(), FIELDS,
                            new EditText[]{_nameText, _emailText, _passwordText, _mobileText});
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                progressBarHolder.setVisibility(View.GONE);
                _signupButton.setEnabled(true);
                Toast.makeText(RegistrationActivity.this, "Sign up failed", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold, and "verified" must be the string "true". Any other
        // outcome leaves the user unsaved and this screen open.
        if (requestCode == VERIFY_PHONE && resultCode == RESULT_OK && "true".equals(data.getStringExtra("verified"))) {
            new SessionManager(this).saveUser(user);
            startActivity(new Intent(this, TabMenuActivity.class));
            // finish() keeps back on the shops screen from returning to sign-up.
            finish();
        }
    }

    /**
     * Puts each of the server's messages on the field it starts with; the others are toasted.
     */
    static void showErrors(android.content.Context context, ResponseBody errorBody, String[] names, EditText[] fields) {
        // The body must parse as an ErrorBean. Each message in its errors goes to the first input
        // whose name it starts with. For example, "Email has already been taken" starts with
        // "Email" and marks the email input, while "Cell number is invalid" marks index 3.
        try {
            for (String message : new Gson().fromJson(errorBody.string(), ErrorBean.class).getErrors()) {
                boolean shown = false;
                // The loop stops at the first matching prefix. names and fields are paired by
                // index, so names must not be longer than fields.
                for (int i = 0; i < names.length && !shown; i++) {
                    if (message.startsWith(names[i])) {
                        fields[i].setError(message);
                        shown = true;
                    }
                }
                // A message that matches no name is toasted. For example, "Store name is taken"
                // raised on the customer form, whose names stop at "Cell number", is shown this
                // way.
                if (!shown) {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // When the body cannot be read or parsed, one generic toast replaces the per-field
            // messages.
            Toast.makeText(context, "Sign up failed", Toast.LENGTH_LONG).show();
        }
    }
}
