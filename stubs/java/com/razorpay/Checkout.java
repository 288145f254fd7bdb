/*
 * Stand-in for the payment checkout SDK, a billing service that can't be had here. It takes no
 * payment: open() always answers unpaid, through the PaymentResultListener that the activity
 * implements, on the main thread as the real checkout does when its screen closes.
 */
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_NOT_MADE = 0;

    public void setPublicKey(String key) {
    }

    public void setImage(int resourceId) {
    }

    public void open(final Activity activity, JSONObject options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof PaymentResultListener) {
                    ((PaymentResultListener) activity).onPaymentError(PAYMENT_NOT_MADE,
                            "No payment service in this build: nothing was paid");
                }
            }
        });
    }
}
