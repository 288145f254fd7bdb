/*
 * Stand-in for the payment checkout's result callback (see Checkout).
 */
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String response);
}
