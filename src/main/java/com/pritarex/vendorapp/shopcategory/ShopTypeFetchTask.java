/*
 * Fetches shop types from the server and stores them in the local database. sendRequest starts an
 * AsyncLoader GET to "GetShopType", and the loader calls back onData with the response body or
 * onStatus when it reports a status. onData saves the body and runs this AsyncTask, whose
 * doInBackground parses the JSON and inserts each type off the main thread. onPostExecute then
 * hands the resulting code to the listener. The listener should be set before sendRequest, because
 * results that arrive while it is null are dropped.
 */
package com.pritarex.vendorapp.shopcategory;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopTypeFetchTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
    private AsyncLoader request;
    private Context context;
    private String responseBody;
    private OnShopTypesListener listener;

    public ShopTypeFetchTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            int status = jsonObject.getInt("Status");
            if (status == 200) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() == 0) return -1;
                VendorDatabaseHelper dbHelpers = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
                // Runs createSelectedBusinessShopSql before any insert. This happens only when the
                // array has at least one entry.
                dbHelpers.createSelectedBusinessShopSql();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    ShopCategory shopCategory = new ShopCategory();
                    shopCategory.id = jsonObj.getInt("Id");
                    shopCategory.type = jsonObj.getString("Type");
                    shopCategory.status = 1;
                    // The entry with Id 1 is never inserted. Every other entry is stored with its
                    // Type and a status of 1.
                    if (shopCategory.id != 1) {
                        dbHelpers.insertShopTypeCategory(shopCategory.id, shopCategory.type, shopCategory.status);
                    }
                }
                // The "shopCategoryTypeList" flag is set only after the loop finishes, so a JSON
                // error partway through leaves it unset.
                PreferenceUtils.saveBoolean(context, "shopCategoryTypeList", true);
                return 3;
            } else if (status == 401) {
                return 404;
            } else if (status == 404) {
                return -1;
            }
        } catch (JSONException e) {
            AppConstants.logDebug("GetAllShopParser", "e " + e);
        }
        return 2;
    }

    public void sendRequest() {
        // The request has an empty body and an empty label. Only the URL built from apiBaseUrl
        // selects the endpoint.
        String params = "";
        String label = "";
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = params;
        request.label = label;
        String url = AppConstants.apiBaseUrl + "GetShopType";
        request.loadUrl(url);
    }


    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int error) {
        if (listener != null) {
            // Reports 1 whatever the loader's status or error values are, and then drops the
            // request reference.
            listener.onStatus(1);
        }
        request = null;
    }

    @Override
    public void onData(byte[] data, int finished) {
        // Decodes the bytes with the platform's default charset.
        responseBody = new String(data);
        AppConstants.logDebug("GetAllShopParser", "responseString " + responseBody);
        request = null;
        // An AsyncTask can be executed only once, so each instance of this class can handle a
        // single response.
        execute();
    }

    public void setListener(OnShopTypesListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Integer status) {
        super.onPostExecute(status);
        if (listener != null) {
            // status is the code returned by doInBackground. It reaches the listener on the main
            // thread.
            listener.onStatus(status);
        }
    }


    public interface OnShopTypesListener {
        void onStatus(int status);
    }
}
