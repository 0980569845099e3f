/*
 * Fetches per-shop offer send counts for the saved user over a date range and stores them in the
 * local database. fetchDetail starts an AsyncLoader GET. onData keeps the body and calls execute,
 * so parsing runs in doInBackground off the main thread, and onPostExecute passes 3 on success or
 * 2 on failure to the ResultListener. A loader status report instead calls onLoadFinished(1)
 * straight away. An AsyncTask runs only once, so each instance serves one fetch.
 */
package com.pritarex.vendorapp.shopcardscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferSendTask extends AsyncTask<Void, Integer, Integer> implements AsyncLoader.ResultListener{
    public interface ResultListener {
        public void onLoadFinished(int resultCode);
    }

    private OfferSendTask.ResultListener listener;
    Context context;
    AsyncLoader apiRequest;
    String responseBody;
    /**
     * Set according to the server status in parseResponse. The listener receives only the value
     * parseResponse returns.
     */
    int resultCode = -1;

    public OfferSendTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        deliverResult(integer);
    }

    /**
     * Runs on the main thread through onPostExecute, so the listener may update views.
     */
    protected void deliverResult(Integer integer) {
        super.onPostExecute(integer);
        int result = integer.intValue();
        if (listener != null){
            listener.onLoadFinished(result);
        }
    }

    // Stores the received rows in the local database; returns 3 on success, 2 otherwise
    protected Integer parseResponse(Void... params) {
        JSONArray membersJsonArray;
        ArrayList<ShopMember> shops = new ArrayList<>();
        try {
            JSONObject responseObject = new JSONObject(responseBody);
            int status = responseObject.getInt("Status");
            // Rows are stored as type 2 and inserted or updated by shop id and type, so a repeat
            // fetch updates a shop's count rather than adding a second row. An empty data array
            // stores nothing but still returns 3.
            if (status == 200) {
                VendorDatabaseHelper database = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
                membersJsonArray = new JSONObject(responseBody).getJSONArray("data");
                for(int i = 0; i < membersJsonArray.length(); i++) {
                    JSONObject memberJsonObject = membersJsonArray.optJSONObject(i);
                    ShopMember shopMember = new ShopMember();
                    shopMember.type = 2;
                    shopMember.shopId = memberJsonObject.getInt("ShopId");
                    shopMember.shopName = memberJsonObject.getString("ShopName");
                    shopMember.userId = memberJsonObject.getInt("UserId");
                    shopMember.userName = memberJsonObject.getString("UserName");
                    shopMember.mobileNo = memberJsonObject.getString("MobileNo");
                    shopMember.offerSendCount = memberJsonObject.getInt("OfferSendCount");
                    shopMember.initials = Application.getInitials(shopMember.shopName);
                    shopMember.colorHex = Application.getAvatarColor();
                    if (database.hasSocialCardStats(shopMember.shopId,shopMember.type)){
                        database.updateSocialCardDetails(shopMember.type,shopMember.shopId,shopMember.shopName,shopMember.userId,shopMember.userName,shopMember.mobileNo,shopMember.offerSendCount);
                    }else {
                        database.insertSocialCardDetails(shopMember.type,shopMember.shopId,shopMember.shopName,shopMember.userId,shopMember.userName,shopMember.mobileNo,shopMember.offerSendCount);
                    }
                }
                return new Integer(3);
            } else if (status == 401) {
                resultCode = 404;
                return new Integer(2);
            } else if (status == 404) {
                resultCode = -1;
                return new Integer(2);
            } else {
                resultCode = 2;
                return new Integer(2);
            }
        }catch (JSONException e) {
            AppConstants.logDebug("GetPendingMembers", "e " + e);
        }
        // Reached only after a JSONException.
        return new Integer(2);
    }

    /**
     * UserId comes from saved preferences, or -1 when it is absent. The dates are appended as
     * given, so an empty endDate yields "EndDate=" with no value.
     */
    public void fetchDetail(String startDate,String endDate){
        apiRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        apiRequest.setResultListener(this);
        apiRequest.requestBody = "";
        apiRequest.label = "";
        apiRequest.loadUrl(AppConstants.apiBaseUrl + "GetVendorOfferSendDetail?UserId="
                +PreferenceUtils.getInt2(context, "userID", -1) +"&StartDate="+startDate+"&EndDate="+endDate);
    }

    /**
     * Reports 1 without parsing anything; the activity then only closes its dialog and does not
     * reload the list.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int statusCode) {
        if (listener != null) {
            listener.onLoadFinished(1);
        }
        apiRequest = null;
    }

    @Override
    public void onProgress(Double aDouble) {
    }

    /**
     * Decodes the bytes with the platform default charset, then calls execute to move parsing to a
     * background thread. A second execute on the same instance throws IllegalStateException.
     */
    @Override
    public void onData(byte[] bytes, int length) {
        responseBody = new String(bytes);
        AppConstants.logDebug("GetPendingMembersParser","responseString " +responseBody);
        apiRequest = null;
        execute();
    }
    public void setResultListener(OfferSendTask.ResultListener listener) {
        this.listener = listener;
    }
}
