/*
 * Sends a password-reset request for the email the user types. The button runs forgotPassword,
 * which validates the field and, if it passes, disables the button and calls
 * sendForgotPasswordRequest. That method shows the overlay, builds a Retrofit client that logs
 * full request and response bodies, and posts the email. The callback routes to onSuccess or
 * onFailed, and both hide the overlay and re-enable the button. onSuccess also opens LoginActivity
 * and finishes this screen, whereas the login link opens LoginActivity without finishing.
 */
package com.syvaren.barbarshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaren.externals.Api;
import com.squareup.okhttp.ResponseBody;

import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ForgotPasswordActivity extends AppCompatActivity {
    private EditText _emailText;
    private Button _forgotPasswordButton;

    private TextView _loginLink;
    private static final int REQUEST_SIGNUP = 0;
    private ResponseBody responseBody;
    private FrameLayout progressBarHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);


        _emailText = (EditText) findViewById(R.id.input_registered_email);
        _loginLink = (TextView) findViewById(R.id.link_login);
        _forgotPasswordButton = (Button) findViewById(R.id.btn_forgot_password);
        progressBarHolder = (FrameLayout) findViewById(R.id.progressBarHolder);

        _forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassword();
            }
        });

        _loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_SIGNUP);
            }
        });
    }

    private void forgotPassword() {

        // A failed check also goes through onFailed, so besides the field error the user sees a
        // "Request failed" toast, and the overlay it hides was never shown.
        if (!validate()) {
            onFailed();
        } else {
            // The button stays disabled until onSuccess or onFailed re-enables it, so a second
            // request cannot start while one is in flight.
            _forgotPasswordButton.setEnabled(false);
            sendForgotPasswordRequest();
        }
    }


    private boolean validate() {
        boolean valid = true;

        String email = _emailText.getText().toString();

        // Empty text, or text that does not match Patterns.EMAIL_ADDRESS, sets the field error and
        // returns false; a valid address clears any earlier error.
        if (!email.isEmpty() && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            _emailText.setError(null);
        } else {
            _emailText.setError("enter a valid email address");
            valid = false;
        }
 return valid;

    }
    public void outAnimation() {
        AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setDuration(200);
        progressBarHolder.setAnimation(outAnimation);
        progressBarHolder.setVisibility(View.GONE);
    }

    public void inAnimation() {
        AlphaAnimation inAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
    }

    private void onFailed() {
        outAnimation();
        Toast.makeText(getBaseContext(),"Request failed", Toast.LENGTH_LONG).show();
        _forgotPasswordButton.setEnabled(true);
    }
    private void onSuccess() {
        outAnimation();
        _forgotPasswordButton.setEnabled(true);
        Toast.makeText(this, "You will receive an email with instructions on how to reset your password in a few minutes.", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void sendForgotPasswordRequest() {
        String email = _emailText.getText().toString();

        inAnimation();


        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(logging);


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
        Api.ForgotPasswordAPI forgotPassword = retrofit.create(Api.ForgotPasswordAPI.class);
        HashMap<String, String> param= new HashMap<>();
        // Gson serializes the nested maps as {"user": {"email": typed address}}.
        HashMap<String, HashMap> param_obj= new HashMap<>();
        param.put("email", email);
        param_obj.put("user",param);

        Call<Void> call = forgotPassword.resetPassword(param_obj);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                try{
                    // Only status 200 counts as success; any other code, including other 2xx codes
                    // such as 204, goes to onFailed.
                    if(response.code()==200)
                        onSuccess();
                    else
                        onFailed();
                }
                catch(Exception e){
                    // An exception thrown from onSuccess, for example while starting
                    // LoginActivity, is logged and then handled as a failure.
                    e.printStackTrace();
                    onFailed();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Network errors and responses that cannot be converted end here, and the typed
                // email stays in place for another try.
                onFailed();
            }
        });
    }

}
