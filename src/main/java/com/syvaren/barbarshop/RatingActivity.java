/*
 * Sends the customer's star rating for one shop to the server. The shop id comes from the
 * launching intent, and the credentials come from the "BHC" preferences. The screen closes only
 * when the rating is accepted.
 */
package com.syvaren.barbarshop;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import com.syvaren.externals.Api;
import com.syvaren.model.Rate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Opened from the rating reminder: the customer gives the shop visited one to five stars.
 */
public class RatingActivity extends Activity implements View.OnClickListener {
    private RatingBar ratingBar;
    /**
     * Read from the "shopId" extra. It is 0 when the extra is missing.
     */
    private int shopId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        shopId = getIntent().getIntExtra("shopId", 0);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        findViewById(R.id.butSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Rate rate = new Rate();
        // The bar's current rating is sent as it stands, including when no stars have been picked.
        rate.setScore(ratingBar.getRating());
        // A missing "instanceToken" or "token" entry is passed to the call as null.
        SharedPreferences prefs = getSharedPreferences("BHC", MODE_PRIVATE);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.baseUrl()).addConverterFactory(GsonConverterFactory.create()).build();
        // The shop id goes to the call as its decimal string, for example 42 becomes "42".
        retrofit.create(Api.RateAPI.class).rate(String.valueOf(shopId), prefs.getString("instanceToken", null),
                prefs.getString("token", null), rate).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(RatingActivity.this, "Thank you for rating", Toast.LENGTH_LONG).show();
                    // The activity closes only on success. After a failure it stays open so the
                    // customer can submit again.
                    finish();
                } else {
                    Toast.makeText(RatingActivity.this, "Rating failed", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(RatingActivity.this, "Rating failed", Toast.LENGTH_LONG).show();
            }
        });
    }
}
