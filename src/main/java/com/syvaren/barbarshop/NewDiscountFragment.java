/*
 * Form for creating a discount. It parses the discount amount and booking amount as whole numbers,
 * marks the discount active, and sends it with the shop id and token through the Retrofit
 * Discounts service. A fading overlay covers the form while the request runs. On success the
 * content is replaced with a new MyDiscountsFragment. On a rejected request, each server error
 * message is set on the field it names.
 */
package com.syvaren.barbarshop;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.syvaren.externals.Api;
import com.syvaren.model.Discount;
import com.syvaren.model.ErrorBean;
import com.syvaren.session.SessionManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;


import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewDiscountFragment extends Fragment {

    private View rootView;

    private EditText txtDiscountAmount, txtBookingAmount;
    private Button createDiscountBtn;

    /**
     * Both are read from the session when the view is created and passed to the create call.
     */
    private String strShopId, strToken;

    private ProgressDialog prog;

    private FrameLayout progressBarHolder;

    public NewDiscountFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_new_discount, container, false);

        SessionManager session = new SessionManager(getActivity());
        strShopId = session.getKeyStore();
        strToken = session.getKeyToken();

        prog = new ProgressDialog(getActivity());
        prog.setMessage("Please wait..");

        progressBarHolder = (FrameLayout)rootView.findViewById(R.id.progressBarHolder);

        txtDiscountAmount = (EditText)rootView.findViewById(R.id.txtDiscountAmount);
        txtBookingAmount = (EditText)rootView.findViewById(R.id.txtBookingAmount);

        createDiscountBtn = (Button)rootView.findViewById(R.id.butAdd);
        createDiscountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Discount mParamDiscount = new Discount();
                // Both fields must hold whole numbers. An empty or non-numeric field gets an error
                // here, and no request is sent.
                try {
                    mParamDiscount.setAmount(Integer.valueOf(txtDiscountAmount.getText().toString()));
                    mParamDiscount.setBookingAmount(Integer.valueOf(txtBookingAmount.getText().toString()));
                } catch (NumberFormatException e) {
                    // getAmount is checked for null: if the first parse threw, setAmount never
                    // ran, so the error goes on the discount field. For example, "10" and "" set
                    // an amount of 10, then the second parse fails and the booking field gets the
                    // error.
                    EditText field = mParamDiscount.getAmount() == null ? txtDiscountAmount : txtBookingAmount;
                    field.setError("Enter a whole number");
                    field.requestFocus();
                    return;
                }
                // Every discount created here starts with the status "active".
                mParamDiscount.setStatus("active");

                createDiscount(mParamDiscount);

            }
        });

        return rootView;
    }

    private void createDiscount(Discount mParamDiscount){


        // Fades the overlay in over 200 ms; every path in the callbacks hides it again.
        AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api.Discounts discountRetrofit = retrofit.create(Api.Discounts.class);
        // Sends the shop id, the token and the new Discount; the reply is decoded by Gson into a
        // Discount.
        Call<Discount> call = discountRetrofit.create(strShopId, strToken, mParamDiscount);

        call.enqueue(new Callback<Discount>() {
            @Override
            public void onResponse(Call<Discount> call, Response<Discount> response) {

                try {

                    if (response.isSuccessful()) {
                        System.out.println("gtm call Update 3: "+String.valueOf(response.body()));

                        AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
                        outAnimation.setDuration(200);
                        progressBarHolder.setAnimation(outAnimation);
                        progressBarHolder.setVisibility(View.GONE);

                        // The new list fragment fetches in onResume, so the new discount appears.
                        // Because the transaction is on the back stack, Back returns to this form.
                        MyDiscountsFragment myDiscountsFragment = new MyDiscountsFragment ();

                        android.support.v4.app.FragmentManager fm1 = getFragmentManager();
                        android.support.v4.app.FragmentTransaction fragmentTransaction1 = fm1.beginTransaction();
                        fragmentTransaction1.replace(R.id.Menu_container, myDiscountsFragment);
                        fragmentTransaction1.addToBackStack(null);
                        fragmentTransaction1.commit();

                    } else {

                        Gson gson = new GsonBuilder().create();
                        ErrorBean pojo = new ErrorBean();

                        try {
                            // The error body is read as an ErrorBean, and its errors value is
                            // turned into a JSONArray of messages that are routed by their text.
                            pojo = gson.fromJson(response.errorBody().string(), ErrorBean.class);
                            JSONArray JARRY= new JSONArray(pojo.getErrors());

                            for(int i = 0; i < JARRY.length(); i++)
                            {
                                    // The "BookingAmount" test must come first because such a
                                    // message also contains "Amount". For example, "BookingAmount
                                    // must be positive" goes to the booking field, and "Amount is
                                    // required" goes to the discount field.
                                    if(JARRY.getString(i).contains("BookingAmount")){

                                        txtBookingAmount.setError(JARRY.getString(i));
                                        txtBookingAmount.requestFocus();

                                    }else if(JARRY.getString(i).contains("Amount")){

                                        // With several matching messages, each later one takes the
                                        // focus, so the last match ends up focused.
                                        txtDiscountAmount.setError(JARRY.getString(i));
                                        txtDiscountAmount.requestFocus();

                                }
                            }

                        } catch (Exception e) {
                            // Any failure reading or parsing the error body falls back to a
                            // generic toast.
                            Toast.makeText(getActivity(), "Discount not saved", Toast.LENGTH_LONG).show();
                        }

                        AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
                        outAnimation.setDuration(200);
                        progressBarHolder.setAnimation(outAnimation);
                        progressBarHolder.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    // An exception anywhere in onResponse only hides the overlay; the user gets no
                    // message.
                    AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
                    outAnimation.setDuration(200);
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    e.printStackTrace();
                }

                }
            @Override
            public void onFailure(Call<Discount> call, Throwable t) {
                 System.out.println("Response fail : ");
                 // The overlay is hidden here without the fade used on the other paths.
                 progressBarHolder.setVisibility(View.GONE);
                 Toast.makeText(getActivity(), "Discount not saved", Toast.LENGTH_LONG).show();
            }
        });

    }
}
