/*
 * Requests a one-time code for a mobile number and email and returns it to an OtpCallback.
 * requestOtp posts the JSON through AsyncLoader. onData keeps the body and starts the AsyncTask,
 * whose doInBackground parses it and stores the code in the otp field for onPostExecute to pass
 * on.
 */
package com.pritarex.vendorapp.eccstartscreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
    AsyncLoader apiClient;
    Context context;
    String responseBody;
    int otp;
    private OtpCallback callback;

    public OtpTask(Context context) {
        this.context = context;
    }

    /**
     * Returns a status rather than the code. It returns 200 when statusId is 200 and otp was read,
     * 400 for any other statusId, and 2 when the body is not the expected JSON. For example,
     * {"statusId":200,"otp":"4821"} sets otp to 4821 and returns 200.
     */
    protected Integer doInBackground(Void... params) {
        try {
            JSONObject rootJsonObject = new JSONObject(responseBody);
            if (rootJsonObject.getInt("statusId") == 200) {
                otp = Integer.parseInt(rootJsonObject.getString("otp"));
                return 200;
            } else {
                return 400;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int statusCode) {
        if (callback != null)
            callback.onOtpFailed(1);
    }

    public void setCallback(OtpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(Double aDouble) {

    }

    /**
     * Only 200 delivers the code. The values 400 and 2 are forwarded as the failure reason,
     * alongside reason 1, which onStatus sends.
     */
    protected void onPostExecute(Integer aBoolean) {
        super.onPostExecute(aBoolean);
        if (callback != null) {
            if (aBoolean == 200)
                callback.onOtpReceived(otp);
            else
                callback.onOtpFailed(aBoolean);
        }
    }

    public void requestOtp(String mobileNo, String email) {
        apiClient = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER_NO_SEC, AsyncLoader.ContentType.TEXT, context);
        apiClient.setResultListener(this);

        JSONObject json = new JSONObject();
        try {
            json.accumulate("mobileNo", mobileNo);
            json.accumulate("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();

        apiClient.requestBody = jsonString;
        apiClient.label = "";
        AppConstants.logDebug("GenerateOTPParser", "jsonString " + jsonString);
        apiClient.loadUrl(AppConstants.amazonCalculatorUrl+"getOtp");

    }

    @Override
    public void onData(byte[] bytes, int length) {
        responseBody = new String(bytes);
        // A task cancelled before the response arrives is not executed, so neither doInBackground
        // nor the callback runs for it.
        if (isCancelled())
            cancel(true);
        else
            execute();
        // The response carries the OTP, so only its size is logged
        AppConstants.logDebug("GenerateOTPParser", "responseString length " + responseBody.length());
    }

    public interface OtpCallback {
        void onOtpReceived(int otp);

        void onOtpFailed(int reason);
    }
}
