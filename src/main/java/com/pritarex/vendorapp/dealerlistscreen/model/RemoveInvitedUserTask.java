/*
 * Withdraws a pending invitation to an intercom group. removeInvitedUsers posts the group id, the
 * signed-in user's id as OwnerId and the list of user ids, and it remembers the group and the
 * first user id. When the answer arrives, onData executes this AsyncTask. On Status 200 its
 * background step removes that one user's pending-member row and dealer row from the local
 * database. The listener gets 3 on success, 404 for Status 401, 2 otherwise, and 1 from onStatus,
 * which skips parsing.
 */
package com.pritarex.vendorapp.dealerlistscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveInvitedUserTask extends AsyncTask<Void, String, Integer> implements AsyncLoader.ResultListener{

    private Context context;
    private AsyncLoader request;
    String responseText;
    private RemoveInvitedListener listener;
    private int groupId,userId;

    public RemoveInvitedUserTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        return parseResponse(voids);
    }

    protected Integer parseResponse(Void... voids) {

        JSONObject jObject;
        int status = 0;
        try {
            jObject = new JSONObject(responseText);
            status = jObject.getInt("Status");

            if(status==200){

                VendorDatabaseHelper mHelper = new VendorDatabaseHelper(context,
                        "vendorappdb.db",null,1);
                // The local cleanup covers only the single userId taken from the list's first
                // entry.
                mHelper.removePendingMember(groupId, userId);
                mHelper.deleteDealersData(groupId, userId);

                return new Integer(3);
            }else if (status==401){
                return new Integer(404);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Integer(2);
    }

    public void removeInvitedUsers(int groupId, ArrayList<Integer> creatingAddedUserIds) {
        this.groupId = groupId;
        // The list must hold at least one id, because get(0) throws on an empty list.
        this.userId = creatingAddedUserIds.get(0);
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER,
                AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        JSONObject jsonObj_ = new JSONObject();
        try {
            jsonObj_.accumulate("IntercomGroupId", groupId);
            // getInt2 falls back to -1, so -1 is sent as OwnerId when no user id is stored.
            jsonObj_.accumulate("OwnerId", PreferenceUtils.getInt2(context, "userID", -1));
            jsonObj_.put("UserIds",new JSONArray(creatingAddedUserIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObj_.toString();

        AppConstants.logDebug("RemoveInvitedUser", "jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";

        request.loadUrl(AppConstants.apiBaseUrl + "RemoveIntercomGroupInvitedUser");

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int statusCode) {

        if (listener != null) {
            listener.onRemoveInvitedResult(1);
        }
        request = null;

    }

    public void setListener(RemoveInvitedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onRemoveInvitedResult(result);
        }
    }

    @Override
    public void onData(byte[] data, int rqCode) {
        // The response bytes are decoded with the platform default charset before parsing.
        responseText = new String(data);
        AppConstants.logDebug("RemoveInvitedUser", "responseString "
                + responseText);
        if (request != null) {
            request = null;
        }
        // execute moves parsing to a background thread, and each instance can run only once.
        execute();
    }
    public interface RemoveInvitedListener{
        public void onRemoveInvitedResult(int result);
    }
}
