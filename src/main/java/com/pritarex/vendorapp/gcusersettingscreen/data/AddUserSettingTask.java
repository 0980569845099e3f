package com.pritarex.vendorapp.gcusersettingscreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the user settings to the server and reports the parsed status to a listener.
 */
public class AddUserSettingTask extends AsyncTask<Void, Void, Integer> implements
        AsyncLoader.ResultListener {

    //region Members
    AsyncLoader request;
    Context context;
    String responseBody;
    private ResultListener listener;
    //endregion

    //region Initialization
    public AddUserSettingTask(Context context) {
        this.context = context;
    }
    //endregion

    //region Public Api

    /**
     * Provide an interface to calling class to get the result.
     */
    public interface ResultListener {
        void onResult(Integer result);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Maps the server "Status" to a result code: 200 gives 3, 401 gives 404, 404 gives -1. Any
     * other status gives 2.
     */
    protected Integer parseStatus(Void... params) {

        try {
            JSONObject response = new JSONObject(responseBody);
            int status = response.getInt("Status");

            if (status == 200) {
                return 3;
            } else if (status == 401) {
                return 404;
            } else if (status == 404) {
                return -1;
            }

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // Reached for unlisted status values, and when the body is not JSON with an integer
        // "Status".
        return 2;
    }

    /**
     * Posts the given settings to the AddOrUpdateUserSetting endpoint.
     */
    public void submitSettings(JSONObject jsonRootObject) {

        String jsonString = jsonRootObject.toString();

        AppConstants.logDebug("AddOrUpdateUserSetting", "jsonString " + jsonString);

        // The result comes back through onStatus or onData on this object.
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "AddOrUpdateUserSetting");
    }

    //endregion

    //region Listener for async loader

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int errorCode) {

        // Every status callback reports 1 to the listener, whatever the status or errorCode.
        if (listener != null) {
            listener.onResult(1);
        }
        this.request = null;
    }

    /**
     * The body is kept, then parsed in doInBackground via execute(). An AsyncTask can run only
     * once, so each instance handles one submission.
     */
    @Override
    public void onData(byte[] bytes, int contentType) {
        // Decoded with the platform default charset.
        responseBody = new String(bytes);
        AppConstants.logDebug("AddOrUpdateUserSetting", "responseString " + responseBody);
        this.request = null;
        this.execute();
    }

    @Override
    public void onProgress(Double aDouble) {

    }
    //endregion

    //region AsyncTask Overrides

    @Override
    protected Integer doInBackground(Void... params) {
        return parseStatus(params);
    }

    /**
     * Inform the listener about result
     */
    protected void notifyListener(Integer result) {

        super.onPostExecute(result);

        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Post result and notify listener
     *
     * @param result result of the task
     */
    @Override
    protected void onPostExecute(Integer result) {
        notifyListener(result);
    }
    //endregion
}//AddUserSettingTask closed
