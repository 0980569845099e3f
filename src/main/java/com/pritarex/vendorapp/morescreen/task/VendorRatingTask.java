/*
 * Fetches rating figures for the signed-in vendor and saves them as three preferences:
 * VendorRating as a string, RatingCount and ReviewCount as ints. Callers set a RatingListener and
 * then call fetchRating; an AsyncTask executes at most once, so each fetch needs a new instance.
 */
package com.pritarex.vendorapp.morescreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the vendor's rating and stores it in preferences. The HTTP call runs in AsyncLoader, and
 * onData then starts this AsyncTask to parse off the main thread. onVendorRatingResult gets 3 on success,
 * 404 on Status 401, 2 on any other status or bad JSON, and 1 when the request itself fails.
 */
public class VendorRatingTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
    String responseBody;
    AsyncLoader apiRequest;
    private RatingListener listener;
    Context context;

    public VendorRatingTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        JSONObject jObject;
        try {
            jObject = new JSONObject(responseBody);
            int status = jObject.getInt("Status");
            if (status == 200) {
                JSONObject data = jObject.getJSONObject("data");
                JSONObject vendorData = data.getJSONObject("vendordata");

                PreferenceUtils.saveString(context, "VendorRating", vendorData.getString("VendorRating"));
                PreferenceUtils.saveInt(context, "RatingCount", vendorData.getInt("RatingCount"));
                PreferenceUtils.saveInt(context, "ReviewCount", vendorData.getInt("ReviewCount"));
                return new Integer(3);
            } else if (status == 401) {
                return new Integer(404);
            }
        } catch (JSONException e) {
            AppConstants.logDebug("e", "e " + e);
        }
        return new Integer(2);
    }

    public void fetchRating() {
        // A GET with an empty body; the vendor id is the userID preference, -1 when it is unset.
        apiRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        apiRequest.setResultListener(this);
        apiRequest.requestBody = "";
        apiRequest.label = "";
        apiRequest.loadUrl(AppConstants.apiBaseUrl + "GetVendorWithOutShop?VendorId=" + PreferenceUtils.getInt2(context, "userID", -1));
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus result, int error) {
        if (listener != null) {
            listener.onVendorRatingResult(1);
        }
        apiRequest = null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onVendorRatingResult(result.intValue());
        }
    }

    @Override
    public void onData(byte[] data, int contentId) {
        responseBody = new String(data);
        AppConstants.logDebug("GetAllRateParser", "responseString " + responseBody);
        apiRequest = null;
        this.execute();
    }

    public void setListener(RatingListener listener) {
        this.listener = listener;
    }

    public interface RatingListener {
        void onVendorRatingResult(int result);
    }
}
