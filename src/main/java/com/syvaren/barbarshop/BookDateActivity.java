/*
 * Lets the user pick a booking day and a start time at one shop once services have been chosen.
 * onCreate looks up the shop name from the "shopId" extra, then DisplayDate builds five day tiles
 * starting today and calls DisplayTime, which loads that day's time slots from ShopSqlite. The add
 * button opens ServiceList, and onActivityResult sums the ticked services into the labels and
 * totlaTime. A slot click then checks that enough consecutive free slots follow before
 * RegistrationActivity is started. Bookdate (the chosen day) and totlaTime are shared between the
 * tile, slot and result handlers, and a Snackbar reports connectivity changes once onResume has
 * registered the listener.
 */
package com.syvaren.barbarshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaren.database.DateListData;
import com.syvaren.database.ServiceListData;
import com.syvaren.database.ShopListData;
import com.syvaren.database.ShopSqlite;
import com.syvaren.model.SelectService;
import com.syvaren.model.Service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BookDateActivity extends Activity implements View.OnClickListener, Network.ConnectivityReceiverListener{
    /**
     * ShopName stays null when no stored shop matches shopId; CurrentDate starts as today but
     * DisplayDate moves it forward while building tiles.
     */
    String ShopName, shopId, CurrentDate;
    ImageView butBack, butAdd;
    TextView txtservice, txtrate, txtShopName;
    /**
     * Total minutes of the ticked services; 0 until the service picker returns, and reset on each
     * result.
     */
    int totlaTime = 0;
    HorizontalScrollView scrollView;
    /**
     * Request code that onActivityResult uses to recognise the service picker's answer.
     */
    static final int ADD_SERVICE = 0;
    /**
     * Selected day in "dd/MM/yyyy" form; it is the key for ShopSqlite.getTimeDetails and is
     * compared with tile tags.
     */
    String Bookdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookdate);

        butBack = (ImageView) findViewById(R.id.butBack);
        butAdd = (ImageView) findViewById(R.id.butAdd);
        txtservice = (TextView) findViewById(R.id.txtService);
        txtrate = (TextView) findViewById(R.id.txtRate);
        txtShopName = (TextView)findViewById(R.id.txtShopName);

        butBack.setOnClickListener(this);
        butAdd.setOnClickListener(this);

        // Must hold a decimal number, because DisplayTime and the add button pass it to
        // Integer.parseInt, which throws otherwise.
        shopId = getIntent().getStringExtra("shopId");
        // The loop has no break, so if several shops share the id the last one's name wins.
        for (ShopListData shop : ShopSqlite.getShopData()) {
            if (String.valueOf(shop.getId()).equals(shopId)) {
                ShopName = shop.getName();
            }
        }
        // The same "dd/MM/yyyy" pattern is used for tile tags, Bookdate and the slot query, so all
        // three must stay in step.
        CurrentDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        Bookdate = CurrentDate;

        txtShopName.setText(ShopName);
        scrollView = (HorizontalScrollView) findViewById(R.id.horizontalDate);
        // A HorizontalScrollView accepts a single child, so it is emptied before DisplayDate adds
        // its one row.
        scrollView.removeAllViews();
        DisplayDate();
    }

    /**
     * Builds five tiles for consecutive days, each tagged with its date string, then shows the
     * slots for Bookdate. Each pass reads the day from CurrentDate and advances that field by one
     * day, so the field no longer holds today afterwards.
     */
    private void DisplayDate() {
        final LinearLayout topLinearLayout = new LinearLayout(this);
        topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramsExample= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1f);
        LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(20, LinearLayout.LayoutParams.MATCH_PARENT,1f);

        for (int i=0; i<5; i++) {
            LinearLayout innerLayout = new LinearLayout(this);
            innerLayout.setOrientation(LinearLayout.VERTICAL);

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date d=null;
            try {
                // Parsed back from the string only to get a Date for the weekday name; on failure
                // d stays null.
                d = dateFormat.parse(CurrentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("EE");
            String dayOfTheWeek = sdf.format(d);
            String monthName=null;
            try {
                // A second parse with an English locale; if it fails, d keeps the value from the
                // first parse, and d also drives the next-day step below.
                d = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(CurrentDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                SimpleDateFormat month_date = new SimpleDateFormat("MMM");
                monthName = month_date.format(cal.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            final TextView txtDay = new TextView(this);
            final TextView txtDate = new TextView(this);
            final TextView txtmonth = new TextView(this);
            View view = new View(this);
            view.setLayoutParams(paramsView);
            txtDay.setLayoutParams(paramsExample);
            txtDate.setLayoutParams(paramsExample);
            txtmonth.setLayoutParams(paramsExample);
            txtDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.barbar_Title_text));
            txtDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.barbar_Title_text));
            txtmonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.barbar_Title_text));
            txtDay.setPadding(90, 50, 90, 0);
            txtDate.setPadding(90, 20, 90, 0);
            txtmonth.setPadding(90, 20, 90, 50);
            txtDate.setTextColor(getResources().getColor(R.color.red));
            // The first two characters are the "dd" part, so the middle line shows, for example,
            // "07".
            txtDate.setText(CurrentDate.subSequence(0,2));
            txtDay.setText(dayOfTheWeek);
            txtmonth.setText(monthName);
            // The tag is the tile's full date, which the click handler copies into Bookdate.
            innerLayout.setTag(CurrentDate);
            innerLayout.addView(txtDay);
            innerLayout.addView(txtDate);
            innerLayout.addView(txtmonth);
            // Only the tile equal to Bookdate when the row is built (today, from onCreate) starts
            // highlighted.
            if (CurrentDate.equals(Bookdate)) {
                innerLayout.setBackgroundColor(getResources().getColor(R.color.gray));
            }
            innerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tile is reset to the shape drawable; only the tile whose tag matches
                    // the clicked one is turned gray and becomes the booking day.
                    for (int i = 0; i < topLinearLayout.getChildCount(); i++) {
                        LinearLayout tx = (LinearLayout) topLinearLayout.getChildAt(i);
                        if(tx.getTag().toString().equals(v.getTag().toString())){
                            tx.setBackground(getResources().getDrawable(R.drawable.spinner_shape));
                            // Setting a color after the drawable replaces it, so the selected tile
                            // shows plain gray.
                            tx.setBackgroundColor(getResources().getColor(R.color.gray));
                            Bookdate = tx.getTag().toString();
                            // Rebuilds the slot row for the newly chosen day.
                            DisplayTime();
                        }
                        else {
                            tx.setBackground(getResources().getDrawable(R.drawable.spinner_shape));
                        }
                    }
                }
             });
            topLinearLayout.addView(innerLayout);
            Calendar c = Calendar.getInstance();
            // If both parses failed, c keeps the current time, so the next tile falls back to
            // tomorrow.
            if(d!=null){
                c.setTime(d);
            }
            // Calendar.add rolls over month and year ends, so a 31st is followed by the 1st of the
            // next month.
            c.add(Calendar.DATE, 1);
            Date nextDate = c.getTime();
            CurrentDate = new SimpleDateFormat("dd/MM/yyyy").format(nextDate);
        }
        scrollView.addView(topLinearLayout);
        // Shows the slots for the initial Bookdate, which is today.
        DisplayTime();
    }

    /**
     * Replaces the slot row with one tile per time slot stored for the shop on Bookdate; slots
     * marked "busy" are grayed and disabled.
     */
    private void DisplayTime(){
        HorizontalScrollView scrollView = (HorizontalScrollView) findViewById(R.id.horizontalTime);
        scrollView.removeAllViews();
        final LinearLayout topLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams paramsExample= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1f);
        topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        List<DateListData> TSList;
        TSList = ShopSqlite.getTimeDetails(Integer.parseInt(shopId), Bookdate);

        for (int i=0; i<TSList.size(); i++) {
            final TextView txtView = new TextView(this);
            txtView.setLayoutParams(paramsExample);
            txtView.setText(TSList.get(i).getSTime());
            // The start time doubles as the tag that the click handler matches and forwards to
            // registration.
            txtView.setTag(TSList.get(i).getSTime());
            txtView.setBackground(getResources().getDrawable(R.drawable.selector_list));
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.barbar_Title_text));
            txtView.setPadding(20, 70, 20, 70);
            if(TSList.get(i).getSSlot().equals("busy")){
                txtView.setBackgroundColor(getResources().getColor(R.color.gray));
                // Disabled tiles get no clicks, and the run check below treats them as blocking.
                txtView.setEnabled(false);
            }
            topLinearLayout.setBackground(getResources().getDrawable(R.drawable.spinner_shape));
            topLinearLayout.addView(txtView);
            txtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = 0;
                    boolean fits = true;
                    String strSer = txtservice.getText().toString();
                    // Slots count as 15 minutes each and a part slot counts as a whole one: 45 min
                    // gives 3 slots, 50 min gives 4, and 1 to 15 min gives 1.
                    int noofslot=(totlaTime+14)/15;
                    // The literal text "service" in the service label is taken to mean nothing has
                    // been chosen yet.
                    if(!strSer.equals("service")) {
                        // Walks all slot tiles: the clicked one starts a red run of noofslot
                        // tiles, and every other tile visited is set back to black.
                        while (i < topLinearLayout.getChildCount()) {
                            TextView tx = (TextView) topLinearLayout.getChildAt(i);
                            if (tx.getTag().toString().equals(v.getTag().toString())) {
                                int iPosition = i;

                                // mark the slots covered by the service duration, stopping at a busy one
                                // or at the end of the day
                                for(int j=0; j<noofslot; j++){
                                    tx = (TextView) topLinearLayout.getChildAt(i);
                                    // getChildAt returns null past the last child, so a run
                                    // reaching the end of the day fails like one that meets a busy
                                    // slot.
                                    if(tx == null || !tx.isEnabled()){
                                        fits = false;
                                        i = iPosition;
                                        break;
                                    }
                                    tx.setTextColor(getResources().getColor(R.color.red));
                                    i++;
                                }
                                // When i did not move (a failed run, or noofslot of 0 because no
                                // minutes were picked), step past the clicked slot. Example: with
                                // 3 slots needed from index 4 and index 6 busy, i returns to 4 and
                                // then 5, so indexes 5 and 6 are reset to black while index 4
                                // stays red.
                                if (i == iPosition) {
                                    i++;
                                }
                                continue;
                            }
                            tx.setTextColor(getResources().getColor(R.color.black));
                            i++;
                        }
                        if (!fits) {
                            Toast.makeText(BookDateActivity.this, "Choose another slot", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        final Intent intent = new Intent(BookDateActivity.this, RegistrationActivity.class);

                        // The date extra is Bookdate, one space, then the slot's start time.
                        intent.putExtra("date", Bookdate + " " + v.getTag().toString());
                        intent.putExtra("shopid", shopId);
                        startActivityForResult(intent, RESULT_OK);
                    }
                    else{
                        Toast.makeText(BookDateActivity.this, "Please select at lest one service", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // With no stored slots a single "No data" tile is shown; it has no tag or listener.
        if (TSList.size() == 0) {
            final TextView txtView = new TextView(this);
            txtView.setLayoutParams(paramsExample);
            txtView.setText("No data");
            txtView.setBackground(getResources().getDrawable(R.drawable.selector_list));
            txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.barbar_Title_text));
            txtView.setPadding(110, 70, 110, 70);
            topLinearLayout.addView(txtView);
        }
        scrollView.addView(topLinearLayout);
    }
    @Override
    public void onClick(View v) {
        // Compares by identity against the views found by id, so only those two buttons trigger
        // anything here.
        if(v==findViewById(R.id.butBack)){
            ShopSqlite.deleteService();
            finish();
        }

        if(v==findViewById(R.id.butAdd)){

            // Converts the shop's stored service rows into Service objects that are put in the
            // intent for the picker.
            ArrayList<Service> services = new ArrayList<>();
            for (ServiceListData row : ShopSqlite.getServiceDetails(Integer.parseInt(shopId))) {
                Service service = new Service();
                service.setId(row.get_Id());
                service.setName(row.getSName());
                service.setPrice(row.getRate());
                service.setDuration(row.getDuration());
                // the local table keeps no gender: its services are for everyone
                service.setGender("unisex");
                services.add(service);
            }
            final Intent intent = new Intent(this,ServiceList.class);
            // The picker gets shopId as an int, while it stays a string everywhere else here.
            intent.putExtra("shopId", Integer.parseInt(shopId));
            intent.putExtra("service", services);
            startActivityForResult(intent, ADD_SERVICE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ADD_SERVICE) {
            // A cancelled picker leaves the previous selection, labels and totlaTime unchanged.
            if (resultCode == RESULT_OK) {
                // The picker returns every service; the ticked ones make up the booking.
                String names = "";
                double rate = 0;
                totlaTime = 0;
                // Assumes the picker returned a List of SelectService under "selectedServices";
                // only ticked entries count.
                for (SelectService service : (List<SelectService>) data.getSerializableExtra("selectedServices")) {
                    if (service.getChecked()) {
                        // Names are joined with ", ", with no separator before the first one.
                        names += (names.isEmpty() ? "" : ", ") + service.getName();
                        rate += service.getPrice();
                        totlaTime += service.getDuration();
                    }
                }
                txtservice.setText(names);
                // rate is a double, so two services of 150 and 100 over 30 and 20 minutes show
                // "250.0 Rs 50 min", and the slot check then needs 4 slots.
                txtrate.setText(rate + " Rs " + totlaTime + " min");
            }
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
        String message;
        int color;
        // Both branches use white text; only the message differs.
        if (isConnected) {
            message = "Connected to Internet";
            color = Color.WHITE;
        } else {
            message = "Sorry!! no internet connection";
            color = Color.WHITE;
        }

        // The back button view is the anchor that Snackbar uses to find a parent layout to attach
        // to.
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.butBack), message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity so onNetworkConnectionChanged is called while it is on screen.
        MyApplication.getInstance().setConnectivityListener(this);
    }
}
