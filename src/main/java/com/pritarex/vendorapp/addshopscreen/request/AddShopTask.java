/*
 * Sends a shop registration or update to the server as a JSON POST and reports the outcome to a
 * ShopResultListener. registerShop or updateShop builds the body, points a new AsyncLoader at the
 * matching endpoint and registers this task as its result listener. When onData receives the
 * response body, the task stores it and executes itself, so parseResponse runs in doInBackground
 * and onPostExecute passes its code and the parsed shop to the listener. A call to onStatus
 * instead reports code 1 with no shop. An AsyncTask can be executed only once, so each instance
 * serves a single request.
 */
package com.pritarex.vendorapp.addshopscreen.request;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddShopTask extends AsyncTask<Void, Void, Integer>
        implements ResultListener {


    /**
     * Receives either the parse code from onPostExecute or the code 1 from onStatus; shopInfo is
     * non-null only when the result is 3.
     */
    public interface ShopResultListener {
        public void onShopResult(int result, int statusCode, ShopInfo shopInfo);
    }

    /**
     * Raw response text, written by onData on the calling thread and read by parseResponse on the
     * background thread.
     */
    String responseBody;



    AsyncLoader request;
    Context context;
    private ShopResultListener listener;
    private ArrayList<Integer> shopIds;
    /**
     * Set only in onStatus, so on the onData path it keeps its default of 0 unless onStatus ran
     * first.
     */
    int statusCode;
    ShopInfo shop;

    public AddShopTask(Context context) {
        this.context = context;
    }

    public void setListener(ShopResultListener listener) {
        this.listener = listener;
    }

    // Result codes: 3 = success, -1 = not found (404), 404 = unauthorized (401), 2 = other failure
    protected Integer parseResponse(Void... params) {

        // Checks the Status field inside the body, not the HTTP code; a body that is not JSON, or
        // that lacks Status or data, throws JSONException and falls through to 2.
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            int status = jsonObject.getInt("Status");

            if (status == 200) {

                JSONObject json_shops = jsonObject.getJSONObject("data");
                AppConstants.logDebug("AddShopParser", "data count is " + json_shops.length());

                // Only this branch assigns shop, so onPostExecute passes null with every other
                // code.
                shop = new ShopInfo(json_shops, 1);
                return 3;
            } else if (status == 404) {

                return -1;
            } else if (status == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    /**
     * Each argument goes into the body under its own key; UserId is read from preferences with -1
     * passed as the fallback, and Info is always the text NA.
     */
    public void registerShop(String CategoryName, String MobileNo, String ContactNo, String Country, String State,
                          String City, String ZipCode, String Latitude, String Longitude, String Timing, String StreetAddress, String Locality, ArrayList<Integer> shopIds, int shopTypeId, boolean isDummy , boolean freezeDashboard) {

        this.shopIds = shopIds;

        // A new loader is made for each call and this task is registered on it, so the reply
        // returns through onData or onStatus below.
        request = new AsyncLoader(RequestMethod.POST_HEADER,
                ContentType.TEXT, context);
        request.setResultListener(this);
        JSONObject json = new JSONObject();
        try {
            json.accumulate("UserId", PreferenceUtils.getInt2(context, "userID", -1));
            json.accumulate("CategoryName", CategoryName);
            json.accumulate("MobileNo", MobileNo);
            json.accumulate("ContactNo", ContactNo);
            json.accumulate("Country", Country);
            json.accumulate("ImeiNo", AppConstants.deviceId(context));
            json.accumulate("State", State);
            json.accumulate("City", City);
            json.accumulate("ZipCode", ZipCode);
            json.accumulate("Latitude", Latitude);
            json.accumulate("Longitude", Longitude);
            json.accumulate("Timing", Timing);
            json.accumulate("Info", "NA");
            json.accumulate("StreetAddress", StreetAddress);
            json.accumulate("Locality", Locality);
            json.accumulate("ShopTypeId", shopTypeId);
            json.accumulate("IsDummy", isDummy);
            json.accumulate("FreezeDashboard", freezeDashboard);
            json.put("Ids", new JSONArray(shopIds));

        } catch (JSONException e) {
            // If adding a field fails, the exception is only printed and the request still goes
            // out with the fields added so far.
            e.printStackTrace();
        }
        String s = json.toString();
        AppConstants.logDebug("AddShopParser", "jsonString " + s);
        // The body and an empty label must be set on the loader before loadUrl starts the request.
        request.requestBody = s;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl+"RegisterShop");
    }

    /**
     * Builds the same body as registerShop plus ShopId, but without IsDummy and FreezeDashboard,
     * and posts it to UpdateShop.
     */
    public void updateShop(int shopId,String CategoryName, String MobileNo, String ContactNo, String Country, String State,
                                 String City, String ZipCode, String Latitude, String Longitude, String Timing, String StreetAddress, String Locality, ArrayList<Integer> shopIds, int shopTypeId) {

        this.shopIds = shopIds;

        request = new AsyncLoader(RequestMethod.POST_HEADER,
                ContentType.TEXT, context);
        request.setResultListener(this);
        JSONObject json = new JSONObject();
        try {
            json.accumulate("UserId", PreferenceUtils.getInt2(context, "userID", -1));
            json.accumulate("ShopId", shopId);
            json.accumulate("CategoryName", CategoryName);
            json.accumulate("MobileNo", MobileNo);
            json.accumulate("ContactNo", ContactNo);
            json.accumulate("Country", Country);
            json.accumulate("ImeiNo", AppConstants.deviceId(context));
            json.accumulate("State", State);
            json.accumulate("City", City);
            json.accumulate("ZipCode", ZipCode);
            json.accumulate("Latitude", Latitude);
            json.accumulate("Longitude", Longitude);
            json.accumulate("Timing", Timing);
            json.accumulate("Info", "NA");
            json.accumulate("StreetAddress", StreetAddress);
            json.accumulate("Locality", Locality);
            json.accumulate("ShopTypeId", shopTypeId);
            json.put("Ids", new JSONArray(shopIds));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = json.toString();
        AppConstants.logDebug("UpdateShopParser", "jsonString " + s);
        request.requestBody = s;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl+"UpdateShop");
    }




    @Override
    public void onStatus(LoadStatus status, int statusCode) {
        if (listener != null) {
            // statusCode is stored only when a listener is present; with no listener the status is
            // dropped.
            this.statusCode = statusCode;
            listener.onShopResult(1, this.statusCode, null);
        }
        request = null;

    }

    @Override
    public void onProgress(Double data) {

    }

    @Override
    public void onData(byte[] data, int dataLength) {
        // Decodes the whole array with the platform default charset.
        responseBody = new String(data);
        AppConstants.logDebug("AddShopParser","responseString "+responseBody);
        request = null;
        // Starts the AsyncTask; a second execute on the same instance would throw
        // IllegalStateException, so one task takes only one response.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... params) {

        // Runs off the main thread, so JSON parsing and ShopInfo construction do not block the UI.
        return parseResponse(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the main thread, so the listener may update views directly.
        super.onPostExecute(result);
        if (listener != null) {
            listener.onShopResult(result, statusCode, shop);
        }
    }
}
