/*
 * Downloads the CRM action point list and mirrors it into the local lead database.
 * fetchActionPoints starts an AsyncLoader GET request with this object as listener. onData keeps
 * the response text and calls execute, so parseResponse runs in doInBackground and upserts each
 * action point, and onPostExecute passes the integer result through deliverResult to the callback.
 * An onStatus report skips parsing and sends 1 to the callback instead. AsyncTask allows execute
 * only once per instance, so each fetcher serves a single fetch.
 */
package com.pritarex.vendorapp.crm.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.LeadDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionPointFetcher extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

    public interface Callback {
        void onResult(Integer result);
    }

    private Context context;
    AsyncLoader request ;
    String responseBody;
    private Callback callback;

    public ActionPointFetcher(Context context) {
        this.context = context;
    }

    /**
     * Runs on the background thread and maps the response's Status field to a result code. Status
     * 200 gives 3 after the data is stored, 401 gives 404, and any other status or a JSON error
     * falls through to 2.
     */
    protected Integer parseResponse(Void... params) {
        try {
            LeadDatabaseHelper leadDatabaseHelper = new LeadDatabaseHelper(context, "crmlead.db", null, 1);
            JSONObject object = new JSONObject(responseBody);
            int status = object.getInt("Status");
            if (status == 200) {
                JSONArray jsonArray = object.getJSONArray("data");
                AppConstants.logDebug("ActionPointer", "data count is " + jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    ActionPoint item = new ActionPoint(jsonArray.getJSONObject(i));
                    // This is an upsert keyed by actionPointId: with three entries of which two
                    // are already stored, two rows are updated and one is inserted.
                    if (leadDatabaseHelper.actionPointExists(item.actionPointId)){
                        leadDatabaseHelper.updateActionPoint(item);
                    }
                    else
                        leadDatabaseHelper.insertActionPoint(item);
                }
                return 3;
            }
            else if (status == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppConstants.logDebug("UserDetailParser", "error " + e);
        }
        return 2;
    }

    public void fetchActionPoints() {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.loadUrl(AppConstants.apiBaseUrl + "CRM/ActionPoints");
    }

    @Override
    public void onData(byte[] data, int dataCode) {
        // The raw bytes are decoded with the platform default charset, and the text is kept for
        // doInBackground to parse.
        responseBody = new String(data);
        AppConstants.logDebug("CRMActionPointModel", "responseString " + responseBody);
        request = null;
        execute();
    }

    @Override
    public void onProgress(Double percent) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus statusCode, int statusDetail) {
        if (callback != null)
            callback.onResult(1);
        request = null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (callback != null)
            callback.onResult(result);
    }
}
