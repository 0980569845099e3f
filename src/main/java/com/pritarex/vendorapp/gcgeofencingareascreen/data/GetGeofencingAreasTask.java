/*
 * Fetches the geofencing area list from the server and hands it to a GeofencingAreasListener. The
 * caller sets the listener and calls fetchAreas, which starts a GET through AsyncLoader with this
 * object as its result listener. onData stores the response text and calls execute, so parsing
 * runs in doInBackground off the main thread, and onPostExecute passes the outcome to
 * deliverResult. A transport failure reaches onStatus instead and reports error code 1. An
 * AsyncTask can be executed only once, so each instance serves a single fetch.
 */
package com.pritarex.vendorapp.gcgeofencingareascreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Async task to fetch geofencings from server
 */
public class GetGeofencingAreasTask extends AsyncTask<Void,Integer,Integer> implements AsyncLoader.ResultListener {
    AsyncLoader request;
    String responseString;
    /**
     * Set by parseResponse; deliverResult chooses between onSuccess and onError by whether this is
     * null, not by the returned code.
     */
    ArrayList<GeofencingArea> areas=null;
    private Context context;

    public GetGeofencingAreasTask(Context contxt) {
        context = contxt;
    }

    /**
     * areas is replaced with an empty list before parsing and set back to null on a status other
     * than 200 or 404 (not found) or on a parse error, so deliverResult calls onError with the
     * result code in those cases and onSuccess only after a complete 200 parse or a 404.
     */
    protected Integer parseResponse(Void... params) {
        areas = new ArrayList<GeofencingArea>();
        JSONObject respDict = null;
        try {
            respDict = new JSONObject(responseString);
            final int resp = respDict.getInt("Status");
            if (resp != 200 && resp != 404) {
                areas = null;
            }
            if (resp == 200) {
                JSONArray areaArr = respDict.getJSONArray("data");
                for (int i=0;i<areaArr.length();i++) {
                    GeofencingArea area = new GeofencingArea();
                    JSONObject areObjDict = areaArr.getJSONObject(i);
                    area.id = areObjDict.getInt("Id");
                    area.name = areObjDict.getString("Name");
                    area.range = areObjDict.getInt("Range");
                    area.latitude = areObjDict.getDouble("Latitude");
                    area.longitude = areObjDict.getDouble("Longitude");
                    // When the FROMWHERE preference is CheckIn (also its fallback), marks the area
                    // matching the stored check-in id; otherwise it marks the one matching the
                    // stored check-out id, and both ids fall back to 0. Example: FROMWHERE CheckIn
                    // and checkInId 7 give checkedIn true only for the area with Id 7.
                    if (PreferenceUtils.getString2(context,"FROMWHERE","CheckIn").equalsIgnoreCase("CheckIn")) {
                        int checkInId = PreferenceUtils.getInt2(context,"checkInId", 0);
                        if (area.id == checkInId) {
                            area.checkedIn = true;
                        } else {
                            area.checkedIn = false;
                        }
                    } else {
                        int checkOutId = PreferenceUtils.getInt2(context,"checkOutId",0);
                        if (area.id == checkOutId) {
                            area.checkedIn = true;
                        } else {
                            area.checkedIn = false;
                        }
                    }
                    areas.add(area);
                }
            } else if (resp == 404) {
                // not found: falls through to the default result
            } else if (resp == 401) {
                // Status 401 has already nulled areas above, so this code reaches the listener as
                // onError(404), while other statuses besides 200 and 404 end as onError(2).
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            areas = null;
        }

        return 2;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    /**
     * Call setListener before this; with no listener set, deliverResult and onStatus drop the
     * outcome.
     */
    public void fetchAreas() {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        String url = AppConstants.apiBaseUrl+"GetGeoFencingArea";
        request.loadUrl(url);
    }

    /**
     * Ignores status and requestId: any call reports onError(1) and releases the loader.
     */
    public void onStatus(AsyncLoader.LoadStatus status, int requestId) {
        if (listener != null) {
            listener.onError(1);
        }
        request = null;
    }


    public interface GeofencingAreasListener {
        void onError(Integer code);
        void onSuccess(ArrayList<GeofencingArea> areas);
    }

    private GeofencingAreasListener listener;

    public void setListener(GeofencingAreasListener listener) {
        this.listener = listener;
    }


    @Override
    public void onProgress(Double progress) {

    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    /**
     * Called from onPostExecute on the main thread. Example: a 404 status leaves areas as an empty
     * list, so the listener gets onSuccess with no entries.
     */
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            if (areas!=null) {
                listener.onSuccess(areas);
            } else {
                listener.onError(result);
            }
        }
    }


    @Override
    public void onData(byte[] data, int requestId) {
        // Decodes the bytes with the platform default charset, then runs the task; execute throws
        // IllegalStateException if this instance was already executed.
        responseString = new String(data);
        AppConstants.logDebug("GetGeoFencingAreaById","responseString " + responseString);
        request = null;
        execute();
    }
}
