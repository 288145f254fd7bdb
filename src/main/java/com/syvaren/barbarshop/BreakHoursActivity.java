/*
 * Lets a shop owner pick weekdays and a break start and end time, posts them as the shop's lunch
 * timings, and then lists the saved break hours for every day. onCreateView wires the checkboxes
 * and fills the two time spinners. A press of the add button runs addData, which builds the
 * request body in the shared MainJSON and starts StoreTime. StoreTime posts that body off the main
 * thread and, on an HTTP 200 reply, hands the response JSON to addToList. addToList and
 * HourAdapter read the submitted weekdays back from MainJSON, so it must be filled before
 * StoreTime runs.
 */
package com.syvaren.barbarshop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaren.externals.Api;
import com.syvaren.model.SelectService;
import com.syvaren.model.WorkingHour;
import com.syvaren.session.SessionManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A support-library Fragment that is also the single click listener for the add button and all
 * eight day checkboxes.
 */
public class BreakHoursActivity extends Fragment implements View.OnClickListener{

    /**
     * Shows the saved break hours for each of the seven days, filled only after a successful save.
     */
    private ListView ListHours;
    private Spinner spinStart,spinEnd;

    private String strShopId;
    private String strToken;

    private CheckBox butAll,butMon,butTue,butWed,butThu,butFri,butSat,butSun;
    private FrameLayout progressBarHolder;
    /**
     * The request body, holding "token" and "lunch_timings". addData fills it, StoreTime sends it,
     * and addToList and HourAdapter read its weekdays. Each save overwrites both keys, so it
     * always holds the latest submission.
     */
    private final JSONObject MainJSON = new JSONObject();

    /**
     * The backing list for HourAdapter. addToList clears and refills it on each successful save.
     */
    private ArrayList<WorkingHour> workingHours;
    public BreakHoursActivity() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is the working-hours screen, reused here for break hours.
        View rootView = inflater.inflate(R.layout.activity_working_hours, container, false);

        // The shop id goes into the request path, and the token goes into the request body.
        SessionManager session = new SessionManager(getActivity());
        strShopId = session.getKeyStore();
        strToken = session.getKeyToken();

        progressBarHolder = (FrameLayout) rootView.findViewById(R.id.progressBarHolder);

        ListHours = (ListView) rootView.findViewById(R.id.ListHours);
        Button butApply = (Button) rootView.findViewById(R.id.butAdd);

        spinStart = (Spinner) rootView.findViewById(R.id.spinStart);
        spinEnd = (Spinner) rootView.findViewById(R.id.spinEnd);

        butAll = (CheckBox) rootView.findViewById(R.id.butAll);
        butMon = (CheckBox) rootView.findViewById(R.id.butMon);
        butTue = (CheckBox) rootView.findViewById(R.id.buttue);
        butWed = (CheckBox) rootView.findViewById(R.id.butwed);
        butThu = (CheckBox) rootView.findViewById(R.id.butthu);
        butFri = (CheckBox) rootView.findViewById(R.id.butfri);
        butSat = (CheckBox) rootView.findViewById(R.id.butsat);
        butSun = (CheckBox) rootView.findViewById(R.id.butsun);


        butAll.setOnClickListener(this);
        butApply.setOnClickListener(this);

        butMon.setOnClickListener(this);
        butTue.setOnClickListener(this);
        butWed.setOnClickListener(this);
        butThu.setOnClickListener(this);
        butFri.setOnClickListener(this);
        butSat.setOnClickListener(this);
        butSun.setOnClickListener(this);
        butApply.setOnClickListener(this);


        workingHours = new ArrayList<>();

        Calendar cal = Calendar.getInstance();
        // The pattern uses the default locale, so the AM/PM marker follows the device language;
        // change12To24 later parses these strings with the same default-locale pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");

        // One adapter is shared by both spinners, so the start and end lists always hold the same
        // 48 entries.
        ArrayAdapter<String> ad = new ArrayAdapter<>(
                getActivity(),
                R.layout.spinner_text,
                android.R.id.text1
        );
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Fill both spinners with half-hour steps over the whole day
        for (int i=0;i<24;i++) {

            // Each hour adds two entries, so position 2i is i:00 and 2i+1 is i:30. For example, i
            // = 13 adds "01:00 PM" and "01:30 PM". The list runs from "12:00 AM" to "11:30 PM".
            cal.set(Calendar.HOUR_OF_DAY,i);
            cal.set(Calendar.MINUTE,0);
            String  result = sdf.format(cal.getTime());
            ad.add(result);

            spinStart.setAdapter(ad);
            spinEnd.setAdapter(ad);

            cal.set(Calendar.HOUR_OF_DAY,i);
            cal.set(Calendar.MINUTE,30);
            result = sdf.format(cal.getTime());
            ad.add(result);

            spinStart.setAdapter(ad);
            spinEnd.setAdapter(ad);
        }

        return rootView;
    }

    /**
     * Keeps the "all" box and the seven day boxes consistent, and starts a save when the add
     * button is pressed.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.butAdd:
                addData();
                break;

            case R.id.butAll:

                // Checking or unchecking "all" sets every day box to the same state.
                if (butAll.isChecked())
                {
                    butMon.setChecked(true);
                    butTue.setChecked(true);
                    butWed.setChecked(true);
                    butThu.setChecked(true);
                    butFri.setChecked(true);
                    butSat.setChecked(true);
                    butSun.setChecked(true);
                }
                else
                {
                    butMon.setChecked(false);
                    butTue.setChecked(false);
                    butWed.setChecked(false);
                    butThu.setChecked(false);
                    butFri.setChecked(false);
                    butSat.setChecked(false);
                    butSun.setChecked(false);
                }
                break;

            // Unchecking any single day clears "all". Checking all seven days one by one does not
            // check "all" again.
            case R.id.butMon:
                if (!butMon.isChecked()) {
                    butAll.setChecked(false);
                }
                break;
            case R.id.buttue:
                if (!butTue.isChecked()) {
                    butAll.setChecked(false);
                }
                break;
            case R.id.butwed:
                if (!butWed.isChecked()) {
                    butAll.setChecked(false);
                }
                break;
            case R.id.butthu:
                if (!butThu.isChecked()) {
                    butAll.setChecked(false);
                }
                break;
            case R.id.butfri:
                if (!butFri.isChecked()) {
                    butAll.setChecked(false);
                }
                break;
            case R.id.butsat:
                if (!butSat.isChecked()) {
                    butAll.setChecked(false);
                }
                break;
            case R.id.butsun:
                if (!butSun.isChecked()) {
                    butAll.setChecked(false);
                }
                break;
        }
    }

    /**
     * Builds the lunch_timings body from the checked days and the two spinner times, stores it in
     * MainJSON, and starts the upload. If no day is checked, the weekdays array is sent empty.
     */
    private void addData()
    {
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
        String[] weekdays = dfs.getWeekdays();

        JSONArray jsonArray = new JSONArray();

        if (butAll.isChecked())
        {
            // getWeekdays() leaves index 0 empty because Calendar.SUNDAY is 1, so the empty check
            // drops it. The names are English and lowercased, like the fixed English names the
            // single-day branch below sends.
            for (String weekday : weekdays) {

                if(!weekday.equals("")) {

                    jsonArray.put(weekday.toLowerCase());

                }

            }
        }
        else
        {
            // Each checked day adds its lowercase English name, in order from Monday to Sunday.
            // The "all" branch instead adds them from Sunday to Saturday.
            if (butMon.isChecked())
            {
                jsonArray.put("monday");
            }

            if (butTue.isChecked())
            {
                jsonArray.put("tuesday");
            }

            if (butWed.isChecked())
            {
                jsonArray.put("wednesday");
            }

            if (butThu.isChecked())
            {
                jsonArray.put("thursday");
            }

            if (butFri.isChecked())
            {
                jsonArray.put("friday");
            }

            if (butSat.isChecked())
            {
                jsonArray.put("saturday");
            }

            if (butSun.isChecked())
            {
                jsonArray.put("sunday");
            }
        }

        JSONObject WorkingJSON = new JSONObject();

        try {
            WorkingJSON.put("weekdays",jsonArray);

            // The spinner text is converted to 24-hour form. For example, "01:30 PM" is sent as
            // "13:30".
            WorkingJSON.put("start_time", change12To24(spinStart.getSelectedItem().toString()));

            WorkingJSON.put("end_time", change12To24(spinEnd.getSelectedItem().toString()));

            // Each save replaces the token and lunch_timings entries in the shared MainJSON.
            MainJSON.put("token",strToken);
            MainJSON.put("lunch_timings", WorkingJSON);

        } catch (JSONException e) {
        }


        // The post must run off the main thread, so the upload runs in StoreTime. The list is
        // refreshed there after the reply arrives.
        new StoreTime().execute();
    }
    //-------------------------
    //----- Add Values to ListView-----
    //-------------------------
    private void addToList(JSONObject lunch_timings)
    {
        try {

            // The adapter wraps the workingHours field itself, so clear() empties that list, and
            // repeated saves do not add duplicate rows.
            HourAdapter adapter1 = new HourAdapter(getActivity(), R.layout.working_hours_items, workingHours);
            adapter1.clear();


            JSONObject MainObj = new JSONObject(MainJSON.getString("lunch_timings"));
            new JSONArray(MainObj.getString("weekdays"));

            DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
            String[] weekdays = dfs.getWeekdays();

            // Rows are built from Sunday to Saturday, skipping the empty first element of
            // getWeekdays().
            for (String weekday : weekdays) {

                if(!weekday.equals("")) {
                    WorkingHour wh = new WorkingHour();

                    wh.setDay(weekday);
                    // The reply keys combine the lowercase day with a suffix. For example,
                    // "Monday" reads "monday_lunch_start_time" and "monday_lunch_end_time". A
                    // missing key throws JSONException, which ends the loop before the adapter is
                    // attached.
                    wh.setIntime(changeDate(lunch_timings.getString(weekday.toLowerCase() + "_lunch_start_time")));
                    wh.setOutTime(changeDate(lunch_timings.getString(weekday.toLowerCase() + "_lunch_end_time")));

                    adapter1.add(wh);
                }
            }

            // Attaching the adapter makes getView run for each row, and that is where the blink on
            // submitted days starts.
            ListHours.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();

        } catch (JSONException e) {
        }

        // The "haircutReg" preferences track the registration steps. The "working" and "break"
        // flags are each 0 or 1.
        SharedPreferences prefs = getActivity().getSharedPreferences("haircutReg", Context.MODE_PRIVATE);
        int working = prefs.getInt("working", 0); //0 is the default value.
        int breakH = prefs.getInt("break", 0); //0 is the default value.
        // The success message appears only once: when working hours are already saved and this is
        // the first break-hours save. Setting "break" to 1 stops it from showing again.
        if (working==1 && breakH==0) {
            Toast.makeText(getActivity(), "Registration Successful, Your account will be activated after verification process.\nThank You", Toast.LENGTH_LONG).show();
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("haircutReg", Context.MODE_PRIVATE).edit();
            editor.putInt("break", 1);
            editor.commit();
        }

    }


    /**
     * Turns a timestamp from the server into 12-hour display text. For example, a time part of
     * 13:30:00.000 gives "01:30 PM".
     */
    private String changeDate(String Sdate)  {
        // The 'Z' is matched as a literal, so no time-zone shift is applied. Parsing and
        // formatting both use the default zone, so the clock time stays the same.
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date myDate = null;
        try {
            myDate = myFormat.parse(Sdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String newFormatString = "hh:mm a";
        SimpleDateFormat newFormatter = new SimpleDateFormat(newFormatString);
        String newDateString = newFormatter.format(myDate);
        return newDateString;
    }


    /**
     * Converts a spinner entry to 24-hour "HH:mm". For example, "11:00 PM" gives "23:00" and
     * "12:30 AM" gives "00:30".
     */
    private String change12To24(String Date12)  {

        DateFormat f1 = new SimpleDateFormat("hh:mm a"); //11:00 pm
        Date d = null;
        try {
            d = f1.parse(Date12);
        } catch (ParseException e) {
        }
        DateFormat f2 = new SimpleDateFormat("HH:mm", Locale.ENGLISH); //23:00
        String date24 = f2.format(d).toLowerCase(); // "23:00"
        return date24;
    }




    //-------------------------
    //----- HTTP post-----
    //-------------------------
    class StoreTime extends AsyncTask<Integer, String, Integer> {

        /**
         * The reply body, read in onPostExecute. It stays null when the request or the read fails,
         * and that case shows the failure toast.
         */
        String result = null;
        InputStream is = null;

        /**
         * Kept as a field because onPostExecute needs the status code after the background work
         * ends.
         */
        HttpResponse response;


        @Override
        protected void onPreExecute()
        {

            super.onPreExecute();
            // Fades the progress overlay in over 200 ms while the request runs.
            AlphaAnimation inAnimation = new AlphaAnimation(0f, 1);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

        }


        @Override
        protected Integer doInBackground(Integer... params)
        {

            // http post
            try
            {

                HttpClient httpclient = new DefaultHttpClient();
                // Posts to stores/{shop id}/hours/lunch_timings on the base URL, with the shop id
                // taken from the session.
                HttpPost httppost = new HttpPost(Api.baseUrl() + "stores/"+strShopId+"/hours/lunch_timings");

                httppost.setHeader("Accept", "application/vnd.salonapp.example; version=1");
                httppost.setHeader("Content-Type", "application/json");

                // The body is the full MainJSON, so it sends the token together with the
                // lunch_timings object.
                StringEntity se = new StringEntity(MainJSON.toString());
                httppost.setEntity(se);

                response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();

            } catch (Exception e) {
                return null;
            }

            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                // Reads the whole body line by line into one string, with each line ending in a
                // newline.
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line + "\n");
                }

                is.close();
                result = sb.toString();

            } catch (Exception e) {

            }

            return null;
        }


        @Override
        protected void onPostExecute(Integer Sid)
        {
            // Returns early if the fragment is no longer attached, because both the toasts and
            // addToList need an activity.
            if (getActivity() == null) return;
            if (result == null)
                Toast.makeText(getActivity(), "Could not save the break hours", Toast.LENGTH_LONG).show();
            else try
            {
                JSONObject json_data = new JSONObject(result);
                // Only a 200 status fills the list. Any other status shows the server's "errors"
                // text.
                if (response.getStatusLine().getStatusCode() == 200)
                {
                    addToList(json_data);
                }
                else
                {

                    Toast.makeText(getActivity(),json_data.getString("errors"), Toast.LENGTH_LONG).show();

                }


            } catch(JSONException e) {
                e.printStackTrace();
            }

            // Fades the overlay out and hides it. This runs after both success and error replies,
            // and also after a reply that is not valid JSON.
            AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setDuration(200);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
        }
    }


    //-------------------------
    //----- List View Adapter-----
    //-------------------------
    private class HourAdapter extends ArrayAdapter<WorkingHour>
    {

        /**
         * The list being shown, which is the same object as the fragment's workingHours field.
         */
        final Context context;
        final ArrayList<WorkingHour> data;
        final int layoutResourceId;
        CheckBox checkBox;
        SelectService service;

        public HourAdapter(Context context, int LayoutResource,ArrayList<WorkingHour> workingHours)
        {
            super(context, LayoutResource,workingHours);
            this.layoutResourceId = LayoutResource;
            this.context = context;
            this.data = workingHours;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            View row = convertView;
            // Reuses a recycled row when the list supplies one, and inflates a new one otherwise.
            if (row == null)
            {
                /*Set Layout*/
                row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent,false);
            }

            /*Set ID's*/
            TextView txtDay = (TextView) row.findViewById(R.id.txtDay);
            TextView txtIn = (TextView) row.findViewById(R.id.txtIn);
            TextView txtOut = (TextView) row.findViewById(R.id.txtOut);

            txtDay.setText(data.get(position).getDay());
            txtIn.setText(data.get(position).getInTime());
            txtOut.setText(data.get(position).getOutTime());



            // Rows whose day was in the submitted weekdays blink. equalsIgnoreCase is needed
            // because the list shows capitalized names while the request holds lowercase ones.
            try {
                // Reads back the weekdays that were just submitted, so the rows for those days
                // blink after a save.
                JSONObject obj = new JSONObject(MainJSON.getString("lunch_timings"));
                JSONArray jsonArray = new JSONArray(obj.getString("weekdays"));

                for (int i=0;i < jsonArray.length();i++)
                {
                    if(jsonArray.getString(i).equalsIgnoreCase(data.get(position).getDay()))
                    {
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blinkanimation); // Create the animation.
                        row.startAnimation(animation); // Start animating the row.
                    }

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each row shows one WorkingHour: the day name and its break start and end in 12-hour
            // form.
            return row;
        }
    }



}
