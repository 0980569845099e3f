/*
 * Deletes a client on the server and reports a numeric outcome. deleteClient sends a GET carrying
 * the id, and the loader's onData stores the reply and starts this AsyncTask. Its background step
 * parses the reply, and its post-execute step hands the code to the callback. Failures reported
 * through onStatus skip parsing and deliver 1 directly. An AsyncTask instance can execute only
 * once, so each object serves a single delete.
 */
package com.pritarex.vendorapp.deleteclient.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteClientTask extends AsyncTask implements AsyncLoader.ResultListener {

    AsyncLoader request;
    Context context;
    String response;
    private DeleteClientCallback callback;

    public DeleteClientTask(Context context) {
        this.context = context;
    }

    /**
     * Maps the reply's "Status" field: 200 gives 3, 401 gives 404, and any other status or
     * unparsable reply gives 2; for example {"Status":500} falls through to 2.
     */
    protected Integer parseStatus(Void... params) {
        try {
            JSONObject responseObj = new JSONObject(response);
            int status_code = responseObj.getInt("Status");
            if (status_code == 200) {
                return new Integer(3);
            }
            else if (status_code == 401) {
                return new Integer(404);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new Integer(2);
    }

    public void deleteClient(int id) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.loadUrl(AppConstants.apiBaseUrl+"DeleteClient?id="+id);
    }

    @Override
    public void onProgress(Double value) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        if (callback != null) {
            // Reports 1 whatever status or code arrived, without parsing any reply.
            callback.onResult(1);
        }
        request = null;
    }

    public void setCallback(DeleteClientCallback callback) {
        this.callback = callback;
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);

        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void onData(byte[] data, int code) {
        response = new String(data);
        AppConstants.logDebug("getDeletedClient", "responseString "+response);
        request = null;
        // Runs parseStatus off the main thread; the result comes back through onPostExecute to
        // deliverResult.
        this.execute(new Void[0]);
    }
    @Override
    protected Object doInBackground(Object[] params) {
        return parseStatus((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }

    // result codes: 3 deleted, 404 unauthorized, 2 processing error, 1 connection error
    public interface DeleteClientCallback {
        public void onResult(int result_code);
    }

}
