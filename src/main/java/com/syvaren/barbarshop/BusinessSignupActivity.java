/*
 * Registers a shop owner and the shop, then moves the screen on to the shop's setup steps. The six
 * inputs sit in an array whose order matches FIELDS, so text(i) and
 * RegistrationActivity.showErrors can tie a server message to its input by index. A click sends
 * one registration body built from the inputs. On success the reply is parsed into a User and
 * saved in the session, the "haircutReg" preferences are cleared, the form is hidden and
 * MyServicesFragment fills Menu_container. Both callbacks hide the progress overlay and re-enable
 * the button.
 */
package com.syvaren.barbarshop;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syvaren.externals.Api;
import com.syvaren.model.RegAccount;
import com.syvaren.model.RegistrationData;
import com.syvaren.model.User;
import com.syvaren.model.owner_attributes;
import com.syvaren.model.store_attributes;
import com.syvaren.session.SessionManager;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shop sign-up: the owner's account and the shop, then the shop's services and hours, one screen
 * after the other in Menu_container.
 */
public class BusinessSignupActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Index i here must name the input at fields[i], because showErrors pairs them by position. A
     * message such as "Email has already been taken" lands on input_email. Reordering one array
     * without the other puts messages on the wrong input.
     */
    private static final String[] FIELDS = {"Name", "Email", "Password", "Cell number", "Store name", "Store address"};
    private EditText[] fields;
    private Button _signupButton;
    private FrameLayout progressBarHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_signup);
        fields = new EditText[]{(EditText) findViewById(R.id.input_name), (EditText) findViewById(R.id.input_email),
                (EditText) findViewById(R.id.input_password), (EditText) findViewById(R.id.input_mobile),
                (EditText) findViewById(R.id.input_shop_name), (EditText) findViewById(R.id.input_shop_address)};
        _signupButton = (Button) findViewById(R.id.btn_signup);
        progressBarHolder = (FrameLayout) findViewById(R.id.progressBarHolder);
        _signupButton.setOnClickListener(this);
    }

    /**
     * Returns the trimmed text of the input at that index in fields, 0 to 5.
     */
    private String text(int field) {
        return fields[field].getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // The button is disabled and the overlay shown before the request goes out, so a second
        // tap cannot send a duplicate registration. Both callbacks undo this.
        _signupButton.setEnabled(false);
        progressBarHolder.setVisibility(View.VISIBLE);
        RegistrationData data = new RegistrationData();
        // Indices 0–3 fill the owner and 4–5 fill the store. The password at index 2 is read
        // without trim, so any spaces in it are sent as typed.
        data.setAccount(new RegAccount(new owner_attributes(text(0), text(1), fields[2].getText().toString(), text(3)),
                new store_attributes(text(4), text(5))));

        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.baseUrl()).addConverterFactory(GsonConverterFactory.create()).build();
        retrofit.create(Api.BusinessSignupAPI.class).SetReg(data).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressBarHolder.setVisibility(View.GONE);
                _signupButton.setEnabled(true);
                // On a non-2xx reply the error body is handed to the shared helper. The helper
                // marks the matching inputs, and the screen stays on the form.
                if (!response.isSuccessful()) {
                    RegistrationActivity.showErrors(BusinessSignupActivity.this, response.errorBody(), FIELDS, fields);
                    return;
                }
                try {
                    // The call is declared with a raw ResponseBody, so the JSON is read and parsed
                    // here with Gson. If reading or parsing throws, the toast is shown and the
                    // later steps are skipped, so the screen stays on the form.
                    new SessionManager(BusinessSignupActivity.this).saveUser(new Gson().fromJson(response.body().string(), User.class));
                } catch (Exception e) {
                    Toast.makeText(BusinessSignupActivity.this, "Sign up failed", Toast.LENGTH_LONG).show();
                    return;
                }
                // a new shop starts its services and hours steps afresh
                getSharedPreferences("haircutReg", Context.MODE_PRIVATE).edit().clear().commit();
                // The form is hidden and the container filled inside this same activity, so no new
                // activity is started for the setup steps.
                findViewById(R.id.signupForm).setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.Menu_container, new MyServicesFragment()).commit();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached on a network or conversion failure rather than on an HTTP error status.
                // Only a generic toast is shown.
                progressBarHolder.setVisibility(View.GONE);
                _signupButton.setEnabled(true);
                Toast.makeText(BusinessSignupActivity.this, "Sign up failed", Toast.LENGTH_LONG).show();
            }
        });
    }
}
