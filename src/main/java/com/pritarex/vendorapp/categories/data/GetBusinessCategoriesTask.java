/*
 * Fetches the list of business categories from the GetBusinessCategories endpoint and replaces the
 * local copy with it. requestBusinessCategories sends a GET through an AsyncLoader that calls back
 * into this object. onData keeps the reply text and starts the AsyncTask, whose doInBackground
 * parses the reply and writes the database off the main thread. The resulting code reaches the
 * listener through onPostExecute, while onStatus passes 1. Each instance serves one request,
 * because an AsyncTask runs only once.
 */
package com.pritarex.vendorapp.categories.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBusinessCategoriesTask extends AsyncTask<Void, Double, Integer> implements AsyncLoader.ResultListener{

    ArrayList<BusinessCategory> businessCategories;

    String responseText;

    private BusinessCategoriesListener listener;
    AsyncLoader request;
    Context context;

    public GetBusinessCategoriesTask(Context context){
        this.context = context;

    }
    public void setListener(BusinessCategoriesListener listener) {

        this.listener = listener;
    }


    @Override
    protected Integer doInBackground(Void... params) {

        try{

            JSONObject jobject = new JSONObject(responseText);

            int statusCode = jobject.getInt("Status");

            // Results are 3 after the categories are stored, -1 when the list is empty or the
            // status is 404, 404 for status 401, and 2 for any other status or a JSON error.
            if(statusCode == 200){

                JSONArray jsonArray = jobject.getJSONArray("data");

                // An empty list returns before anything is cleared, so the stored categories stay
                // as they were.
                if(jsonArray.length() == 0){

                    return -1;
                }
                VendorDatabaseHelper db = new VendorDatabaseHelper(context, "vendorappdb.db",
                        null, 1);
                db.clearBusinessCategories();
                businessCategories = new ArrayList<>();
                for(int i = 0; i<jsonArray.length(); i++) {

                    JSONObject dataObject =jsonArray.getJSONObject(i);

                    BusinessCategory businessCategory  = new BusinessCategory(dataObject);

                    db.insertBusinessCategory(businessCategory);

                }

                // The flag is set only after every entry has been inserted. A JSON error inside
                // the loop skips it and returns 2.
                PreferenceUtils.saveBoolean(context, "shopBusinessCategory", true);

                return 3;

            }else if (statusCode == 401){
                return 404;
            }else if (statusCode == 404){

                return -1;
            }

        }catch (JSONException e){
            // A parse error is only logged. The task is not cancelled, so the listener still
            // receives 2 through onPostExecute.
            AppConstants.logDebug("GetBusinessCategoriesParser", "e " + e);
        }

        return 2;
    }

    public void requestBusinessCategories(){

        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT,context);
        request.setResultListener(this);
        request.requestBody = "";

        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl+"GetBusinessCategories");


    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int counter) {
        if (listener != null) {
            listener.onBusinessCategoriesResult(1);
        }

        this.request = null;
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onData(byte[] data, int offset) {
        this.responseText = new String(data);
        AppConstants.logDebug("GetBusinessCategoriesParser","responseString "+responseText);
        request = null;
        // Runs doInBackground on a background thread. Calling this again on the same instance
        // throws IllegalStateException.
        execute();

    }


    @Override
    protected void onCancelled() {
        // The listener is not notified here.
        super.onCancelled();

    }

    protected void deliverResult(Integer result){


        super.onPostExecute(result);

        if(listener != null){

            listener.onBusinessCategoriesResult(result);
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        deliverResult(integer);
    }

    /**
     * Receives 1 from onStatus, or the code from doInBackground: -1, 2, 3 or 404.
     */
    public static interface BusinessCategoriesListener{

        void onBusinessCategoriesResult(int result);

    }


}
