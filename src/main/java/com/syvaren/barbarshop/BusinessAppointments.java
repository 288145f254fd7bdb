/*
 * Shows the shop's appointments for the date given to newInstance. The date travels in the
 * fragment's arguments. onCreateView inflates the layout, then asks the appointments API for that
 * date, using the store key and token from the session. When a successful reply arrives, the list
 * is filled through the inner adapter, and the empty label is shown only for an empty list. The
 * adapter binds each appointment's time, name, services and amount into one row.
 */
package com.syvaren.barbarshop;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaren.externals.Api;
import com.syvaren.model.Appointment;
import com.syvaren.session.SessionManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shop's appointments on one date (dd/MM/yyyy).
 */
public class BusinessAppointments extends Fragment {
    private ListView listAppointments;
    private TextView txtEmpty;

    /**
     * The date goes into the arguments bundle rather than a field, so Android keeps it when it
     * recreates the fragment. onCreateView reads it back under the same "date" key, so the two
     * keys must stay equal.
     */
    public static BusinessAppointments newInstance(String date) {
        BusinessAppointments fragment = new BusinessAppointments();
        Bundle args = new Bundle();
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.business_appointments, container, false);
        listAppointments = (ListView) rootView.findViewById(R.id.listAppointments);
        txtEmpty = (TextView) rootView.findViewById(R.id.txtEmpty);
        SessionManager session = new SessionManager(getActivity());
        // A new Retrofit client is built each time the view is created. The call is enqueued, so
        // the callback runs later on the main thread, after this method has already returned the
        // empty view.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.baseUrl()).addConverterFactory(GsonConverterFactory.create()).build();
        Call<List<Appointment>> call = retrofit.create(Api.AppointmentAPI.class)
                .getAppointmentList(session.getKeyStore(), session.getKeyToken(), getArguments().getString("date"));
        call.enqueue(new Callback<List<Appointment>>() {
            @Override
            public void onResponse(Call<List<Appointment>> call, Response<List<Appointment>> response) {
                // getActivity() is null once the fragment is detached. The check keeps a late
                // reply from building an adapter without a context after the user has left the
                // screen. An unsuccessful reply leaves the list and the empty label untouched.
                if (response.isSuccessful() && getActivity() != null) {
                    listAppointments.setAdapter(new AppointmentAdapter(getActivity(), response.body()));
                    // The label is visible only when zero appointments came back. For example, an
                    // empty array shows it and three appointments hide it.
                    txtEmpty.setVisibility(response.body().isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<Appointment>> call, Throwable t) {
                t.printStackTrace();
            }
        });
        return rootView;
    }

    /**
     * Binds each appointment into an appointment_item row. The list handed to the constructor
     * becomes the adapter's backing data.
     */
    private class AppointmentAdapter extends ArrayAdapter<Appointment> {

        AppointmentAdapter(Context context, List<Appointment> appointments) {
            super(context, R.layout.appointment_item, appointments);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row recycled by the ListView is reused. Inflating happens only when there is
            // nothing to recycle, and attachToRoot is false because the ListView adds the row
            // itself.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.appointment_item, parent, false);
            }
            // The amount is shown after the rupee sign (U+20B9), so an amount of 300 reads "₹300".
            Appointment appointment = getItem(position);
            ((TextView) convertView.findViewById(R.id.txtTime)).setText(appointment.getTime());
            ((TextView) convertView.findViewById(R.id.txtName)).setText(appointment.getName());
            ((TextView) convertView.findViewById(R.id.txtService)).setText(appointment.getServices());
            ((TextView) convertView.findViewById(R.id.txtPrice)).setText("\u20B9" + appointment.getAmount());
            return convertView;
        }
    }
}
