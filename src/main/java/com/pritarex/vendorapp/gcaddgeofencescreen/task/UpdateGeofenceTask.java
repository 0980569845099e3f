/*
 * Updates an existing geofence on the server: submitGeofence POSTs its id, name, range and
 * coordinates as JSON to UpdateGeoFencing. onData stores the reply and executes this AsyncTask,
 * and the parsed code goes to the callback together with the geofence. Nothing beyond "Status" is
 * read from the reply, so the geofence returned is the submitted object. onStatus reports 1 with
 * null instead. Each instance executes only once.
 */
package com.pritarex.vendorapp.gcaddgeofencescreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.gcgeofencingareascreen.data.GeofencingArea;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateGeofenceTask extends AsyncTask implements AsyncLoader.ResultListener {

    AsyncLoader request;
    Context context;
    String response;
    private UpdateGeofenceCallback callback;
    /**
     * Holds the caller's object from submitGeofence; deliverResult passes it back for every parsed
     * outcome, not only success.
     */
    GeofencingArea geofence = null;

    public UpdateGeofenceTask(Context context) {
        this.context = context;
    }

    /**
     * 200 maps to 3, 401 to 404, and every other status or an unparsable reply to 2.
     */
    protected Integer parseStatus(Void... params) {
        try {
            JSONObject responseObj = new JSONObject(response);
            int status_code = responseObj.getInt("Status");
            if (status_code == 200) {
                return 3;
            }
            else if (status_code == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    @Override
    public void onProgress(Double value) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        if (callback != null) {
            callback.onUpdateResult(1, null);
        }
        request = null;
    }

    public void setCallback(UpdateGeofenceCallback callback) {
        this.callback = callback;
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);

        if (callback != null) {
            callback.onUpdateResult(result, geofence);
        }
    }

    public void submitGeofence(GeofencingArea geo) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        // Stored before the body is built, so the same object is both sent and later returned.
        geofence = geo;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("Id", geofence.id);
            jsonObject.accumulate("Name", geofence.name);
            jsonObject.accumulate("Range", geofence.range);
            jsonObject.accumulate("Latitude", geofence.latitude);
            jsonObject.accumulate("Longitude", geofence.longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        AppConstants.logDebug("UpdateGeoFencing", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl+"UpdateGeoFencing");
    }

    @Override
    public void onData(byte[] data, int code) {
        response = new String(data);
        AppConstants.logDebug("UpdateGeoFencing", "responseString "+response);
        request = null;
        // Parsing runs off the main thread; the result returns through onPostExecute to
        // deliverResult.
        this.execute(new Void[0]);
    }
    @Override
    protected Object doInBackground(Object[] params) {
        return parseStatus((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }

    // result codes: 3 updated, 404 unauthorized, 2 processing error, 1 connection error
    public interface UpdateGeofenceCallback {
        public void onUpdateResult(Integer result_code, GeofencingArea geofence);
    }

}
