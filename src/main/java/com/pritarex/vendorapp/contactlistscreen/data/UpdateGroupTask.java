/*
 * Posts UserId, GroupName and GroupId to UpdateUserGroup through AsyncLoader, parses the reply on
 * a worker thread and reports an integer to UpdateGroupListener. updateGroup stores the id and
 * name, and onData saves the reply and calls execute(). doInBackground then applies the rename to
 * the local database only on Status 200. A JSON failure cancels the task, so the listener gets 2
 * from onCancelled. A load status reports 1 straight from onStatus, with no parse.
 */
package com.pritarex.vendorapp.contactlistscreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renames a group on the server, then updates the local copy. One request per instance.
 */
public class UpdateGroupTask extends AsyncTask<Void,Void,Integer> implements AsyncLoader.ResultListener {
    AsyncLoader apiClient;
    Context context;
    private UpdateGroupListener listener;
    String responseBody;
    private String groupName;
    private int groupId;


    public UpdateGroupTask(Context context) {
        this.context=context;
    }

    /**
     * Results are 3 on Status 200, 404 on 401, 2 for other statuses, and 1 from onStatus.
     */
    protected Integer parseResponse(Void... params) {
        try{
            JSONObject rootObject=new JSONObject(responseBody);
            // A missing or non-numeric Status throws JSONException and reaches the catch below.
            int status=rootObject.getInt("Status");
            if(status==200){
                VendorDatabaseHelper db=new VendorDatabaseHelper(context,"vendorappdb.db",null,1);
                // The local name changes only after the server confirms with 200.
                db.updateContactGroupName(groupId,groupName);
                return new Integer(3);
            }else if(status==401){
                // 401 is reported as 404, the same mapping the other tasks use.
                return 404;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Cancelling sends the listener 2 through onCancelled instead of through
            // onPostExecute.
            super.cancel(true);
        }
        // Reached for any status other than 200 or 401, and after a parse error, where
        // cancellation means this value never reaches the listener.
        return new Integer(2);
    }



    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        if(listener!=null)
            listener.onUpdated(1);
        // Clearing the loader here means a later onData is not expected for this request.
        apiClient =null;
    }

    @Override
    public void onProgress(Double progress) {

    }

    public void setListener(UpdateGroupListener listener) {
        this.listener = listener;
    }

    protected void notifyResult(Integer result){
        super.onPostExecute(result);
        if(listener!=null)
            listener.onUpdated(result);
    }

    public interface UpdateGroupListener{
        void onUpdated(int result);
    }

    /**
     * groupId and groupName are kept so parseResponse can apply the same rename locally.
     */
    public void updateGroup(String groupName,int groupId) {
        this.groupId=groupId;
        this.groupName=groupName;
        apiClient=new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT,context);
        apiClient.setResultListener(this);

        JSONObject jsObject = new JSONObject();
        try {
            // userID defaults to -1 when the preference is absent; on a fresh object accumulate
            // acts as put.
            jsObject.accumulate("UserId", PreferenceUtils.getInt(context,"userID",-1));
            jsObject.accumulate("GroupName",groupName);
            // For example, updateGroup("Sales", 7) sends UserId, GroupName "Sales" and GroupId 7
            // in one flat object.
            jsObject.accumulate("GroupId",groupId);
        }catch (JSONException e){
            e.printStackTrace();
        }

        String jsonString= jsObject.toString();

        AppConstants.logDebug("UpdateGroupParser", "jsonString " + jsonString);

        // requestBody must be set before loadUrl starts the request.
        apiClient.requestBody=jsonString;
        apiClient.label="";

        apiClient.loadUrl(AppConstants.apiBaseUrl+"UpdateUserGroup");
    }

    @Override
    public void onData(byte[] data, int label) {
        responseBody=new String(data);
        AppConstants.logDebug("UpdateGroupParser","responseString "+responseBody);
        apiClient=null;
        // Starts the background parse; a second reply on this instance would throw
        // IllegalStateException.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Sends 2 for a cancelled parse, so a bad reply is reported the same way as an unknown
        // status.
        if(listener!=null)
            listener.onUpdated(2);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
