/*
 * Hosts the owner's screens in a navigation drawer. onCreate loads the owner menu and shows
 * MyAppointmentFragment in Menu_container. Each drawer choice then replaces that fragment and the
 * header title, and logout blanks the saved login and moves to LoginActivity. From onResume the
 * activity registers as the app's connectivity listener and shows each change in a snackbar.
 */
package com.syvaren.barbarshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvaren.session.SessionManager;

public class MenuActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, AdapterView.OnItemClickListener, Network.ConnectivityReceiverListener {
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView Title_Name;
    private TextView txtTitle;
    private TextView siginText;
    private LinearLayout leftRL;
    /**
     * Holds the last chosen fragment. For logout, or an item that matches no branch, it keeps the
     * earlier fragment, and onNavigationItemSelected commits it again.
     */
    Fragment listFragment;
    private String title;
    private SessionManager session;
    FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        title = getString(R.string.app_name);
        txtTitle = (TextView) findViewById(R.id.Title_Name);
        txtTitle.setText(title);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        View view = navigationView.getHeaderView(0);

        siginText = (TextView) view.findViewById(R.id.accountSignIn);
        ImageView profileImage = (ImageView) view.findViewById(R.id.profile_image);
        // The menu is cleared before login_owner_menu is inflated, so its items are not added to
        // any already present.
        navigationView.getMenu().clear();

        siginText.setText("Hello Dear");
        navigationView.inflateMenu(R.menu.login_owner_menu);
        navigationView.setNavigationItemSelectedListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        // syncState matches the toggle's indicator to whether the drawer is open.
        toggle.syncState();
        ImageView butMenu = (ImageView) findViewById(R.id.butMenu);
        butMenu.setOnClickListener(this);
        // Overwrites the app name set above so the header matches the first fragment shown.
        txtTitle.setText("MyAppointments");
        listFragment = new MyAppointmentFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.Menu_container, listFragment);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        // Compared by identity; butMenu is the only view that registers this listener.
        if (v == findViewById(R.id.butMenu)) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_appointments) {
            listFragment = new MyAppointmentFragment();
            title = "MyAppointments";
        } else if (id == R.id.nav_accounts) {
            listFragment = new MyAccountFragment();
            title = "MyAccount";
        } else if
                (id == R.id.nav_timings) {
            listFragment = new MyTimingsFragment();
            title = "MyTimings";
        } else if
                (id == R.id.nav_discounts) {
            listFragment = new MyDiscountsFragment();
            title = "MyDiscounts";
        } else if (id == R.id.nav_services) {
            listFragment = new ServiceFragmentList();
            title = "MyServices";
        } else if (id == R.id.nav_logout) {
            // Logout overwrites email, token and user_type with empty strings rather than removing
            // them, so a later read of "token" with a null default, as in HistoryTab, gets an
            // empty string.
            SharedPreferences prefrencesKeyUserPrefs =
                    getSharedPreferences("BHC",
                            MODE_PRIVATE);
            SharedPreferences.Editor prefsUserLogin = prefrencesKeyUserPrefs.edit();
            prefsUserLogin.putString("email", "");
            prefsUserLogin.putString("token", "");
            prefsUserLogin.putString("user_type", "");
            // commit writes synchronously, so the blanked values are saved before LoginActivity
            // starts.
            prefsUserLogin.commit();
            Intent in = new Intent(this, LoginActivity.class);
            startActivity(in);
            // finish removes this activity, so going back from the login screen does not return to
            // the owner screens.
            finish();
        }
        if (listFragment != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.Menu_container, listFragment);
            fragmentTransaction.commit();
        }

        // For an item that matches no branch, title is unchanged and the header keeps its previous
        // text.
        txtTitle.setText(title);
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Shows a snackbar on every change, whether the device is connected or not.
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
        String message;
        int color = Color.WHITE;
        if (isConnected) {
            message = "Connected to Internet";
        } else {
            message = "Sorry!! no internet connection";
        }
        // butMenu serves only as the anchor from which the snackbar finds a parent; the design
        // library's text view inside it is then recoloured white.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.butMenu), message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
    }
}
