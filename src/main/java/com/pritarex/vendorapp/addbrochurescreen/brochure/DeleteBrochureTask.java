/*
 * Deletes one brochure on the server and then mirrors the result locally. requestDeleteBrochure
 * sends a GET through AsyncLoader with this object as the result listener. onData stores the raw
 * reply and starts the AsyncTask, whose background step parses it, refreshes per-feature counts in
 * the vendor database, and removes the brochure row, its cached image file and its offline-file
 * record. The integer code reaches DeleteBrochureListener through onPostExecute and deliverResult,
 * while onStatus reports 1 directly. An AsyncTask can be executed only once, so each instance
 * handles a single request.
 */
package com.pritarex.vendorapp.addbrochurescreen.brochure;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.global.util.AddOnCounts;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteBrochureTask extends AsyncTask implements AsyncLoader.ResultListener {
    private AsyncLoader apiClient;
    private int brochureId;
    private Context context;
    private int featureId;
    private DeleteBrochureListener listener;
    /**
     * Raw reply text set by onData; parseDeleteResponse reads it on the background thread, so it
     * must be assigned before execute is called.
     */
    String responseBody;
    private int shopId;

    @Override
    protected Object doInBackground(Object[] params) {
        return parseDeleteResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }

    public DeleteBrochureTask(Context context) {
        this.context = context;
    }

    /**
     * Returns 3 when Status is 200 and the local cleanup ran, 404 when Status is 401, and 2 for
     * any other status or a JSONException. A JSONException part-way through leaves earlier count
     * updates in place and skips the deletes.
     */
    protected Integer parseDeleteResponse(Void... params) {
        try {
            JSONObject jsonObject = new JSONObject(this.responseBody);
            int responseStatus = jsonObject.getInt("Status");
            if (responseStatus == 200) {
                JSONArray array = jsonObject.getJSONArray("data");
                VendorDatabaseHelper database = new VendorDatabaseHelper(this.context, "vendorappdb.db", null, 1);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject oi = (JSONObject) array.get(i);
                    int featureId = oi.getInt("FeatureId");
                    // A feature with no local mapping is inserted using the shop summary's image
                    // URL and description. An existing FeatureId 9 mapping is rewritten with the
                    // reply's counts but keeps its own image URL and description. Any other
                    // existing mapping only has its four counts replaced.
                    if (database.getShopFeatureMapping(this.shopId, featureId) == null) {
                        ShopInfo shopInfo = database.getShopSummary(this.shopId);
                        int mappingId = oi.getInt("FeatureId");
                        int totalCount = oi.getInt("TotalCount");
                        int sendCount = oi.getInt("SendCount");
                        int pendingCount = oi.getInt("PendingCount");
                        int dateCount = oi.getInt("TillDateCount");
                        database.insertShopFeatureMapping(mappingId, this.shopId, totalCount, sendCount, pendingCount, dateCount, shopInfo.imageUrl, shopInfo.description);
                    } else if (oi.getInt("FeatureId") == 9) {
                        AddOnCounts addOnCount = database.getShopFeatureMapping(this.shopId, 9);
                        int mappingId2 = 9;
                        int totalCount2 = oi.getInt("TotalCount");
                        int sendCount2 = oi.getInt("SendCount");
                        int pendingCount2 = oi.getInt("PendingCount");
                        int dateCount2 = oi.getInt("TillDateCount");
                        database.updateShopFeatureMapping(mappingId2, this.shopId, totalCount2, sendCount2, pendingCount2, dateCount2, addOnCount.imageUrl, addOnCount.description);
                    } else {
                        database.updateShopFeatureCounts(oi.getInt("FeatureId"), this.shopId, oi.getInt("TotalCount"), oi.getInt("SendCount"), oi.getInt("PendingCount"), oi.getInt("TillDateCount"));
                    }
                }
                database.deleteBrochure(this.brochureId);
                // Cache key built the same way as in the fetch and upload tasks; for example, shop
                // 12 and brochure 34 give shop_12_brochure_34.
                String fileName = "shop_" + this.shopId + "_brochure_" + this.brochureId;
                AppConstants.logDebug("brochure", "fileName " + fileName);
                FileStore fileStore = new FileStore(this.context);
                if (fileStore.exists(fileName)) {
                    AppConstants.logDebug("brochure-remove", "remove-fileName " + fileName);
                    fileStore.delete(fileName);
                }
                // The offline record is removed even when no cached file existed.
                OfflineFileDatabase fileDatabase = new OfflineFileDatabase(this.context, "offlinefiledb.db", null, 1);
                fileDatabase.deleteRecord(fileName);
                return 3;
            } else if (responseStatus == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppConstants.logDebug("deletebrochure ", "e " + e);
        }
        return 2;
    }

    /**
     * brochureId and featureId go into the query string; shopId is kept only for the local updates
     * made after the reply arrives.
     */
    public void requestDeleteBrochure(int brochureId, int featureId, int shopId) {
        this.featureId = featureId;
        this.brochureId = brochureId;
        this.shopId = shopId;
        this.apiClient = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, this.context);
        this.apiClient.setResultListener(this);
        this.apiClient.requestBody = "";
        this.apiClient.label = "";
        this.apiClient.loadUrl(AppConstants.apiBaseUrl + "DeleteBrochure?id=" + brochureId + "&featureid=" + featureId);
    }

    public interface DeleteBrochureListener {
        void onDeleteBrochureResult(int i);
    }

    public void setListener(DeleteBrochureListener listener) {
        this.listener = listener;
    }

    /**
     * Reports 1 whatever the status and drops the loader; the background parse does not run on
     * this path.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int slot) {
        if (this.listener != null) {
            DeleteBrochureListener deleteBrochureListener = this.listener;
            deleteBrochureListener.onDeleteBrochureResult(1);
        }
        this.apiClient = null;
    }

    @Override
    public void onProgress(Double progress) {
    }

    /**
     * Runs on the main thread after the background step and forwards the code unchanged.
     */
    protected void deliverResult(Integer param) {
        super.onPostExecute(param);
        int result = param.intValue();
        if (this.listener != null) {
            this.listener.onDeleteBrochureResult(result);
        }
    }

    /**
     * Decodes the reply with the platform default charset and starts the background parse; a
     * second onData on the same instance would make execute throw IllegalStateException.
     */
    @Override
    public void onData(byte[] data, int slot) {
        this.responseBody = new String(data);
        AppConstants.logDebug("DeleteBrochureParser", "responseString " + this.responseBody);
        this.apiClient = null;
        execute(new Void[0]);
    }
}
