/*
 * Adds or removes owners of an intercom group on the server and mirrors the server's answer in the
 * local database. addOwner and removeOwner both post a JSON body with OwnerId, IntercomGroupId and
 * UserIds, and both set the adding flag that parseResponse later reads. onData stores the response
 * and executes this AsyncTask, whose background step walks the returned member list. On add,
 * members not yet recorded as owners are inserted; on remove, each returned member's owner row is
 * deleted. The result code reaches the listener on the main thread, and onStatus reports 1 without
 * parsing.
 */
package com.pritarex.vendorapp.dealerlistscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.GroupMember;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerUpdateTask extends AsyncTask<Void, String, Integer>
        implements AsyncLoader.ResultListener {

    AsyncLoader request;
    String responseText;
    Context context;
    int groupId;
    private OwnerUpdateListener listener;
    private ArrayList<Integer> userIds;
    int userId;
    boolean adding;

    public OwnerUpdateTask(Context context) {
        this.context = context;
    }


    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    /**
     * Returns 3 after Status 200, 404 for Status 401, and 2 for any other status or a JSON error;
     * member.userId is text and is parsed to an int for each database call.
     */
    protected Integer parseResponse(Void... params) {

        JSONObject jObject;
        int status = 0;
        try {
            jObject = new JSONObject(responseText);

            status = jObject.getInt("Status");
            if(status==200){

                JSONObject jobject= new JSONObject(responseText);
                JSONArray jsonArray=jobject.getJSONArray("data");


                VendorDatabaseHelper mHelper = new VendorDatabaseHelper(context,
                        "vendorappdb.db",
                        null, 1);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    GroupMember member = new GroupMember(jsonObject);
                    // adding holds the value set by whichever of addOwner or removeOwner ran last
                    // on this instance.
                    if(adding){
                        // Only members not already recorded as owners of this group are inserted,
                        // so the same answer arriving again adds no second row.
                        if(!mHelper.isUserGroupOwner(Integer.parseInt(member.userId), groupId))
                        {
                            mHelper.insertGroupMember(member, groupId);
                        }
                    }

                    else
                        mHelper.deleteGroupOwnerData(groupId, Integer.parseInt(member.userId));


                }
                if(adding)
                    return new Integer(3);
                else
                    return new Integer(3);
            }else if (status==401){
                return new Integer(404);
            }
        } catch (JSONException e) {
            AppConstants.logDebug("e","e "+e);
        }
        return new Integer(2);
    }

    public void addOwner(int masterId, int id, ArrayList<Integer> userIds){
        this.userIds = userIds;
        adding = true;
        this.groupId = id;
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT,context);
        request.setResultListener(this);
        JSONObject jsonObj_ = new JSONObject();
        try {
            // accumulate on a new key acts like put; masterId 7, id 3 and ids [12,15] give
            // {"OwnerId":7,"IntercomGroupId":3,"UserIds":[12,15]}.
            jsonObj_.accumulate("OwnerId", masterId);
            jsonObj_.accumulate("IntercomGroupId",id);
            jsonObj_.put("UserIds", new JSONArray(userIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObj_.toString();

        AppConstants.logDebug("addowner", "jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "AddIntercomGroupOwner");

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int statusCode) {
        if (listener != null) {
            listener.onOwnerUpdateResult(1);
        }
        request = null;

    }

    public void setListener(OwnerUpdateListener listener) {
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
            listener.onOwnerUpdateResult(result);
        }
    }

    @Override
    public void onData(byte[] data, int rqCode) {
        responseText = new String(data);
        AppConstants.logDebug("postIntercomGroup", "responseString "
                + responseText);
        if (request != null) {
            request = null;
        }
        // execute hands parsing to a background thread, and each instance can run only once.
        execute();
    }

    public  void removeOwner(int masterId, int id, ArrayList<Integer> userIds){
        this.userIds = userIds;
        adding = false;
        // The list must hold at least one id, because get(0) throws on an empty list; the first id
        // is kept in userId.
        this.userId = Integer.parseInt(this.userIds.get(0).toString());
        this.groupId = id;
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT,context);
        request.setResultListener(this);
        JSONObject jsonObj_ = new JSONObject();
        try {
            jsonObj_.accumulate("OwnerId", masterId);
            jsonObj_.accumulate("IntercomGroupId",id);
            jsonObj_.put("UserIds", new JSONArray(userIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObj_.toString();

        AppConstants.logDebug("removeowner", "jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "RemoveIntercomGroupOwner");

    }

    public interface OwnerUpdateListener{
        public void onOwnerUpdateResult(int result);
    }
}
