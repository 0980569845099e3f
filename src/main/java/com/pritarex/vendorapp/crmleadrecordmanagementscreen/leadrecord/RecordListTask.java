/*
 * Loads a range of transaction records for one lead and turns them into a list of LeadRecord
 * objects in the background. The caller sets a RecordsListener and calls requestLeadRecords, which
 * posts the range and filter values as JSON. onData stores the reply and calls execute, so
 * parseInBackground builds the records on a worker thread. deliverResult then hands the code and
 * list to the listener on the main thread. Because an AsyncTask runs only once, each instance
 * fetches one range.
 */
package com.pritarex.vendorapp.crmleadrecordmanagementscreen.leadrecord;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

public class RecordListTask extends AsyncTask<Void, Void, Integer>  implements AsyncLoader.ResultListener {
    private RecordsListener listener;

    String responseBody;
    ArrayList<LeadRecord> records;

    AsyncLoader request;
    Context context;

    /**
     * False selects LeadRecord's list branch, which also requires IsProductsAvailable and
     * IsVisitForm in every entry.
     */
    boolean detailed = false;

    public RecordListTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseInBackground(params);
    }

    /**
     * Status 200 yields 3, 404 yields -1, 401 yields 404, and any other code or a JSONException
     * yields 2. A bad entry partway through gives code 2, while records still holds the entries
     * parsed before it.
     */
    protected Integer parseInBackground(Void... params) {
        try {
            JSONObject parent = new JSONObject(responseBody);
            int status = parent.getInt("Status");

            if (status == 200) {
                records = new ArrayList<>();
                JSONArray array = parent.getJSONArray("data");

                // Records are added in reverse order of the response array
                for (int i=array.length()-1; i>=0; i--) {
                    LeadRecord record = new LeadRecord(array.getJSONObject(i), detailed);
                    records.add(record);
                }
                return 3;
            } else if (status == 404) {
                return -1;
            } else if (status == 401) {
                return 404;
            } else {
                return 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * from and to are sent as the From and To bounds and schedule under the Text key. The
     * remaining filter strings go out exactly as given.
     */
    public void requestLeadRecords(int from, int to, int leadId, String schedule, String statusIds,
                                   String isProductsAvailable, String isCheckIn, String isVisitForm) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.accumulate("From", from);
            bodyObject.accumulate("To", to);
            bodyObject.accumulate("LeadId", leadId);
            bodyObject.accumulate("Text", schedule);
            bodyObject.accumulate("StatusIds", statusIds);
            bodyObject.accumulate("IsProductsAvailable", isProductsAvailable);
            bodyObject.accumulate("IsCheckIn", isCheckIn);
            bodyObject.accumulate("IsVisitForm", isVisitForm);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = bodyObject.toString();

        AppConstants.logDebug("CRMLRMLeadRecordData", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "CRM/LeadTransactions");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int httpCode) {
        // Code 1 with a null list is reported for every status callback, whatever status or
        // httpCode hold.
        if (listener != null) {
            listener.onRecordsLoaded(1, null);
        }
        request = null;
    }

    @Override
    public void onData(byte[] buffer, int length) {
        responseBody = new String(buffer);
        AppConstants.logDebug("CRMLrmLeadRecordParser", "responseString " + responseBody);

        request = null;
        execute();
    }

    @Override
    public void onProgress(Double progress) {

    }

    public void setListener(RecordsListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onRecordsLoaded(result, records);
        }
    }

    public interface RecordsListener {
        void onRecordsLoaded(Integer status, ArrayList<LeadRecord> records);
    }
}
