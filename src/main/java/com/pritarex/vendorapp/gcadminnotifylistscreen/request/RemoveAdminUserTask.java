/*
 * Removes one admin user with a GET to RemoveAdminUsers and reports a code through
 * RemoveAdminUserListener. removeAdminUser starts the AsyncLoader with userId and isExternal as
 * query parameters. onData keeps the response text and runs this AsyncTask, which parses it in the
 * background and delivers the code to the listener on the main thread. onStatus reports 1 instead.
 */
package com.pritarex.vendorapp.gcadminnotifylistscreen.request;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveAdminUserTask extends AsyncTask implements AsyncLoader.ResultListener {
    AsyncLoader request;
    String responseString;
    private RemoveAdminUserListener listener;
    private Context context;

    public RemoveAdminUserTask(Context context) {
        this.context = context;
    }

    /**
     * Here Status 404 has no code of its own: 200 gives 3, 401 gives 404, and every other status
     * or a JSONException gives 2.
     */
    protected Integer parseResponse(Void... voids) {

        // parse status
        try{
            JSONObject json = new JSONObject(responseString);
            int status = json.getInt("Status");
            if(status == 200){
                return 3;
            } else if(status == 401){
                return 404;
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    public void onProgress(Double aDouble) {
        // Logs a fixed message on each progress call; the progress value is not used.
        AppConstants.logDebug("Progress","Progress Message");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int i) {
        if(listener != null) {
            listener.onRemoved(1);
        }
        request = null;
    }

    // delivers final result
    protected void deliverResult(Integer response_code) {
        super.onPostExecute(response_code);
        if(listener != null) {
            listener.onRemoved(response_code);
        }
    }

    // initiate process, listeners attachment
    public void removeAdminUser(int userId, int isExternal){
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.loadUrl(AppConstants.apiBaseUrl + "RemoveAdminUsers"+ "?userId="+ userId +"&isExternal=" + isExternal);
    }

    // read from stream and cache result
    @Override
    public void onData(byte[] data, int requestCode) {
        // Decoded with the platform default charset. execute then runs parseResponse off the main
        // thread.
        responseString = new String(data);
        AppConstants.logDebug("GeoDeleteUser", "responseString "+ responseString);
        request = null;
        // parse response
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object integer) {
        deliverResult((Integer) integer);
    }

    public void setListener(RemoveAdminUserListener listener) {
        this.listener = listener;
    }

    public interface RemoveAdminUserListener{
        public void onRemoved(Integer status);
    }
}
