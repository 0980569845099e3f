/*
 * Mutes or unmutes an intercom group on the server, then mirrors the server's mute flags into the
 * local database. A muteGroup or unmuteGroup call records the action and starts a GET through
 * AsyncLoader. onData stores the response text and starts the AsyncTask, which parses it on a
 * background thread. onPostExecute passes a result code to the listener: 3 for muted, 4 for
 * unmuted, 404 when the server reports 401, and 2 for any other status or unparsable JSON. A load
 * status callback reports 1 instead and runs no parsing. Because an AsyncTask runs only once, each
 * instance serves a single request.
 */
package com.pritarex.vendorapp.intercommainscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntercomGroupMuteTask extends AsyncTask<Void, Void, Integer>
        implements AsyncLoader.ResultListener {

    public interface MuteResultListener {
        public void onGroupMuteResult(int result);
    }

    Context context;
    AsyncLoader request;
    String responseString;
    /**
     * Set by muteGroup or unmuteGroup before the request starts; doInBackground reads it to choose
     * between codes 3 and 4, so it must be set before onData triggers execute.
     */
    String action;
    private MuteResultListener listener;

    public IntercomGroupMuteTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            // Extract JSON object from response
            JSONObject json = null;
            json = new JSONObject(responseString);

            int status = json.getInt("Status");
            VendorDatabaseHelper db = new VendorDatabaseHelper(context,"vendorappdb.db",null,
                    1);

            // The database helper is opened before the status is checked, so it is created even
            // for failed responses.
            if (status == 200) {
                JSONArray data = json.getJSONArray("data");
                int isMute,groupId;
                // The server returns mute flags for many groups; only groups already saved locally
                // are updated, and an unknown IntercomGroupId is skipped instead of inserted.
                for(int i=0;i<data.length();i++){
                    JSONObject dataJson = data.getJSONObject(i);
                    if (dataJson.getBoolean("IsGroupMute")){
                        isMute = 1;
                    }else{
                        isMute = 0;
                    }
                    groupId = dataJson.getInt("IntercomGroupId");
                    if (db.isIntercomGroupSaved(groupId)){
                        db.updateGroupMuteStatus(groupId,isMute);
                    }
                }
                // Only "Mutegroup" gives 3; any other action, including "UnMutegroup", gives 4.
                if (action.equals("Mutegroup")) {
                    return 3;
                } else {
                    return 4;
                }
            }else if (status == 401) {
                // A server status of 401 is passed on as 404 for the listener.
                return 404;
            }


        } catch (JSONException e) {
            AppConstants.logDebug("e", "e " + e);
        }

        // Reached for any status other than 200 or 401, and after a JSONException such as a
        // missing "data" or "IsGroupMute" key.
        return 2;
    }

    public void muteGroup(int groupId) {
        action = "Mutegroup";
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET,
                AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        // VendorId comes from the "userID" preference and is sent as -1 when that key is not
        // stored.
        request.loadUrl(AppConstants.apiBaseUrl +
                "MuteIntercomGroup?IntercomGroupId="+groupId+"&VendorId="+
                PreferenceUtils.getInt2(context,"userID",-1));
    }

    public void unmuteGroup(int groupId) {
        action = "UnMutegroup";
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET,
                AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl +
                "UnMuteIntercomGroup?IntercomGroupId="+groupId+"&VendorId="+
                PreferenceUtils.getInt2(context,"userID",-1));
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int requestCode) {
        if (this.listener != null) {
            this.listener.onGroupMuteResult(1);
        }
        this.request = null;
    }

    @Override
    public void onProgress(Double progress) {

    }

    public void setListener(MuteResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (this.listener != null) {
            this.listener.onGroupMuteResult(result);
        }
    }
    @Override
    public void onData(byte[] data, int requestCode) {
        // Decoded with the platform default charset.
        this.responseString = new String(data);
        AppConstants.logDebug("postIntercomGroup", "responseString " + responseString);
        this.request = null;
        // Starts the background parse; calling execute a second time on the same instance would
        // throw IllegalStateException.
        this.execute();
    }
}
