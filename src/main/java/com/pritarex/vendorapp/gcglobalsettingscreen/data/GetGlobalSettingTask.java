/*
 * Loads the global settings (working hours, half-day hours, company id and holiday list) and
 * passes a result code with the parsed GlobalSetting to a GlobalSettingListener. fetchSetting
 * starts a GET through AsyncLoader, and onData stores the reply and executes the task.
 * doInBackground fills the setting field, and onPostExecute delivers code and setting together.
 * The setting field is shared between the background parse and the main-thread delivery, which
 * reads it only after doInBackground has returned.
 */
package com.pritarex.vendorapp.gcglobalsettingscreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGlobalSettingTask extends AsyncTask<Void,Integer,Integer> implements AsyncLoader.ResultListener {
    AsyncLoader request;
    String responseString;
    /**
     * Stays null unless a 200 response is parsed. It is assigned before its values are read, so a
     * JSONException partway through leaves a partly filled object with result 2; only result 3
     * marks a complete parse.
     */
    GlobalSetting setting=null;
    Context context;


    public GetGlobalSettingTask(Context contxt) {
        context = contxt;

    }

    protected Integer parseResponse(Void... params) {
        JSONObject respDict;
        try {
            respDict = new JSONObject(responseString);
            int resp = respDict.getInt("Status");
            if (resp == 200) {
                JSONObject dataobj = respDict.getJSONObject("data");
                setting = new GlobalSetting();
                setting.workingHours = dataobj.getInt("WorkingHours");
                setting.halfDayHours = dataobj.getInt("HalfDayHours");
                setting.companyId = dataobj.getInt("CompanyId");
                setting.holidays = new ArrayList<Holiday>();
                // Each HolidayList entry becomes a Holiday built from its JSON object. An empty
                // array gives an empty list, and an entry that is not a JSON object aborts the
                // whole parse with result 2.
                JSONArray holisArr = dataobj.getJSONArray("HolidayList");
                for (int i=0;i<holisArr.length();i++) {
                    Holiday holiday = new Holiday(holisArr.getJSONObject(i));
                    setting.holidays.add(holiday);
                }
                return 3;
            } else if (resp == 404) {
                // Status 404 and any unmatched status both end as 2, while 401 becomes 404.
                return 2;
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


    public void fetchSetting() {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        String url = AppConstants.apiBaseUrl+"GetUserGlobalSetting";
        request.loadUrl(url);
    }

    /**
     * Reports 1 with whatever setting holds, which is null before a successful parse.
     */
    public void onStatus(AsyncLoader.LoadStatus status, int requestId) {
        if (listener != null) {
            listener.onResult(1,setting);
        }
        request = null;
    }


    public interface GlobalSettingListener {
        void onResult(Integer result,GlobalSetting setting);
    }

    private GlobalSettingListener listener;

    public void setListener(GlobalSettingListener listener) {
        this.listener = listener;
    }


    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onData(byte[] data, int requestId) {
        responseString = new String(data);
        AppConstants.logDebug("GetUserGlobalSetting","responseString " + responseString);
        request = null;
        execute();
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result,setting);
        }
    }
}
