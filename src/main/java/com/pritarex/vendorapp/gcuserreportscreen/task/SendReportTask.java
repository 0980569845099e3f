/*
 * Posts an email-report request and hands an integer result code to a ResultListener. sendReport
 * builds a JSON body and posts it through AsyncLoader to the SendUserReport endpoint, with this
 * object as the loader's listener. The response bytes arrive in onData, which runs this AsyncTask
 * so that checkStatus parses them in the background and onPostExecute passes the code back on the
 * main thread. A failure reported through onStatus skips parsing and is sent on as code 1.
 */
package com.pritarex.vendorapp.gcuserreportscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class SendReportTask extends AsyncTask<Void, Void, Integer>
        implements AsyncLoader.ResultListener {

    AsyncLoader request;
    private ResultListener listener;
    String response;
    private  Context context;


    public interface ResultListener {
        public void onResult(Integer result);
    }

    public SendReportTask(Context context) {
        this.context=context;
    }

    // Maps the server status to a result code: 3 success, -1 not found, 404 unauthorized, 2 error
    protected Integer checkStatus(Void... args) {

        // Stays 2 when the response is not JSON or has no Status field.
        int result = 2;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("Status");
            if (status == 200) {
                result = 3;
            } else if (status == 404) {
                result = -1;
            } else if (status == 401) {
                result = 404;
            } else {
                result = 2;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Always sends isCustom 1 with an empty reportDate, so the server receives a range request for
     * startDate to endDate.
     */
    public void sendReport(int userId,String startDate, String endDate,String emailIds) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER,
                AsyncLoader.ContentType.TEXT,context);

        request.setResultListener(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("userId", userId);
            jsonObject.accumulate("startDate", startDate);
            jsonObject.accumulate("endDate", endDate);
            jsonObject.accumulate("reportDate","");
            jsonObject.accumulate("isCustom", 1);
            jsonObject.accumulate("emailIds",emailIds);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = jsonObject.toString();

        AppConstants.logDebug("SendUserReport", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";
        String loadUrl = AppConstants.apiBaseUrl + "SendUserReport";

        request.loadUrl(loadUrl);
    }


    @Override
    public void onProgress(Double progress) {

    }

    /**
     * Every failure is reported as 1 (the activity shows this as a connection error), whatever the
     * status or HTTP code.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int statusCode) {

        if (listener != null)
            listener.onResult(1);
        request = null;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    protected void onResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onResult(result);
    }

    @Override
    public void onData(byte[] data, int statusCode) {
        // Decoded with the platform's default charset, which is UTF-8 on Android.
        response = new String(data);
        AppConstants.logDebug("UserDateWiseLatLng", "responseString " + response);
        request = null;
        // An AsyncTask can be executed only once, so each instance serves exactly one request.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... args) {
        return checkStatus(args);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onResult(result);
    }

}
