/*
 * The customer's home screen. It reads a last known device position, asks the shops API for shops
 * around it, and only then builds the three-page pager and its tabs. The position is kept in the
 * static lat and lng for other screens. The filter button opens FilterActivity on top.
 */
package com.syvaren.barbarshop;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.syvaren.externals.Api;
import com.syvaren.model.Shop;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The customer's home: the shops near the device as a list, on a map and the booking history, in
 * three tabs, with the filter button above them.
 */
public class TabMenuActivity extends AppCompatActivity {
    /**
     * Titles are applied by position after the tabs exist, so their order has to follow the pager
     * adapter's page order.
     */
    private static final String[] TAB_TITLES = {"Shops", "Map", "History"};
    /**
     * The device's last known position, which the shops are ordered by and the map marks.
     */
    public static double lat, lng;
    /**
     * Stays without an adapter, and so without pages, until the shops reply arrives.
     */
    private ViewPager pager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_menu);
        pager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        findViewById(R.id.butFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TabMenuActivity.this, FilterActivity.class));
            }
        });
        // readLocation runs first so that the request carries the position. If no provider has a
        // fix, lat and lng keep their previous values, which are 0.0 on a first run.
        readLocation();
        getShops();
    }

    private void readLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // Only enabled providers are tried, in the order the manager lists them. The first
            // non-null last known location wins, and no fresh fix is requested.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                    return;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void getShops() {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.baseUrl()).addConverterFactory(GsonConverterFactory.create()).build();
        // The coordinates go as strings, for example 12.97 becomes "12.97".
        Call<List<Shop>> call = retrofit.create(Api.ShopsAPI.class).getShops(String.valueOf(lat), String.valueOf(lng), null, "50");
        call.enqueue(new Callback<List<Shop>>() {
            @Override
            public void onResponse(Call<List<Shop>> call, Response<List<Shop>> response) {
                if (response.isSuccessful()) {
                    // The adapter is created only after a successful reply, so the tabs appear
                    // once the shops have loaded. On failure the screen shows a toast and no
                    // pages.
                    pager.setAdapter(new TabsPagerAdapter(TabMenuActivity.this, getSupportFragmentManager(), response.body(), null));
                    // setupWithViewPager rebuilds the tabs from the adapter, which replaces any
                    // titles already set. That is why the titles are written after this call.
                    tabLayout.setupWithViewPager(pager);
                    for (int i = 0; i < TAB_TITLES.length; i++) {
                        tabLayout.getTabAt(i).setText(TAB_TITLES[i]);
                    }
                } else {
                    Toast.makeText(TabMenuActivity.this, "Could not load the shops", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<Shop>> call, Throwable t) {
                Toast.makeText(TabMenuActivity.this, "Could not load the shops", Toast.LENGTH_LONG).show();
            }
        });
    }
}
