/*
 * Sends new full-day and half-day hour values to the server and reports a numeric code to a
 * SetWorkingHoursListener. setWorkingHours builds a JSON body and posts it through AsyncLoader
 * with this object as its result listener. onData stores the reply and calls execute,
 * doInBackground parses the Status, and onPostExecute forwards the code. A transport failure
 * reaches onStatus and reports 1. As with the other tasks, each instance can run only once because
 * execute is single-use.
 */
package com.pritarex.vendorapp.gcglobalsettingscreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class SetWorkingHoursTask extends AsyncTask<Void,Integer,Integer> implements AsyncLoader.ResultListener {
    AsyncLoader request;
    String responseString;
    GlobalSetting setting=null;
    Context context;


    public SetWorkingHoursTask(Context contxt) {
        context = contxt;
    }

    /**
     * Status 200 gives 3, 404 gives -1 and 401 gives 404; anything else, including a body without
     * an integer Status, gives 2.
     */
    protected Integer parseResponse(Void... params) {
        try {
            JSONObject respDict = new JSONObject(responseString);
            int resp = respDict.getInt("Status");
            if (resp == 200) {
                return 3;
            } else if (resp == 404) {
                return -1;
            } else if (resp == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }


    /**
     * Example: fullday 8 and halfday 4 produce a body holding WorkingHours 8 and HalfDayHours 4.
     * accumulate on a key not yet present stores the value as put would, so each key holds a
     * single number. The body is assigned to the loader before loadUrl starts the request.
     */
    public void setWorkingHours(int fullday,int halfday) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        JSONObject reqDict =  new JSONObject();
        try {
            reqDict.accumulate("WorkingHours",fullday);
            reqDict.accumulate("HalfDayHours",halfday);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = reqDict.toString();
        AppConstants.logDebug("SetWorkingHour","jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";
        String url = AppConstants.apiBaseUrl+"SetWorkingHour";
        request.loadUrl(url);
    }

    /**
     * Reports 1 for any status value and releases the loader.
     */
    public void onStatus(AsyncLoader.LoadStatus status, int requestId) {
        if (listener != null) {
            listener.onResult(1);
        }
        request = null;
    }


    public interface SetWorkingHoursListener {
        void onResult(Integer result);
    }

    private SetWorkingHoursListener listener;

    public void setListener(SetWorkingHoursListener listener) {
        this.listener = listener;
    }


    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onData(byte[] data, int requestId) {
        responseString = new String(data);
        AppConstants.logDebug("SetWorkingHour","responseString " + responseString);
        request = null;
        execute();
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    /**
     * Called from onPostExecute on the main thread; with no listener set, the code is dropped.
     */
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
