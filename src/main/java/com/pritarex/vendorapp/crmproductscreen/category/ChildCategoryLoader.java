/*
 * Fetches the child categories from the CRM API and hands them to a listener. fetchChildCategories
 * starts a GET through AsyncLoader. On success, onData stores the body and executes this
 * AsyncTask. Its doInBackground parses the body into Category objects, and onPostExecute passes
 * the result code and list to the listener on the main thread. A failure reported through onStatus
 * skips parsing and reports code 1 with no list. Because an AsyncTask executes only once, each
 * instance serves a single fetch.
 */
package com.pritarex.vendorapp.crmproductscreen.category;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildCategoryLoader extends AsyncTask implements AsyncLoader.ResultListener {

    private ChildCategoriesListener listener;
    Context context;
    String responseString;
    AsyncLoader request;
    ArrayList<Category> categories;

    public ChildCategoryLoader(Context context) {
        this.context = context;
    }

    // Maps the server status to the result code passed to the listener
    protected Integer parseResponse(Void... params) {
        try {
            JSONObject jsonObj = new JSONObject(responseString);
            int status = jsonObj.getInt("Status");

            // Status 200 gives code 3, 404 gives -1 and 401 gives 404. Any other status, or a
            // malformed body, falls through to 2.
            if (status == 200) {
                JSONArray categoriesArray = jsonObj.getJSONArray("data");
                categories = new ArrayList<>();
                for (int i = 0; i < categoriesArray.length(); i++) {
                    JSONObject categoryObj = categoriesArray.getJSONObject(i);
                    Category category = new Category(categoryObj);
                    // localizedName is filled with the initials of the name. imagePath receives a
                    // value from randomCrmSubscriptionColor rather than a path sent by the server.
                    category.localizedName = Application.getInitials(category.name);
                    category.imagePath = AppConstants.randomCrmSubscriptionColor(context);
                    categories.add(category);
                }
                return 3;
            } else {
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

    public void fetchChildCategories() {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.loadUrl(AppConstants.apiBaseUrl + "CRM/ChildCategories");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int label) {
        if (listener != null) {
            // The load status is not inspected, so every report arriving here becomes code 1 with
            // a null list.
            listener.onResult(1, null);
        }
        request = null;
    }

    @Override
    public void onProgress(Double progress) {
    }

    public void setListener(ChildCategoriesListener listener) {
        this.listener = listener;
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null)
            listener.onResult(result, categories);
    }

    @Override
    public void onData(byte[] data, int label) {
        responseString = new String(data);
        AppConstants.logDebug("CRMCategoryData", "responseString " + responseString);
        request = null;
        // Parsing runs off the main thread. A second response on this same instance would make
        // execute throw IllegalStateException.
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

    public interface ChildCategoriesListener {
        void onResult(Integer status, ArrayList<Category> categories);
    }
}
