/*
 * Sends the check-in coordinates to the server and reports a numeric result code. checkIn posts a
 * JSON body through AsyncLoader. onData keeps the response body and runs this task, so
 * parseResponse runs on a background thread and deliverResult passes its code on the main thread.
 * Any call to onStatus reports 1 immediately without running the task. The callback must be set
 * before the response arrives, or the result is lost.
 */
package com.pritarex.vendorapp.gccheckedinscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class CheckInTask extends AsyncTask implements AsyncLoader.ResultListener {
    Context context;
    String responseBody;
    private CheckInCallback callback;
    AsyncLoader request;

    public interface CheckInCallback {
        void onCheckInResult(Integer resultCode);
    }

    public CheckInTask(Context context) {
        this.context = context;
    }

    @Override
    public void onData(byte[] bytes, int statusCode) {
        responseBody = new String(bytes);
        AppConstants.logDebug("CheckIn", "responseString " + responseBody);
        request = null;
        // An AsyncTask can execute only once, so each CheckInTask instance serves a single
        // check-in.
        this.execute(new Void[0]);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int statusCode) {
        // Every status reported here is passed on as code 1, whatever the status or statusCode is.
        if (callback != null) {
            callback.onCheckInResult(1);
        }
        request = null;
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return parseResponse((Void[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    /**
     * Reads the "Status" field of the JSON body. 200 saves the check-in time and coordinates from
     * "data" and returns 3. 401 returns 404. Any other status, or a missing field or bad JSON,
     * returns 2. For example, {"Status":401} gives 404, and {"Status":500} gives 2.
     */
    protected Integer parseResponse(Void... params) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            int responseCode = jsonObject.getInt("Status");
            if (responseCode == HttpURLConnection.HTTP_OK) {
                jsonObject = jsonObject.getJSONObject("data");
                PreferenceUtils.saveString(context, "CheckInTime", jsonObject.getString("CheckInTime"));
                // Doubles are stored as text through String.valueOf, so 12.5 is saved as "12.5".
                PreferenceUtils.saveString(context, "CheckInLatitude", String.valueOf(jsonObject.getDouble("CheckInLatitude")));
                PreferenceUtils.saveString(context, "CheckInLongitude", String.valueOf(jsonObject.getDouble("CheckInLongitude")));
                return 3;
            } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    public void checkIn(double latitude, double longitude) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        JSONObject jsonObject = new JSONObject();
        try {
            // On a new object, accumulate acts like put, producing
            // {"CheckInLatitude":lat,"CheckInLongitude":lon}.
            jsonObject.accumulate("CheckInLatitude", latitude);
            jsonObject.accumulate("CheckInLongitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        AppConstants.logDebug("CheckIn", "jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";

        // The endpoint is AppConstants.apiBaseUrl followed by "CheckIn".
        request.loadUrl(AppConstants.apiBaseUrl + "CheckIn");
    }

    protected void deliverResult(Integer resultCode) {
        super.onPostExecute(resultCode);
        // Without a callback the result is dropped, although any preferences saved by
        // parseResponse remain.
        if (callback != null) {
            callback.onCheckInResult(resultCode);
        }
    }

    public void setListener(CheckInCallback listener) {
        this.callback = listener;
    }
}
