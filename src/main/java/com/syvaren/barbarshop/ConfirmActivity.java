/*
 * Shows a booking summary for the chosen shop, date and services, works out the fees and total,
 * takes payment through Razorpay checkout, and then posts the booking to the server. onCreate
 * reads the intent extras, fills the price breakdown and copies every value into one PaymentData
 * object that later steps read. The submit button saves the customer name and opens checkout if a
 * network is connected. On payment success, collectData builds the request body from PaymentData,
 * and StoreData posts it off the main thread. Its onPostExecute saves the returned token,
 * schedules a rating reminder through addNotification, and hands the outcome to OTPActivity before
 * this activity finishes.
 */
package com.syvaren.barbarshop;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaren.externals.Api;
import com.syvaren.database.PaymentData;
import com.syvaren.model.SelectService;
import com.syvaren.model.Shop;
import com.google.android.gms.common.api.GoogleApiClient;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmActivity extends Activity implements View.OnClickListener, Network.ConnectivityReceiverListener, PaymentResultListener {

    private GoogleApiClient client;
    private TextView txtName;
    private LinearLayout layFirst, layProg;
    /**
     * Arrives as "dd/MM/yyy hh:mm aa" text and is rewritten in onCreate to "MMMM dd,yyyy hh:mm
     * aa". addNotification parses it back with that second pattern, so the two patterns must stay
     * in step.
     */
    private String Bookdate;
    private TextView hiddenPanel;
    /**
     * Created only in onPaymentSuccess. It is dismissed either in addNotification or in
     * StoreData.onPostExecute.
     */
    private ProgressDialog Prog;
    /**
     * Read from the "shopId" extra, defaulting to 0. It is passed on to the shop details screen
     * and into both rating-reminder intents.
     */
    private Integer ShopId;
    Integer intTime;
    Double intTotal = 0.0;
    /**
     * Keeps at most two fraction digits, for example 1.3662 becomes "1.37". US symbols keep the
     * dot as the separator, so Double.parseDouble can read the text back on any device locale.
     */
    DecimalFormat df = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
    private String strService = "";
    /**
     * Replaced by the confirmation text in addNotification, or by the failure text in
     * onPostExecute when the server does not answer 200.
     */
    private String strMesaage = "Your appointment is not booked.";
    /**
     * Built as comma-terminated ids such as "3,7,". onCreate trims the last comma before storing
     * it on payment_data.
     */
    private String strService_id = "";
    private Double servicesCost = 0.0;
    /**
     * These three defaults are replaced in onCreate by intent extras. A missing extra gives 0, not
     * the values written here.
     */
    private double internetHandlingFees = 3;
    private double paymentGatewayCommission = 0.03;
    private double discount = 0;
    private Shop shopWithServices;
    private PaymentData payment_data;

    /**
     * The booking request body. collectData fills it on the main thread, and
     * StoreData.doInBackground reads it on the worker thread.
     */
    private JSONObject jsonPara = new JSONObject();
    String strResponce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);

        ImageView butBack = (ImageView) findViewById(R.id.butBack);
        hiddenPanel = (TextView) findViewById(R.id.txtInternet);
        TextView txtShop = (TextView) findViewById(R.id.txtShop);
        TextView txtAddress = (TextView) findViewById(R.id.txtAddress);
        TextView txtDate = (TextView) findViewById(R.id.txtDate);
        TextView txtTime = (TextView) findViewById(R.id.txtTime);
        TextView txtService = (TextView) findViewById(R.id.txtService);
        TextView txtSubtotal = (TextView) findViewById(R.id.txtSubtotal);
        TextView txtTotal = (TextView) findViewById(R.id.txtTotal);
        txtName = (TextView) findViewById(R.id.txtName);
        LinearLayout contentInternetHandlingFees = (LinearLayout) findViewById(R.id.contentInternetHandlingFees);

        TextView txtInternetHandlingFeesWithTax = (TextView) findViewById(R.id.internetHandlingFeesWithTax);
        TextView txtInternetHandlingFees = (TextView) findViewById(R.id.internetHandlingFees);
        TextView txtInternetHandlingFeesTax = (TextView) findViewById(R.id.internetHandlingFeesTax);

        TextView txtPaymentGatewayFeesWithTax = (TextView) findViewById(R.id.paymentGatewayFeesWithTax);
        TextView txtPaymentGatewayFees = (TextView) findViewById(R.id.paymentGatewayFees);
        TextView txtPaymentGatewayFeesTax = (TextView) findViewById(R.id.paymentGatewayFeesTax);

        TextView txtDiscount = (TextView) findViewById(R.id.discount);

        Button butSubmit = (Button) findViewById(R.id.butSubmit);

        layFirst = (LinearLayout) findViewById(R.id.layFirst);
        layProg = (LinearLayout) findViewById(R.id.layProg);
        butSubmit.setOnClickListener(this);

        Intent intent = getIntent();
        Bookdate = intent.getStringExtra("date");
        // Falls back to 0 when the launching intent has no "shopId".
        ShopId = intent.getIntExtra("shopId", 0);

        discount = intent.getDoubleExtra("discount", 0);
        internetHandlingFees = intent.getDoubleExtra("internetHandlingFees", 0);
        paymentGatewayCommission = intent.getDoubleExtra("paymentGatewayCommission", 0);
        System.out.println("gtm shopid is : " + ShopId);

        // The launching intent must carry a Serializable Shop under "shop" and a service list
        // under "services". Without extras, getExtras returns null and this line throws.
        shopWithServices = (Shop) getIntent().getExtras().getSerializable("shop");
        txtShop.setText(shopWithServices.getCapitizeName());

        int store_id = shopWithServices.getId().intValue();

        List<SelectService> selectedServices = (List<SelectService>) getIntent().getExtras().getSerializable("services");

        txtAddress.setText(shopWithServices.getAddress());

        payment_data = new PaymentData();

        // If parsing fails, Bookdate keeps its raw text and txtDate is left as laid out.
        try {
            SimpleDateFormat spf = new SimpleDateFormat("dd/MM/yyy hh:mm aa");
            Date newDate = spf.parse(Bookdate);
            txtDate.setText(spf.format(newDate));
            // The long month form is what payment_data stores and what addNotification parses
            // later.
            spf = new SimpleDateFormat("MMMM dd,yyyy hh:mm aa");
            Bookdate = spf.format(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only checked services count. For example, checked "Cut" at 150 and "Shave" at 100 give
        // servicesCost 250, ids "3,7," and names "Cut, Shave, ".
        for (SelectService service : selectedServices) {
            if (service.getChecked()) {
                servicesCost += service.getPrice();
                strService_id += service.getId() + ",";
                strService += service.getName() + ", ";
            }
        }

        // The handling-fee row is hidden when the fee is zero or negative. The fee still enters
        // the total below.
        if(internetHandlingFees <= 0)
            contentInternetHandlingFees.setVisibility(View.GONE);

        // An 18% tax on the handling fee, not rounded through df. For example, a fee of 3 gives
        // tax 0.54 and 3.54 with tax.
        double internetHandlingFeesTax = ((internetHandlingFees / 100.0) * 18.0);
        double internetHandlingFeesWithTax = internetHandlingFees + internetHandlingFeesTax;
        // The gateway commission applies to services plus the untaxed handling fee, and each step
        // is rounded to two places. For example, (250 + 3) × 0.03 = 7.59, its 18% tax is 1.3662,
        // rounded to 1.37, and the fee with tax is 8.96.
        double paymentGatewayFees = Double.parseDouble(df.format((servicesCost + internetHandlingFees) * paymentGatewayCommission));
        double paymentGatewayFeesTax = Double.parseDouble(df.format((0.18 * paymentGatewayFees)));
        double paymentGatewayFeesWithTax = Double.parseDouble(df.format(paymentGatewayFees + paymentGatewayFeesTax));

        // Continuing the example with no discount: 250 + 3.54 + 8.96 − 0 = 262.50.
        double total = servicesCost + internetHandlingFeesWithTax + paymentGatewayFeesWithTax - discount;

        txtInternetHandlingFeesWithTax.setText("₹" + String.valueOf(internetHandlingFeesWithTax));
        txtInternetHandlingFees.setText("₹" + String.valueOf(internetHandlingFees));
        txtInternetHandlingFeesTax.setText("₹" + String.valueOf(internetHandlingFeesTax));

        txtPaymentGatewayFeesWithTax.setText("₹" + String.valueOf(paymentGatewayFeesWithTax));
        txtPaymentGatewayFees.setText("₹" + String.valueOf(paymentGatewayFees));
        txtPaymentGatewayFeesTax.setText("₹" + String.valueOf(paymentGatewayFeesTax));
        // The discount is shown negated, so 20 appears as "₹-20.0".
        txtDiscount.setText("₹" + String.valueOf(-discount));

        // Cuts the trailing ", " from the names. At least one service must be checked: an empty
        // strService makes substring throw StringIndexOutOfBoundsException.
        txtService.setText(strService.substring(0, strService.length() - 2));
        txtSubtotal.setText("\u20B9" + servicesCost.toString());

        // This display format uses the default locale. The amount stored at the end of onCreate is
        // formatted with Locale.US so Double.valueOf can parse it.
        String formattedTotal = String.format("%.2f", total);
        txtTotal.setText("\u20B9" + formattedTotal);

        SharedPreferences prefs = getSharedPreferences("BHC", MODE_PRIVATE);
        // The name saved by an earlier submit, or null if none was ever stored.
        String strName = prefs.getString("Name", null);
        txtName.setText(strName);

        payment_data.setShop_Name(txtShop.getText().toString());
        payment_data.setAddress(txtAddress.getText().toString());
        payment_data.setStoreId(store_id);
        payment_data.setBookDate(Bookdate);
        payment_data.setAmount(Double.valueOf(String.format(Locale.US, "%.2f", total)));
        payment_data.setDiscount(discount);
        payment_data.setService(strService.substring(0, strService.length() - 2));
        // Drops the trailing comma, so "3,7," becomes "3,7".
        payment_data.setService_id(strService_id.substring(0, strService_id.length() - 1));
        // The duration of the booked services in minutes, from the "time" extra with default 0.
        // addNotification adds it to the booking time.
        payment_data.setDuration(intent.getIntExtra("time", 0));
    }

    /**
     * Takes a View so it can act as a click handler. RESULT_OK is −1, and a negative request code
     * means no result returns to this activity.
     */
    public void goToShopDetails(View view) {

        Intent intent = new Intent(ConfirmActivity.this, ShopDetailsActivity.class);
        intent.putExtra("shopId",ShopId);
        intent.putExtra("shop", shopWithServices);
        startActivityForResult(intent, Activity.RESULT_OK);
    }

    @Override
    public void onClick(View view) {

        // An identity comparison works because findViewById returns the same view instance that
        // was clicked. The change link makes the name field editable and focused.
        if (view == findViewById(R.id.txtChange)) {
            txtName.setEnabled(true);
            txtName.setFocusableInTouchMode(true);
            txtName.requestFocus();
        }

        // The name is saved to preferences so the next booking prefills it. It is also copied into
        // payment_data before checkout reads its options.
        if (view == findViewById(R.id.butSubmit)) {
            SharedPreferences prefs = getSharedPreferences("BHC", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("Name", txtName.getText().toString());
           editor.apply();

            payment_data.setName(txtName.getText().toString());
            onButtonClick();
        }

    }

    private void onButtonClick() {
        // When offline, the txtInternet banner slides up and checkout is not opened. When online,
        // the banner is hidden first.
        if (isConnectingToInternet()) {

            Animation bottomUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down_text);
            hiddenPanel.startAnimation(bottomUp);
            hiddenPanel.setVisibility(View.GONE);
            startPayment();
        } else {
            Animation bottomUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up_text);
            hiddenPanel.startAnimation(bottomUp);
            hiddenPanel.setVisibility(View.VISIBLE);
        }
    }

  

    private void startPayment() {
        // Opens the Razorpay checkout on top of this activity
        final Activity activity = this;

        final Checkout co = new Checkout();


        co.setPublicKey("YOUR_RAZORPAY_KEY_ID");

        co.setImage(R.mipmap.ic_launcher);

        // Checkout options come from payment_data, and the outcome returns through
        // onPaymentSuccess or onPaymentError.
        final JSONObject options = payment_data.getPaymentGateway();

        try {
            co.open(activity, options);
        } catch (Exception e) {
            // A failure to open checkout is only logged, and the user stays on this screen.
            e.printStackTrace();
        }
    }

    /**
     * Razorpay checkout callback for a completed payment.
     */
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {
            // The payment id is set before collectData, so it is on payment_data when the booking
            // body is built.
            payment_data.setRazorpay_id(razorpayPaymentID);

            // The dialog stays up while the booking request runs.
            Prog = new ProgressDialog(this);
            Prog.setMessage("Please wait..");
            Prog.show();

            collectData();
        } catch (Exception e) {
        }
    }

    /**
     * Razorpay checkout callback for a failed payment.
     */
    public void onPaymentError(int code, String response) {
        try {
            // Shows the gateway's error code and message. No booking is sent.
            Toast.makeText(this, "Payment failed: " + Integer.toString(code) + " " + response, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    private void collectData() {

        // The body comes from payment_data, plus the stored instanceToken. With org.json, putting
        // a null value removes the key, so a missing token leaves the field out.
        jsonPara = payment_data.getBookingJSON();
        SharedPreferences prefs = getSharedPreferences("BHC", MODE_PRIVATE);

        try {
            jsonPara.put("instanceToken", prefs.getString("instanceToken", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Connectivity is checked again because payment took place in between. When offline, the
        // banner is shown and the booking is not posted.
        if (isConnectingToInternet()) {
            Animation bottomUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down_text);
            hiddenPanel.startAnimation(bottomUp);
            hiddenPanel.setVisibility(View.GONE);
            layFirst.setVisibility(View.GONE);
            layProg.setVisibility(View.VISIBLE);
            new StoreData().execute();
        } else {
            Animation bottomUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up_text);
            hiddenPanel.startAnimation(bottomUp);
            hiddenPanel.setVisibility(View.VISIBLE);
        }
    }


    // Posts the booking to the server and stores the returned user token
    class StoreData extends AsyncTask<Integer, String, Integer> {

        /**
         * These are written on the worker thread and read in onPostExecute. AsyncTask makes the
         * background results visible to the main thread.
         */
        String result = null;
        InputStream is = null;
        HttpResponse response;

        /**
         * Any network failure leaves response or is null. The return value is unused, so it is
         * always null.
         */
        protected Integer doInBackground(Integer... args) {
            try {
                System.out.println("gtm Send Param");
                HttpClient httpclient = new DefaultHttpClient();
                // A JSON POST to the "bookings" endpoint, with a versioned Accept header.
                HttpPost httppost = new HttpPost(Api.baseUrl() + "bookings");
                httppost.setHeader("Accept", "application/vnd.salon-app.example; version=1");
                httppost.setHeader("Content-Type", "application/json");
                StringEntity se = new StringEntity(jsonPara.toString());
                httppost.setEntity(se);
                response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception e) {

            }
            // If the request failed, is is null, the read throws, the catch swallows it, and
            // result stays null.
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer Sid) {

            // Only a 200 status counts as a booking. Any other status, or no response at all,
            // leaves the failure message for OTPActivity.
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                try {
                    System.out.println("gtm Response received");
                    // Expects an object with a "user" member that holds a "token". getString
                    // returns the nested object as JSON text, which is parsed again. commit writes
                    // the token synchronously.
                    JSONObject json_data = new JSONObject(result);
                    JSONObject mainObject = new JSONObject(json_data.getString("user"));
                    String strToken = mainObject.getString("token");

                    SharedPreferences prefs = getSharedPreferences("BHC", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("token", strToken);
                    editor.commit();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even if reading the token failed. On its normal path it opens OTPActivity
                // and finishes this activity.
                addNotification(response);
            } else {
                strMesaage = "Sorry can not book your appointment.Please try after some time";
            }
            // On success addNotification has already opened the outcome screen and finished.
            if (isFinishing()) {
                return;
            }
            // Reached on failure, or when addNotification threw before it could finish.
            Prog.dismiss();

            Intent intent = new Intent(ConfirmActivity.this, OTPActivity.class);
            intent.putExtra("Message", strMesaage);
            // 0 when the request got no response at all
            intent.putExtra("response", response == null ? 0 : response.getStatusLine().getStatusCode());
            intent.putExtra("javaObject", payment_data);
            startActivityForResult(intent, Activity.RESULT_OK);
            finish();

        }

    }

    /**
     * Returns true when any known network reports CONNECTED. A missing manager or network list
     * gives false.
     */
    private boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (NetworkInfo anInfo : info)
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }

    private void addNotification(HttpResponse response) {

        try {
            // The message is set first, so if a later step throws, onPostExecute still sends the
            // confirmation text on.
            strMesaage = "Your booking has been confirmed";

            SimpleDateFormat spf = new SimpleDateFormat("MMMM dd,yyyy hh:mm aa");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.clear();
            try {
                cal.setTime(spf.parse(Bookdate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // This parse is not wrapped in the inner catch. An unparsable Bookdate jumps to the
            // outer catch, which skips the alarm and the screen change.
            cal.setTime(spf.parse(Bookdate));
            // Rating reminder fires once the booked services are over
            cal.add(Calendar.MINUTE, payment_data.getDuration());
            // For example, a booking at 10:30 AM with a 45-minute duration sets the reminder for
            // 11:15 AM.
            scheduleNotification(cal);
            Toast.makeText(getApplication(), "alarm set for " + cal.getTime(), Toast.LENGTH_LONG).show();

            Prog.dismiss();

            Intent intent = new Intent(ConfirmActivity.this, OTPActivity.class);
            intent.putExtra("Message", strMesaage);
            // On this path the status is 200, because it is only called after that check.
            intent.putExtra("response", response.getStatusLine().getStatusCode());
            intent.putExtra("javaObject", payment_data);
            startActivityForResult(intent, Activity.RESULT_OK);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleNotification(Calendar cal) {
        // The notification is built now but posted later by NotificationPublisher when the alarm
        // broadcast arrives.
        Notification.Builder b = new Notification.Builder(ConfirmActivity.this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText("Please Rate the Saloon you have visited recently")
                .setContentTitle("Rating & Review")
                .setAutoCancel(true);

        Intent notiicationIntent = new Intent(ConfirmActivity.this, RatingActivity.class);
        notiicationIntent.putExtra("shopId",ShopId);

        // The parent stack lets Back from the rating screen go to its declared parent activity
        // rather than leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(RatingActivity.class);
        stackBuilder.addNextIntent(notiicationIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        b.setContentIntent(resultPendingIntent);

        Intent intent = new Intent(ConfirmActivity.this, NotificationPublisher.class);
        intent.putExtra("shopId",ShopId);
        intent.putExtra("notification-id", 1);
        intent.putExtra("notification", b.build());
        // Request code 0 with FLAG_UPDATE_CURRENT matches any earlier reminder. AlarmManager.set
        // then replaces the earlier alarm, so only the latest booking's reminder stays pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ConfirmActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP fires at the wall-clock time of cal and wakes the device if needed.
        alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }

    /**
     * Posts the same rating prompt immediately under notification id 0, with the title and text
     * swapped compared to the scheduled one.
     */
    private void sendNotification() {

        Notification.Builder b = new Notification.Builder(ConfirmActivity.this);
        b.setSmallIcon(R.mipmap.ic_launcher);
        b.setContentTitle("Please Rate the Saloon you have visited recently");
        b.setContentText("Rate & Review");
        b.setAutoCancel(true);

        Intent notiicationIntent = new Intent(ConfirmActivity.this, RatingActivity.class);
        notiicationIntent.putExtra("shopId",ShopId);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addParentStack(RatingActivity.class);
        stackBuilder.addNextIntent(notiicationIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        b.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(0, b.build());

    }

    // Called when the connection status changes
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected) {
            message = "Connected to Internet";
        } else {
            message = "Sorry!! no internet connection";
        }
        // White text is used for both the connected and the disconnected message.
        color = Color.WHITE;
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.txtChairs1), message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        // snackbar_text is the design library's id for the Snackbar's message view.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    // Registering as the connectivity listener
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume replaces the app-wide listener, so connectivity callbacks reach whichever
        // activity is in the foreground.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onStop() {
        super.onStop();

    }

}
