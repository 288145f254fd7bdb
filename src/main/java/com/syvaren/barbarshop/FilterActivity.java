/*
 * Bottom-docked filter panel in which the price and rating check boxes set two fields, which the
 * Apply button stores through SessionManager before closing. All nine controls share one onClick,
 * which compares the clicked view against each id in turn. The gender and distance boxes have no
 * branch there, so clicking them changes nothing stored. Close returns RESULT_CANCELED instead.
 * After each resume the activity is the app's connectivity listener and shows a snackbar on each
 * change.
 */
package com.syvaren.barbarshop;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvaren.database.SessionManager;

public class FilterActivity extends Activity implements View.OnClickListener, Network.ConnectivityReceiverListener{

    /**
     * intPrice is 0 for no price order, 1 for the low-price box and 2 for the high-price box;
     * intRating is 0 or 1.
     */
    private int intPrice = 0, intRating = 0;
    private CheckBox butPriceL, butPriceH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        // Lays the window across the full screen width, only as tall as its content, at the bottom
        // edge.
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);


        final CheckBox butMale = (CheckBox) findViewById(R.id.butMale);
        final CheckBox butFemale = (CheckBox) findViewById(R.id.butFemale);
        final CheckBox butUnisex = (CheckBox) findViewById(R.id.butUni);
        final CheckBox butDis = (CheckBox) findViewById(R.id.butDistance);
        butPriceH = (CheckBox) findViewById(R.id.butPriceH);

        butPriceL = (CheckBox) findViewById(R.id.butPriceL);

        final CheckBox butRate = (CheckBox) findViewById(R.id.butRatingH);

        final ImageView butClose = (ImageView) findViewById(R.id.butClose);
        final Button butApply = (Button) findViewById(R.id.butApply);

        butMale.setOnClickListener(this);
        butFemale.setOnClickListener(this);
        butUnisex.setOnClickListener(this);
        butApply.setOnClickListener(this);
        butDis.setOnClickListener(this);
        butPriceH.setOnClickListener(this);
        butPriceL.setOnClickListener(this);
        butRate.setOnClickListener(this);
        butClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == findViewById(R.id.butApply)){
            SessionManager session = new SessionManager(getApplicationContext());
            // The first argument is always 0. For example, clicking high price and then rating
            // stores (0, 0, 1), because the rating click reset intPrice.
            session.createLoginSession(0, intPrice, intRating);
            finish();
        }

        if (v == findViewById(R.id.butClose)){
            Intent intent = new Intent( this, TabMenuActivity.class );
            setResult( RESULT_CANCELED, intent );

            finish();
        }

        if (v == findViewById(R.id.butPriceH)) {
            // The two price boxes are exclusive; intPrice follows the box clicked, and is 0 once
            // that click unchecked it.
            this.butPriceL.setChecked(false);
            intPrice = this.butPriceH.isChecked() ? 2 : 0;

        }
        if (v == findViewById(R.id.butPriceL)) {
            this.butPriceH.setChecked(false);
            // Mirrors the high-price branch: the low box gives 1, or 0 when this click unchecked
            // it.
            intPrice = this.butPriceL.isChecked() ? 1 : 0;
        }
        if (v == findViewById(R.id.butRatingH)){
            // Choosing rating clears both price boxes on screen, and intPrice with them; intRating
            // follows the rating box.
            this.butPriceL.setChecked(false);
            this.butPriceH.setChecked(false);
            intPrice = 0;
            // A later price click does not reset intRating, so Apply can store both a price choice
            // and a rating.
            intRating = ((CheckBox) v).isChecked() ? 1 : 0;
        }


    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected) {
            message = "Connected to Internet";
        } else {
            message = "Sorry!! no internet connection";
        }
        color = Color.WHITE;

        // The snackbar is anchored to the male check box view and its text colour is forced to
        // white.
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.butMale), message, Snackbar.LENGTH_LONG);

        View sView = snackbar.getView();
        TextView textView = (TextView) sView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }


    @Override
    protected void onResume() {
        // Set on every resume so that this activity becomes the one notified of connectivity
        // changes.
        super.onResume();

        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(this);
    }


}
