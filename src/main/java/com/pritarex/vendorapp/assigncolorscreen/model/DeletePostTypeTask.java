/*
 * Asks the server to delete a post type and, when the server confirms, removes the matching local
 * group mapping. deletePostType stores the ids and posts the JSON body through AsyncLoader. onData
 * hands the response to the AsyncTask, which parses it in the background and reports a status to
 * DeletePostTypeListener on the main thread. Transport failures arrive through onStatus and report
 * 1 without parsing. An AsyncTask can run only once, so each instance handles a single delete.
 */
package com.pritarex.vendorapp.assigncolorscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class DeletePostTypeTask extends AsyncTask implements AsyncLoader.ResultListener {

    public interface DeletePostTypeListener {
        public void onResult(int result);
    }

    private DeletePostTypeListener listener;
    private Context context;
    private AsyncLoader request;
    private VendorDatabaseHelper database;
    /**
     * Set by deletePostType; postTypeId selects the local mapping removed on success.
     */
    int postTypeId, intercomGroupId;
    String responseBody;

    public DeletePostTypeTask(Context context) {
        this.context = context;
    }

    /**
     * Status 200 deletes the local mapping and returns AppConstants.retryLimit, 401 becomes 404,
     * and any other status or a JSON parse error becomes 2.
     */
    protected Integer processResponse(Void... params) {
        int status = 0;

        try {
            JSONObject json = new JSONObject(responseBody);
            status = json.getInt("Status");
            if (status == 200) {
                database = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
                // Removal is keyed by the post type id alone; intercomGroupId goes to the server
                // but is not used here.
                database.deletePostTypeIntercomGroupMapping(postTypeId);
                status = AppConstants.retryLimit;
            }else if (status == 401) {
                status = 404;
            } else {
                status = 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            status = 2;
            AppConstants.logDebug("deletebrochure ", "e " + e);
        }
        return status;

    }

    /**
     * The body carries the same fields as the add and update requests, with UserId read from
     * preferences or -1 when absent.
     */
    public void deletePostType(int intercomGroupId, String type, int colourId, int postTypeId) {
        this.intercomGroupId = intercomGroupId;
        this.postTypeId = postTypeId;
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("IntercomPostTypeId",  postTypeId);
            jsonObject.accumulate("IntercomGroupId", intercomGroupId);
            jsonObject.accumulate("Type", type);
            jsonObject.accumulate("ColorId", colourId);
            jsonObject.accumulate("UserId", PreferenceUtils.getInt2(context, "userID", -1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "DeletePostType");
        AppConstants.logDebug("DeleteBrochureParser", "Req " + jsonString);
    }

    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        int status = result;
        if (listener != null)
            listener.onResult( status);

    }

    @Override
    public void onData(byte[] responseData, int id) {
        responseBody = new String(responseData);
        AppConstants.logDebug("DeleteBrochureParser", "responseString " + responseBody);
        request = null;
        // Starts processResponse off the main thread; the status reaches the listener through
        // onPostExecute.
        execute(new Void[0]);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int id) {
        // 1 reports an AsyncLoader load failure, apart from the codes that come from parsing.
        if (listener != null)
            listener.onResult(1);
        request = null;
    }

    @Override
    public void onProgress(Double val) {
    }

    public void setListener(DeletePostTypeListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return processResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Integer) result);
    }
}
