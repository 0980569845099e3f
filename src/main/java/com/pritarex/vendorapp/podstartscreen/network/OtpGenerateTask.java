/*
 * Requests an OTP for the stored mobile number and email and hands the number and its validity
 * time to an OtpListener. requestOtp posts the JSON body through AsyncLoader. When AsyncLoader
 * delivers data, onData starts this AsyncTask, so the response is parsed in doInBackground and
 * passed on from onPostExecute. A loader status report instead goes straight to onError(1).
 * Because an AsyncTask runs only once, each instance serves one request.
 */
package com.pritarex.vendorapp.podstartscreen.network;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtpGenerateTask extends AsyncTask<Void, Void, Void> implements AsyncLoader.ResultListener {

    public interface OtpListener {
        void onOtpReceived(String number, String validUpTo);
        void onError(int code);
    }

    private OtpListener listener;
    Context  context;
    AsyncLoader request;
    String responseBody;
    /**
     * These stay null unless a parsed element carries status "0", and the activity treats a null
     * number as failure.
     */
    String otpNumber;
    String otpValidTime;

    public OtpGenerateTask(Context context) {
        this.context =context;
    }

    @Override
    public void onProgress(Double percent) {

    }

    protected Void parseOtp(Void... params) {
        try {

            JSONArray Jarray = new JSONArray(responseBody);
            // Each element with status "0" overwrites the fields, so the last one wins. An element
            // lacking "status" throws and ends the loop, keeping values already read.
            for (int index = 0; index < Jarray.length(); index++) {

                JSONObject responseObj = Jarray.getJSONObject(index);
                if(responseObj.getString("status").equals("0")) {
                    JSONObject otpDetails = responseObj.getJSONObject("OTPdetails");
                    otpNumber=otpDetails.getString("otpNumber");
                    otpValidTime=otpDetails.getString("otpValidTime");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void requestOtp()
    {
        request = new AsyncLoader(
                AsyncLoader.RequestMethod.POST_HEADER_NO_SEC,
                AsyncLoader.ContentType.TEXT, context
        );
        request.setResultListener(this);

        JSONObject json = new JSONObject();
        try {
            // Missing preferences are sent as "na".
            json.accumulate("mobileno", PreferenceUtils.getString(context, "mobileNo", "na"));
            json.accumulate("emailid", PreferenceUtils.getString(context, "email", "na"));
        }catch (JSONException e) {
            e.printStackTrace();
        }

        String requestBody = json.toString();
        AppConstants.logDebug("responseGenerateOtp", requestBody);
        request.requestBody = requestBody;
        request.label = "";
        request.loadUrl(AppConstants.productOfTheDayUrl + "GenerateOTP");
    }
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        // Every status report is mapped to code 1, whatever the status or code values.
        if (listener != null)
            listener.onError(1);
    }

    public void setCallback(OtpListener callback) {
        listener = callback;
    }

    protected void handleResult(Void result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onOtpReceived(otpNumber, otpValidTime);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return parseOtp(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        handleResult(result);
    }

    @Override
    public void onData(byte[] data, int code) {

        responseBody = new String(data);
        // The response carries the OTP itself, so its content is not logged
        AppConstants.logDebug("GeneratedOtp", "response received");
        // A cancelled task skips parsing, and since onCancelled is not overridden, no result
        // reaches the listener from this path.
        if (!isCancelled()) {
            execute();
        }
    }
}
