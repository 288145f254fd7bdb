/*
 * Checks a one-time code for a phone number. The number comes from the starting intent, and a tap
 * on the verify button posts it with the typed code as JSON to the verify endpoint. VerifyOtp
 * fades a progress overlay in, sends the request in the background and keeps the raw response and
 * body in its fields, which onPostExecute then reads. A 200 reply with a JSON body returns
 * RESULT_OK with "verified" set to "true" and closes the activity; anything else sets an error on
 * the code field.
 */
package com.syvaren.barbarshop;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.syvaren.externals.Api;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOtpActivity extends AppCompatActivity  implements View.OnClickListener{
    private EditText txtOtp;
    private FrameLayout progressBarHolder;
    private String cell_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        // Read once here and sent with every verify request.
        cell_number=getIntent().getStringExtra("cell_number");
        txtOtp=(EditText)findViewById(R.id.txtOtp);
        progressBarHolder = (FrameLayout) findViewById(R.id.progressBarHolder);
       Button btnVerify=(Button)findViewById(R.id.btnVerify);
        btnVerify.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (view == findViewById(R.id.btnVerify)) {

            // If building the JSON fails, the error is only printed and the request is still sent
            // with whatever fields were set.
            JSONObject params= new JSONObject();
            try {
                params.put("cell_number",cell_number);
                params.put("otp", txtOtp.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            new VerifyOtp().execute(params);

        }
    }

    /**
     * Its Integer result is always null; the outcome reaches onPostExecute through the response
     * and result fields instead.
     */
    class VerifyOtp extends AsyncTask<JSONObject, String, Integer> {
        HttpResponse response;
        String result = null;

        InputStream is = null;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The overlay fades in over 200 ms before the request starts and fades out again in
            // onPostExecute.
            AlphaAnimation inAnimation = new AlphaAnimation(0f, 1f);
            inAnimation.setDuration(200);
            progressBarHolder.setAnimation(inAnimation);
            progressBarHolder.setVisibility(View.VISIBLE);

        }

        @Override
        protected Integer doInBackground(JSONObject... json_objects) {
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(Api.baseUrl() + "cell_numbers/verify");

                // The Accept header asks for version 1 of the vendor media type, and the body is
                // the JSON object sent as text.
                httppost.setHeader("Accept", "application/vnd.shopbooking.example; version=1");
                httppost.setHeader("Content-Type", "application/json");

                StringEntity se = new StringEntity(json_objects[0].toString());

                httppost.setEntity(se);

                response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();


            } catch (Exception e) {

            }
            /** Second step: convert response to String **/
            try {


                // If the request failed, is is still null, so this read throws and doInBackground
                // returns with result left null. onPostExecute reports that as a failed request.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    // Each line is kept with a trailing newline, so a body "{}" is read as "{}\n".
                    sb.append(line + "\n");

                }

                is.close();
                result = sb.toString();

                Log.d("result", result);

            } catch (final Exception e) {

                return null;
            }
            return null;
        }



        @Override
        protected void onPostExecute(Integer Sid) {
            // A null result means no body was read (the request failed), and a literal "null" body
            // is treated the same way: both set a failure error on the OTP field. Either way, the
            // overlay is hidden afterwards.
            if (result != null && !result.equals("null")) {
                try {
                    // The object itself is unused, but a body that is not JSON throws here and
                    // ends in the failure error instead.
                    JSONObject jObjectCategory = new JSONObject(result);

                    // Only status 200 counts as verified; any other status with a JSON body, such
                    // as an error object, is reported as an invalid code.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        Intent returnIntent = new Intent();
                        // The flag travels as the string "true", so a caller reading it has to
                        // compare strings.
                        returnIntent.putExtra("verified","true");
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                    else{
                        txtOtp.setError("enter a valid otp");
                    }
                }catch (JSONException e) {
                    txtOtp.setError("Request failed");
                }
            }
            else{
                txtOtp.setError("Request failed");
            }
            AlphaAnimation outAnimation = new AlphaAnimation(1f, 0f);
            outAnimation.setDuration(200);
            progressBarHolder.setAnimation(outAnimation);
            progressBarHolder.setVisibility(View.GONE);
        }
    }
}
