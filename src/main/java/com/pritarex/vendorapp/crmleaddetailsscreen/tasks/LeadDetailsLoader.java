/*
 * Fetches one lead by id from the CRM endpoint, parses the reply on a background thread into a
 * Lead, and records that lead's visiting-card image keys with its modified date in the offline
 * file store. loadLead starts an AsyncLoader request with this object as listener. onData keeps
 * the body and starts the task, parseResponse fills leadDetails, and onPostExecute passes the
 * status code and lead to the callback. The callback should be set before loadLead, since results
 * arriving with no callback are dropped.
 */
package com.pritarex.vendorapp.crmleaddetailsscreen.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.crm.model.Lead;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadDetailsLoader extends AsyncTask implements AsyncLoader.ResultListener {

    private LeadDetailsCallback callback;

    String responseBody;
    Context context;
    AsyncLoader apiRequest;
    Lead leadDetails;
    /**
     * Key prefixes; appending the lead id gives one key per lead, e.g. lead 57 gives
     * temp_visiting_card_front_image57, the same keys LeadUpdateTask reads images from.
     */
    private static String frontImageKey = "temp_visiting_card_front_image";
    private static String backImageKey = "temp_visiting_card_back_image";

    public interface LeadDetailsCallback {
        void onResult(Integer status, Lead leadDetails);
    }

    public LeadDetailsLoader(Context context) {
        this.context = context;
    }

    /**
     * Runs in doInBackground and returns an app code, not an HTTP one: 3 for success, -1 when
     * Status is 404, 404 when Status is 401, and 2 otherwise.
     */
    protected Integer parseResponse(Void... urls) {
        JSONObject jsonObject;

        try {
            JSONObject rootObject = new JSONObject(responseBody);
            int status = rootObject.getInt("Status");

            if (status == 200) {

                jsonObject = rootObject.getJSONObject("data");

                leadDetails = new Lead(jsonObject, false);

                // The database helper is opened on every parse, off the main thread.
                OfflineFileDatabase offlineDb = new OfflineFileDatabase(context, "offlinefiledb.db", null, 1);
                String frontViewKeyString = LeadDetailsLoader.frontImageKey + leadDetails.leadId;
                String backViewKeyString = LeadDetailsLoader.backImageKey + leadDetails.leadId;

                // Only a non-empty image field registers a key: a new key is saved with the
                // modified date, while an existing key has its date refreshed through FileStore.
                if (!leadDetails.frontViewImage.equals("")) {
                    if (!offlineDb.exists(frontViewKeyString)) {
                        offlineDb.saveFile(frontViewKeyString, leadDetails.modifiedDate, OfflineFileDatabase.DEFAULT_MODE);
                    } else {
                        FileStore fileStore = new FileStore(context);
                        fileStore.updateFile(frontViewKeyString, leadDetails.modifiedDate);
                    }
                }

                if (!leadDetails.backViewImage.equals("")) {
                    if (!offlineDb.exists(backViewKeyString)) {
                        offlineDb.saveFile(backViewKeyString, leadDetails.modifiedDate, OfflineFileDatabase.DEFAULT_MODE);
                    } else {
                        FileStore backViewFileStore = new FileStore(context);
                        backViewFileStore.updateFile(backViewKeyString, leadDetails.modifiedDate);
                    }
                }

                return 3;
            } else if (status == 404) {
                return -1;
            } else if (status == 401) {
                // A server 401 is passed on as 404, so callers must check this code rather than
                // the HTTP one.
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached for any other Status value and for any JSON error, such as a missing data
        // object.
        return 2;
    }

    public void loadLead(int leadId) {
        apiRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        apiRequest.setResultListener(this);
        String url = AppConstants.apiBaseUrl + "CRM/LeadWithProduct?leadId=" + leadId;
        apiRequest.requestBody = "";
        apiRequest.label = "";
        apiRequest.loadUrl(url);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        if (callback != null) {
            callback.onResult(1, null);
        }
        apiRequest = null;
    }

    public void setCallback(LeadDetailsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(Double progress) {

    }

    protected void notifyResult(Integer status) {
        super.onPostExecute(status);

        if (callback != null) {
            callback.onResult(status, leadDetails);
        }
    }

    @Override
    public void onData(byte[] response, int statusCode) {
        responseBody = new String(response);
        AppConstants.logDebug("responseString", responseBody);
        // An AsyncTask instance can execute only once, so each loader handles a single response.
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Integer) result);
    }
}
