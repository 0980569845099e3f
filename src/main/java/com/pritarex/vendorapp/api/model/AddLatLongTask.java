/*
 * Uploads stored device locations to the server one record at a time and turns the server's JSON
 * reply into a result code for a listener. processNext reads the first stored row from the local
 * location database and uploadLocation posts it through AsyncLoader. The loader's onData saves the
 * reply and calls execute(), so parsing runs in doInBackground and the listener is called from
 * onPostExecute. The fields uniqueLocalKey and userId carry state between calls: the key names the
 * row that a later processNext(true) deletes, and userId must be set before processNext builds a
 * request.
 */
package com.pritarex.vendorapp.api.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLatLongTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

    private Context context;
    private boolean active = false, pending = false;

    private String url, createDate;

    public int userId;
    public int uniqueLocalKey;

    private double latitude, longitude;

    private ResultListener listener;

    /**
     * Raw reply text saved by onData; parseResponse reads it on the background thread, so onData
     * must run before execute.
     */
    String responseBody;

    public interface ResultListener {
        void onResult(boolean success, int resultCode);
    }

    AsyncLoader request;

    public AddLatLongTask(Context mContext) {
        this.context = mContext;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    @Override
    public void onProgress(Double progress) {
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Any status callback from the loader is reported as failure with code -1, and nothing is
     * parsed.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int statusCode) {
        request = null;
        if (listener != null)
            listener.onResult(false, -1);
    }

    @Override
    public void onData(byte[] resultBytes, int statusCode) {
        responseBody = new String(resultBytes);
        AppConstants.logDebug("AddLatlong", "responseString " + responseBody);
        request = null;
        execute();
    }


    /**
     * Maps the reply's "Status" to a result code. 200 gives 6 only if a "data" object is present.
     * 901 and 902 pass through, and 401 becomes 404. Any other status, malformed JSON or missing
     * field leaves 2. Example: {"Status":200} without "data" throws in getJSONObject and returns
     * 2.
     */
    protected Integer parseResponse(Void... params) {
        int errorFlag = 2;

        try {
            JSONObject jsonObject = new JSONObject(responseBody);

            int Status = jsonObject.getInt("Status");

            if (Status == 200) {
                // The object is fetched only to require that "data" exists; its contents are not
                // used.
                jsonObject.getJSONObject("data");
                errorFlag = 6;
            } else if (Status == 901) {
                errorFlag = 901;
            } else if (Status == 902) {
                errorFlag = 902;
            } else if (Status == 401) {
                errorFlag = 404;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorFlag;
    }

    /**
     * Only 6 counts as success. Every other code, including 901 and 902, goes to the listener as a
     * failure with the code attached.
     */
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            if (result.intValue() == 6)
                listener.onResult(true, result);
            else
                listener.onResult(false, result);
        }
    }

    /**
     * Stores the record's values in the fields, then posts a JSON body with UserId, Latitude,
     * Longitude and CreateDate. uniqueLocalKey is kept locally and not sent.
     */
    public void uploadLocation(String url, int userId, int uniqueLocalKey, double latitude, double longitude, String createDate) {
        AppConstants.logDebug("LocationManagerParser", "addLatLong");
        active = true;
        pending = false;
        this.url = url;
        this.latitude = latitude;
        this.longitude = longitude;
        this.userId = userId;
        this.uniqueLocalKey = uniqueLocalKey;
        this.createDate = createDate;
        // network request
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);


        JSONObject parentObject = new JSONObject();
        // On a fresh object accumulate just sets each key. It throws only for a non-finite
        // latitude or longitude, and then the body is sent without that key and the ones after it.
        try {
            parentObject.accumulate("UserId", userId);
            parentObject.accumulate("Latitude", latitude);
            parentObject.accumulate("Longitude", longitude);
            parentObject.accumulate("CreateDate",createDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = parentObject.toString();

        AppConstants.logDebug("AddLatlong", "jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(url);

    }

    /**
     * Returns true when a stored row was found and its upload started, and false when the table is
     * empty. Example: rows 5 and 7 are stored and row 5 was just uploaded; processNext(true)
     * deletes 5, reads 7 and posts it.
     */
    public boolean processNext(boolean deleteAndMove) {
        AppConstants.logDebug("LocationManagerParser", "next ");

        boolean flag = false;

        LocationDbHelper dbHelper = new LocationDbHelper(this.context, "locationdb.db", null, 1);

        if (deleteAndMove) {
            AppConstants.logDebug("LocationManagerParser", "next deleteAndMove = true");
            // Deletes the row sent last time, so pass true only after that upload succeeded; with
            // false nothing is deleted before the next read.
            dbHelper.deleteById(uniqueLocalKey);
        }
        LocationRecord flight = dbHelper.getFirstLocation();

        if (flight == null) {
            active = false;
            AppConstants.logDebug("LocationManagerParser", "next isActive False");
        } else {
            flag = true;
            uniqueLocalKey = flight.id;
            latitude = flight.latitude;
            longitude = flight.longitude;
            createDate = flight.createDate;

            String apiUrl = AppConstants.apiBaseUrl + "AddLatlong";

            // Uses the userId field, not a value read from the row.
            uploadLocation(apiUrl, this.userId, uniqueLocalKey, latitude, longitude,createDate);
            AppConstants.logDebug("LocationManagerParser", "uniqueLocalKey " + uniqueLocalKey);
        }
        return flag;
    }


}
