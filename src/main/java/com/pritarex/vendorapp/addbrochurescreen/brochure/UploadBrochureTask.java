/*
 * Uploads a picked image as a shop brochure and records the result locally. requestUpload
 * compresses and Base64-encodes the image named by imageKey and posts it with the shop and user
 * ids. onData keeps the reply and starts the AsyncTask. Its background step upserts the brochure
 * row, updates feature counts, caches the compressed image under the server's image id, records
 * the modified date in the offline-file database, and finally deletes the source. The code reaches
 * UploadBrochureListener through onPostExecute and deliverResult, or as 1 from onStatus.
 */
package com.pritarex.vendorapp.addbrochurescreen.brochure;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AddOnCounts;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadBrochureTask extends AsyncTask implements AsyncLoader.ResultListener {
    AsyncLoader apiClient;
    Context context;
    /**
     * Name passed to ImageProcessor for compression and later to FileStore.delete. It is
     * compressed once for the request and again after the reply, so the source must exist until
     * the background step removes it.
     */
    private String imageKey;
    private UploadBrochureListener listener;
    String responseBody;
    private int shopId;

    @Override
    protected Object doInBackground(Object[] params) {
        return parseUploadResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }

    public UploadBrochureTask(Context context) {
        this.context = context;
    }

    /**
     * Only a "200" Status counts as success and returns AppConstants.requestTimeoutTries. Any
     * other status, including "401", returns 2, and so does a JSONException, which is first
     * logged.
     */
    protected Integer parseUploadResponse(Void... params) {
        try {
            JSONObject jsonObject = new JSONObject(this.responseBody);
            String status = jsonObject.getString("Status");
            if (status.equals("200")) {
                JSONObject joData = jsonObject.getJSONObject("data");
                VendorDatabaseHelper database = new VendorDatabaseHelper(this.context, "vendorappdb.db", null, 1);
                Brochure brochure = new Brochure();
                brochure.imageId = joData.getInt("ImageId");
                brochure.shopId = this.shopId;
                brochure.imageUrl = joData.getString("Image");
                brochure.modifiedDate = joData.getString("ModifiedDate");
                // Upsert keyed on the ImageId the server assigned, while shopId comes from the
                // requestUpload argument.
                if (database.brochureExists(brochure.imageId)) {
                    database.updateBrochure(brochure.shopId, brochure.imageId, brochure.imageUrl, brochure.modifiedDate);
                } else {
                    database.insertBrochure(brochure.shopId, brochure.imageId, brochure.imageUrl, brochure.modifiedDate);
                }
                JSONArray array = joData.getJSONArray("featuredata");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject oi = array.getJSONObject(i);
                    int featureId = oi.getInt("FeatureId");
                    // A missing mapping is inserted from the reply using the shop summary's image
                    // URL and description. An existing FeatureId 9 mapping ignores the reply's
                    // counts and is moved on by one upload: total 10, sent 3, pending 7, till-date
                    // 3 become 10, 4, 6, 4. Other existing mappings take the reply's four counts.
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
                        int totalCount2 = addOnCount.totalCount;
                        int sendCount2 = addOnCount.sendCount + 1;
                        int pendingCount2 = addOnCount.pendingCount - 1;
                        int dateCount2 = addOnCount.tillDateCount + 1;
                        database.updateShopFeatureMapping(mappingId2, this.shopId, totalCount2, sendCount2, pendingCount2, dateCount2, addOnCount.imageUrl, addOnCount.description);
                    } else {
                        database.updateShopFeatureCounts(oi.getInt("FeatureId"), this.shopId, oi.getInt("TotalCount"), oi.getInt("SendCount"), oi.getInt("PendingCount"), oi.getInt("TillDateCount"));
                    }
                }
                // Same naming as in the fetch and delete tasks, so those tasks find this cached
                // copy.
                String fileName = "shop_" + brochure.shopId + "_brochure_" + brochure.imageId;
                AppConstants.logDebug("fileName-parser", fileName);
                FileStore fileStore = new FileStore(this.context);
                // The old copy is removed before the freshly compressed image is saved under the
                // same name.
                if (fileStore.exists(fileName)) {
                    fileStore.delete(fileName);
                    AppConstants.logDebug("remove-parser", fileName);
                }
                fileStore.save(fileName, new ImageProcessor(this.context).compressToJpegBytes(this.imageKey, 20));
                OfflineFileDatabase fileDatabase = new OfflineFileDatabase(this.context, "offlinefiledb.db", null, 1);
                String dbDate = fileDatabase.getModifiedDate(fileName);
                if (dbDate == null) {
                    dbDate = "na";
                }
                // The record gets the server's ModifiedDate, which is the date the fetch task
                // later compares, so a fresh upload is not treated as stale.
                if (dbDate.equals("na")) {
                    fileDatabase.insertRecord(fileName, brochure.modifiedDate, OfflineFileDatabase.fileType);
                } else {
                    fileDatabase.updateRecord(fileName, brochure.modifiedDate, OfflineFileDatabase.fileType);
                }
                // Removing the source comes last because the compression above still reads it.
                fileStore.delete(this.imageKey);
                return AppConstants.requestTimeoutTries;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppConstants.logDebug("uploadbrochure ", "e " + e);
        }
        return 2;
    }

    /**
     * Fields are set before the request so that the reply handling has the shop id and image key.
     * A JSONException while building the body is only logged, and the request is still sent with
     * whatever fields were added.
     */
    public void requestUpload(int shopId, String imageKey) {
        this.shopId = shopId;
        this.imageKey = imageKey;
        this.apiClient = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, this.context);
        this.apiClient.setResultListener(this);
        ImageProcessor processor = new ImageProcessor(this.context);
        JSONObject inputObject = new JSONObject();
        try {
            inputObject.accumulate("ShopId", shopId);
            // UserId comes from the saved preference and is -1 when none is stored.
            inputObject.accumulate("UserId", PreferenceUtils.getInt2(this.context, "userID", -1));
            byte[] imageBytes = processor.compressToJpegBytes(imageKey, 20);
            // Flag 0 is Base64.DEFAULT, which wraps the encoded image with line breaks.
            String image = Base64.encodeToString(imageBytes, 0);
            inputObject.accumulate("Image", image);
            inputObject.accumulate("FeatureId", 9);
        } catch (JSONException e) {
            AppConstants.logDebug("input", "e " + e);
            e.printStackTrace();
        }
        String jsonString = inputObject.toString();
        AppConstants.logDebug("AddBrochureParser", "jsonString " + jsonString);
        this.apiClient.requestBody = jsonString;
        this.apiClient.label = "";
        this.apiClient.loadUrl(AppConstants.apiBaseUrl + "UploadBrochure");
    }

    public interface UploadBrochureListener {
        void onUploadBrochureResult(int i);
    }

    public void setListener(UploadBrochureListener listener) {
        this.listener = listener;
    }

    /**
     * Reports 1 whatever the status and drops the loader; the background step does not run, so the
     * source file stays.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int slot) {
        if (this.listener != null) {
            UploadBrochureListener uploadBrochureListener = this.listener;
            uploadBrochureListener.onUploadBrochureResult(1);
        }
        this.apiClient = null;
    }

    @Override
    public void onProgress(Double progress) {
    }

    protected void deliverResult(Integer param) {
        super.onPostExecute(param);
        if (this.listener != null) {
            this.listener.onUploadBrochureResult(param.intValue());
        }
    }

    /**
     * Default-charset decode followed by a single execute, so the instance cannot be reused for a
     * second upload.
     */
    @Override
    public void onData(byte[] data, int slot) {
        this.responseBody = new String(data);
        AppConstants.logDebug("addBrochure", "responseString " + this.responseBody);
        this.apiClient = null;
        execute(new Void[0]);
    }
}
