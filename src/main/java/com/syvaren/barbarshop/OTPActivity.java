/*
 * Shows the booking after payment: the message passed in under "Message" and the shop, date,
 * service and total from the PaymentData passed under "javaObject". The Done button returns to the
 * customer's home.
 */
package com.syvaren.barbarshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syvaren.database.PaymentData;

/**
 * The booking's outcome after payment: the server's message and the booking made.
 */
public class OTPActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Intent intent = getIntent();
        // The extra must hold a PaymentData, which travels in the intent because it is
        // Serializable. Its total is shown with two decimals, so 250.0 reads "₹250.00".
        PaymentData booking = (PaymentData) intent.getSerializableExtra("javaObject");
        ((TextView) findViewById(R.id.txtMessage)).setText(intent.getStringExtra("Message"));
        ((TextView) findViewById(R.id.txtShop)).setText(booking.getShop_Name());
        ((TextView) findViewById(R.id.txtDate)).setText(booking.getBookDate());
        ((TextView) findViewById(R.id.txtService)).setText(booking.getService());
        ((TextView) findViewById(R.id.txtTotal)).setText("\u20B9" + String.format("%.2f", booking.getAmount()));
        // Done opens TabMenuActivity and finishes this screen, so back does not return to the
        // outcome.
        findViewById(R.id.butDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OTPActivity.this, TabMenuActivity.class));
                finish();
            }
        });
    }
}
