/*
 * Fetches a user's attendance report and hands the result code and the parsed items to a
 * ReportListener. fetch builds a JSON body and posts it through AsyncLoader to the UserReport
 * endpoint, with this object as the loader's listener. onData stores the response and runs this
 * AsyncTask; parseReport then checks the status and, on 200, parses the data object with
 * ReportParser. onPostExecute delivers the code and the list on the main thread. A load failure
 * reported through onStatus sends code 1 with null items instead.
 */
package com.pritarex.vendorapp.gcuserreportscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReportTask extends AsyncTask<Void, Void, Integer>
        implements AsyncLoader.ResultListener {

    AsyncLoader request;
    private ReportListener listener;
    String response;
    private Context context;
    /**
     * Set only when the status is 200, so it stays null for every other result code.
     */
    ArrayList<ReportItem> reportItems;


    public interface ReportListener {
        public void onResult(Integer result,ArrayList<ReportItem> reportItems);
    }

    public UserReportTask(Context context) {
        this.context=context;
    }

    // Maps the server status to a result code: 3 success, -1 not found, 404 unauthorized, 2 error
    protected Integer parseReport(Void... args) {

        int result = 2;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("Status");
            if (status == 200) {
                // A missing data object throws, which leaves the result at 2 and reportItems at
                // null.
                JSONObject data = jsonObject.getJSONObject("data");
                reportItems = new ArrayList<>();
                ReportParser parser = new ReportParser();
                reportItems = parser.parse(data);
                result = 3;
            } else if (status == 404) {
                result = -1;
            } else if (status == 401) {
                result = 404;
            } else {
                result = 2;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void fetch(int userId, String startDate,String endDate,int isCustom,String reportDate) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER,
                AsyncLoader.ContentType.TEXT,context);

        request.setResultListener(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("userId", userId);
            jsonObject.accumulate("startDate", startDate);
            jsonObject.accumulate("endDate", endDate);
            jsonObject.accumulate("reportDate", reportDate);
            // A call with isCustom 0 and empty start and end dates asks for the day in reportDate.
            // A call with isCustom 1 sends the range with an empty reportDate.
            jsonObject.accumulate("isCustom", isCustom);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = jsonObject.toString();

        AppConstants.logDebug("UserReport", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";
        String loadUrl = AppConstants.apiBaseUrl + "UserReport";

        request.loadUrl(loadUrl);
    }


    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int statusCode) {

        // Reported as 1 with null items, whatever the status or HTTP code.
        if (listener != null)
            listener.onResult(1,null);
        request = null;
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    protected void onResult(Integer result) {
        super.onPostExecute(result);
        // Items assigned in doInBackground are visible here, because AsyncTask makes the work done
        // in the background visible to onPostExecute.
        if (listener != null)
            listener.onResult(result,reportItems);
    }

    @Override
    public void onData(byte[] data, int statusCode) {
        response = new String(data);
        AppConstants.logDebug("UserReport", "responseString " + response);
        request = null;
        // One-shot: a second execute on the same task would throw, so the activity creates a new
        // task for each fetch.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... args) {
        return parseReport(args);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onResult(result);
    }

}
