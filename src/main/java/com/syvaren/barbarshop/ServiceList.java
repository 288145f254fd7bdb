/*
 * Shows a list of services passed in the "service" extra, sorted by name, each with a checkbox
 * that starts unchecked. The row adapter writes every checkbox change back into the shared
 * selectServices list, and shows the save button only while at least one entry is checked. Save
 * returns the entire list, checked and unchecked alike, as "selectedServices" with RESULT_OK,
 * while back returns RESULT_CANCELED. A connectivity listener, registered again on every resume,
 * shows a long snackbar whenever the connection changes.
 */
package com.syvaren.barbarshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaren.model.SelectService;
import com.syvaren.model.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ServiceList extends Activity implements View.OnClickListener,Network.ConnectivityReceiverListener {

    private TextView butSave;
    /**
     * Index i here matches list row i, so the checkbox listener can update an entry by row
     * position; the adapter is given this same list instance.
     */
    final private ArrayList<SelectService> selectServices=new ArrayList<SelectService>();
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_service);
        butSave=(TextView)findViewById(R.id.butSave);
        ImageView butBack=(ImageView)findViewById(R.id.butBack);
        butSave.setOnClickListener(this);
        butBack.setOnClickListener(this);
        Intent intent = getIntent();
        ArrayList<Service> services=(ArrayList<Service>) intent.getSerializableExtra("service");
        // String.compareTo orders by character code, so the sort is case-sensitive: "Shave" comes
        // before "beard" because uppercase letters sort first.
        Collections.sort(services, new Comparator<Service>() {
            @Override
            public int compare(Service v1, Service v2) {
                return v1.getName().compareTo(v2.getName());
            }
        });
        for (Service service : services) {
            SelectService selectService = new SelectService();
            selectService.setId(service.getId());
            selectService.setName(service.getName());
            selectService.setGender(service.getGender());
            selectService.setDuration(service.getDuration());
            selectService.setPrice(service.getPrice());
            selectService.setChecked(false);
            selectServices.add(selectService);
        }


        ListView lstService = (ListView) findViewById(R.id.listServices);
        ServiceAdapter objAdapter = new ServiceAdapter(ServiceList.this, R.layout.listview_service_row, selectServices);
        lstService.setAdapter(objAdapter);
    }
    public void onClick(View view) {
        // The save button is matched by reference against the stored field; the back button is
        // looked up again by id below.
        if (view == butSave) {
            Animation animationfadein = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
            butSave.startAnimation(animationfadein);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Unchecked entries are included too, so the receiving activity must filter them by
            // getChecked.
            intent.putExtra("selectedServices", selectServices);
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (view==findViewById(R.id.butBack)){
            // setResult does not start this component; the intent only carries the cancel result
            // back to whichever activity started this one.
            Intent intent = new Intent(this, BookDateActivity.class);
            setResult(RESULT_CANCELED, intent);
            finish();
        }

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected) {
            message = "Connected to Internet";
            color = Color.WHITE;
        } else {
            message = "Sorry!! no internet connection";
            color = Color.WHITE;
        }

        // The back button serves only as the anchor view from which Snackbar finds a parent to
        // attach to.
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.butBack), message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on every resume points connectivity callbacks at this screen while it is in
        // the foreground.
        MyApplication.getInstance().setConnectivityListener(this);
    }

// inner class to inflate the checkbox column..

    private class ServiceAdapter extends ArrayAdapter<SelectService> {
        final int layoutResourceId;
        final Context context;
        final ArrayList<SelectService> data;
        /**
         * Overwritten by each getView call for whichever row is being drawn; the change listener
         * does not read it.
         */
        SelectService service;
        CheckBox checkBox;

        public ServiceAdapter(Context context, int layoutResourceId, ArrayList<SelectService> selectservices
        ) {
            super(context, layoutResourceId, selectservices);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = selectservices;
        }

        public View getView(final int position, View view, ViewGroup parent) {
            service = data.get(position);
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(layoutResourceId, parent, false);
            }
            TextView txtService = (TextView) view.findViewById(R.id.txtService);
            TextView txtGender = (TextView) view.findViewById(R.id.txtGender);
            TextView txtPrice = (TextView) view.findViewById(R.id.txtPrice);
            TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
            checkBox = (CheckBox) view.findViewById(R.id.chk);
            txtService.setText(capitalize(service.getName()));
            // Only the first letter is shown, for example "male" becomes "M"; an empty gender
            // string would throw here.
            String gender = service.getGender().substring(0, 1).toUpperCase();
            txtGender.setText(gender);
            // The int cast truncates rather than rounds, so a price of 149.99 shows as "Rs.
            // 149/-".
            txtPrice.setText("Rs. " + (int) service.getPrice() + "/-");
            txtTime.setText("Duration: " + (int) service.getDuration() + "mins");

            // detach the listener of a recycled row before restoring its checked status
            checkBox.setOnCheckedChangeListener(null);
            // set the check to the checkbox according to it's checked status
            checkBox.setChecked(service.getChecked());

            // The position is stored on the view so the listener reads the row index from the
            // button it receives, not from the adapter fields that change with every row.
            checkBox.setTag(Integer.valueOf(position));
            // set the checkbox change listener
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // After recording the change, the checked flags of all entries are collected
                    // so the save button's visibility reflects the whole list, not just this row.
                    selectServices.get(((Integer) buttonView.getTag()).intValue()).setChecked(isChecked);
                    ArrayList<Boolean> checkStatus = new ArrayList<>();
                    for (int j = 0; j < selectServices.size(); j++) {
                        checkStatus.add(selectServices.get(j).getChecked());
                    }
                    butSave = (TextView) findViewById(R.id.butSave);
                    // For example, unchecking the last checked entry leaves no true flag, so the
                    // save button is hidden.
                    if (checkStatus.contains(true)) {
                        butSave.setVisibility(View.VISIBLE);
                    } else {
                        butSave.setVisibility(View.INVISIBLE);
                    }
                }
            });
            return view;
        }
    }

    private String capitalize(String line) {
        // Only the first character is upper-cased and the rest are kept as given, so "hair cut"
        // becomes "Hair cut"; an empty string would throw.
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }
}
