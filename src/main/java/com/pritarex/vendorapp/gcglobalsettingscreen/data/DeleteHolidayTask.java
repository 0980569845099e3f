/*
 * Deletes one holiday on the server by id and reports a numeric code to a DeleteListener.
 * deleteHoliday sends a GET through AsyncLoader with this object as its result listener. onData
 * keeps the response text and calls execute, doInBackground parses it, and onPostExecute hands the
 * code to deliverResult. A transport failure arrives via onStatus and reports 1 instead.
 */
package com.pritarex.vendorapp.gcglobalsettingscreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteHolidayTask extends AsyncTask<Void,Integer,Integer> implements AsyncLoader.ResultListener {
    AsyncLoader request;
    String responseString;

    private Context context;

    public DeleteHolidayTask(Context contxt) {
        context = contxt;
    }

    /**
     * Status 200 gives 3, 404 gives -1 and 401 gives 404; other statuses and unparsable bodies
     * give 2. Because of this mapping, a listener that sees 404 is looking at a 401 response, not
     * a server 404.
     */
    protected Integer parseResponse(Void... params) {
        try {
            JSONObject respDict = new JSONObject(responseString);
            int resp = respDict.getInt("Status");
            if (resp == 200) {
                return new Integer (3);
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
     * The id goes into the HolidayId query parameter, so holidayId 5 requests
     * DeleteFestival?HolidayId=5.
     */
    public void deleteHoliday(int holidayId) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        String url = AppConstants.apiBaseUrl+"DeleteFestival?HolidayId="+ holidayId;
        request.loadUrl(url);
    }

    /**
     * Reports 1 for any status value and releases the loader.
     */
    public void onStatus(AsyncLoader.LoadStatus status, int requestId) {
        if (listener != null) {
            listener.onDeleteHolidayResult(1);
        }
        request = null;
    }


    public interface DeleteListener {
        void onDeleteHolidayResult(Integer result);
    }

    private DeleteListener listener;

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }


    @Override
    public void onProgress(Double progress) {

    }
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onDeleteHolidayResult(result);
        }
    }

    @Override
    public void onData(byte[] data, int requestId) {
        responseString = new String(data);
        AppConstants.logDebug("DeleteHoliday","responseString " + responseString);
        request = null;
        execute();
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }
}
