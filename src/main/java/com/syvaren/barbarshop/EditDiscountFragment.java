/*
 * Lets the shop edit one discount passed in the fragment arguments under "discount". onCreateView
 * fills the amount, booking amount and status controls from it, and the edit button turns the
 * fields into a new Discount that updateDiscount sends to the server. The shop id and token are
 * read from SessionManager when the view is created and reused for the request. The overlay in
 * progressBarHolder is shown while the call runs and hidden on each response or failure path. A
 * successful update swaps in MyDiscountsFragment, while a rejected one puts the server's messages
 * on the matching fields.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class EditDiscountFragment extends Fragment {
    private String strShopId, strToken;
    private Discount discount;
    private ProgressDialog prog;
    private EditText txtDiscountAmount,txtBookingAmount;
    private RadioGroup radioStatusGroup;
    private RadioButton radioStatusButton;
    private FrameLayout progressBarHolder;
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_discount, container, false);
        SessionManager session = new SessionManager(getActivity());
        strShopId = session.getKeyStore();
        strToken = session.getKeyToken();

        // The arguments must hold a Discount under "discount", and its amount, booking amount and
        // status are dereferenced just below, so none of them may be null.
        discount = (Discount) getArguments().getSerializable("discount");


        prog = new ProgressDialog(getActivity());
        prog.setMessage("Please wait..");

        progressBarHolder = (FrameLayout) rootView.findViewById(R.id.progressBarHolder);

        txtDiscountAmount = (EditText) rootView.findViewById(R.id.txtDiscountAmount);
        txtDiscountAmount.setText(discount.getAmount().toString());

        txtBookingAmount = (EditText) rootView.findViewById(R.id.txtBookingAmount);
        txtBookingAmount.setText(discount.getBookingAmount().toString());

        radioStatusGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        int selectedId = radioStatusGroup.getCheckedRadioButtonId();
        radioStatusButton = (RadioButton) rootView.findViewById(selectedId);

        // Only the exact strings "active" and "inactive" pick a button; any other status leaves
        // the group checked as the layout set it.
        if(discount.getStatus().equals("active")){
            radioStatusGroup.check(R.id.radioButtonActive);
        }else if(discount.getStatus().equals("inactive")){
            radioStatusGroup.check(R.id.radioButtonInactive);
        }

        Button updateDiscountBtn = (Button) rootView.findViewById(R.id.butEdit);
        updateDiscountBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                Discount mParamDiscount = new Discount();
                // Empty or non-numeric text gets an error on its field, and no request is sent.
                try {
                    mParamDiscount.setAmount(Integer.valueOf(txtDiscountAmount.getText().toString()));
                    mParamDiscount.setBookingAmount(Integer.valueOf(txtBookingAmount.getText().toString()));
                } catch (NumberFormatException e) {
                    // The field is chosen by whether the first parse already stored an amount: a
                    // bad discount amount throws before setAmount runs, and a bad booking amount
                    // throws after it.
                    EditText field = mParamDiscount.getAmount() == null ? txtDiscountAmount : txtBookingAmount;
                    field.setError("Enter a whole number");
                    field.requestFocus();
                    return;
                }
                int selectedId = radioStatusGroup.getCheckedRadioButtonId();
                radioStatusButton = (RadioButton) rootView.findViewById(selectedId);
                // The status sent is the label text of the checked radio button, so changing the
                // button labels changes what the server receives.
                mParamDiscount.setStatus(radioStatusButton.getText().toString());
                updateDiscount(mParamDiscount);
            }
        });

        return rootView;
    }


    private void updateDiscount(Discount mParamDiscount) {
        AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setDuration(200);
        progressBarHolder.setAnimation(inAnimation);
        progressBarHolder.setVisibility(View.VISIBLE);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api.Discounts discountRetrofit = retrofit.create(Api.Discounts.class);
        // The discount id comes from the Discount passed in the arguments, while the request body
        // carries only the edited amount, booking amount and status.
        Call<Discount> call = discountRetrofit.update(strShopId,String.valueOf(discount.getId()), strToken, mParamDiscount);
        call.enqueue(new Callback<Discount>() {

            @Override
            public void onResponse(Call<Discount> call, Response<Discount> response) {
                try{
                    if (response.isSuccessful()) {
                        System.out.println("gtm call Update 3: " + String.valueOf(response.body()));

                        AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
                        outAnimation.setDuration(200);
                        progressBarHolder.setAnimation(outAnimation);
                        progressBarHolder.setVisibility(View.GONE);

                        MyDiscountsFragment myDiscountsFragment = new MyDiscountsFragment();
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        // Replacing Menu_container and adding the transaction to the back stack
                        // means Back undoes the replacement and shows this edit screen again.
                        fragmentTransaction.replace(R.id.Menu_container, myDiscountsFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    } else {
                        Gson gson = new GsonBuilder().create();
                        ErrorBean pojo;


                        try {
                            // The error body is read once and parsed into ErrorBean; any parse
                            // failure skips the field errors, shows a toast and still reaches the
                            // overlay hiding below.
                            pojo = gson.fromJson(response.errorBody().string(), ErrorBean.class);
                            JSONArray JARRY = new JSONArray(pojo.getErrors());
                            for (int i = 0; i < JARRY.length(); i++) {
                                // "BookingAmount" is tested first because it also contains
                                // "Amount". For example, "BookingAmount must be greater than 0"
                                // lands on the booking field, while "Amount can't be blank" lands
                                // on the discount field. If several messages match, the last one
                                // wins each field's error and focus ends on the last matched
                                // field. Messages containing neither word are ignored.
                                if(JARRY.getString(i).contains("BookingAmount")){
                                    txtBookingAmount.setError(JARRY.getString(i));
                                    txtBookingAmount.requestFocus();
                                }else if(JARRY.getString(i).contains("Amount")){
                                    txtDiscountAmount.setError(JARRY.getString(i));
                                    txtDiscountAmount.requestFocus();
                                }
                            }
                        }catch (Exception e){
                            Toast.makeText(getActivity(), "Discount not updated", Toast.LENGTH_LONG).show();
                        }

                        AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
                        outAnimation.setDuration(200);
                        progressBarHolder.setAnimation(outAnimation);
                        progressBarHolder.setVisibility(View.GONE);
                    }

                }catch(Exception e){
                    // Any exception while handling the response, including one from the success
                    // navigation, still hides the overlay so the screen is not left covered.
                    AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
                    outAnimation.setDuration(200);
                    progressBarHolder.setAnimation(outAnimation);
                    progressBarHolder.setVisibility(View.GONE);
                    e.printStackTrace();
                }


            }
            @Override
            public void onFailure(Call<Discount> call, Throwable t) {
                // Runs when no HTTP response arrived or the body could not be converted; the
                // overlay is hidden and a toast shown, and the typed values stay in the fields for
                // another try.
                System.out.println("Response fail : ");
                AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
                outAnimation.setDuration(200);
                progressBarHolder.setAnimation(outAnimation);
                progressBarHolder.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Discount not updated", Toast.LENGTH_LONG).show();
            }
        });
    }
}
