/*
 * Downloads the category list, caches it and hands it to a listener. fetchCategories starts a GET
 * through AsyncLoader. Its onData callback stores the raw body, saves it in preferences and then
 * calls execute, so doInBackground parses on a background thread and rewrites the local category
 * table before onPostExecute reports to the CategoriesCallback. Because an AsyncTask can execute
 * only once, each instance serves one fetch, and the callback should be set before the response
 * arrives.
 */
package com.pritarex.vendorapp.eccstartscreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.categorydb.CategoryDbHelper;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesTask extends AsyncTask<Void, Void, ArrayList<Category>> implements AsyncLoader.ResultListener {
    AsyncLoader apiClient;
    Context context;
    String responseBody;
    private CategoriesCallback callback;

    public CategoriesTask(Context context) {
        this.context = context;
    }

    /**
     * Parses every category and its closing-fee entries into memory before clearing the table and
     * inserting them, so a missing key or bad value anywhere throws JSONException before the
     * stored categories are touched, and the method returns null. A statusId other than 200 also
     * returns null and leaves the table as is. The results of clearTable and insertCategory are
     * not checked, so the full list is returned even if an insert reports false.
     */
    protected ArrayList<Category> doInBackground(Void... params) {
        try {
            CategoryDbHelper categoryDbHelper = new CategoryDbHelper(context, "amazoncalculator.db", null, 1);
            ArrayList<Category> categories = new ArrayList<>();

            JSONObject rootJsonObject = new JSONObject(responseBody);
            if (rootJsonObject.getInt("statusId") == 200) {
                JSONArray categoryArray = rootJsonObject.getJSONArray("category");
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject categoryJson = categoryArray.getJSONObject(i);
                    Category category = new Category();
                    category.name = categoryJson.getString("categoryName");
                    category.referralFees = categoryJson.getDouble("referralFees");
                    // These key names must match the server response exactly as spelled.
                    category.categoryId = categoryJson.getInt("categeoryId");
                    category.closingFees = new ArrayList<>();

                    JSONArray closingFeeArray = categoryJson.getJSONArray("listClosingFees");
                    for (int j = 0; j < closingFeeArray.length(); j++) {
                        ClosingFee closingFee = new ClosingFee();
                        JSONObject closingFeeJson = closingFeeArray.getJSONObject(j);
                        closingFee.initialValue = closingFeeJson.getDouble("initialValue");
                        closingFee.finalValue = closingFeeJson.getDouble("finalValue");
                        closingFee.closingFees = closingFeeJson.getDouble("closingFees");
                        category.closingFees.add(closingFee);
                    }
                    categories.add(category);
                }
                if (categoryDbHelper.clearTable()) {

                }
                for (Category category : categories) {
                    if(categoryDbHelper.insertCategory(category)){

                    }
                }
            } else {
                return null;
            }
            return categories;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void fetchCategories() {
        apiClient = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.TEXT, context);
        apiClient.setResultListener(this);

        String jsonString = "";
        AppConstants.logDebug("categories", "jsonString " + jsonString);

        apiClient.requestBody = jsonString;
        apiClient.label = "";
        apiClient.loadUrl(AppConstants.amazonCalculatorUrl + "getCategories");
    }

    /**
     * Reports reason 1 for every status the loader sends, without reading status or statusCode, so
     * the listener cannot tell load states apart here.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int statusCode) {
        if (callback != null)
            callback.onCategoriesFailed(1);
    }

    public void setCallback(CategoriesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(Double aDouble) {

    }

    /**
     * A null result, from a non-200 statusId or a parse error, becomes failure reason 2. Any list,
     * even an empty one, goes to onCategoriesLoaded with status 1.
     */
    protected void onPostExecute(ArrayList<Category> categories) {
        super.onPostExecute(categories);
        if (categories == null) {
            if (callback != null)
                callback.onCategoriesFailed(2);
        } else {
            if (callback != null) {
                callback.onCategoriesLoaded(categories, 1);
            }
        }
    }

    /**
     * The body is saved under categoryResponse before parsing, so a response that later fails to
     * parse still replaces the stored copy.
     */
    @Override
    public void onData(byte[] bytes, int length) {
        responseBody = new String(bytes);
        PreferenceUtils.saveString(context,"categoryResponse",responseBody);
        AppConstants.logDebug("categories", "responseString " + responseBody);
        execute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public interface CategoriesCallback {
        void onCategoriesLoaded(ArrayList<Category> categories, int status);

        void onCategoriesFailed(int reason);
    }
}
