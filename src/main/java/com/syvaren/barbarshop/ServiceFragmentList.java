/*
 * Shows a shop's services in a list and lets the owner add, edit and delete them through a form
 * card that takes the list's place while open. onCreateView reads the shop id and token from the
 * session, and onResume loads the list through Retrofit. Saving a new service posts MainJSON from
 * an AsyncTask, then reloads the list through a second AsyncTask whose body addData parses. Each
 * row's edit and delete icons record the row's position and id in shared fields, which
 * UpdateService and DeleteService use to patch the local list after success. isAdd chooses which
 * of the two save paths the form's button takes.
 */
package com.syvaren.barbarshop;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaren.externals.Api;
import com.syvaren.model.ErrorBean;
import com.syvaren.model.SelectService;
import com.syvaren.model.Service;
import com.syvaren.session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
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

public class ServiceFragmentList extends Fragment implements View.OnClickListener, Network.ConnectivityReceiverListener {

    private String strShopId, strToken;
    private Spinner spinTime;
    /**
     * Request body for the add path. It is filled in onClick and read by
     * StoreService.doInBackground, so it must be complete before the task runs. Each save
     * overwrites its "token" and "service" keys rather than adding new ones.
     */
    private final JSONObject MainJSON = new JSONObject();
    private TextView txtPrice, txtService;
    private RadioGroup radioSexGroup;
    private RadioButton radioSexButton;
    private View rootView;
    Service mParamservice;
    FloatingActionButton fab;
    CardView card_view;
    TextView txtTitleService;
    private FrameLayout progressBarHolder;
    /**
     * Backing list for the rows. addData clears and refills this same object, while
     * getServicesList replaces the reference with the response body, so after that load any
     * earlier adapter points at a different list.
     */
    ArrayList<Service> mServicesArrayList = new ArrayList<Service>();
    Service mSearvicesBean = null;
    RecyclerView recyle_view;
    RecyclerViewAdapter rcAdapter = null;
    Button butAdd, butCancel;
    /**
     * True while the form creates a new service: set by the fab and by a successful update. False
     * after an edit icon is tapped. onClick uses it to choose between the POST task and the
     * Retrofit update.
     */
    boolean isAdd = true;
    /**
     * Id of the row being edited or deleted, held as text; empty means no row is chosen. The
     * update path turns it back into a number with Long.parseLong.
     */
    String editServiceID = "";
    /**
     * Adapter position recorded by the edit and delete icons. UpdateService writes to this index
     * and DeleteService removes it after a successful response; it stays -1 until a row icon is
     * tapped.
     */
    int mSelectedServicePosition = -1;
    /**
     * Blocking dialog for the Retrofit list load and delete; the add and update paths use
     * progressBarHolder as their overlay.
     */
    private ProgressDialog prog;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.service_list, container, false);
        // The shop id and token are read once per view creation and reused by every request URL
        // and body below.
        SessionManager session = new SessionManager(getActivity());
        strShopId = session.getKeyStore();
        strToken = session.getKeyToken();

        prog = new ProgressDialog(getActivity());
        prog.setMessage("Please wait..");
        progressBarHolder = (FrameLayout) rootView.findViewById(R.id.progressBarHolder);
        spinTime = (Spinner) rootView.findViewById(R.id.spinTime);
        card_view = (CardView) rootView.findViewById(R.id.card_view);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        txtTitleService = (TextView) rootView.findViewById(R.id.txtTitleService);

        recyle_view = (RecyclerView) rootView.findViewById(R.id.recyle_view);
        recyle_view.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyle_view.setLayoutManager(mLayoutManager);

        // The adapter starts over the empty list; each load later sets a new adapter.
        rcAdapter = new RecyclerViewAdapter(getActivity(), mServicesArrayList);
        recyle_view.setAdapter(rcAdapter);

        recyle_view.setVisibility(View.VISIBLE);

        butAdd = (Button) rootView.findViewById(R.id.butAdd);
        butCancel = (Button) rootView.findViewById(R.id.butCancel);
        txtPrice = (TextView) rootView.findViewById(R.id.txtPrice);
        txtService = (TextView) rootView.findViewById(R.id.txtService);
        radioSexGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        butAdd.setOnClickListener(this);
        butCancel.setOnClickListener(this);

        // Spinner index 0 is the placeholder that onClick rejects, and indices 1 to 4 are 15, 30,
        // 45 and 60 minutes. The edit icon relies on this order when it maps a duration back to a
        // selection.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text, android.R.id.text1);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Registering here routes connectivity changes to onNetworkConnectionChanged, which shows
        // a snackbar on rootView.
        MyApplication.getInstance().setConnectivityListener(this);
        spinTime.setAdapter(spinnerAdapter);
        spinnerAdapter.add("Time Req.");
        spinnerAdapter.add("15 mins");
        spinnerAdapter.add("30 mins");
        spinnerAdapter.add("45 mins");
        spinnerAdapter.add("60 mins");
        // Puts the form in add mode: clearing editServiceID and setting isAdd makes the next save
        // go to the POST task. The list and the fab are hidden while the card is open.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtTitleService.setText("New Service");
                butAdd.setText("Save");
                isAdd = true;
                editServiceID = "";
                txtService.setText("");
                txtPrice.setText("");
                spinTime.setSelection(0);

                card_view.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
                recyle_view.setVisibility(View.GONE);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("gtm call 1");

        // The list is reloaded every time the fragment resumes, behind the prog dialog.
        getServicesList();
        System.out.println("gtm call 2");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.butAdd:

                // Checks run in order: both fields blank marks both, then name alone, then price
                // alone, then the spinner placeholder. Only when all pass is a request built.
                // Trimming means input of only spaces counts as blank.
                if (txtService.getText().toString().trim().equalsIgnoreCase("") && txtPrice.getText().toString().trim().equalsIgnoreCase("")) {
                    txtService.setError("Service name Can't Blank");
                    txtPrice.setError("Price Can't Blank");
                    txtService.requestFocus();

                } else if (txtService.getText().toString().trim().equalsIgnoreCase("")) {
                    txtService.setError("Service name Can't Blank");
                    txtService.requestFocus();

                } else if (txtPrice.getText().toString().trim().equalsIgnoreCase("")) {
                    txtPrice.setError("Price Can't Blank");
                    txtPrice.requestFocus();

                } else if (spinTime.getSelectedItem().toString().equalsIgnoreCase("Time Req.")) {
                    spinTime.requestFocus();
                    Toast.makeText(getActivity(), "Please select Time Duration", Toast.LENGTH_SHORT).show();

                } else {
                    final JSONObject serviceJson = new JSONObject();
                    try {
                        serviceJson.put("name", txtService.getText().toString());
                        serviceJson.put("price", txtPrice.getText().toString());
                        // The duration is the first word of the label: "45 mins".split(" ")[0]
                        // gives "45". The price is sent as the text typed.
                        serviceJson.put("duration", spinTime.getSelectedItem().toString().split(" ")[0]);
                        // Gender is the text of the checked radio button, looked up by the id that
                        // the group reports.
                        int selectedId = radioSexGroup.getCheckedRadioButtonId();
                        radioSexButton = (RadioButton) rootView.findViewById(selectedId);
                        serviceJson.put("gender", radioSexButton.getText());
                        MainJSON.put("token", strToken);
                        MainJSON.put("service", serviceJson);
                    } catch (JSONException e1) {
                    }
                    // Add mode runs StoreService with MainJSON; edit mode builds a typed Service
                    // for the Retrofit update instead.
                    if (isAdd) {
                        new StoreService().execute();
                    } else {
                        // Values are parsed here: price "150" becomes 150.0 and "30 mins" becomes
                        // duration 30. A price that Double.parseDouble can't read throws from this
                        // click handler. On success this object replaces the row at
                        // mSelectedServicePosition.
                        mParamservice = new Service();
                        mParamservice.setId(Long.parseLong(editServiceID));
                        mParamservice.setName(txtService.getText().toString());
                        mParamservice.setPrice(Double.parseDouble(txtPrice.getText().toString()));
                        String time[] = spinTime.getSelectedItem().toString().split(" ");
                        mParamservice.setDuration(Long.parseLong(time[0]));
                        int selectedId = radioSexGroup.getCheckedRadioButtonId();
                        radioSexButton = (RadioButton) rootView.findViewById(selectedId);
                        mParamservice.setGender((String) radioSexButton.getText());

                        if (!editServiceID.equalsIgnoreCase("")) {
                            UpdateService();

                        } else {
                            Toast.makeText(getActivity(), "Service id not found", Toast.LENGTH_SHORT).show();
                        }
                    }


                }
                break;
            // Cancel only swaps visibility back; the form text, isAdd and editServiceID keep their
            // values until the fab or an edit icon resets them.
            case R.id.butCancel:
                card_view.setVisibility(View.GONE);
                recyle_view.setVisibility(View.VISIBLE);
                fab.setVisibility(View.VISIBLE);
                fab.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

    }


    /**
     * Holds one row's views from row_services. The row's own click handler does nothing; the row
     * actions live on the two icons that onBindViewHolder wires.
     */
    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtServiceName, txtGender, txtPrice, txtTime;
        ImageView ImgDelete, ImgEdit;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            txtServiceName = (TextView) itemView.findViewById(R.id.txtServiceName);
            txtGender = (TextView) itemView.findViewById(R.id.txtGender);
            txtPrice = (TextView) itemView.findViewById(R.id.txtPrice);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            ImgDelete = (ImageView) itemView.findViewById(R.id.ImgDelete);
            ImgEdit = (ImageView) itemView.findViewById(R.id.ImgEdit);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Binds obj_list, the list given at construction, to rows. Because that reference is fixed,
     * the fragment builds a new adapter whenever its list reference changes.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {

        private List<Service> obj_list;
        private Context context;

        public RecyclerViewAdapter(Context context, List<Service> obj_list) {
            this.obj_list = obj_list;
            this.context = context;
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_services, null);
            RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolders holder, final int position) {
            // Each row formats name, gender, price and duration through string resources that take
            // the value as a format argument.
            holder.txtServiceName.setText(getString(R.string.owner_service_name, obj_list.get(position).getName()));
            holder.txtGender.setText(getString(R.string.owner_service_gender, obj_list.get(position).getGender()));
            holder.txtPrice.setText(getString(R.string.owner_service_price, obj_list.get(position).getPrice()));
            holder.txtTime.setText(getString(R.string.owner_service_duration, obj_list.get(position).getDuration()));

            // Reads from mServicesArrayList at the captured position, not from obj_list. The two
            // are the same object when the adapter was built from the current field.
            holder.ImgEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Service mService = mServicesArrayList.get(position);
                    mSelectedServicePosition = position;
                    editServiceID = mService.getId() + "";
                    txtService.setText(mService.getName());
                    // "men" checks the male button and "women" the female one; any other value
                    // leaves the radio group as it was.
                    if (mService.getGender().equals("men")){
                        radioSexGroup.check(R.id.radioButtonMale);
                    }else if (mService.getGender().equals("women")){
                        radioSexGroup.check(R.id.radioButtonFemale);
                    }
                    txtPrice.setText(mService.getPrice() + "");
                    // Maps the duration back to a spinner index: 15→1, 30→2, 45→3, 60→4. Any other
                    // value selects the placeholder at 0, which onClick rejects until a time is
                    // chosen.
                    if (mService.getDuration() == 15){
                        spinTime.setSelection(1);
                    }else if (mService.getDuration() == 30) {
                        spinTime.setSelection(2);
                    }else if (mService.getDuration() == 45) {
                        spinTime.setSelection(3);
                    }else if (mService.getDuration() == 60) {
                        spinTime.setSelection(4);
                    }else {
                        spinTime.setSelection(0);
                    }
                    txtTitleService.setText("Update Service");
                    butAdd.setText("Update");
                    // Switches the save button to the update path for this row.
                    isAdd = false;
                    card_view.setVisibility(View.VISIBLE);
                    fab.setVisibility(View.GONE);
                    recyle_view.setVisibility(View.GONE);
                }
            });
            // Records the position and id, then calls DeleteService with no confirmation step.
            // DeleteService passes strToken itself, and the token written into MainJSON is what
            // the next add sends.
            holder.ImgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mSelectedServicePosition = position;
                        editServiceID = mServicesArrayList.get(position).getId() + "";
                        MainJSON.put("token", strToken);
                    } catch (JSONException e1) {
                    }
                    DeleteService();
                }
            });

        }

        @Override
        public int getItemCount() {
            return this.obj_list.size();
        }

    }

    /**
     * Adds a service by POSTing MainJSON to stores/{shop}/services. On a 200 response it clears
     * the form and reloads the list; otherwise it shows the server's "errors" messages, or a
     * toast when there are none or the request failed.
     */
    class StoreService extends AsyncTask<Integer, String, Integer> {
        /**
         * Written in doInBackground and read in onPostExecute. result stays null when the request
         * or the read fails.
         */
        String result = null;
        InputStream is = null;
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AlphaAnimation inAnimation = new AlphaAnimation(0.0f, 1.0f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
            txtService.setError(null);
            txtPrice.setError(null);
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // The URL is the base plus "stores/{shop}/services"; shop id 12 gives
                // ".../stores/12/services". The body is MainJSON's text, such as
                // {"token":…,"service":{"name":"Trim","price":"150","duration":"30",…}}.
                HttpPost post = new HttpPost(Api.baseUrl() + "stores/" + strShopId + "/services");
                post.setHeader("Accept", "application/vnd.trimstudio.example; version=1");
                post.setHeader("Content-Type", "application/json");

                StringEntity se = new StringEntity(MainJSON.toString());
                post.setEntity(se);
                response = httpclient.execute(post);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();


            } catch (Exception e) {
            }

            // This read runs even after a failed request. Then is is null, the reader construction
            // throws, the catch swallows it, and result stays null, which onPostExecute reports
            // with a toast.
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception e) {
            }
            // The outcome travels through the result and response fields, not through this return
            // value.
            return null;
        }


        @Override
        protected void onPostExecute(Integer Sid) {
            // A null result (failed request or read) or a literal "null" body shows a toast; the
            // progress overlay is hidden either way.
            if (result != null && !result.equals("null")) {
                // Only status 200 counts as saved; any other code, 201 included, goes to the error
                // branch.
                if (response.getStatusLine().getStatusCode() == 200) {

                    try {
                        txtService.setText("");
                        txtPrice.setText("");
                        ((Spinner) rootView.findViewById(R.id.spinTime)).setSelection(0);
                        card_view.setVisibility(View.GONE);
                        recyle_view.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The reload uses the AsyncTask GET and addData, not the Retrofit
                    // getServicesList that onResume calls.
                    GetStoreServiceList task = new GetStoreServiceList();
                    task.execute();
                } else {

                    try {
                        JSONObject json_data = new JSONObject(result);
                        // Each message containing "Name" goes to the service field and each
                        // containing "Price" to the price field, and the first message is always
                        // toasted. For ["Name can't be blank","Price is not a number"] both fields
                        // are marked and the first text is shown. An empty array makes
                        // getString(0) throw, which shows "Service not saved".
                        JSONArray JARRY = json_data.getJSONArray("errors");
                        for (int i = 0; i < JARRY.length(); i++) {
                            if (JARRY.getString(i).contains("Name")) {
                                txtService.setError(JARRY.getString(i));
                                txtService.requestFocus();
                            } else if (JARRY.getString(i).contains("Price")) {
                                txtPrice.setError(JARRY.getString(i));
                                txtPrice.requestFocus();
                            }

                        }
                        Toast.makeText(getActivity(), JARRY.getString(0), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Service not saved", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Service not saved", Toast.LENGTH_LONG).show();
            }

            AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);
            outAnimation.setDuration(200);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches the same services URL with a GET and, on status 200, hands the body text to addData.
     */
    class GetStoreServiceList extends AsyncTask<Integer, String, Integer> {
        String result = null;
        InputStream is = null;
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AlphaAnimation inAnimation = new AlphaAnimation(0.0f, 1.0f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // The GET carries no body; only the URL and headers select the data.
                HttpGet post = new HttpGet(Api.baseUrl() + "stores/" + strShopId + "/services");
                post.setHeader("Accept", "application/vnd.trimstudio.example; version=1");
                post.setHeader("Content-Type", "application/json");

                response = httpclient.execute(post);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();


            } catch (Exception e) {
            }

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();

                String line = null;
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
            if (result != null && !result.equals("null")) {
                if (response.getStatusLine().getStatusCode() == 200) {
                    addData(result);
                } else {
                    try {
                        JSONObject json_data = new JSONObject(result);
                        // "errors" is read as a string, so an array is shown as its JSON text:
                        // ["x"] appears as ["x"].
                        Toast.makeText(getActivity(), json_data.getString("errors"), Toast.LENGTH_LONG).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Could not load the services", Toast.LENGTH_LONG).show();
            }

            AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);
            outAnimation.setDuration(200);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the list contents from a JSON array, clearing old rows first. Each field is read as
     * a string and then parsed, so {"id":7,"duration":"30","price":"150"} becomes id 7, duration
     * 30 and price 150.0. Gender is read too: the rows show it and the edit icon needs it.
     */
    private void addData(String response) {
        try {
            // A row whose id, duration or price can't be parsed throws. The list is then left with
            // the rows read so far, and no new adapter is set.
            JSONArray JARRY = new JSONArray(response);
            mServicesArrayList.clear();
            for (int i = 0; i < JARRY.length(); i++) {
                mSearvicesBean = new Service();
                // optJSONObject gives null for an element that is not an object; the next line
                // then throws into the catch below.
                JSONObject job = JARRY.optJSONObject(i);

                mSearvicesBean.setId(Long.parseLong(job.optString("id")));
                mSearvicesBean.setName(job.optString("name"));
                mSearvicesBean.setDuration(Long.parseLong(job.optString("duration")));
                mSearvicesBean.setPrice(Double.parseDouble(job.optString("price")));
                mSearvicesBean.setGender(job.optString("gender"));
                mServicesArrayList.add(mSearvicesBean);
            }
            // A new adapter is set instead of notifying the old one, so the view shows this list
            // even if rcAdapter was built over another list object.
            rcAdapter = new RecyclerViewAdapter(getActivity(), mServicesArrayList);
            recyle_view.setAdapter(rcAdapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ArrayAdapter that shows a service's name, price and duration in the layout passed in,
     * reusing the recycled row view when one is given.
     */
    private class HourAdapter extends ArrayAdapter<Service> {

        final Context context;
        final int layoutResourceId;
        final ArrayList<Service> data;
        CheckBox checkBox;
        SelectService service;

        public HourAdapter(Context context, int layoutResourceId, ArrayList<Service> data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is supplied.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
            }
            TextView txtDay = (TextView) convertView.findViewById(R.id.txtDay);
            TextView txtIn = (TextView) convertView.findViewById(R.id.txtIn);
            TextView txtOut = (TextView) convertView.findViewById(R.id.txtOut);
            txtDay.setText(data.get(position).getName());
            // Price 150.0 is shown as "150.0 ₹" and duration 30 as "30 min".
            txtOut.setText(String.valueOf(data.get(position).getPrice()) + " \u20b9");
            txtIn.setText(String.valueOf(data.get(position).getDuration()) + " min");
            txtOut.setTextColor(getResources().getColor(R.color.light_blue));
            txtDay.setTextColor(getResources().getColor(R.color.black));
            return convertView;

        }


    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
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
        // The snackbar attaches to rootView, and its text is set to white for both the connected
        // and the disconnected message.
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    /**
     * Loads the list through Retrofit. On success, mServicesArrayList is replaced by the response
     * list and a new adapter is built over it. The dialog is dismissed on success, on a
     * non-success response, on an exception and on a failed request, which a toast reports.
     */
    private void getServicesList() {
        // The dialog is shown before the call is queued. Retrofit on Android delivers these
        // callbacks on the main thread, so they can update views directly.
        prog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api.ServicesAPI service = retrofit.create(Api.ServicesAPI.class);
        Call<ArrayList<Service>> call = service.getServicesList(strShopId);
        call.enqueue(new Callback<ArrayList<Service>>() {
            @Override
            public void onResponse(Call<ArrayList<Service>> call, Response<ArrayList<Service>> response) {

                try {
                    if (response.isSuccessful()) {
                        // The field now points at the response list, so the old adapter no longer
                        // sees it and a new one is built. A successful response with no body makes
                        // size() throw, and the catch dismisses the dialog.
                        mServicesArrayList = response.body();
                        System.out.println("gtm size of data : " + mServicesArrayList.size());
                        System.out.println("gtm call 3");
                        rcAdapter = new RecyclerViewAdapter(getActivity(), mServicesArrayList);
                        recyle_view.setAdapter(rcAdapter);

                        prog.dismiss();

                    } else {
                        prog.dismiss();
                    }
                } catch (Exception e) {
                    prog.dismiss();
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Call<ArrayList<Service>> call, Throwable t) {
                prog.dismiss();
                Toast.makeText(getActivity(), "Could not load the services", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Sends mParamservice as the new state of editServiceID. On success it patches the local list
     * at mSelectedServicePosition instead of reloading it from the server.
     */
    private void UpdateService() {
        AlphaAnimation inAnimation = new AlphaAnimation(0.0f, 1.0f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api.ServiceUpdate service = retrofit.create(Api.ServiceUpdate.class);
        // The arguments are shop id, service id, token and the body object, in that order.
        Call<Service> call = service.updateService(strShopId, editServiceID, strToken, mParamservice );
        call.enqueue(new Callback<Service>() {
            @Override
            public void onResponse(Call<Service> call, Response<Service> response) {

                try {
                    if (response.isSuccessful()) {
                        System.out.println("gtm call Update 3: " + String.valueOf(response.body()));
                        // Returns the form to add mode, so the next save creates a service unless
                        // another edit icon is tapped.
                        isAdd = true;
                        editServiceID = "";
                        txtService.setText("");
                        txtPrice.setText("");
                        spinTime.setSelection(0);

                        card_view.setVisibility(View.GONE);
                        recyle_view.setVisibility(View.VISIBLE);
                        fab.setVisibility(View.VISIBLE);

                        // Only the edited index changes: editing row 2 replaces index 2 with the
                        // parsed form values, and notifyDataSetChanged redraws the rows.
                        mServicesArrayList.set(mSelectedServicePosition, mParamservice);
                        rcAdapter.notifyDataSetChanged();
                        recyle_view.invalidate();

                        AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);
                        outAnimation.setDuration(200);
                        progressBarHolder.setAnimation(outAnimation);
                        progressBarHolder.setVisibility(View.GONE);
                    } else {

                        Gson gson = new GsonBuilder().create();
                        ErrorBean pojo = new ErrorBean();
                        try {
                            // The error body is read into ErrorBean with Gson, and its errors go
                            // to the same Name/Price matching as in StoreService, with no toast
                            // here. An IOException while reading is swallowed; other exceptions
                            // reach the outer catch.
                            pojo = gson.fromJson(response.errorBody().string(), ErrorBean.class);
                            JSONArray JARRY = new JSONArray(pojo.getErrors());
                            for (int i = 0; i < JARRY.length(); i++) {
                                if (JARRY.getString(i).contains("Name")) {
                                    txtService.setError(JARRY.getString(i));
                                    txtService.requestFocus();
                                } else if (JARRY.getString(i).contains("Price")) {
                                    txtPrice.setError(JARRY.getString(i));
                                    txtPrice.requestFocus();
                                }

                            }
                        } catch (IOException e) {
                        }

                        // Every path through onResponse and onFailure hides the progress overlay:
                        // success, error response, exception and failed request.
                        AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);
                        outAnimation.setDuration(200);
                        progressBarHolder.setAnimation(outAnimation);
                        progressBarHolder.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                    AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);
                    outAnimation.setDuration(200);
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Call<Service> call, Throwable t) {
                // A failed request also hides the overlay and reports "Service not updated".
                System.out.println("Response fail : ");
                AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);
                outAnimation.setDuration(200);
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Service not updated", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * The dialog can't be dismissed by the user while the delete is in flight; each callback path
     * closes it.
     */
    private void DeleteService() {
        prog.setCancelable(false);
        prog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api.ServicesAPI service = retrofit.create(Api.ServicesAPI.class);
        // The arguments are shop id, service id and token; the request has no body.
        Call<Service> call = service.deleteService(strShopId, editServiceID, strToken);
        call.enqueue(new Callback<Service>() {
            @Override
            public void onResponse(Call<Service> call, Response<Service> response) {

                try {
                    if (response.isSuccessful()) {
                        // Removes by index after success: deleting row 0 shifts every later row up
                        // by one, and notifyDataSetChanged redraws them.
                        mServicesArrayList.remove(mSelectedServicePosition);
                        rcAdapter.notifyDataSetChanged();
                        recyle_view.invalidate();

                        prog.dismiss();
                    } else {
                        prog.dismiss();
                    }
                } catch (Exception e) {
                    prog.dismiss();
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Call<Service> call, Throwable t) {
                prog.dismiss();
                Toast.makeText(getActivity(), "Service not deleted", Toast.LENGTH_LONG).show();
            }
        });

    }
}
