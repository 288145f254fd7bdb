/*
 * Shows the shop's total earnings. onCreateView reads the shop id and token from SessionManager
 * and enqueues a Retrofit call. On success the body is parsed as JSON and its "total_amount" is
 * written into the earnings view. The progress dialog is dismissed on every onResponse path, and a
 * failed call shows a toast.
 */
package com.syvaren.barbarshop;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syvaren.externals.Api;
import com.syvaren.session.SessionManager;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyAccountFragment extends Fragment {
    private TextView earnings;
    private String strToken;
    private String strShopId;
    private ProgressDialog prog;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_my_account, container, false);
        SessionManager session = new SessionManager(getActivity());
        // Both values are read before getEarnings, which passes them to the request in the order
        // shop id, then token.
        strShopId = session.getKeyStore();
        strToken = session.getKeyToken();
        earnings = (TextView) rootView.findViewById(R.id.earnings);
        prog = new ProgressDialog(getActivity());
        prog.setMessage("Please wait..");
        //Getting total earnings
        getEarnings();
        return rootView;
    }
    private void getEarnings(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.baseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build();
        Api.Earnings amount = retrofit.create(Api.Earnings.class);
        Call<ResponseBody> totalAmount = amount.total(strShopId,strToken);
        totalAmount.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    if (response.isSuccessful()) {
                        ResponseBody res = response.body();
                        // string() reads the whole body. getString also turns a number into text,
                        // so {"total_amount":120} shows 120. A missing key throws JSONException,
                        // which the catch handles by dismissing the dialog.
                        JSONObject resp = new JSONObject(res.string());
                        earnings.setText(resp.getString("total_amount"));
                        System.out.println("gtm size of data : " + res);
                        System.out.println("gtm call 3");
                        prog.dismiss();
                    } else {
                        prog.dismiss();
                    }
                } catch(Exception e){
                    prog.dismiss();
                    e.printStackTrace();
                }
            }
                @Override
                public void onFailure (Call < ResponseBody > call, Throwable t){
                    // Only failed transport reaches here; an HTTP error status goes to onResponse
                    // instead.
                    Toast.makeText(getActivity(), "Could not load the earnings", Toast.LENGTH_LONG).show();
                }
            });

    }

}
