/*
 * Downloads a shop's brochure list and reconciles it with local storage. requestShopBrochures
 * sends a GET for one shop. onData keeps the reply and starts the AsyncTask, whose background step
 * upserts each usable brochure row. It also deletes any cached image file whose offline-file
 * record is missing or whose date differs from the server's. The code reaches ShopBrochureListener
 * through onPostExecute and deliverResult, through onCancelled as 2 after a JSON error, or as 1
 * from onStatus.
 */
package com.pritarex.vendorapp.addbrochurescreen.brochure;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopBrochureFetchTask extends AsyncTask implements AsyncLoader.ResultListener {
    AsyncLoader apiClient;
    /**
     * Opened inside the background step on a 200 reply and reused for every brochure in the list.
     */
    VendorDatabaseHelper database;
    Context context;
    private ShopBrochureListener listener;
    String responseBody;

    @Override
    protected Object doInBackground(Object[] params) {
        return parseShopBrochures((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }

    public ShopBrochureFetchTask(Context context) {
        this.context = context;
    }

    /**
     * Status is compared as a string. "200" returns AppConstants.pageLimit, "404" returns
     * AppConstants.resultNotFound, "401" returns 404, and anything else returns 2. On a
     * JSONException the task cancels itself, so onCancelled runs instead of onPostExecute.
     */
    protected Integer parseShopBrochures(Void... params) {
        try {
            JSONObject jsonObject = new JSONObject(this.responseBody);
            String status = jsonObject.getString("Status");
            if (status.equals("200")) {
                this.database = new VendorDatabaseHelper(this.context, "vendorappdb.db", null, 1);
                JSONObject joBrochureInfo = jsonObject.getJSONObject("data");
                int shopId = joBrochureInfo.getInt("ShopId");
                JSONArray brochureArray = joBrochureInfo.getJSONArray("BrochureImages");
                for (int i = 0; i < brochureArray.length(); i++) {
                    JSONObject joBrochure = brochureArray.getJSONObject(i);
                    String url = joBrochure.getString("Image");
                    // Entries whose Image is "na" or blank are skipped entirely: no row is written
                    // and any cached file for them is left alone.
                    if (!url.equals("na") && !url.trim().equals("")) {
                        Brochure brochure = new Brochure();
                        brochure.imageId = joBrochure.getInt("ImageId");
                        brochure.shopId = shopId;
                        brochure.imageUrl = joBrochure.getString("Image");
                        brochure.modifiedDate = joBrochure.getString("ModifiedDate");
                        // Upsert keyed on ImageId alone; the row takes its shop id from the
                        // reply's top-level ShopId.
                        if (this.database.brochureExists(brochure.imageId)) {
                            this.database.updateBrochure(brochure.shopId, brochure.imageId, brochure.imageUrl, brochure.modifiedDate);
                        } else {
                            this.database.insertBrochure(brochure.shopId, brochure.imageId, brochure.imageUrl, brochure.modifiedDate);
                        }
                        String fileName = "shop_" + brochure.shopId + "_brochure_" + brochure.imageId;
                        FileStore fileStore = new FileStore(this.context);
                        // The date check matters only when a cached file exists, since otherwise
                        // there is nothing stale to remove.
                        if (fileStore.exists(fileName)) {
                            OfflineFileDatabase database1 = new OfflineFileDatabase(this.context, "offlinefiledb.db", null, 1);
                            String dbDate = database1.getModifiedDate(fileName);
                            if (dbDate == null) {
                                dbDate = "na";
                            }
                            // Seconds between the cached file's date and the server's date
                            long flag = -1;
                            // Both dates must parse with the same pattern, and if either fails
                            // flag stays -1 and the file is deleted. A record 30 seconds newer
                            // than the server date gives flag 30 and is also deleted; only a match
                            // to the second, with any sub-second gap dividing to 0, keeps the
                            // file.
                            if (dbDate != null && !dbDate.equals("na")) {
                                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
                                Date date1 = null;
                                Date date2 = null;
                                try {
                                    date1 = format.parse(dbDate);
                                    date2 = format.parse(brochure.modifiedDate);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                if (date1 != null && date2 != null) {
                                    flag = (date1.getTime() - date2.getTime()) / 1000;
                                }
                            }
                            // Drop the cached file when it is unknown or out of date
                            if (dbDate.isEmpty() || dbDate.equals("na") || flag != 0) {
                                fileStore.delete(fileName);
                            }
                        }
                    }
                }
                return AppConstants.pageLimit;
            } else if (status.equals("404")) {
                return AppConstants.resultNotFound;
            } else {
                if (status.equals("401")) {
                    return new Integer(404);
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
            cancel(true);
        }
        return 2;
    }

    /**
     * Only the shop id is sent; the shop id stored on each brochure comes from the reply, not from
     * this argument.
     */
    public void requestShopBrochures(int shopId) {
        this.apiClient = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, this.context);
        this.apiClient.setResultListener(this);
        this.apiClient.requestBody = "";
        this.apiClient.label = "";
        this.apiClient.loadUrl(AppConstants.apiBaseUrl + "ShopBrochure?ShopId=" + shopId);
    }

    public interface ShopBrochureListener {
        void onShopBrochureResult(int i);
    }

    public void setListener(ShopBrochureListener listener) {
        this.listener = listener;
    }

    /**
     * Reports 1 whatever the status and releases the loader; no parse runs on this path.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int slot) {
        if (this.listener != null) {
            ShopBrochureListener shopBrochureListener = this.listener;
            shopBrochureListener.onShopBrochureResult(1);
        }
        this.apiClient = null;
    }

    @Override
    public void onProgress(Double progress) {
    }

    protected void deliverResult(Integer param) {
        super.onPostExecute(param);
        int result = param.intValue();
        if (this.listener != null) {
            this.listener.onShopBrochureResult(result);
        }
    }

    /**
     * Decodes with the default charset and starts the background parse; a second call on the same
     * instance would make execute throw IllegalStateException.
     */
    @Override
    public void onData(byte[] data, int slot) {
        this.responseBody = new String(data);
        AppConstants.logDebug("AddBrochureParser", "responseString " + this.responseBody);
        this.apiClient = null;
        execute(new Void[0]);
    }

    /**
     * Reached after cancel(true) in the parse step and reports 2, the same code as a plain
     * failure.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (this.listener != null) {
            this.listener.onShopBrochureResult(2);
        }
    }
}
