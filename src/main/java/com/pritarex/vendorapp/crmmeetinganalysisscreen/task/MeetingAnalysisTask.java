/*
 * Sends one meeting-analysis record to CRM/MeetingAnalysis and reports an integer code plus the
 * server-assigned id to a listener. submit builds the JSON body and starts the loader with this
 * task as its result listener. onData stores the body and executes the AsyncTask, so parsing runs
 * in doInBackground and onPostExecute forwards the code on the main thread. onStatus reports code
 * 1 without parsing. Because an AsyncTask executes only once, each instance handles one
 * submission.
 */
package com.pritarex.vendorapp.crmmeetinganalysisscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingAnalysisTask extends AsyncTask implements ResultListener {
    Context context;
    AsyncLoader request;
    String response;
    /**
     * Stays -1 unless a Status 200 response carries data.Id, and is passed to the listener with
     * every parsed result.
     */
    int resultId = -1;

    public interface MeetingAnalysisListener {
        void onResult(Integer result, int resultId);
    }

    private MeetingAnalysisListener listener;

    public MeetingAnalysisTask(Context context) {
        this.context = context;
    }

    // Maps the server status to the result code handed to the listener
    protected Integer parseResponse(Void[] params) {
        // Codes are 3 on Status 200, -1 on 404, 404 on 401, and 2 for any other status or
        // unparseable JSON. For example, {"Status":200,"data":{"Id":57}} sets resultId to 57 and
        // returns 3, while {"Status":500} returns 2.
        try {
            JSONObject responseJson = new JSONObject(response);
            int statusCode = responseJson.getInt("Status");
            if (statusCode == 200) {
                JSONObject dataJson = responseJson.getJSONObject("data");
                resultId = dataJson.getInt("Id");
                return 3;
            } else if (statusCode == 404) {
                return -1;
            } else if (statusCode == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    public void onStatus(LoadStatus status, int code) {
        if (listener != null) {
            listener.onResult(1, -1);
        }
        request = null;
    }

    public void setListener(MeetingAnalysisListener listener) {
        this.listener = listener;
    }

    public void submit(MeetingAnalysisData meetingData) {
        request = new AsyncLoader(RequestMethod.POST_HEADER,
                ContentType.TEXT, this.context);
        request.setResultListener(this);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("StatusId", meetingData.statusId);
            jsonObject.accumulate("LeadId", meetingData.leadId);
            jsonObject.accumulate("ActionPointId", meetingData.actionPointId);
            jsonObject.accumulate("ActionPointText", meetingData.actionPointText);
            jsonObject.accumulate("Note", meetingData.note);
            jsonObject.accumulate("Latitude", meetingData.latitude);
            jsonObject.accumulate("Longitude", meetingData.longitude);
            jsonObject.accumulate("NextActionDate", meetingData.nextActionDate);

            JSONArray productsArray = new JSONArray();
            // A null or empty product list is still sent, as an empty ProductIds array.
            if (meetingData.productIds != null && meetingData.productIds.size() > 0)
                productsArray = new JSONArray(meetingData.productIds);
            jsonObject.accumulate("ProductIds", productsArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        AppConstants.logDebug("CRMMeetingAnalysis", "jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "CRM/MeetingAnalysis");
    }

    @Override
    public void onData(byte[] data, int code) {
        response = new String(data);
        AppConstants.logDebug("responseString",response);
        // Starts background parsing; a second execute on the same instance would throw, since
        // AsyncTask instances run once.
        execute(new Void[0]);
    }

    @Override
    public void onProgress(Double progress) {

    }

    protected void notifyResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result, resultId);
        }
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
