/*
 * Downloads the signed-in vendor's shops and mirrors them into the local SQLite database.
 * fetchShops starts an AsyncLoader GET with the vendor id taken from preferences. onData stores
 * the reply text and calls execute(), so doInBackground parses it off the main thread, and
 * onPostExecute hands the resulting code to the ProgressCallback. Inactive shops are removed
 * locally together with their related rows and brochure files. Active shops are inserted or
 * updated along with their vendor mapping, business categories and feature counts. An AsyncTask
 * runs only once, so each instance serves a single fetch.
 */
package com.pritarex.vendorapp.shopscreen.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.addbrochurescreen.brochure.Brochure;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AddOnCounts;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object acts both as the loader's listener and as the AsyncTask that parses the reply;
 * responseBody carries the text from onData into doInBackground.
 */
public class ShopSyncTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
    private static final String TAG = "GetAllShopParser";
    /**
     * Optional; when it is null, results are still computed but nobody is told.
     */
    private ProgressCallback callback = null;
    AsyncLoader request;
    Context context;
    String responseBody;
    /**
     * Receives 1 from onStatus, or a code from doInBackground: 3 after a full sync, 4 when the
     * list is empty or the server reports 404, 404 when the server reports 401, and 2 for a parse
     * error or any other status.
     */
    public interface ProgressCallback {
        public void onResult(int statusCode);
    }
    public ShopSyncTask(Context context) {
        this.context = context;
    }

    /**
     * Builds the fallback feature list that replaces an empty featuredata array. It has eight
     * entries, each with a FeatureId and the four counts that the feature-mapping insert and
     * update take, and it is parsed again on every use.
     */
    private String defaultFeatureJson() {
        return "" +
                " [\n" +
                "    {\n" +
                "      \"FeatureId\": 1,\n" +
                "      \"TotalCount\": -1,\n" +
                "      \"SendCount\": 0,\n" +
                "      \"PendingCount\": -1,\n" +
                "      \"TillDateCount\": 0\n" +
                "    },\n" +
                "    {\n" +
                "      \"FeatureId\": 3,\n" +
                "      \"TotalCount\": 0,\n" +
                "      \"SendCount\": 0,\n" +
                "      \"PendingCount\": 0,\n" +
                "      \"TillDateCount\": 0\n" +
                "    },\n" +
                "    {\n" +
                "      \"FeatureId\": 5,\n" +
                "      \"TotalCount\": 18,\n" +
                "      \"SendCount\": 2,\n" +
                "      \"PendingCount\": 16,\n" +
                "      \"TillDateCount\": 2\n" +
                "    },\n" +
                "    {\n" +
                "      \"FeatureId\": 6,\n" +
                "      \"TotalCount\": 0,\n" +
                "      \"SendCount\": 0,\n" +
                "      \"PendingCount\": 0,\n" +
                "      \"TillDateCount\": 0\n" +
                "    },\n" +
                "    {\n" +
                "      \"FeatureId\": 7,\n" +
                "      \"TotalCount\": 0,\n" +
                "      \"SendCount\": 0,\n" +
                "      \"PendingCount\": 0,\n" +
                "      \"TillDateCount\": 0\n" +
                "    },\n" +
                "    {\n" +
                "      \"FeatureId\": 8,\n" +
                "      \"TotalCount\": 0,\n" +
                "      \"SendCount\": 0,\n" +
                "      \"PendingCount\": 0,\n" +
                "      \"TillDateCount\": 0\n" +
                "    },\n" +
                "    {\n" +
                "      \"FeatureId\": 9,\n" +
                "      \"TotalCount\": 5,\n" +
                "      \"SendCount\": 0,\n" +
                "      \"PendingCount\": 5,\n" +
                "      \"TillDateCount\": 0\n" +
                "    },\n" +
                "    {\n" +
                "      \"FeatureId\": 10,\n" +
                "      \"TotalCount\": 2,\n" +
                "      \"SendCount\": 0,\n" +
                "      \"PendingCount\": 2,\n" +
                "      \"TillDateCount\": 0\n" +
                "    }\n" +
                "  ]\n";
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            final JSONObject shopsrootObject = new JSONObject(responseBody);
            int status = shopsrootObject.getInt("Status");

            // Only Status 200 walks the data array; 401 and 404 get their own codes below, and
            // every other status falls through to 2.
            if (status == 200) {
                JSONArray jsonArray = shopsrootObject.getJSONArray("data");

                // An empty list returns 4 before the database helper is opened, so nothing local
                // is changed or deleted.
                if(jsonArray.length()==0) {
                    return new Integer(4);
                }

                // A new helper is opened on every run, with a fixed database name and version 1.
                VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject shopObject = jsonArray.getJSONObject(i);

                    AppConstants.logDebug(TAG, "i " + i + " shopID " + shopObject.getInt("ShopId"));

                    //If shop is inActive, we can delete/expire all shop info from the vendor app
                    if (shopObject.getString("IsActive").toLowerCase().trim().toString().equals("false")) {
                        // An inactive shop that was never stored locally is skipped without
                        // changes.
                        if (dbHelper.hasShopRecord(shopObject.getInt("ShopId"))) {
                            //delete the shop && all its related data from the vendor conn
                            int shopId = shopObject.getInt("ShopId");
                            dbHelper.deleteSelectedShop(shopId);
                            dbHelper.deleteShopOffers(shopId);
                            dbHelper.deleteShopOfferTime(shopId);
                            dbHelper.deleteShopFeatureMappings(shopId);
                            dbHelper.deleteShop(shopId);
                            dbHelper.deleteGroupsByShop(shopId);
                            // Brochures are loaded and removed one at a time because each stored
                            // file name is built from that brochure's ids.
                            ArrayList<Brochure> brochures = dbHelper.getBrochuresByShop(shopId);

                            FileStore fs = new FileStore(context);
                            for(int k = 0; k < brochures.size();k++) {
                                Brochure brochure = brochures.get(k);
                                // For example, shop 12 with brochure 3 gives the file name
                                // "shop_12_brochure_3"; the file is deleted before its database
                                // row.
                                String fileName = "shop_" + brochure.shopId + "_brochure_" + brochure.brochureId;
                                fs.deleteFile(fileName);
                                dbHelper.deleteBrochure(brochure.brochureId);
                            }
                        }
                    }
                    else {
                        // Active shops must carry subscriptiondata. Its type id and dates go into
                        // the shop row, and its dates also go into each feature mapping.
                        JSONObject subscriptionObject = shopObject.getJSONObject("subscriptiondata");
                        // Upserts the shop: updateShopDetails runs when a row with this ShopId
                        // exists, otherwise insertShop runs, and both calls take their arguments
                        // in the same order.
                        if (dbHelper.hasShopRecord(shopObject.getInt("ShopId")))
                            dbHelper.updateShopDetails(shopObject.getInt("ShopId"),
                                shopObject.getString("Name"),
                                shopObject.getString("StreetAddress"),
                                shopObject.getString("MobileNo"),
                                shopObject.getString("ContactNo"),
                                shopObject.getString("State"),
                                shopObject.getString("City"),
                                shopObject.getString("ZipCode"),
                                shopObject.getDouble("Latitude"),
                                shopObject.getDouble("Longitude"),
                                shopObject.getString("Info"),
                                shopObject.getString("Locality"),
                                shopObject.getString("Timing"),
                                subscriptionObject.getInt("SubscriptionTypeId"),
                                subscriptionObject.getString("StartDate"),
                                subscriptionObject.getString("EndDate"),
                                0, 0, 0.0, 0, shopObject.getInt("ShopTypeId"));
                        else
                            dbHelper.insertShop(
                                shopObject.getInt("ShopId"),
                                shopObject.getString("Name"),
                                shopObject.getString("StreetAddress"),
                                shopObject.getString("MobileNo"),
                                shopObject.getString("ContactNo"),
                                shopObject.getString("State"),
                                shopObject.getString("City"),
                                shopObject.getString("ZipCode"),
                                shopObject.getDouble("Latitude"),
                                shopObject.getDouble("Longitude"),
                                shopObject.getString("Info"),
                                shopObject.getString("Locality"),
                                shopObject.getString("Timing"),
                                subscriptionObject.getInt("SubscriptionTypeId"),
                                subscriptionObject.getString("StartDate"),
                                subscriptionObject.getString("EndDate"),
                                0,0,0.00,0,
                                shopObject.getInt("ShopTypeId"));


                        // Links the shop to the vendor id stored under "userID" only when no
                        // mapping exists yet, so repeated syncs add no duplicate links. Both calls
                        // fall back to -1 when that preference is absent.
                        if (!dbHelper.isShopVendorMapped(
                                PreferenceUtils.getInt2(context,
                                        "userID", -1), shopObject.getInt("ShopId")))
                            dbHelper.insertShopVendorMapping(
                                    shopObject.getInt("ShopId"),
                                    PreferenceUtils.getInt2(context, "userID", -1));

                        //store the shop's business categories
                        JSONArray businessCategoryArray = shopObject.getJSONArray("businesscategorydata");

                        // Each category is upserted by ShopId and BusinessCategoryId and marked
                        // with 1. Categories stored earlier but missing from this reply are left
                        // in place.
                        for (int j = 0; j < businessCategoryArray.length(); j++) {
                            JSONObject jsonMyBusinessCategoryObject = businessCategoryArray.getJSONObject(j);

                            if (dbHelper.hasSelectedBusinessShop(shopObject.getInt("ShopId"),
                                    jsonMyBusinessCategoryObject.getInt("BusinessCategoryId"))) {

                                dbHelper.updateSelectedBusinessShop(shopObject.getInt("ShopId"),
                                        jsonMyBusinessCategoryObject.getInt("BusinessCategoryId"),
                                        jsonMyBusinessCategoryObject.getString("BusinessCategoryName"), 1);
                            } else {
                                dbHelper.insertSelectedBusinessShop(shopObject.getInt("ShopId"),
                                        jsonMyBusinessCategoryObject.getInt("BusinessCategoryId"),
                                        jsonMyBusinessCategoryObject.getString("BusinessCategoryName"), 1);
                            }
                        }



                        //fall back to the default feature counts when the server sends none
                        JSONArray featuresData = shopObject.getJSONArray("featuredata");
                        // An empty featuredata array is swapped for defaultFeatureJson(), so such
                        // a shop still gets a mapping row for each FeatureId in the default list.
                        if (featuresData != null && featuresData.length() == 0) {
                            featuresData = new JSONArray(defaultFeatureJson());
                        }
                        if (featuresData == null) {
                            featuresData = new JSONArray(defaultFeatureJson());
                        }
                        for (int l = 0; l < featuresData.length(); l++) {
                            // Each feature is upserted by ShopId and FeatureId with the server's
                            // counts and the subscription dates, replacing earlier counts rather
                            // than adding to them.
                            JSONObject featureObject = featuresData.getJSONObject(l);
                            //Find record. If not found then insert

                            if (dbHelper.getShopFeatureMapping(shopObject.getInt("ShopId"),
                                    featureObject.getInt("FeatureId")) == null) {
                                dbHelper.insertShopFeatureMapping(featureObject.getInt("FeatureId"),
                                        shopObject.getInt("ShopId"),
                                        featureObject.getInt("TotalCount"),
                                        featureObject.getInt("SendCount"),
                                        featureObject.getInt("PendingCount"),
                                        featureObject.getInt("TillDateCount"),
                                        subscriptionObject.getString("StartDate"),
                                        subscriptionObject.getString("EndDate"));
                            } else {
                                dbHelper.updateShopFeatureMapping(featureObject.getInt("FeatureId"),
                                        shopObject.getInt("ShopId"),
                                        featureObject.getInt("TotalCount"),
                                        featureObject.getInt("SendCount"),
                                        featureObject.getInt("PendingCount"),
                                        featureObject.getInt("TillDateCount"),
                                        subscriptionObject.getString("StartDate"),
                                        subscriptionObject.getString("EndDate"));
                            }

                            // For FeatureId 5 and 9, every add-on entry is then added on top of
                            // the counts just written, re-reading the row each time so add-ons
                            // accumulate. Example: feature 9 written as TotalCount 5 and
                            // PendingCount 5, plus one add-on with 10 and 10, ends at 15 and 15.
                            // The whole addondata array is applied to both features, and the
                            // add-on's dates replace the subscription dates.
                            if (featureObject.getInt("FeatureId") == 5 ||
                                    featureObject.getInt("FeatureId") == 9) {
                                // addondata is read only when feature 5 or 9 is present, so a shop
                                // without those features needs no addondata key.
                                JSONArray addonArray = shopObject.getJSONArray("addondata");
                                for (int m = 0; m < addonArray.length(); m++) {
                                    JSONObject addonObject = addonArray.getJSONObject(m);
                                    int addonTotalCount = addonObject.getInt("TotalCount");
                                    int addonSendCount = addonObject.getInt("SendCount");
                                    int addonPendingCount = addonObject.getInt("PendingCount");
                                    int addonTillDateCount = addonObject.getInt("TillDateCount");
                                    String startDate = addonObject.getString("StartDate");
                                    String endDate = addonObject.getString("EndDate");

                                    // Reads the row written just above, so addOnCounts holds the
                                    // server counts plus any add-ons already applied in this loop.
                                    AddOnCounts addOnCounts = dbHelper.getShopFeatureMapping(
                                            shopObject.getInt("ShopId"),
                                            featureObject.getInt("FeatureId"));

                                    int totalCount = addOnCounts.totalCount + addonTotalCount;
                                    int sendCount = addOnCounts.sendCount + addonSendCount;
                                    int pendingCount = addOnCounts.pendingCount + addonPendingCount;
                                    int tillDateCount = addOnCounts.tillDateCount + addonTillDateCount;

                                    dbHelper.updateShopFeatureMapping(featureObject.getInt("FeatureId"),
                                            shopObject.getInt("ShopId"),
                                            totalCount,
                                            sendCount,
                                            pendingCount,
                                            tillDateCount,
                                            startDate,
                                            endDate);
                                }
                            }

                        }
                    }

                }
                // Every shop in the list was processed.
                return new Integer(3);
            } else if (status == 401) {
                return new Integer(404);
            } else if (status == 404) {
                return new Integer(4);
            }

        } catch (final JSONException e) {
            AppConstants.logDebug(TAG, "e " + e);
        }

        // Reached on JSONException or on any status other than 200, 401 and 404.
        return new Integer(2);
    }

    /**
     * Starts the download. The reply arrives in onData or onStatus, and either can reach the
     * callback, so setCallback should be called before the reply can arrive.
     */
    public void fetchShops() {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        // The vendor id comes from the "userID" preference; when it is unset, the request goes out
        // with VendorId=-1.
        String url = AppConstants.apiBaseUrl + "GetVendorShops" + "?VendorId="+
                PreferenceUtils.getInt2(context,"userID", -1);
        request.loadUrl(url);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        if(callback != null) {
            callback.onResult(1);
        }
        request = null;
    }

    public void setCallback(ProgressCallback callback)
    {
        this.callback = callback;
    }
    /**
     * Download progress is ignored.
     */
    @Override
    public void onProgress(Double progress) {
    }
    @Override
    protected void onPostExecute(Integer statusCode) {
        deliverResult(statusCode);
    }

    /**
     * When reached through onPostExecute this runs on the main thread, and it forwards the code
     * unchanged to the callback if one is set.
     */
    protected void deliverResult(Integer statusCode) {
        super.onPostExecute(statusCode);
        if(callback != null) {
            callback.onResult(statusCode.intValue());
        }
    }


    @Override
    public void onData(byte[] data, int code) {
        responseBody = new String(data);
        AppConstants.logDebug(TAG, "responseString " + responseBody);
        request = null;
        execute();


    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
