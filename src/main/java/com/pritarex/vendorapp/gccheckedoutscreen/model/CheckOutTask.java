/*
 * Sends the check-out to the server and turns the reply into a numeric result for
 * CheckOutCallback. submitCheckOut posts a JSON body through AsyncLoader. onData keeps the reply
 * and executes this AsyncTask so that parseResponse runs off the main thread, and onPostExecute
 * then hands the code to the listener. A failed request skips parsing, and onStatus reports 1. An
 * AsyncTask can be executed only once, so each instance handles a single reply.
 */
package com.pritarex.vendorapp.gccheckedoutscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutTask extends AsyncTask implements AsyncLoader.ResultListener {
    AsyncLoader request;
    Context context;
    private CheckOutCallback listener;
    String responseBody;

    public CheckOutTask(Context context) {
        this.context = context;
    }

    // 3 = checked out, 404 = unauthorized, 2 = processing error
    protected Integer parseResponse(Void... params) {
        // Stays 2 for any other Status value and for any JSON error. This includes a 200 reply
        // that is missing one of the data fields, in which case any fields saved before the
        // failure stay stored.
        int result = 2;
        try {
            JSONObject object = new JSONObject(responseBody);
            int status = object.getInt("Status");
            if (status == 200) {
                JSONObject data = object.getJSONObject("data");
                PreferenceUtils.saveString(context, "CheckOutTime", data.getString("CheckOutTime"));
                PreferenceUtils.saveString(context, "CheckOutLatitude", String.valueOf(data.getDouble("CheckOutLatitude")));
                PreferenceUtils.saveString(context, "CheckOutLongitude", String.valueOf(data.getDouble("CheckOutLongitude")));
                result = 3;
            } else if (status == 401) {
                // A 401 from the server becomes 404, which the caller shows as an authentication
                // error.
                result = 404;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AppConstants.logDebug("CheckOutParser","error "+e);
        }
        return result;
    }


    public void submitCheckOut(double latitude, double longitude,String status) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        // The body carries the coordinates and the trimmed report text that the form passed in.
        JSONObject object = new JSONObject();
        try {
            object.accumulate("CheckOutLatitude", latitude);
            object.accumulate("CheckOutLongitude", longitude);
            object.accumulate("Report", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestBody = object.toString();
        AppConstants.logDebug("CheckOut", "jsonString " + requestBody);

        request.requestBody = requestBody;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "CheckOut");



    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {
        // Every load failure is reported as 1, whatever its status or response code.
        if(listener!=null){
            listener.onResult(1);
        }
        request = null;
    }

    public void setListener(CheckOutCallback listener) {
        this.listener = listener;
        
    }

    @Override
    public void onData(byte[] data, int responseCode) {
        responseBody = new String(data);
        AppConstants.logDebug("CheckOut","responseString "+responseBody);
        request = null;
        // Starts doInBackground with an empty Void array, which is why the cast to Void[] there
        // succeeds.
        execute(new Void[0]);

    }

    @Override
    public void onProgress(Double progress) {

    }

    protected void deliverResult(Integer result){

        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {

        deliverResult((Integer)result);
    }


    public interface CheckOutCallback {
        void onResult(Integer result);
    }


}
