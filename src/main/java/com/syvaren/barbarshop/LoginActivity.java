/*
 * Signs a user in by email and password and routes them by account type. onCreate wires the login
 * button and three links to one click handler, which compares the clicked view against each of
 * them. login() posts the credentials. On success the returned User is saved in the session, and
 * either the owner's MenuActivity or the customer's TabMenuActivity opens in place of this screen.
 * On an error reply the server's "error" text is shown; on a network failure a generic message is
 * shown.
 */
package com.syvaren.barbarshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaren.externals.Api;
import com.syvaren.model.User;
import com.syvaren.session.SessionManager;

import org.json.JSONObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The launcher: signs a user in and opens the owner's menu or the customer's shops. Links lead to
 * the customer and shop sign-ups and to the forgotten password screen.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText _emailText, _passwordText;
    private Button _loginButton;
    private FrameLayout progressBarHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        _emailText = (EditText) findViewById(R.id.input_email);
        _passwordText = (EditText) findViewById(R.id.input_password);
        _loginButton = (Button) findViewById(R.id.btn_login);
        progressBarHolder = (FrameLayout) findViewById(R.id.progressBarHolder);
        _loginButton.setOnClickListener(this);
        findViewById(R.id.link_signup).setOnClickListener(this);
        findViewById(R.id.link_forgot_password).setOnClickListener(this);
        findViewById(R.id.link_business_signup).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity. findViewById returns the same instances whose listeners
        // were set in onCreate, so each link reaches its own branch.
        if (v == _loginButton) {
            login();
        } else if (v == findViewById(R.id.link_signup)) {
            startActivity(new Intent(this, RegistrationActivity.class));
        } else if (v == findViewById(R.id.link_forgot_password)) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        } else if (v == findViewById(R.id.link_business_signup)) {
            startActivity(new Intent(this, BusinessSignupActivity.class));
        }
    }

    /**
     * The button stays disabled and the overlay visible from the request until either callback
     * runs, which blocks repeat submissions.
     */
    private void login() {
        _loginButton.setEnabled(false);
        progressBarHolder.setVisibility(View.VISIBLE);
        HashMap<String, String> user = new HashMap<>();
        user.put("email", _emailText.getText().toString().trim());
        // The password is sent untrimmed, while the email is trimmed.
        user.put("password", _passwordText.getText().toString());
        // The credentials are nested under "user", giving {"user": {"email": ..., "password":
        // ...}}.
        HashMap<String, HashMap> body = new HashMap<>();
        body.put("user", user);

        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.baseUrl()).addConverterFactory(GsonConverterFactory.create()).build();
        retrofit.create(Api.LoginAPI.class).authenticate(body).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                progressBarHolder.setVisibility(View.GONE);
                _loginButton.setEnabled(true);
                if (response.isSuccessful()) {
                    User user = response.body();
                    new SessionManager(LoginActivity.this).saveUser(user);
                    // Only the user type "owner" opens MenuActivity. Any other value, including
                    // null, opens TabMenuActivity, because "owner".equals(null) is false.
                    Class<?> home = "owner".equals(user.getUserType()) ? MenuActivity.class : TabMenuActivity.class;
                    startActivity(new Intent(LoginActivity.this, home));
                    // finish() takes the login screen off the back stack, so pressing back on the
                    // home screen does not return here.
                    finish();
                } else {
                    // "Login failed" stays the message when the error body cannot be read or
                    // parsed, or has no "error" key. A body of {"error":"Invalid credentials"}
                    // shows that text instead.
                    String message = "Login failed";
                    try {
                        message = new JSONObject(response.errorBody().string()).getString("error");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The same message is set on the password field and also toasted.
                    _passwordText.setError(message);
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // A network failure re-enables the button and shows only the generic message; no
                // field is marked.
                progressBarHolder.setVisibility(View.GONE);
                _loginButton.setEnabled(true);
                Toast.makeText(LoginActivity.this, "Login failed", Toast.LENGTH_LONG).show();
            }
        });
    }
}
