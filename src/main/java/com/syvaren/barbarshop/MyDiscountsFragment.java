/*
 * Lists the shop's discounts and lets the owner add, edit or delete one. Each time the fragment
 * resumes, getDiscountList fetches the list for the session's shop id and puts a new
 * DiscountAdapter over the returned list. A row's delete icon stores its position in
 * mSelectedDiscountPosition and calls deleteDiscount. When the delete succeeds, that index is
 * removed from discounts and the adapter is refreshed. The floating button and the edit icon both
 * replace the Menu_container content with a form fragment and push the change on the back stack.
 * One shared ProgressDialog is shown for each request and dismissed on every outcome.
 */
package com.syvaren.barbarshop;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvaren.externals.Api;
import com.syvaren.model.Discount;
import com.syvaren.session.SessionManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyDiscountsFragment extends Fragment {

    private View rootView;
    /**
     * Shop id read from the session; both the list and the delete calls use it.
     */
    private String strShopId;
    /**
     * Session token; of the two calls here, only delete sends it.
     */
    private String strToken;

    private ProgressDialog prog;
    /**
     * Replaced by the response body on each successful fetch. It is the same list object the
     * current rcAdapter wraps, so a delete can remove from it directly and then just notify the
     * adapter.
     */
    ArrayList<Discount> discounts = new ArrayList<Discount>();
    ListView listDiscounts;
    DiscountAdapter rcAdapter;

    /**
     * Row index of the last delete tap, written by the row's click listener and read by the delete
     * success handler.
     */
    private int mSelectedDiscountPosition;

    FloatingActionButton fab;

    public MyDiscountsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_my_discounts, container, false);

        SessionManager session = new SessionManager(getActivity());
        strShopId = session.getKeyStore();
        strToken = session.getKeyToken();

        prog = new ProgressDialog(getActivity());
        prog.setMessage("Please wait..");

        listDiscounts =(ListView)rootView.findViewById(R.id.listDiscounts);

        // The ListView gets its adapter only in the fetch success handler, so the list shows
        // nothing until a fetch succeeds.
        rcAdapter = new DiscountAdapter(getActivity(), R.layout.discount, discounts);

        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swapFragment();
            }
        });


        return rootView;
    }

    /**
     * Opens a blank NewDiscountFragment in Menu_container. It goes on the back stack, so Back
     * returns here and onResume reloads the list.
     */
    private void swapFragment(){

        NewDiscountFragment newDiscountFragment = new NewDiscountFragment ();

        android.support.v4.app.FragmentManager fm1 = getFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction1 = fm1.beginTransaction();
        fragmentTransaction1.replace(R.id.Menu_container, newDiscountFragment);
        fragmentTransaction1.addToBackStack(null);
        fragmentTransaction1.commit();

    }



    @Override
    public void onResume() {

        super.onResume();

        // Fetching here rather than in onCreateView means that coming back from the new or edit
        // form reloads the list with the changes.
        getDiscountList();
    }

    /**
     * Builds a new Retrofit client on every call and runs the request asynchronously; the
     * callbacks below run when it completes.
     */
    private void getDiscountList(){

        prog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api.Discounts discountRetrofit = retrofit.create(Api.Discounts.class);
        Call<ArrayList<Discount>> call = discountRetrofit.list(strShopId);


        call.enqueue( new Callback<ArrayList<Discount>>() {
            @Override
            public void onResponse(Call<ArrayList<Discount>> call, Response<ArrayList<Discount>> response) {

                try {

                    if (response.isSuccessful()) {
                        // A successful reply with a null body throws at size() below. The catch
                        // then only dismisses the dialog.
                        discounts = response.body();

                        System.out.println("gtm size of data : " + discounts.size());
                        System.out.println("gtm call 3");

                        // A new adapter is needed because the old one still wraps the previous
                        // list object.
                        rcAdapter = new DiscountAdapter(getActivity(), R.layout.discount, discounts);
                        listDiscounts.setAdapter(rcAdapter);
                        prog.dismiss();
                    } else {

                        // On a non-2xx reply the list keeps what it showed before.
                        prog.dismiss();
                    }
                } catch (Exception e) {

                    prog.dismiss();
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(Call<ArrayList<Discount>> call, Throwable t) {
                prog.dismiss();
            }
        });

    }


    private void deleteDiscount(Discount mParamDiscount){

        // Because the dialog is shared, this non-cancelable setting also stays in effect for every
        // later fetch.
        prog.setCancelable(false);
        prog.show();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api.Discounts discountRetrofit = retrofit.create(Api.Discounts.class);
        // The numeric id is sent as a string, together with the shop id and the token.
        Call<Discount> call = discountRetrofit.delete(strShopId, String.valueOf(mParamDiscount.getId()), strToken);


        call.enqueue( new Callback<Discount>() {
            @Override
            public void onResponse(Call<Discount> call, Response<Discount> response) {

                try {

                    if (response.isSuccessful()) {

                        // Removes by the stored index, not by matching the object, so it relies on
                        // the list order not changing between the tap and the reply. The int
                        // overload of remove is the one chosen here. For example, a tap on row 2
                        // stores 2, and on success discounts.remove(2) drops that row.
                        discounts.remove(mSelectedDiscountPosition);
                        rcAdapter.notifyDataSetChanged();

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
            public void onFailure(Call<Discount> call, Throwable t) {
                prog.dismiss();
            }
        });
    }

    /**
     * Binds each Discount to the discount row layout and wires that row's edit and delete icons.
     * data is the same list that is passed to the ArrayAdapter superclass.
     */
    private class DiscountAdapter extends ArrayAdapter<Discount>{

        int layoutResourceId;
        Context context;
        ArrayList<Discount> data;

        public DiscountAdapter(Context context, int layoutResoureceId, ArrayList<Discount>data) {
            super(context,layoutResoureceId,data);

            this.layoutResourceId = layoutResoureceId;
            this.context = context;
            this.data = data;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused, and their listeners are set again on every bind so each
            // one captures the current position.
            if(convertView == null){

                convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId,parent,false);
            }

            final TextView txtDiscount = (TextView)convertView.findViewById(R.id.txtDiscount);
            final TextView txtStatus = (TextView)convertView.findViewById(R.id.txtStatus);

            ImageView imgEdit =(ImageView)convertView.findViewById(R.id.ImgEdit);
            ImageView imgDelete = (ImageView)convertView.findViewById(R.id.ImgDelete);

            // getString is the fragment's method; it formats owner_discount with the amount and
            // the booking amount.
            txtDiscount.setText(getString(R.string.owner_discount, data.get(position).getAmount(),data.get(position).getBookingAmount()));
            txtStatus.setText("Status: " + data.get(position).getStatus());

            imgEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditDiscountFragment editDiscountFragment = new EditDiscountFragment ();

                    Bundle bundle = new Bundle();
                    // The edit form receives the row's Discount under the key "discount", stored
                    // as a Serializable.
                    bundle.putSerializable("discount", data.get(position));
                    editDiscountFragment.setArguments(bundle);

                    android.support.v4.app.FragmentManager fm1 = getFragmentManager();
                    android.support.v4.app.FragmentTransaction fragmentTransaction1 = fm1.beginTransaction();
                    fragmentTransaction1.replace(R.id.Menu_container, editDiscountFragment);
                    fragmentTransaction1.addToBackStack(null);
                    fragmentTransaction1.commit();
                }
            });

            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mSelectedDiscountPosition = position;
                    // Reads from the outer discounts field while the row text reads data; after a
                    // fetch these are the same list.
                    deleteDiscount(discounts.get(position));

                }
            });

            return convertView;
        }

    }
}
