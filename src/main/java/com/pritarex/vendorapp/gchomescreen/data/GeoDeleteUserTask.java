/*
 * Sends a delete-user request to the server and reports a numeric outcome to a
 * DeleteResultListener. deleteUser starts an AsyncLoader GET. The loader then calls either
 * onStatus, which reports 1 at once, or onData, which keeps the body and executes this AsyncTask.
 * parseStatus then turns the body into a code off the main thread, and onPostExecute hands that
 * code to the listener. An AsyncTask executes only once, so each instance serves a single request.
 */
package com.pritarex.vendorapp.gchomescreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoDeleteUserTask extends AsyncTask implements AsyncLoader.ResultListener {

    AsyncLoader loader;
    private Context context;
    private DeleteResultListener listener;
    String responseBody;

    public GeoDeleteUserTask(Context _ctx) {
        this.context = _ctx;
    }

    /**
     * userId is written in decimal and pending is appended exactly as passed; for example, userId
     * 7 and pending "1" give GeoDeleteUser?UserId=7&Pending=1 after the base URL.
     */
    public void deleteUser(int userId,String pending) {
        loader = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, this.context);
        loader.setResultListener(this);
        loader.loadUrl(AppConstants.apiBaseUrl+"GeoDeleteUser?UserId="+userId+"&Pending="+pending);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus,int requestCode) {
        if (this.listener != null) {
            this.listener.onResult(1);
        }
        loader = null;
    }

    @Override
    public void onProgress(Double aDouble) {
        AppConstants.logDebug("Progress", "Progress Message");
    }

    @Override
    public void onData(byte[] bytes, int requestCode) {
        responseBody = new String(bytes);
        AppConstants.logDebug("GeoDeleteUser","responseString "+responseBody);
        loader = null;
        // Hands off to doInBackground; the listener is only read when the result is delivered, so
        // it can be set any time before then.
        execute(new Void[0]);
    }

    // Maps the server status to the app's result code (3 success, 404 session expired, 2 failure).
    protected Integer parseStatus(Void... params) {

        try {

            JSONObject resultJson = new JSONObject(responseBody);
            int resultCode = resultJson.getInt("Status");

            // Any status other than 200 or 401 falls through to the final return.
            switch (resultCode) {
                case 200:

                    return 3;


                case 401:

                    return 404;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Also reached when the body is not JSON or has no integer Status.
        return 2;

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseStatus((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (this.listener != null) {
            this.listener.onResult(result);
        }
    }

    public void setListener(GeoDeleteUserTask.DeleteResultListener listener) {
        this.listener = listener;
    }


    public interface DeleteResultListener {
        public void onResult(Integer result);
    }
}
