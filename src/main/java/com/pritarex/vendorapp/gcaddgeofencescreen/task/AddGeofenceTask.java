/*
 * Creates a geofence on the server by POSTing its name, coordinates, range and position as JSON to
 * AddGeoFencing. It then reports a code and the geofence built from the reply's "data" object. The
 * loader's onData stores the reply and executes this AsyncTask; parseStatus runs in the
 * background, and deliverResult passes the outcome to the callback. onStatus reports 1 with no
 * geofence. Each instance executes only once.
 */
package com.pritarex.vendorapp.gcaddgeofencescreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.gcgeofencingareascreen.data.GeofencingArea;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGeofenceTask extends AsyncTask implements AsyncLoader.ResultListener {

    AsyncLoader request;
    Context context;
    String response;
    private AddGeofenceCallback callback;
    /**
     * Stays null for every outcome except a 200 reply with a "data" object.
     */
    GeofencingArea geofence = null;

    public AddGeofenceTask(Context context) {
        this.context = context;
    }

    /**
     * 200 returns 3 after building the geofence, 401 returns 404, and other statuses or JSON
     * errors return 2; for example {"Status":200} without "data" throws in getJSONObject and
     * yields 2.
     */
    protected Integer parseStatus(Void... params) {
        try {
            JSONObject responseObj = new JSONObject(response);
            int status_code = responseObj.getInt("Status");
            if (status_code == 200) {
                JSONObject dataObj = responseObj.getJSONObject("data");
                geofence = new GeofencingArea(dataObj);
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
            callback.onAddGeofenceResult(1, null);
        }
        request = null;
    }

    public void setCallback(AddGeofenceCallback callback) {
        this.callback = callback;
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);

        if (callback != null) {
            callback.onAddGeofenceResult(result, geofence);
        }
    }

    public void submitGeofence(GeofencingArea geo) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("Name", geo.name);
            jsonObject.accumulate("Latitude", geo.latitude);
            jsonObject.accumulate("Longitude", geo.longitude);
            jsonObject.accumulate("Range", geo.range);
            // The server's UserId field is filled from geo.position.
            jsonObject.accumulate("UserId", geo.position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        AppConstants.logDebug("AddGeoFencing", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl+"AddGeoFencing");
    }

    @Override
    public void onData(byte[] data, int code) {
        response = new String(data);
        AppConstants.logDebug("AddGeoFencing", "responseString "+response);
        request = null;
        // Parsing runs off the main thread; deliverResult then runs on it through onPostExecute.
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

    // result codes: 3 added, 404 unauthorized, 2 processing error, 1 connection error
    public interface AddGeofenceCallback {
        public void onAddGeofenceResult(Integer result_code, GeofencingArea geofence);
    }

}
