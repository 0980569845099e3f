/*
 * Sends the chosen leads and visit dates to the server and reduces the reply to one RESULT_* code
 * for a RosterResultListener. assignLeads builds the JSON body and starts an AsyncLoader POST.
 * onData stores the reply and runs this AsyncTask, whose doInBackground parses the Status field
 * and whose onPostExecute passes the code on. A load failure reported through onStatus goes
 * straight to the listener as RESULT_CONNECTION_ERROR. An AsyncTask can be executed only once, so
 * each instance serves one reply.
 */
package com.pritarex.vendorapp.crmplanvisitdatescreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.crm.model.Lead;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadRosterTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener{

    /**
     * The reply text, set by onData before execute and read by parseStatusCode in the background.
     */
    String responseBody;
    private Context context;

    private AsyncLoader apiRequest;
    private RosterResultListener listener;


    public LeadRosterTask(Context context){
        this.context=context;
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleStatus(result);
    }

    private void handleStatus(Integer result) {
        super.onPostExecute(result);
        if (listener!=null) {
            listener.onResult(result);
        }
    }

    public interface RosterResultListener{
        public void onResult(int status);
    }



    // Maps the "Status" field of the response to one of the RESULT_* values
    protected Integer parseStatusCode(Void... params) {
        // Status 200 gives RESULT_SUCCESS (3), 404 gives RESULT_NO_CUSTOMER (-1) and 401 gives
        // RESULT_NOT_AUTHORISED (404). Any other value, a missing field or unreadable JSON falls
        // through to RESULT_PROCESSING_ERROR.
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            int stateCode = jsonObject.getInt(KEY_STATUS);
            if(stateCode==200){
                return RESULT_SUCCESS;
            }else if(stateCode==404){
                return RESULT_NO_CUSTOMER;
            }else if(stateCode==401){
                return RESULT_NOT_AUTHORISED;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RESULT_PROCESSING_ERROR;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseStatusCode(params);
    }


    @Override
    public void onData(byte[] data, int statusCode) {

        // new String(byte[]) decodes with the platform default charset.
        responseBody = new String(data);
        AppConstants.logDebug("AddShopParser", "responseString " + responseBody);
        apiRequest = null;
        // Parsing runs off the main thread, and the result reaches handleStatus on the main
        // thread.
        execute();
    }

    @Override
    public void onProgress(Double progress) {

    }

    /**
     * Any load status report is treated as a connection failure, whatever its code.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int statusCode) {
        if(listener!=null){
            listener.onResult(RESULT_CONNECTION_ERROR);
        }
        apiRequest = null;
    }

    public void setListener(RosterResultListener listener) {
        this.listener = listener;
    }

    private static final String KEY_STATUS = "Status";

    public static final int RESULT_NO_CUSTOMER = -1;
    public static final int RESULT_SUCCESS = 3;
    public static final int RESULT_CONNECTION_ERROR = 1;
    public static final int RESULT_PROCESSING_ERROR = 2;
    public static final int RESULT_NOT_AUTHORISED = 404;



    /**
     * Body form is {"LeadIdsWithDate":[{"LeadId":..,"UserId":..,"Date":[..]}]}, with one object
     * per lead. Dates are the MM/dd/yyyy values in list order.
     */
    public void assignLeads(ArrayList<Lead> leadList, ArrayList<VisitDate> visitDates){
        apiRequest = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        apiRequest.setResultListener(this);

        JSONObject jsonObject = new JSONObject();

        ArrayList<String> dateList = new ArrayList<String>();
        for(int i =0;i<visitDates.size();i++){
            dateList.add(visitDates.get(i).dateValue);
        }

        try {
            JSONArray dates = new JSONArray(dateList);
            JSONArray list = new JSONArray();

            // Every lead gets the full list of selected dates
            for(int i=0;i<leadList.size();i++){
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.accumulate("LeadId",leadList.get(i).leadId);
                jsonObject1.accumulate("UserId",leadList.get(i).userId);
                jsonObject1.accumulate("Date",dates);
                list.put(jsonObject1);
            }
            jsonObject.accumulate("LeadIdsWithDate",list);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        AppConstants.logDebug("AddShopParser", "jsonString " + jsonString);

        apiRequest.requestBody = jsonString;
        apiRequest.label = "";
        // Posts to the CRM/AssignLeadRoster path under the app's base URL; the reply comes back
        // through onData or onStatus.
        apiRequest.loadUrl(AppConstants.apiBaseUrl + "CRM/AssignLeadRoster");


    }
}
