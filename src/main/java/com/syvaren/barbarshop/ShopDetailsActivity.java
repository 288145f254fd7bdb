/*
 * Shows one shop's details and walks the user through picking services, a day and a start time
 * before passing everything to ConfirmActivity. onCreate fills the header from the Shop in the
 * intent, wires the buttons and calls setUpView. setUpView runs again on every connectivity
 * broadcast while the activity is resumed; when online it fetches the shop's services and builds
 * five date cells. Tapping a date calls getTimeSlots, which stores the fee values and hands the
 * first day's slots to displayTimeSlots. The service picker reports back through onActivityResult,
 * setting totalTime and noOfSelectedServices, which a slot tap reads to highlight a run of slots
 * and set BookTime for the Book button.
 */
package com.syvaren.barbarshop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaren.externals.Api;
import com.syvaren.model.DateTime;
import com.syvaren.model.SelectService;
import com.syvaren.model.Shop;
import com.syvaren.model.Slot;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Acts as its own connectivity listener through MyApplication and also holds a separate broadcast
 * receiver, so network changes both show a snackbar and rebuild the view.
 */
public class ShopDetailsActivity extends Activity implements View.OnClickListener, Network.ConnectivityReceiverListener {
    /**
     * Used both when launching ServiceList and when matching the result in onActivityResult; the
     * two must stay equal.
     */
    private static final int RESQUEST_CODE = 0;
    private final Context context = this;
    private ImageView butBack;
    String strSer = "service";
    private TextView txtSelectServices;
    /**
     * Sum of the checked service prices, rebuilt in onActivityResult and sent with each time slot
     * request.
     */
    Double totalPrice = 0.0;
    private List<String> activeDaysOfWeek = new ArrayList<String>();
    private String CurrentDate;
    private Button butBook;
    private String BookDate;
    /**
     * Stays null until a slot is tapped; the slot handler sets the text "null" when no run of free
     * slots fits, and the Book handler refuses that value.
     */
    private String BookTime = null;
    /**
     * Discount and the two fees start at these defaults and are overwritten by the first DateTime
     * of each successful slot response before being forwarded to ConfirmActivity.
     */
    private double discount = 0;
    private double paymentGatewayCommission = 0.03;
    private double internetHandlingFees = 3;
    private LinearLayout loaderLayout;
    private HorizontalScrollView scrollViewTime;
    private TextView hiddenPanel;
    private Button chatButton;
    /**
     * Total minutes of the checked services; the slot handler turns it into a count of 15 minute
     * slots.
     */
    private int totalTime = 0;
    private List<SelectService> selectedServices = new ArrayList<>();
    /**
     * Zero until services are picked, and while it is zero, slot taps only show a toast.
     */
    private int noOfSelectedServices;
    private List<DateTime> dateWithTimeSlots;
    /**
     * Filled only by a successful getServiceList response, which is also when the service block
     * becomes visible, so the block's click handler can read it.
     */
    private Shop shopWithServices;
    private Integer shopId;
    private LinearLayout loader;
    private LinearLayout service_block;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details);

        //Get the intent object
        Intent intent = getIntent();
        // Falls back to 0 when the extra is absent; the value is used for both API calls and
        // forwarded on.
        shopId = intent.getIntExtra("shopId", 0);
        // The Shop extra supplies the header text and rating, so the launching screen must put it
        // in the bundle.
        Shop shop = (Shop) intent.getExtras().getSerializable("shop");

        butBook = (Button) findViewById(R.id.butBook);
        ImageView butAdd = (ImageView) findViewById(R.id.butAdd);
        hiddenPanel =(TextView)findViewById(R.id.txtInternet);
        LinearLayout datesRow = (LinearLayout) findViewById(R.id.datesRow);
        txtSelectServices = (TextView) findViewById(R.id.select_services);
        TextView txtShopTitle = (TextView) findViewById(R.id.txtShopTitle);
        TextView txtAddress = (TextView) findViewById(R.id.txtAddress);
        TextView txtRating = (TextView) findViewById(R.id.txtRating);
        TextView txtReview = (TextView) findViewById(R.id.txtReview);

        RatingBar ratingBar=(RatingBar)findViewById(R.id.Shop_ratingBar);
        txtShopTitle.setText(shop.getName());
        txtAddress.setText(shop.getAddress());
        loader = (LinearLayout) findViewById(R.id.loader);
        TextView progressBarTextView = (TextView) findViewById(R.id.txtprogressBar);
        progressBarTextView.setText("loading services ...");
        service_block = (LinearLayout) findViewById(R.id.layService);
        // Hidden until the services arrive because its click handler dereferences
        // shopWithServices.
        service_block.setVisibility(View.GONE);
        // The rating is optional; without it the bar and its texts keep their layout values.
        if (shop.getRating() != null) {
            ratingBar.setRating(shop.getRating().getAvg().intValue());
            txtRating.setText(shop.getRating().getAvg().toString());
            txtReview.setText(shop.getRating().getQty().toString());
        }
        // From Lollipop the whole progress drawable is tinted; before that, layer 2 of the
        // RatingBar's LayerDrawable, the filled star layer, gets a yellow filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable progress = ratingBar.getProgressDrawable();
            DrawableCompat.setTint(progress, Color.YELLOW);
        }
        else {
            LayerDrawable stars = (LayerDrawable)ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        }
        ImageView backImage = (ImageView) findViewById(R.id.toTabMenu);
        // Opens TabMenuActivity as a new screen without finishing this one.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopDetailsActivity.this, TabMenuActivity.class);
                startActivity(intent);
            }
        });

        //Book button event
        butBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text "null" is the marker the slot handler sets when the chosen run cannot
                // be filled.
                if (BookTime.equals("null")) {
                    Toast.makeText(getApplicationContext(), "Choose another slot", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(ShopDetailsActivity.this,
                            ConfirmActivity.class);
                    // The date part is the tapped cell's tag in "dd/M/yyyy" form and the time part
                    // is the display time of the first slot in the run, joined by a space.
                    intent.putExtra("date", (BookDate + " " + BookTime));
                    intent.putExtra("shopId", shopId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shop", shopWithServices);
                    // The full list from the picker is sent, including unchecked entries.
                    bundle.putSerializable("services", (Serializable) selectedServices);
                    intent.putExtras(bundle);
                    intent.putExtra("time",totalTime);
                    intent.putExtra("discount", discount);
                    intent.putExtra("internetHandlingFees",internetHandlingFees);
                    intent.putExtra("paymentGatewayCommission",paymentGatewayCommission);
                    startActivity(intent);
                }
            }
        });

        // This local shadows the field but finds the same view, so the field's visibility changes
        // still affect this block.
        LinearLayout service_block = (LinearLayout) findViewById(R.id.layService);
        service_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // animate the button
                v.startAnimation(AnimationUtils.loadAnimation(
                        ShopDetailsActivity.this,
                        R.anim.blinkanimation));
                // updating views & values ...
                v.invalidate();
                // Perform action on click of service button
                Intent intent = new Intent(ShopDetailsActivity.this,
                        ServiceList.class);
                intent.putExtra("shop",shopWithServices);
                intent.putExtra("service", (Serializable) shopWithServices.getServices());
                intent.putExtra("shopId", shopId);
                // The picked services come back in onActivityResult under the same request code.
                startActivityForResult(intent, RESQUEST_CODE);
            }
        });
        setUpView();
    }

    private void setUpView() {
      // Offline, no services are fetched and no date cells are built; the hidden panel slides up
      // with the no internet text instead.
      if(isConnectingToInternet()){
          Animation bottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
                  R.anim.bottom_down_text);
          hiddenPanel.startAnimation(bottomUp);
          hiddenPanel.setVisibility(View.GONE);
          txtSelectServices.setEnabled(true);
          // Every connected broadcast calls this again, so the services are refetched each time
          // the network comes back.
          getServiceList(shopId);
          LinearLayout datesRow = (LinearLayout) findViewById(R.id.datesRow);
          // Builds five date cells: today and the next four days, in place of any built before.
          datesRow.removeAllViews();
          for (int i = 0; i <= 4; i++) {
              // A fresh calendar at the current moment plus i days, so month and year rollovers
              // come from Calendar itself.
              Calendar calendar = new GregorianCalendar();
              calendar.add(Calendar.DAY_OF_MONTH, i);
              LinearLayout dateLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.date, null);
              String weekday = new SimpleDateFormat("EE").format(calendar.getTime());
              TextView txtWeekday = (TextView) dateLayout.findViewById(R.id.weekday);
              txtWeekday.setText(weekday);
              TextView txtDay = (TextView) dateLayout.findViewById(R.id.day);
              txtDay.setText(new SimpleDateFormat("dd").format(calendar.getTime()));
              TextView txtMonth = (TextView) dateLayout.findViewById(R.id.month);
              txtMonth.setText(new SimpleDateFormat("MMM").format(calendar.getTime()));
              // The tag identifies the cell when the row is recoloured, and it becomes BookDate
              // and the date sent to the slot API.
              dateLayout.setTag(new SimpleDateFormat("dd/M/yyyy").format(calendar.getTime()));
              datesRow.addView(dateLayout);
                dateLayout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      LinearLayout datesRow = (LinearLayout) findViewById(R.id.datesRow);
                      LayoutInflater inflater = getLayoutInflater();
                      // get loader view
                      loaderLayout = (LinearLayout) inflater.inflate(R.layout.loader, null);

                      scrollViewTime = (HorizontalScrollView) findViewById(R.id.horizontalTime);
                      scrollViewTime.setVisibility(View.VISIBLE);
                      scrollViewTime.removeAllViews();
                      scrollViewTime.addView(loaderLayout);
                      // Walks all five cells so the tapped one is highlighted and every other one
                      // goes back to white with black text.
                      for (int i = 0; i <= 4; i++) {
                          LinearLayout tx = (LinearLayout) datesRow.getChildAt(i);
                          if (tx.getTag().toString().equals(v.getTag().toString())) {
                              tx.setBackground(ShopDetailsActivity.this.getResources().getDrawable(R.drawable.spinner_shape));
                              tx.setBackgroundColor(getResources().getColor(R.color.Title_bar));
                              int count = tx.getChildCount();
                              for (int j = 0; j < count; j++) {
                                  TextView text = (TextView) tx.getChildAt(j);
                                  text.setTextColor(ContextCompat.getColor(context, R.color.white));
                              }
                              BookDate = tx.getTag().toString();
                              // The slot tapped for another day does not hold here.
                              butBook.setEnabled(false);
                              // Requests slots for the tapped day using the current price total,
                              // so picking services after tapping a day needs another tap to send
                              // the new total.
                              getTimeSlots(shopId, tx.getTag().toString(),totalPrice);
                          } else {
                              tx.setBackground(getResources().getDrawable(R.color.white));
                              int count = tx.getChildCount();
                              for (int j = 0; j < count; j++) {
                                  TextView text = (TextView) tx.getChildAt(j);
                                  text.setTextColor(getResources().getColor(R.color.black));
                              }
                          }
                      }
                  }
              });
          }
      }
        else{
          txtSelectServices.setEnabled(false);
          Animation bottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
                  R.anim.bottom_up_text);
          hiddenPanel.startAnimation(bottomUp);
          hiddenPanel.setVisibility(View.VISIBLE);
      }

    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().setConnectivityListener(this);
        // Registered only while resumed and removed in onPause, so broadcasts that arrive while
        // paused do not rebuild the view.
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mHandleMessageReceiver, mFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mHandleMessageReceiver);
    }

    private void getServiceList(Integer shopId) {
        // A new Retrofit client with a Gson converter is built for each call.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.baseUrl()).addConverterFactory(GsonConverterFactory.create()).build();
        Api.ShopAPI service = retrofit.create(Api.ShopAPI.class);
        Call<Shop> call = service.getShop(String.valueOf(shopId));
        call.enqueue(new Callback<Shop>() {
            @Override
            public void onResponse(Call<Shop> call, Response<Shop> response) {
                try {
                    // An unsuccessful response changes nothing, so the loader stays visible and
                    // the service block stays hidden.
                    if (response.isSuccessful()) {
                        shopWithServices = response.body();
                        activeDaysOfWeek = shopWithServices.getHours().getActiveDays();
                        loader.setVisibility(View.GONE);
                        service_block.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Shop> call, Throwable t) {
                loader.setVisibility(View.GONE);
                Toast.makeText(ShopDetailsActivity.this, "Could not load services", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getTimeSlots(Integer shopId,String date, Double price) {
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.baseUrl()).addConverterFactory(GsonConverterFactory.create()).build();
        Api.DateTimeSlotAPI timeSlots = retrofit.create(Api.DateTimeSlotAPI.class);
        // The request sends the shop id, the "dd/M/yyyy" date and the price total.
        Call<List<DateTime>> call = timeSlots.getDateTimeSlot(String.valueOf(this.shopId),date,price);
        call.enqueue(new Callback<List<DateTime>>() {
            @Override
            public void onResponse(Call<List<DateTime>> call, Response<List<DateTime>> response) {
                try {
                    if (response.isSuccessful()) {
                        dateWithTimeSlots = response.body();
                        // All fee values and slots come from the first element; an empty list
                        // throws here and the catch below swallows it, leaving the loader in
                        // place.
                        discount = dateWithTimeSlots.get(0).getDiscount().doubleValue();
                        internetHandlingFees  = dateWithTimeSlots.get(0).getInternetHandlingFees();
                        paymentGatewayCommission = dateWithTimeSlots.get(0).getPaymentGatewayCommission();
                        displayTimeSlots(dateWithTimeSlots.get(0).getSlots());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<List<DateTime>> call, Throwable t) {
                loaderLayout.setVisibility(View.GONE);
                Toast.makeText(ShopDetailsActivity.this, "Could not load time slots", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // check if back button is pressed
        if (v == findViewById(R.id.butBack)) {
            Intent intent = new Intent(this, TabMenuActivity.class);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Replaces the slot row with one horizontal strip holding a TextView per slot, each tagged
     * with its display time so that taps can be matched.
     */
    private DateTime displayTimeSlots(List<Slot> slots) {
        scrollViewTime = (HorizontalScrollView) findViewById(R.id.horizontalTime);
        scrollViewTime.setVisibility(View.VISIBLE);
        scrollViewTime.removeAllViews();
        final LinearLayout topLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams paramsExample = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // adding time slot
        for (Slot slot : slots) {
            TextView txtView = new TextView(this);
            txtView.setLayoutParams(paramsExample);
            // Shows the time with the seat count in brackets.
            txtView.setText(slot.getDisplayTime() + "(" + slot.getSeats() + ")");
            txtView.setTag(slot.getDisplayTime());
            txtView.setTextColor(getResources().getColor(R.color.black));
            txtView.setPadding(16, 16, 16, 16);
            txtView.setBackground(getResources().getDrawable(R.drawable.selector_list));
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.BookDate_text_size));
            // Busy slots are greyed and disabled; the tap handler treats any disabled cell as a
            // wall that a run of slots cannot cross.
            if (slot.getSlot().equals("busy")) {
                txtView.setTextColor(getResources().getColor(R.color.gray));
                txtView.setEnabled(false);
            }
            topLinearLayout.setLayoutParams(paramsExample);
            topLinearLayout.addView(txtView);
            // A plain white background replaces the selector set above, so the highlight colours
            // are all set in code.
            txtView.setBackgroundColor(getResources().getColor(R.color.white));


            txtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tx;
                    // Starts as the tapped time and moves earlier only if the run has to extend
                    // backwards.
                    BookTime = v.getTag().toString();
                    // Each slot is taken as 15 minutes, and a part slot counts as a whole one:
                    // 45 minutes of services needs 3 slots, 50 minutes needs 4.
                    int noOfSlots = (totalTime + 14) / 15;
                    if (noOfSelectedServices > 0) {
                        // The index moves inside the body: by one per reset cell, or past the
                        // highlighted run after the tapped cell is handled.
                        for (int i = 0; i < topLinearLayout.getChildCount(); ) {
                            tx = (TextView) topLinearLayout.getChildAt(i);
                            if (tx.getTag().toString().equals(v.getTag().toString())) {
                                // Highlight the slots needed for the selected services
                                int iPosition = i;
                                // Forward pass: for example, with 3 slots needed and index 4
                                // tapped, cells 4, 5 and 6 turn blue if enabled, i ends at 7, and
                                // the outer loop resets the cells after them.
                                for (int j = 0; j < noOfSlots; j++) {
                                    tx = (TextView) topLinearLayout.getChildAt(i);
                                    if (tx != null && tx.isEnabled()) {
                                        tx.setTextColor(getResources().getColor(R.color.white));
                                        tx.setBackgroundColor(getResources().getColor(R.color.Title_bar));
                                        i++;
                                        iPosition = i;
                                    } else {
                                        // not enough free slots ahead, extend the selection backwards
                                        i = i - (j + 1);
                                        for (int k = j; k < noOfSlots; k++) {
                                            tx = (TextView) topLinearLayout.getChildAt(i);
                                            if (tx != null && tx.isEnabled()) {
                                                tx.setTextColor(getResources().getColor(R.color.white));
                                                tx.setBackgroundColor(getResources().getColor(R.color.Title_bar));
                                                i--;
                                                // The booking starts at the earliest highlighted
                                                // cell, so BookTime follows each cell taken
                                                // backwards.
                                                BookTime = tx.getTag().toString();
                                            } else {
                                                // A busy or missing cell behind the run also ends
                                                // the attempt, and the "null" marker makes the Book
                                                // button refuse it.
                                                Toast.makeText(getApplicationContext(), "Choose another slot", Toast.LENGTH_LONG).show();
                                                BookTime = "null";
                                                break;
                                            }
                                        }
                                        // Continues the outer loop past the cell that stopped the
                                        // forward pass; that disabled cell keeps its grey text.
                                        i = iPosition + 1;
                                        break;
                                    }
                                }
                            } else {
                                // The peice of code is used to clear previous selection
                                tx.setTextColor(getResources().getColor(R.color.black));
                                tx.setBackgroundColor(getResources().getColor(R.color.white));
                                // Disabled slots go back to grey rather than black after a reset.
                                if (!tx.isEnabled()) {
                                    tx.setTextColor(getResources().getColor(R.color.gray));
                                }
                                i++;
                            }
                        }
                    }else{
                        // Slots cannot be chosen before services, because the run length depends
                        // on totalTime.
                        Toast.makeText(ShopDetailsActivity.this, "Please select at lest one service",
                                Toast.LENGTH_SHORT).show();
                    }
                    // Book is enabled after a tap with services chosen, including when the
                    // selection failed; the click handler then catches the "null" marker.
                    butBook.setEnabled(noOfSelectedServices > 0);
                }
            });
        }
        // An empty slot list gets a single "No data" cell with no click listener.
        if (slots.size() == 0) {
            TextView txtView = new TextView(this);
            txtView.setLayoutParams(paramsExample);
            txtView.setText("No data");
            txtView.setBackground(getResources().getDrawable(R.drawable.selector_list));
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.barbar_Title_text));
            txtView.setPadding(110, 70, 110, 70);
            topLinearLayout.addView(txtView);
        }
        scrollViewTime.addView(topLinearLayout);
        return null;
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The whole list returned by ServiceList is kept, and only checked entries count
                // toward the totals.
                selectedServices = (List) (data.getExtras().getSerializable("selectedServices"));
                int selectedServicesCount = 0;
                int totalDuration = 0;
                totalPrice = 0.0;
                totalTime = 0;
                // The slot tapped for the earlier services may not fit these.
                butBook.setEnabled(false);
                // Example: checked services of 20 min at 150 and 30 min at 200 give "2 services
                // 50 min    350.00 Rs", and later a run of (50 + 14) / 15 = 4 slots.
                for (SelectService selectedService : selectedServices) {
                    if (selectedService.getChecked()) {
                        totalDuration += selectedService.getDuration();
                        totalPrice = totalPrice + selectedService.getPrice();
                        selectedServicesCount++;
                        // Ends equal to totalDuration, and stays 0 when nothing is checked.
                        totalTime = totalDuration;
                    }
                }
                noOfSelectedServices = selectedServicesCount;
                txtSelectServices = (TextView) findViewById(R.id.select_services);
                txtSelectServices.setText(String.format("%d", selectedServicesCount) + " services" + "    " + String.format("%d", totalDuration) + " min" + "    " + String.format("%.2f", totalPrice) + " Rs");
            }
        }
    }

    // Broadcast receiver of the network
    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Each broadcast rebuilds the date cells and, when online, refetches services;
                    // the slot row, BookDate and the Book button state are left as they were.
                    setUpView();
                }
            };

    /**
     * Reports true if any network the ConnectivityManager lists is in the CONNECTED state.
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

    // Check network status for internet connection
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called through the listener set on MyApplication in onResume.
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
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.butBook), message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

}
