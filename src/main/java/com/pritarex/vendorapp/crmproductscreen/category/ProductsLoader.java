/*
 * Requests a page of CRM products, either the general catalogue or the products of one lead
 * transaction, and reports the outcome to a ProductsListener. loadProducts or loadLeadProducts
 * builds a JSON body and posts it through AsyncLoader. onData keeps the response text and executes
 * this AsyncTask, so parseResponse runs in the background and deliverResult reports on the main
 * thread. In catalogue mode, products are upserted into the local lead database and the listener
 * gets no list. In lead mode, they are collected in memory and returned. Both modes record each
 * product's image modification date for offline files.
 */
package com.pritarex.vendorapp.crmproductscreen.category;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.LeadDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductsLoader extends AsyncTask implements AsyncLoader.ResultListener {

    private Context context;
    private ArrayList<ProductItem> products;
    private AsyncLoader request;
    private String responseString;
    private ProductsListener listener;
    private FileStore imageCache;
    /**
     * -1 selects catalogue mode. Any other value, set only by loadLeadProducts, selects lead mode
     * and is sent as LeadTransactionId.
     */
    private int leadTransactionId = -1;
    /**
     * Filled from data.TotalRecords on success. It stays 0 when the status is not 200 and in
     * onStatus reports.
     */
    int totalRecords = 0;
    String searchText = "";
    /**
     * When true, the local product table is emptied before this page is processed, even in lead
     * mode, where nothing is written back to it.
     */
    boolean clearCache;

    private String imageKey;

    public ProductsLoader(Context context) {
        this.context = context;
    }

    // Maps the server status to the result code passed to the listener
    protected Integer parseResponse(Void... params) {
        try {
            // The databases and file store are opened here, on the background thread, on each
            // parse.
            LeadDatabaseHelper databaseHelper = new LeadDatabaseHelper(context, "crmlead.db", null, 1);
            OfflineFileDatabase offlineFileDatabase = new OfflineFileDatabase(context, "offlinefiledb.db", null, 1);
            imageCache = new FileStore(context);
            JSONObject jsonObj = new JSONObject(responseString);
            int status = jsonObj.getInt("Status");

            if (status == 200) {
                JSONObject productsObj = jsonObj.getJSONObject("data");
                totalRecords = productsObj.getInt("TotalRecords");
                JSONArray productArray = productsObj.getJSONArray("Products");
                if (clearCache) {
                    databaseHelper.clearProducts();
                }
                // products stays null in catalogue mode, so the listener then receives null as the
                // list.
                if (leadTransactionId != -1) {
                    products = new ArrayList<>();
                }
                for (int i = 0; i < productArray.length(); i++) {
                    JSONObject productObj = productArray.getJSONObject(i);
                    ProductItem productItem = new ProductItem(productObj);
                    if (leadTransactionId == -1) {
                        // Upsert keyed by productId: an existing row is overwritten and a new id
                        // is inserted, so reloading a page does not duplicate rows.
                        if (databaseHelper.productExists(productItem.productId)) {
                            databaseHelper.updateProduct(productItem);
                        } else {
                            databaseHelper.insertProduct(productItem);
                        }
                    } else {
                        products.add(productItem);
                    }

                    // For productId 42 the key is crm_product_image42. A first sighting only
                    // records ModifiedDate. Later sightings update the FileStore entry with that
                    // date first, then the database entry, both under the same key.
                    imageKey = "crm_product_image" + productItem.productId;
                    if (!offlineFileDatabase.hasEntry(imageKey)) {
                        offlineFileDatabase.insertEntry(imageKey, productObj.getString("ModifiedDate"), OfflineFileDatabase.TYPE_IMAGE);
                    } else {
                        imageCache.updateFile(imageKey, productObj.getString("ModifiedDate"));
                        offlineFileDatabase.updateEntry(imageKey, productObj.getString("ModifiedDate"), OfflineFileDatabase.TYPE_IMAGE);
                    }
                }
                return 3;
            } else {
                // A JSONException part way through the loop leaves earlier products already
                // written or collected, yet returns 2.
                if (status == 404)
                    return -1;
                else if (status == 401)
                    return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    public void loadLeadProducts(int leadTransactionId, String catIds, int from, int count, String searchText,
                                 boolean clearCache) {
        // searchText is set here, so the listener receives the text of this request.
        this.leadTransactionId = leadTransactionId;
        this.searchText = searchText;
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        this.clearCache = clearCache;

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.accumulate("CategoryIds", catIds);
            jsonBody.accumulate("LeadTransactionId", leadTransactionId);
            jsonBody.accumulate("From", from);
            // To receives the page size, not an end index. For example, from 20 and count 10 send
            // From 20 and To 10.
            jsonBody.accumulate("To", count);
            jsonBody.accumulate("Text", searchText);
            jsonBody.accumulate("SKUCode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonBody.toString();
        AppConstants.logDebug("LeadTransactionProductsData", "jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "CRM/LeadTransactionProducts");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int label) {
        if (listener != null) {
            // Reports code 1 with totalRecords 0 and whatever products holds, which is null unless
            // a lead-mode parse has already filled it.
            listener.onResult(1, products, 0, searchText);
        }
        request = null;
    }

    @Override
    public void onProgress(Double progress) {
    }

    public void setListener(ProductsListener listener) {
        this.listener = listener;
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onResult(result, products, totalRecords, searchText);
    }

    public void loadProducts(String catIds, int from, int count, String searchText,
                             boolean clearCache) {
        // Unlike loadLeadProducts, this leaves leadTransactionId as it is. It therefore runs in
        // catalogue mode only if loadLeadProducts was never called on this instance.
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        this.searchText = searchText;
        this.clearCache = clearCache;

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.accumulate("CategoryIds", catIds);
            jsonBody.accumulate("From", from);
            jsonBody.accumulate("To", count);
            jsonBody.accumulate("Text", searchText);
            jsonBody.accumulate("SKUCode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonBody.toString();
        AppConstants.logDebug("CRMProductsData", "jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "CRM/Products");
    }

    @Override
    public void onData(byte[] data, int label) {
        responseString = new String(data);
        AppConstants.logDebug("CRMProductsData", "responseString " + responseString);
        request = null;
        // Like ChildCategoryLoader, this instance can execute once, so one request per
        // ProductsLoader.
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }

    public interface ProductsListener {
        void onResult(Integer status, ArrayList<ProductItem> products, int totalRecords, String searchText);
    }
}
