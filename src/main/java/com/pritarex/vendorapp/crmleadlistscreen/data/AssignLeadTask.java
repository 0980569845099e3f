/*
 * Posts a user id and a list of lead ids to the CRM assign endpoint and reports a result code to a
 * listener. assignLeads builds the JSON body and starts an AsyncLoader request. When bytes arrive,
 * onData stores them and executes this AsyncTask; its background step parses the Status field, and
 * onPostExecute hands the code to the listener. A call to onStatus instead sends code 1 at once
 * and drops the request.
 */
package com.pritarex.vendorapp.crmleadlistscreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.crm.model.Lead;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignLeadTask extends AsyncTask implements AsyncLoader.ResultListener {

    private AssignLeadListener listener;
    String responseBody;
    AsyncLoader request;
    Lead lead = null;
    Context context;

    public AssignLeadTask(Context context) {
        this.context = context;
    }

    /**
     * Maps the response's Status to a result code: 200 gives 3, 401 gives 404, and any other
     * status or unparsable JSON gives 2. For example, {"Status":500} yields 2.
     */
    protected Integer parseStatus(Void... params) {
        try {
            JSONObject responseData = new JSONObject(responseBody);
            int status = responseData.getInt("Status");
            if (status == 200) {
                return 3;
            } else if (status == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    public void assignLeads(int membersId, ArrayList<Integer> leadIds) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        lead = new Lead();

        JSONObject jsonDataObj = new JSONObject();
        try {
            jsonDataObj.accumulate("UserId", membersId);

            // The id list becomes a JSON array; on a fresh object, accumulate stores each key as a
            // single value.
            JSONArray idsJsonArray = new JSONArray(leadIds);
            jsonDataObj.accumulate("Ids", idsJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = jsonDataObj.toString();
        AppConstants.logDebug("AssignLead", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl+"CRM/AssignLead");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus _status, int _httpcode) {
        if (listener != null) {
            listener.onResult12(1);
        }
        request=null;
    }

    public void setListener(AssignLeadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double progress) {

    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult12(result);
        }
    }

    @Override
    public void onData(byte[] bytes, int tag) {
        responseBody = new String(bytes);
        AppConstants.logDebug("AssignLead", "responseString " + responseBody);
        request = null;
        // Parsing runs off the main thread; AsyncTask allows execute only once per instance, so
        // each assignment needs a new AssignLeadTask.
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseStatus((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    public interface AssignLeadListener {
        public void onResult12(Integer input);
    }
}
