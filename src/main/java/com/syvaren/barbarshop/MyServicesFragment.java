/*
 * Lets the shop owner add services, each with a name, price, duration and gender, and lists the
 * ones added through this fragment. Add gathers the form into MainJSON along with the token, and
 * StoreService posts it on a background thread. On a 200 reply, onPostExecute calls addData, which
 * builds a Service from the same form fields and appends it to the list. addData also shows the
 * Next button if the haircutReg preference "service" has not been set. Next sets that preference
 * to 1 and swaps in MyTimingsFragment. The fragment also registers as the app's connectivity
 * listener and shows a Snackbar whenever the connection changes.
 */
package com.syvaren.barbarshop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaren.externals.Api;
import com.syvaren.model.SelectService;
import com.syvaren.model.Service;
import com.syvaren.session.SessionManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MyServicesFragment extends Fragment implements View.OnClickListener, Network.ConnectivityReceiverListener {

    /**
     * One object reused for every Add. Its "token" and "service" keys are overwritten each time,
     * so each post carries only the latest service.
     */
    private final JSONObject MainJSON  = new JSONObject();
    private View rootView;

    private Spinner spinTime;
    private TextView txtPrice;
    private TextView txtService;
    private HourAdapter adapter;
    /**
     * The token goes in the request body, while the shop id goes in the URL path.
     */
    private String strToken;
    private String strShopId;
    private Button butNext;
    /**
     * Overlay that is faded in while a post runs and faded out when it ends.
     */
    private FrameLayout progressBarHolder;

    private RadioGroup radioSexGroup;
    private RadioButton radioSexButton;

    public MyServicesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        super.onCreateView(inflater, container,savedInstanceState);

        rootView=inflater.inflate(R.layout.activity_my_services, container, false);

        // The view that is returned and shown is rootView itself, so the lookups and the
        // connectivity Snackbar below use the displayed layout.
        View view = rootView;

        SessionManager session = new SessionManager(getActivity());
        strShopId = session.getKeyStore();
        strToken =  session.getKeyToken();

        progressBarHolder = (FrameLayout)view.findViewById(R.id.progressBarHolder);
        spinTime = (Spinner)view.findViewById(R.id.spinTime);
        ListView listService = (ListView)view.findViewById(R.id.ListService);
        Button butAdd = (Button)view.findViewById(R.id.butAdd);
        butNext = (Button)view.findViewById(R.id.butNext);
        txtPrice = (TextView)view.findViewById(R.id.txtPrice);
        txtService = (TextView)view.findViewById(R.id.txtService);

        butAdd.setOnClickListener(this);
        butNext.setOnClickListener(this);

        // The list starts empty and is not loaded from the server; it grows only through addData
        // after successful posts.
        ArrayList<Service> service = new ArrayList<>();
        adapter = new HourAdapter(getActivity(), R.layout.working_hours_items, service);
        listService.setAdapter(adapter);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, android.R.id.text1);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Makes this fragment receive onNetworkConnectionChanged callbacks from the application
        // object.
        MyApplication.getInstance().setConnectivityListener(this);

        spinTime.setAdapter(spinnerAdapter);
        // The first entry is a prompt, not a duration. Durations are taken as the first word of
        // the selected text.
        spinnerAdapter.add("Time Req.");
        spinnerAdapter.add("15 mins");
        spinnerAdapter.add("30 mins");
        spinnerAdapter.add("45 mins");
        spinnerAdapter.add("60 mins");


        radioSexGroup = (RadioGroup) view.findViewById(R.id.radioGroup);


        return view;
    }


    @Override
    public void onClick(View v) {

        // Both buttons share this listener and are told apart by view id.
        switch (v.getId()){
            case R.id.butAdd:
                JSONObject serviceJson = new JSONObject();
                try {
                    serviceJson.put("name", txtService.getText().toString());
                    serviceJson.put("price", txtPrice.getText().toString());
                    // Keeps only the text before the first space; for example, "45 mins" becomes
                    // "45".
                    serviceJson.put("duration", spinTime.getSelectedItem().toString().split(" ")[0]);

                    int selectedId = radioSexGroup.getCheckedRadioButtonId();
                    // The checked id comes from the displayed group, and the lookup runs on the
                    // same view. A button must be checked: with none, the id is -1.
                    radioSexButton = (RadioButton) rootView.findViewById(selectedId);
                    serviceJson.put("gender", radioSexButton.getText());

                    // Written only after the service fields, so a JSONException partway through
                    // leaves MainJSON holding the previous service.
                    MainJSON.put("token", strToken);
                    MainJSON.put("service", serviceJson);

                }catch (JSONException e)
                {

                }

                // The post starts even when building the JSON threw, sending whatever MainJSON
                // holds at that moment.
                new StoreService().execute();
                break;

            case R.id.butNext:

                // Private preference file; the "service" key here is the same one addData reads to
                // decide whether to show Next.
                SharedPreferences prefs = getActivity().getSharedPreferences(
                        "haircutReg", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("service", 1);
                // commit writes synchronously, so the value is stored before any later addData
                // reads it.
                editor.commit();

                FragmentManager fragmentManager2 = getFragmentManager();
                FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();


                MyTimingsFragment fragment2 = new MyTimingsFragment();
                // The fragment is hidden and replaced within one transaction pushed under this
                // name, so Back brings this form back.
                fragmentTransaction2.addToBackStack("MyServicesAcitivity");
                fragmentTransaction2.hide(this);
                fragmentTransaction2.replace(R.id.Menu_container, fragment2);

                fragmentTransaction2.commit();

                break;
        }
    }

    /**
     * Reuses the working-hours row layout. Its day view shows the name, its in view the duration,
     * and its out view the price.
     */
    private class HourAdapter extends ArrayAdapter<Service>{

        final int layoutResourceId;
        final Context context;
        final ArrayList<Service> data;
        CheckBox checkBox;
        SelectService service;

        public HourAdapter(Context context, int layoutResoureceId, ArrayList<Service>data) {
            super(context,layoutResoureceId,data);

            this.layoutResourceId = layoutResoureceId;
            this.context = context;
            this.data = data;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if(convertView == null){

                convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId,parent,false);
            }

            final TextView txtDay = (TextView)convertView.findViewById(R.id.txtDay);

            final TextView txtIn = (TextView)convertView.findViewById(R.id.txtIn);
            final TextView txtOut = (TextView)convertView.findViewById(R.id.txtOut);
            txtDay.setText(data.get(position).getName());
            // The price gets a rupee sign appended and the duration gets " min".
            txtOut.setText(String.valueOf(data.get(position).getPrice()) + " ₹");
            txtIn.setText(String.valueOf(data.get(position).getDuration()) + " min");

            // Colours are set on every bind because rows are recycled. getResources belongs to the
            // enclosing fragment.
            txtOut.setTextColor(getResources().getColor(R.color.light_blue));
            txtDay.setTextColor(getResources().getColor(R.color.black));

            return convertView;
        }
    }

    /**
     * Posts MainJSON and keeps the HTTP response and the body text in fields. onPostExecute reads
     * those fields on the UI thread, because doInBackground always returns null.
     */
    class StoreService extends AsyncTask<Integer, String, Integer> {

        HttpResponse response;

        String result = null;
        InputStream is = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Fades the overlay in over 200 ms before the request starts.
            AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            try{

                HttpClient httpclient = new DefaultHttpClient();
                // The path is the base URL followed by stores/{shopId}/services. The Accept header
                // asks for version 1 of the vendor media type.
                HttpPost post = new HttpPost(Api.baseUrl() + "stores/"+strShopId+"/services");
                post.setHeader("Accept", "application/vnd.syvaren.com; version=1");
                post.setHeader("Content-Type", "application/json");

                // MainJSON is serialized when the task runs, not when Add was pressed.
                StringEntity se = new StringEntity(MainJSON.toString());
                post.setEntity(se);

                response = httpclient.execute(post);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();

            }catch (Exception e){

            }

            // If the request threw, is is still null. The reader constructor then throws, result
            // stays null, and onPostExecute treats the post as failed.
            try{
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line breaks, so each line is joined back with "\n".
                    sb.append(line + "\n");
                }
                is.close();

                result=sb.toString();

            }catch(Exception e)
            {

            }


            return null;
        }
        protected void onPostExecute(Integer Sid){


            // A null or literal "null" result (the request failed) shows a toast instead, and
            // the overlay is hidden either way.
            if(result != null && !result.equals("null")) {

                JSONObject json_data;
                // Only status 200 counts as success; any other code goes to the error branch. For
                // example, a 422 reply of {"errors":"..."} shows that string in a toast. If the
                // reply has no "errors" key, the JSONException is printed and no toast appears.
                if (response.getStatusLine().getStatusCode()== 200) {
                    // addData reads the form again rather than the reply, so edits made between
                    // the press and the reply change what is listed.
                    addData();
                } else {
                    try {
                        json_data = new JSONObject(result);
                        Toast.makeText(getActivity(), json_data.getString("errors"),Toast.LENGTH_LONG).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Service not saved", Toast.LENGTH_LONG).show();
            }

            // Fades the overlay out over 200 ms on every outcome.
            AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setDuration(200);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the list row from the current form fields. For example, a price of "120" and "30
     * mins" give price 120.0 and duration 30.
     */
    private void addData(){

        Service wh = new Service();

        wh.setName(txtService.getText().toString());
        wh.setPrice(Double.parseDouble(txtPrice.getText().toString()));

        String[] time = spinTime.getSelectedItem().toString().split(" ");

        wh.setDuration(Long.valueOf(time[0]));
        adapter.add(wh);
        adapter.notifyDataSetChanged();

        SharedPreferences prefs = getActivity().getSharedPreferences(
                "haircutReg", Context.MODE_PRIVATE);
        // Defaults to 0 when the key was never written, so Next appears after each successful add
        // until Next has been pressed once.
        int service = prefs.getInt("service", 0);

        if(service == 0) {
            butNext.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);

    }

    private void showSnack(boolean isConnected) {
        String message;
        // White text is used for both messages; only the wording differs.
        int color = Color.WHITE;
        if (isConnected) {
            message = "Connected to Internet";

        } else {
            message = "Sorry!! no internet connection";

        }

        // Anchored to rootView, the same view returned from onCreateView.
        Snackbar snackbar = Snackbar
                .make(rootView, message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

}
