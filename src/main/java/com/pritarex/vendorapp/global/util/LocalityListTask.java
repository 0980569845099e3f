/*
 * Loads the localities of one city and hands them to a listener as LocalityItem rows.
 * requestLocalities sends the GET with the city id in the query, and onData keeps the body and
 * calls execute. parseLocalities fills the localities field on a worker thread, and deliverResult
 * passes that field with a result code on the main thread. The codes are 3 for success, -1 when
 * Status is 404, 404 when Status is 401 and 2 otherwise; onStatus reports 1 with no list.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.controller.Application;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalityListTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

    Context context;
    String responseText;
    ArrayList<LocalityItem> localities;
    AsyncLoader request;
    private LocalityListListener listener;

    public LocalityListTask(Context context) {
        this.context = context;
    }

    /**
     * The list is recreated on each parse, so after a non-200 status or an early JSON error the
     * listener gets an empty list rather than null. Entries parsed before a malformed one remain
     * in the list.
     */
    protected Integer parseLocalities(Void... params) {
        localities = new ArrayList<>();
        try {
            JSONObject resonse = new JSONObject(responseText);
            int status = resonse.getInt("Status");
            if (status == 200) {
                JSONArray array = resonse.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    LocalityItem locality = new LocalityItem();
                    JSONObject jsonObject = array.getJSONObject(i);

                    // The chained assignments store each value under two field names; for example,
                    // LocalityId 7 sets both id and localityId to 7.
                    locality.id = locality.localityId = jsonObject.getInt("LocalityId");
                    locality.name = locality.localityName = jsonObject.getString("LocalityName");
                    locality.itemType = 1;
                    locality.badge = locality.initials = Application.getInitials(locality.localityName);
                    locality.colorHex = locality.color = AppConstants.randomSubscriptionColor(context);

                    localities.add(locality);
                }
                return 3;
            } else if (status == 404) {
                return -1;
            } else if (status == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppConstants.logDebug("JSONException", e + "");
        }
        return 2;
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {
        // Every status callback, whatever its status, sends the listener code 1 with a null list,
        // so a listener reading the list for code 1 gets null.
        if (listener != null) {
            listener.onLocalitiesLoaded(1, null);
        }
        request = null;
    }

    @Override
    public void onData(byte[] buffer, int responseCode) {
        responseText = new String(buffer);
        AppConstants.logDebug("responseString", responseText);

        this.execute();
    }

    public void setListener(LocalityListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double percentage) {

    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) listener.onLocalitiesLoaded(result, localities);
    }

    /**
     * cityId is appended to the URL exactly as given, with no encoding.
     */
    public void requestLocalities(String cityId) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "GetLocalityList?CityId=" + cityId);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseLocalities(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    public interface LocalityListListener {
        void onLocalitiesLoaded(Integer result, ArrayList<LocalityItem> localities);
    }

}
