/*
 * Fetches one day's location data over HTTP through AsyncLoader, parses the JSON on an AsyncTask
 * background thread, and hands a result code and LocationRecord list to a MapDataListener. The
 * caller runs loadForDate or loadTeamForDate. onData then stores the body and executes the task,
 * so each instance serves one load, since an AsyncTask executes only once. A network failure
 * reported through onStatus skips parsing and reports code 1. Setting the listener to null before
 * delivery drops the result.
 */
package com.pritarex.vendorapp.gcglobalusermapscreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AttendanceRecord;
import com.pritarex.vendorapp.global.util.LocationRecord;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapDataTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

    private Context context;
    AsyncLoader request;
    /**
     * Raw body set in onData before execute and read on the background thread.
     */
    String response;
    /**
     * Stays null unless a status-200 body was parsed.
     */
    ArrayList<LocationRecord> markers;
    int requestCode;
    String date;

    private MapDataListener listener;

    public MapDataTask(Context context) {
        super();
        this.context = context;

    }

    /**
     * Returns 3 for status 200, even if every entry is skipped and the list is empty. It returns
     * -1 for 404, 404 for 401, and 2 for any other status or a JSONException. A missing key in any
     * entry makes getInt, getString or getDouble throw, so the whole response reports 2.
     */
    protected Integer parseResponse(Void... params) {
        int errorCode = 2;
        try {
            JSONObject json = new JSONObject(response);
            int status = json.getInt("Status");

            if(status == 200) {

                markers = new ArrayList<>();

                JSONArray data = json.getJSONArray("data");
                long size = data.length();

                for(int i = 0; i < size; i++) {

                    JSONObject jsonObject = data.getJSONObject(i);
                    AttendanceRecord record = new AttendanceRecord();

                    record.userId = jsonObject.getInt("UserId");
                    record.checkInTime = jsonObject.getString("CheckInTime");
                    record.checkOutTime = jsonObject.getString("CheckOutTime");
                    // Coordinates are turned into strings by concatenation; for example, 1.5
                    // becomes "1.5", and the activity parses them back when drawing.
                    record.checkInLatitude = jsonObject.getDouble("CheckInLatitude") + "";
                    record.checkInLongitude = jsonObject.getDouble("CheckInLongitude") + "";
                    record.checkOutLatitude = jsonObject.getDouble("CheckOutLatitude") + "";
                    record.checkOutLongitude = jsonObject.getDouble("CheckOutLongitude") + "";
                    record.report = jsonObject.getString("Report");
                    record.totalTime = jsonObject.getString("TotalTime");
                    record.date = date;

                    String userName = jsonObject.getString("UserName");
                    LocationRecord locationRecord = null;
                    boolean toSkip = false;

                    JSONArray jsonArray = jsonObject.getJSONArray("userlatlng");

                    // Picks one point per user. The check-out point is used if both its
                    // coordinates are nonzero. The check-in point is used if check-out is (0, 0),
                    // check-in has both coordinates nonzero and the track is empty. Otherwise the
                    // last track point is used, and an entry with no track is skipped. For
                    // example, check-out (1.5, 0) fails both of the first tests and falls through
                    // to the track.
                    if (jsonObject.getDouble("CheckOutLatitude") != 0 && jsonObject.getDouble("CheckOutLongitude") != 0) {
                        locationRecord = new LocationRecord(record.checkOutLatitude, record.checkOutLongitude, record.checkOutTime, record.userId, userName, date, record);
                    }else if (jsonObject.getDouble("CheckOutLatitude") == 0 && jsonObject.getDouble("CheckOutLongitude") == 0 && jsonObject.getDouble("CheckInLatitude") != 0 && jsonObject.getDouble("CheckInLongitude") != 0 && jsonArray.length()==0) {
                        locationRecord = new LocationRecord(record.checkInLatitude, record.checkInLongitude, record.checkInTime, record.userId, userName, date, record);
                    }else if (jsonArray.length() > 0) {
                        locationRecord = new LocationRecord(jsonArray.getJSONObject(jsonArray.length() -1), record.userId, userName, date, record);
                    }else{
                        toSkip = true;
                    }

                    if (!toSkip) {

                        markers.add(locationRecord);

                    }

                }

                errorCode = 3;
            } else if(status == HttpURLConnection.HTTP_NOT_FOUND) {
                errorCode = -1;
            } else if(status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // the listener treats 404 as an authentication failure
                errorCode = HttpURLConnection.HTTP_NOT_FOUND;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AppConstants.logDebug("json exception", e.toString());
        }
        return errorCode;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    public void onProgress(Double progress) {

    }

    /**
     * Runs on the main thread through onPostExecute; with a null listener the result is dropped,
     * which onDateSet relies on.
     */
    protected void deliverResult(Integer errorCode) {
        super.onPostExecute(errorCode);

        if(listener != null) {
            listener.onMapDataLoaded(errorCode, requestCode, markers);
        }
    }

    @Override
    protected void onPostExecute(Integer errorCode) {
        deliverResult(errorCode);
    }

    public void loadForDate(String date) {
        this.date = date;
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.loadUrl(AppConstants.apiBaseUrl+"AllUsersDateWiseGlobalMapData?date=" + date);
    }

    public void loadTeamForDate(String date) {
        this.date = date;
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.loadUrl(AppConstants.apiBaseUrl+"CRM/MyTeamDateWiseGlobalMapData?date=" + date);
    }

    /**
     * Every status reported here counts as a connection failure (code 1 with null markers); the
     * status and errorCode arguments are not inspected.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int errorCode) {
        if(listener != null) {
            listener.onMapDataLoaded(1, requestCode, null);
        }
        request = null;
    }

    @Override
    public void onData(byte[] data, int asyncTaskId) {
        // Decoded with the platform default charset.
        response = new String(data);

        AppConstants.logDebug("UserDateWiseLatLng", "responseString " + response);

        request = null;
        // Starts doInBackground; calling execute again on the same instance throws
        // IllegalStateException.
        execute();
    }

    public interface MapDataListener {
        void onMapDataLoaded(Integer resultCode, int requestCode, ArrayList<LocationRecord> markers);
    }

    public void setListener(MapDataListener listener) {
        this.listener = listener;
    }
}
