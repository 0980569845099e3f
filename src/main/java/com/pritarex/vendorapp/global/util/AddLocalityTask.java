/*
 * Sends a new locality (name and city id) to the AddLocality endpoint and reports the outcome
 * through LocalityCallback. requestAddLocality starts an AsyncLoader with this task as its
 * listener. onData keeps the response text and calls execute(), so parseResponse decodes it on a
 * worker thread, and onPostExecute passes the result code and any built LocalityItem to the
 * callback. A load failure arrives at onStatus instead, which reports 1 with no locality. An
 * AsyncTask can run only once, so each instance serves one request.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.controller.Application;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLocalityTask extends AsyncTask<Void, Void, Integer>
        implements AsyncLoader.ResultListener {
    /**
     * Holds the loader only while a request is pending; onData and onStatus both set it back to
     * null.
     */
    AsyncLoader request;
    private LocalityCallback callback;
    /**
     * Written by onData just before execute(), then read by parseResponse on the worker thread.
     */
    String responseBody;
    /**
     * Set only when the server status is 200; it becomes the callback's second argument.
     */
    LocalityItem locality;

    private Context context;

    public interface LocalityCallback {
        void onLocalityAdded(Integer status, LocalityItem locality);
    }

    public AddLocalityTask(Context context) {
        this.context = context;
    }

    // Maps the server status to the result code handed to the callback
    protected Integer parseResponse(Void... params) {
        try {
            JSONObject jsonResponse = new JSONObject(responseBody);
            int status = jsonResponse.getInt("Status");
            if (status == 200) {
                JSONObject localityJson = jsonResponse.getJSONObject("data");
                locality = new LocalityItem();

                locality.id = locality.localityId = localityJson.getInt("LocalityId");
                locality.name = locality.localityName = localityJson.getString("LocalityName");
                locality.cityId = localityJson.getInt("CityId");
                locality.state = 1;
                locality.badge = locality.initials = Application.getInitials(locality.localityName);
                // The colour is picked at random on the device rather than taken from the
                // response.
                locality.colorHex = locality.color = AppConstants.randomSubscriptionColor(context);


                return 3;
            } else if (status == 801) {
                return 801;
            } else if (status == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int error) {
        if (callback != null)
            callback.onLocalityAdded(1, null);
        request = null;
    }

    @Override
    public void onProgress(Double percentage) {

    }

    public void setCallback(LocalityCallback callback) {
        this.callback = callback;
    }

    public void deliverResult(final Integer status) {
        super.onPostExecute(status);
        if (callback != null)
            callback.onLocalityAdded(status, locality);
    }

    /**
     * Function to send request to add Locality
     */
    public void requestAddLocality(String localityName, int cityId) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER,
                AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        JSONObject jsonLogin = new JSONObject();


        try {
            jsonLogin.accumulate("LocalityName", localityName);
            jsonLogin.accumulate("CityId", cityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Convert JSONObject to String
        String jsonLoginString = jsonLogin.toString();
        AppConstants.logDebug("AddLeadScreen", "jsonString " + jsonLoginString);

        request.requestBody = jsonLoginString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "AddLocality");
    }

    @Override
    public void onData(byte[] data, int error) {
        responseBody = new String(data);
        AppConstants.logDebug("AddLeadScreen", "responseString " + responseBody);
        request = null;
        // Moves parsing off the loader callback onto the AsyncTask worker; a second execute() on
        // the same instance throws IllegalStateException.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    public void onPostExecute(Integer status) {
        deliverResult(status);
    }
}
