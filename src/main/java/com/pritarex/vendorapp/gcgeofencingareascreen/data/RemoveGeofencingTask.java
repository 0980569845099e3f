/*
 * Asks the server to remove one geofence by id and reports a numeric outcome to a RemoveListener.
 * removeGeofence starts a GET through AsyncLoader, and onData stores the response and executes the
 * task. doInBackground parses the Status field, and onPostExecute forwards the code. A transport
 * failure comes through onStatus as result 1, so one callback carries both network and server
 * outcomes.
 */
package com.pritarex.vendorapp.gcgeofencingareascreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveGeofencingTask extends AsyncTask<Void, Integer, Integer> implements AsyncLoader.ResultListener {
    AsyncLoader request;
    String responseString;
    GeofencingArea area = null;
    private Context context;

    public RemoveGeofencingTask(Context contxt) {
        context = contxt;
    }

    /**
     * Maps Status 200 to 3, 801 to 801 and 401 to 404; any other status, or a body that is not
     * JSON with an integer Status, gives 2. Example: a body with Status 500 returns 2.
     */
    protected Integer parseResponse(Void... params) {
        try {
            final JSONObject respDict = new JSONObject(responseString);
            final int resp = respDict.getInt("Status");
            if (resp == 200) {
                return 3;
            } else  if(resp == 801){
                return 801;
            }else if (resp == 401) {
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
     * The id is appended to the query string as decimal text, so 15 requests
     * RemoveGeoFencing?Id=15; a null id is concatenated as the text null.
     */
    public void removeGeofence(Integer geofenceId) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        String url = AppConstants.apiBaseUrl+"RemoveGeoFencing?Id="+geofenceId;
        request.loadUrl(url);
    }

    /**
     * Reports 1 for any status value and drops the loader reference.
     */
    public void onStatus(AsyncLoader.LoadStatus status, int requestId) {
        if (listener != null) {
            listener.onResult(1);
        }
        request = null;
    }


    public interface RemoveListener {
        void onResult(Integer result);
    }

    private RemoveListener listener;

    public void setListener(RemoveListener listener) {
        this.listener = listener;
    }


    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onData(byte[] data, int requestId) {
        responseString = new String(data);
        AppConstants.logDebug("RemoveGeoFencing","responseString " + responseString);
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
            listener.onResult(result);
        }
    }

}
