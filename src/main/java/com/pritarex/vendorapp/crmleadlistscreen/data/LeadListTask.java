/*
 * Fetches a page of leads from the CRM roster-plan endpoint, stores them in the local "crmlead.db"
 * lead database and reports a result code with the total count and filter text. fetchLeads keeps
 * the filter, clear flag and selected ids in fields and posts the JSON request. onData keeps the
 * response and executes this AsyncTask: the background step parses and writes the leads, and
 * onPostExecute hands the result to the listener. onStatus instead sends code 1 with a total of
 * zero. An AsyncTask executes only once, so each instance handles one response.
 */
package com.pritarex.vendorapp.crmleadlistscreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.crm.model.Lead;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.LeadDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadListTask extends AsyncTask implements AsyncLoader.ResultListener {
    private LeadListListener listener;

    /**
     * Set from the response's TotalRecords only on Status 200; otherwise the listener receives 0.
     */
    int totalRecords = 0;
    /**
     * filterText is echoed back unchanged to the listener with every result.
     */
    String filterText = "", responseBody;
    boolean clearExisting;
    AsyncLoader request;
    /**
     * Must be non-null before parsing, because its size is read for every lead in the response.
     */
    ArrayList<Integer> selectedIds;
    Context context;

    public LeadListTask(Context _context) {
        context = _context;
    }

    /**
     * Status 200 writes the leads and returns 3; 404 returns -1; 401 returns 404; any other status
     * or a JSON error returns 2. A JSON error part way through leaves the leads written so far in
     * the database, and a table that was already cleared stays cleared.
     */
    protected Integer parseLeads(Void... params) {
        try {
            LeadDatabaseHelper leadDatabaseHelper = new LeadDatabaseHelper(context, "crmlead.db", null, 1);

            JSONObject responseData = new JSONObject(responseBody);
            int status = responseData.getInt("Status");
            if (status == 200) {
                JSONObject myObject = responseData.getJSONObject("data");
                totalRecords = myObject.getInt("TotalRecords");
                JSONArray myArray = myObject.getJSONArray("Leads");

                Lead tempLead = null;
                int j = 0;
                JSONObject tempObject;

                AppConstants.logDebug("CRMListParserParser", "data count is " + myArray.length());

                // Clearing happens only after a 200 response has yielded its Leads array, so a
                // failed fetch keeps the old rows.
                if (clearExisting) {
                    leadDatabaseHelper.clearLeads();
                }

                for (int i = 0; i < myArray.length(); i++) {
                    tempObject = myArray.getJSONObject(i);
                    tempLead = new Lead(tempObject, true);

                    // flag leads that are among the selected ids
                    for (j = 0; j < selectedIds.size(); j++) {
                        if (tempLead.leadId == selectedIds.get(j)) {
                            // Only a match sets isSynced; other leads keep whatever value Lead's
                            // constructor gave them.
                            tempLead.isSynced = true;
                            break;
                        }
                    }

                    // Writes by leadId: an existing row is updated and a new one inserted, so
                    // fetching the same page twice does not duplicate rows.
                    if (leadDatabaseHelper.leadExists(tempLead.leadId)) {
                        leadDatabaseHelper.updateLead(tempLead);
                    } else {
                        leadDatabaseHelper.insertLead(tempLead);
                    }
                }
                return 3;
            } else if (status == 404) {
                return -1;
            } else if (status == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * The filter and location arguments are sent under fixed JSON keys, with _lastFetchedDate as
     * FromDateTime. The selected ids and the clear flag are not sent; they are used only when the
     * response is parsed.
     */
    public void fetchLeads(int fromValue, int toValue, String filter, int stateId, int cityId, String localityIds, String statusIds, ArrayList<Integer> _selectedIds, boolean _clearExisting, String _lastFetchedDate) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        filterText = filter;
        clearExisting = _clearExisting;
        selectedIds = _selectedIds;

        JSONObject jsonDataObj = new JSONObject();
        try {
            jsonDataObj.accumulate("StatusIds", statusIds);
            jsonDataObj.accumulate("From", fromValue);
            jsonDataObj.accumulate("To", toValue);
            jsonDataObj.accumulate("Text", filter);
            jsonDataObj.accumulate("StateId", stateId);
            jsonDataObj.accumulate("CityId", cityId);
            jsonDataObj.accumulate("LocalityIds", localityIds);
            jsonDataObj.accumulate("FromDateTime", _lastFetchedDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = jsonDataObj.toString();
        AppConstants.logDebug("CRMListLead", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";

        request.loadUrl(AppConstants.apiBaseUrl + "CRM/LeadsAsPerRosterPlan");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus _status, int _httpcode) {
        if (listener != null) {
            listener.onResult(1, 0, filterText);
        }
        request = null;
    }

    public void setListener(LeadListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double progress) {

    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result, totalRecords, filterText);
        }
    }

    @Override
    public void onData(byte[] bytes, int tag) {
        responseBody = new String(bytes);
        AppConstants.logDebug("CRMListLead", "responseString " + responseBody);
        request = null;
        // Starts parseLeads off the main thread; a second execute on the same instance is not
        // allowed by AsyncTask.
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseLeads((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    public interface LeadListListener {
        public void onResult(Integer input, int totalLeads, String filter);
    }
}
