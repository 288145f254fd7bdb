/*
 * Loads a shop's weekly working hours from the server, shows one row per day, and lets the user
 * pick days and a start and end slot to save new hours. On creation it reads the shop id and token
 * from the session, fills both spinners with half-hour slots, and fetches the current timings
 * through Retrofit; addToList turns that reply into WorkingHour rows. Apply builds the save body
 * into the shared MainJSON field, which StoreTime posts in the background; on a 200 reply it sets
 * a preference flag and rebuilds the list from the reply. HourAdapter rereads MainJSON to blink
 * the rows of the days just sent, so the body must be in place before the list is rebuilt.
 */
package com.syvaren.barbarshop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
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

import com.syvaren.database.WorkingDB;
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

import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WorkingHoursActivity extends Fragment implements View.OnClickListener, Network.ConnectivityReceiverListener{
    /**
     * Save request body, written by addData and read by StoreTime and HourAdapter; being final,
     * each apply overwrites the "token" and "work_timings" keys in this same object rather than
     * creating a new one.
     */
    final private JSONObject MainJSON = new JSONObject();
    private ListView ListHours;
    private CheckBox butAll, butMon, butTue, butWed, butThu, butFri, butSat, butSun;
    private String strShopId, strToken;
    /**
     * Backing list handed to every HourAdapter built in addToList; ArrayAdapter works on the list
     * it is given, so clearing the adapter empties this list and each rebuild starts with no rows.
     */
    private ArrayList<WorkingHour> workingHours;
    private FrameLayout progressBarHolder;
    private View rootView;
    int reg;
    private Spinner spinStart, spinEnd;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_working_hours, container, false);
        WorkingDB.init(getActivity());
        // The shop id goes into both the load call and the save URL, and the token into the load
        // call and every save body.
        SessionManager session = new SessionManager(getActivity());
        strShopId = session.getKeyStore();
        strToken  = session.getKeyToken();
        progressBarHolder   = (FrameLayout) rootView.findViewById(R.id.progressBarHolder);
        ListHours           = (ListView)   rootView.findViewById(R.id.ListHours);
        Button butApply       = (Button) rootView.findViewById(R.id.butAdd);
        spinStart           = (Spinner) rootView.findViewById(R.id.spinStart);
        spinEnd             = (Spinner) rootView.findViewById(R.id.spinEnd);
        butAll      = (CheckBox)rootView.findViewById(R.id.butAll);
        butMon      = (CheckBox)rootView.findViewById(R.id.butMon);
        butTue      = (CheckBox)rootView.findViewById(R.id.buttue);
        butWed      = (CheckBox)rootView.findViewById(R.id.butwed);
        butThu      = (CheckBox)rootView.findViewById(R.id.butthu);
        butFri      = (CheckBox)rootView.findViewById(R.id.butfri);
        butSat      = (CheckBox)rootView.findViewById(R.id.butsat);
        butSun      = (CheckBox)rootView.findViewById(R.id.butsun);
        butAll.setOnClickListener(this);
        butMon.setOnClickListener(this);
        butTue.setOnClickListener(this);
        butWed.setOnClickListener(this);
        butThu.setOnClickListener(this);
        butFri.setOnClickListener(this);
        butSat.setOnClickListener(this);
        butSun.setOnClickListener(this);
        butApply.setOnClickListener(this);
        workingHours = new ArrayList<>();
        // Registers this fragment for connectivity changes; onDestroyView clears the listener only
        // while this fragment is still the registered one, so a listener set later by another
        // screen is kept.
        MyApplication.getInstance().setConnectivityListener(this);
        Calendar cl = Calendar.getInstance();
        // Both this formatter and the parser in change12To24 use the default locale, so the AM/PM
        // text written here is the text read back when saving.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        ArrayAdapter<String> ad = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, android.R.id.text1);
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Half-hour time slots over the day, shared by both spinners
        for (int i = 0; i < 24; i++) {
            cl.set(Calendar.HOUR_OF_DAY, i);
            cl.set(Calendar.MINUTE, 0);
            String s = sdf.format(cl.getTime());
            ad.add(s);
            // Setting the same adapter on each pass rebinds both spinners to one shared list, so
            // they always offer identical slots.
            spinStart.setAdapter(ad);
            spinEnd.setAdapter(ad);
            if(i != 23){
                cl.set(Calendar.HOUR_OF_DAY, i);
                cl.set(Calendar.MINUTE, 30);
                s = sdf.format(cl.getTime());
                ad.add(s);
                spinStart.setAdapter(ad);
                spinEnd.setAdapter(ad);
            }
        }
        // The load is enqueued asynchronously, so the view is returned before any rows exist.
        getWorkTimings();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (Network.connectivityReceiverListener == this)
            MyApplication.getInstance().setConnectivityListener(null);
    }

    @Override
    public void onClick(View v) {
        // The All box drives all seven day boxes; unchecking any single day clears All, but
        // checking every day by hand does not set All again, so addData then takes the per-day
        // branch.
        switch (v.getId()){
            case R.id.butAdd:
                addData();
                break;
            case R.id.butAll:
                if (butAll.isChecked()){
                    butMon.setChecked(true);
                    butTue.setChecked(true);
                    butWed.setChecked(true);
                    butThu.setChecked(true);
                    butFri.setChecked(true);
                    butSat.setChecked(true);
                    butSun.setChecked(true);
                } else {
                    butMon.setChecked(false);
                    butTue.setChecked(false);
                    butWed.setChecked(false);
                    butThu.setChecked(false);
                    butFri.setChecked(false);
                    butSat.setChecked(false);
                    butSun.setChecked(false);
                }
                break;
            case R.id.butMon:
                if(!butMon.isChecked())
                    butAll.setChecked(false);
                break;
            case R.id.buttue:
                if(!butTue.isChecked())
                    butAll.setChecked(false);
                break;
            case R.id.butwed:
                if(!butWed.isChecked())
                    butAll.setChecked(false);
                break;
            case R.id.butthu:
                if(!butThu.isChecked())
                    butAll.setChecked(false);
                break;
            case R.id.butfri:
                if(!butFri.isChecked())
                    butAll.setChecked(false);
                break;
            case R.id.butsat:
                if(!butSat.isChecked())
                    butAll.setChecked(false);
                break;
            case R.id.butsun:
                if(!butSun.isChecked())
                    butAll.setChecked(false);
                break;
        }
    }

    /**
     * Builds the save body from the boxes and spinners, then starts StoreTime. With Mon and Fri
     * checked and "09:00 AM" to "06:30 PM" chosen, work_timings holds weekdays
     * ["monday","friday"], start_time "09:00" and end_time "18:30".
     */
    private void addData() {
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
        String[] weekdays = dfs.getWeekdays();
        JSONArray jsonArray = new JSONArray();
        if (butAll.isChecked()) {
            // getWeekdays() is indexed by the Calendar day constants, so slot 0 is empty and
            // Sunday comes first. With All checked, the names sent are lower-cased English names
            // in that order. Otherwise they are fixed English names starting from Monday.
            for (String weekday : weekdays) {
                if (weekday.equals("")) continue;
                jsonArray.put(weekday.toLowerCase());
            }
        } else {
            // Days go in a fixed Monday-to-Sunday order whatever order they were clicked in; with
            // no box checked the weekdays array is sent empty.
            if (butMon.isChecked()) {
                jsonArray.put("monday");
            }
            if (butTue.isChecked()) {
                jsonArray.put("tuesday");
            }
            if (butWed.isChecked()) {
                jsonArray.put("wednesday");
            }
            if (butThu.isChecked()) {
                jsonArray.put("thursday");
            }
            if (butFri.isChecked()) {
                jsonArray.put("friday");
            }
            if (butSat.isChecked()) {
                jsonArray.put("saturday");
            }
            if (butSun.isChecked()) {
                jsonArray.put("sunday");
            }
        }
        JSONObject working = new JSONObject();
        try {
            working.put("weekdays", jsonArray);
            working.put("start_time", change12To24(spinStart.getSelectedItem().toString()));
            working.put("end_time", change12To24(spinEnd.getSelectedItem().toString()));
            // If a put throws, the exception is ignored and the task still starts, sending
            // whatever MainJSON held at that point.
            MainJSON.put("token", strToken);
            MainJSON.put("work_timings", working);

        } catch (JSONException ignored) {

        }
        // A new task is created on each apply, since an AsyncTask instance can be executed only
        // once.
        new StoreTime().execute();
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
        String message;
        // The text colour is white for both connected and disconnected messages; only the wording
        // differs.
        int color = Color.WHITE;
        if (isConnected) {
            message = "Connected to Internet";
        } else {
            message = "Sorry!! no internet connection";
        }
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }
    /**
     * Builds a Retrofit client with the Gson converter on each call and requests the raw body for
     * this shop and token. On Android the callbacks run on the main thread, so addToList may touch
     * the list view directly; non-success replies and parse errors are only printed, leaving the
     * list empty.
     */
    private void getWorkTimings(){
        Retrofit re = new Retrofit.Builder()
                .baseUrl(Api.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final Api.Timings api = re.create(Api.Timings.class);
        Call<ResponseBody> call = api.list(strShopId, strToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        ResponseBody res = response.body();
                        System.out.println("gtm size of data : " + res);
                        // The body text can be read only once, so it is parsed straight into one
                        // JSON object.
                        JSONObject timing = new JSONObject(res.string());
                        addToList(timing);
                    } else {
                        System.out.println("response failure : " + response);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("failure : " + call);
                t.printStackTrace();
            }
        });
    }

    /**
     * Used both after the initial load and with the reply to a save, so the save reply must carry
     * the same per-day keys as the load reply. A fresh adapter is built over workingHours each
     * time and rows are added Sunday first.
     */
    private void addToList(JSONObject timings) {
        try {
            HourAdapter hourAdapter = new HourAdapter(getActivity(), R.layout.working_hours_items, workingHours);
            hourAdapter.clear();
            DateFormatSymbols dfs = new DateFormatSymbols(Locale.ENGLISH);
            String[] weekdays = dfs.getWeekdays();
            // Each row needs three keys per day, built from the lower-cased English name, for
            // example "monday_start_time". A missing key throws before setAdapter, so the list is
            // not rebound.
            for (String weekday : weekdays) {
                if (weekday.equals("")) continue;

                WorkingHour wh = new WorkingHour();
                // The label keeps the capitalised English name such as "Sunday", while the names
                // sent in a save are lower case; HourAdapter compares them ignoring case.
                wh.setDay(weekday);
                String In = changeDate(timings.getString(weekday.toLowerCase()+"_start_time"));
                wh.setIntime(In);
                String out = changeDate(timings.getString(weekday.toLowerCase()+ "_end_time"));
                wh.setOutTime(out);
                // The raw text of the value is kept, and HourAdapter tests it against "true".
                wh.setDefaultTime(timings.getString(weekday.toLowerCase()+ "_default_time"));
                hourAdapter.add(wh);
            }
            ListHours.setAdapter(hourAdapter);
            hourAdapter.notifyDataSetChanged();
        }catch (JSONException ignored){}
    }

    /**
     * Parses the server stamp and rewrites its time as 12-hour text. The 'Z' in the pattern is a
     * literal, so the stamp is read in the device's default time zone rather than as UTC; a time
     * part of 18:30:00.000 becomes "06:30 PM" in an English locale.
     */
    private String changeDate(String Sdate){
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
     * Turns spinner text into the 24-hour form the server receives, for example "06:30 PM" into
     * "18:30" and "12:00 AM" into "00:00".
     */
    private String change12To24(String Date12){
        DateFormat f1 = new SimpleDateFormat("hh:mm a");
        Date d = null;
        try {
            d = f1.parse(Date12);
        } catch (ParseException ignored) {
        }
        DateFormat f2 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        String date24 = f2.format(d).toLowerCase();
        return date24;
    }
    /**
     * Posts MainJSON in the background. The response and result fields carry the outcome from
     * doInBackground to onPostExecute, and result stays null when sending or reading fails, which
     * onPostExecute reports with a toast.
     */
    class StoreTime extends AsyncTask<Integer,String,Integer> {
        HttpResponse response;
        String result = null;
        InputStream is = null;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Fades in the progress overlay over 200 ms while the request runs.
            AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            try{
                HttpClient httpclient = new DefaultHttpClient();
                // The path is built from the base URL and the shop id, and the body is MainJSON as
                // it stands when the background work runs.
                HttpPost post = new HttpPost(Api.baseUrl() + "stores/"+strShopId+"/hours/work_timings");
                post.setHeader("Accept", "application/vnd.salon-service.example; version=1");
                post.setHeader( "Content-Type", "application/json" );

                StringEntity se = new StringEntity( MainJSON.toString());
                post.setEntity(se);

                response=httpclient.execute(post);

                HttpEntity entity = response.getEntity();
                is = entity.getContent();

            }catch(Exception ignored){
                // Any failure while sending returns early with result still null.
                return null;
            }

            try{
                // Reads the whole reply as text, adding a newline after each line; a read failure
                // also leaves result null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line + "\n");
                }
                is.close();
                result=sb.toString();
            }catch(Exception ignored){
            }

            return null;
        }
        protected void onPostExecute(Integer Sid){
            // The fragment may be detached by the time the task ends; returning here also skips
            // hiding the overlay.
            if (getActivity() == null) return;
            if (result == null)
                Toast.makeText(getActivity(), "Could not save the working hours", Toast.LENGTH_LONG).show();
            else try{
                // The reply is parsed before the status check, so a body that is not JSON skips
                // both branches and is only printed.
                JSONObject json_data=new JSONObject(result);
                // Only status 200 counts as saved; for any other status the reply's "errors" value
                // is shown in a toast.
                if(response.getStatusLine().getStatusCode()==200){
                    SharedPreferences prefs = getActivity().getSharedPreferences("haircutReg", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Sets "working" to 1 in the "haircutReg" preferences file; commit writes
                    // synchronously before the list is rebuilt.
                    editor.putInt("working", 1);
                    editor.commit();
                    // Rebuilding from the reply lets HourAdapter blink the days just sent, since
                    // MainJSON still holds them.
                    addToList(json_data);
                }
                else
                    Toast.makeText(getActivity(), json_data.getString("errors"), Toast.LENGTH_LONG).show();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // The overlay fades out after every reply that reaches an attached fragment, whether
            // the save succeeded or not.
            AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setDuration(200);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one row per WorkingHour with its day, start and end time. Rows marked as default time
     * are drawn light blue; the others are drawn black and blink when their day is among the
     * weekdays in the last save body.
     */
    private class HourAdapter extends ArrayAdapter<WorkingHour> {

        final int layoutResourceId;
        final Context context;
        final ArrayList<WorkingHour>data;
        CheckBox checkBox;
        SelectService service;
        public HourAdapter(Context context, int layoutResourceId, ArrayList<WorkingHour> workingHours) {
            super(context, layoutResourceId, workingHours);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = workingHours;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view when one is passed in and inflates a new one only
            // otherwise.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(layoutResourceId, parent, false);
            }
            TextView txtDay     = (TextView)convertView.findViewById(R.id.txtDay);
            TextView txtIn      = (TextView)convertView.findViewById(R.id.txtIn);
            TextView txtOut     = (TextView)convertView.findViewById(R.id.txtOut);

            txtDay.setText(data.get(position).getDay());
            txtIn.setText(data.get(position).getInTime());
            txtOut.setText(data.get(position).getOutTime());
            if(data.get(position).getDefaultTime().equals("true")){
                txtIn.setTextColor(getResources().getColor(R.color.light_blue));
                txtOut.setTextColor(getResources().getColor(R.color.light_blue));
            }else{
                try {
                    // Before any save MainJSON has no work_timings, so this throws and the catch
                    // skips both the colour change and the blink for that row.
                    JSONObject working = new JSONObject(MainJSON.getString("work_timings"));
                    // The weekdays array is read back as its JSON text and parsed again into an
                    // array.
                    JSONArray array = new JSONArray(working.getString("weekdays"));
                    txtIn.setTextColor(getResources().getColor(R.color.black));
                    txtOut.setTextColor(getResources().getColor(R.color.black));
                    // Blink the rows of the days just updated
                    for (int i = 0; i <array.length() ; i++) {
                        // Matches lower-case sent names against capitalised labels, so "monday"
                        // matches "Monday"; each matching day starts the blink animation on its
                        // row.
                        if (array.getString(i).equalsIgnoreCase(data.get(position).getDay())) {
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.blinkanimation);
                            convertView.startAnimation(animation);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            return convertView;
        }

    }
}
