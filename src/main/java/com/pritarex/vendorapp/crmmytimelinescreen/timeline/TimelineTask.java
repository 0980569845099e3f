/*
 * Fetches a user's timeline entries for one date from CRM/TimeLine and hands them to a listener as
 * TimelineItem objects. loadTimeline posts the request with this task as the result listener.
 * onData stores the body and executes the AsyncTask: doInBackground parses off the main thread,
 * and onPostExecute delivers the code and list on it. Each instance can execute only once.
 */
package com.pritarex.vendorapp.crmmytimelinescreen.timeline;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineTask extends AsyncTask implements ResultListener {
    Context context;
    AsyncLoader request;
    String response;
    /**
     * Replaced with a new list at every parse, so after parsing the listener gets a non-null list;
     * only onStatus passes null.
     */
    ArrayList<TimelineItem> items;

    public interface TimelineListener {
        void onResult(Integer result, ArrayList<TimelineItem> items);
    }

    private TimelineListener listener;

    public TimelineTask(Context context) {
        this.context = context;
    }

    protected Integer parseResponse(Void[] params) {
        items = new ArrayList<>();

        try {
            JSONObject responseJson = new JSONObject(response);
            int statusCode = responseJson.getInt("Status");
            if (statusCode == 200) {
                // If one element fails, the loop stops with the items read so far and the method
                // returns 2, and the listener still receives that partial list.
                JSONArray dataArray = responseJson.getJSONArray("data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataJson = dataArray.getJSONObject(i);
                    TimelineItem productTypeData = new TimelineItem(dataJson);
                    items.add(productTypeData);
                }
                // Codes are 3 on Status 200, -1 on 404, 404 on 401, and 2 otherwise. An empty data
                // array still yields 3 with an empty list, and two elements yield two items.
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
            listener.onResult(1, null);
        }
        request = null;
    }

    public void setListener(TimelineListener listener) {
        this.listener = listener;
    }

    public void loadTimeline(int userId, String visitingDate) {
        request = new AsyncLoader(RequestMethod.POST_HEADER,
                ContentType.TEXT, this.context);
        request.setResultListener(this);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("UserId", userId);
            jsonObject.accumulate("VisitingDate", visitingDate);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        AppConstants.logDebug("CRMProductsData", "jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "CRM/TimeLine");
    }

    @Override
    public void onData(byte[] data, int code) {
        response = new String(data);
        AppConstants.logDebug("CRMTimeLineData","responseString " +response);
        request = null;
        // execute may run only once per instance, so a second response delivered to the same task
        // would throw.
        execute(new Void[0]);
    }

    @Override
    public void onProgress(Double progress) {

    }

    protected void notifyResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result, items);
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
