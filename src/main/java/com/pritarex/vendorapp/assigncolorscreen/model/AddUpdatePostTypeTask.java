/*
 * Sends an add or update request for a post type to the server and, on success, mirrors the
 * returned record into the local group mapping table. addPostType or updatePostType builds the
 * JSON body and starts an AsyncLoader with this object as its result listener. onData stores the
 * response text and starts the AsyncTask, whose doInBackground parses it off the main thread and
 * whose onPostExecute hands a status code to AddPostTypeListener. Load failures reported through
 * onStatus skip parsing and report 1. An AsyncTask instance can run only once, so each instance
 * serves one request.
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
public class AddUpdatePostTypeTask extends AsyncTask implements AsyncLoader.ResultListener {
    AsyncLoader request;
    Context context;
    String responseBody;
    private AddPostTypeListener listener;
    private VendorDatabaseHelper database;
    /**
     * Stored by the request methods and read later by processResponse, so the saved mapping
     * belongs to the group that was sent.
     */
    int intercomGroupId = -1;


    public interface AddPostTypeListener{
        public void onResult3(int result);
    }

    public AddUpdatePostTypeTask(Context context) {
        this.context = context;
    }

    /**
     * Maps the server Status to the code given to the listener: 200 saves locally and returns
     * AppConstants.maxAttempts, 401 becomes 404, 409 becomes 5, and any other status or
     * unparseable JSON becomes 2.
     */
    protected Integer processResponse(Void... params) {
        int status = 0;

        try {
            JSONObject json = new JSONObject(responseBody);
            status = json.getInt("Status");
            if (status == 200) {
                database = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
                JSONObject mainObj = json.getJSONObject("data");
                CategoryColor categoryColourModel = new CategoryColor(mainObj);
                // Updates the row if this post type is already mapped to the group and inserts it
                // otherwise, so an existing mapping is changed rather than added again.
                if (database.isPostTypeMappedToGroup(intercomGroupId, categoryColourModel.id)) {
                    database.updatePostTypeColor(categoryColourModel, intercomGroupId, 0);
                } else {
                    database.insertPostTypeIntercomGroupMapping(categoryColourModel, intercomGroupId, 0);
                }
                status = AppConstants.maxAttempts;
            } else if (status == 401) {
                status =  new Integer(404);
            } else if (status == 409) {
                status =  new Integer(5);
            } else {
                status = 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            status = 2;
        }
        return status;

    }

    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        int status = result;
        if (listener != null)
            listener.onResult3(status);

    }

    @Override
    public void onData(byte[] responseData, int id) {
        // The bytes are decoded with the platform default charset.
        responseBody = new String(responseData);
        AppConstants.logDebug("ADDUpdatePostCatarser", "responseString " + responseBody);
        request = null;
        // Runs processResponse on a background thread; its result reaches the listener through
        // onPostExecute.
        execute(new Void[0]);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int id) {
        // 1 stands for a load failure reported by AsyncLoader, apart from the codes that come from
        // parsing.
        if (listener != null)
            listener.onResult3(1);
        request = null;
    }

    @Override
    public void onProgress(Double val) {
    }

    public void addPostType(int intercomGroupId, String type, int colourId) {
        this.intercomGroupId = intercomGroupId;
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends 0 as the post type id, while updatePostType sends the existing id. UserId
            // falls back to -1 when the preference is unset.
            jsonObject.accumulate("IntercomPostTypeId", 0);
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
        request.loadUrl(AppConstants.apiBaseUrl + "AddPostType");
        AppConstants.logDebug("ADDUpdatePostCatarser", "jsonString " + jsonString);
    }

    public void updatePostType(int intercomGroupId, String type, int colourId, int postTypeId) {
        this.intercomGroupId = intercomGroupId;
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("IntercomPostTypeId", postTypeId);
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
        request.loadUrl(AppConstants.apiBaseUrl + "UpdatePostType");
        AppConstants.logDebug("ADDUpdatePostCatarser", "jsonString " + jsonString);
    }

    public void setListener(AddPostTypeListener listener) {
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
