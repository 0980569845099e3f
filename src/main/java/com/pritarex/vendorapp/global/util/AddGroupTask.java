/*
 * Creates a contact group on the server through the AddUserGroup POST and mirrors the result in
 * the local database. Three calls build the request body: submitGroupData and submitGroupRequest
 * serialize a request object with Gson under different exclusion strategies, and createGroup
 * builds one by hand with no contacts. The reply goes through onData, which runs this AsyncTask
 * once, and parseResponse stores the group. The listener gets 3 on success, 404 when the server
 * says 401, 2 on other replies or errors, and 1 from onStatus when loading fails.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.addgroupscreen.model.AddContactsRequest;
import com.pritarex.vendorapp.addgroupscreen.model.ContactJsonExclusion;
import com.pritarex.vendorapp.addgroupscreen.model.ContactJsonSkip;
import com.pritarex.vendorapp.addgroupscreen.model.CreateGroupRequest;
import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupTask extends AsyncTask<Void, Double, Integer> implements AsyncLoader.ResultListener {

    public interface Listener {
        void onGroupResult(int status);
    }

    private Listener listener;
    private Context context;
    String response;
    private AsyncLoader request;
    /**
     * Contacts from the last submit call, saved under the group id that the server returns.
     */
    private ArrayList<ContactInfo> groups;

    public AddGroupTask(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void submitGroupData(CreateGroupRequest addContactsRequest) {
        // Keeps the contacts so parseResponse can store them under the new group's id;
        // ContactJsonSkip decides which fields are left out of the body.
        groups = (ArrayList<ContactInfo>) addContactsRequest.contacts;

        String jsonString = new com.google.gson.GsonBuilder()
                .setExclusionStrategies(new ContactJsonSkip())
                .create()
                .toJson(addContactsRequest);
        AppConstants.logDebug("AddContactGroupParser", "jsonString " + jsonString);

        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "AddUserGroup");
    }

    public void submitGroupRequest(AddContactsRequest addContactsRequest) {
        // Same flow as submitGroupData, except for the request type and the use of
        // ContactJsonExclusion to choose which fields are serialized.
        groups = (ArrayList<ContactInfo>) addContactsRequest.contacts;

        String jsonString = new com.google.gson.GsonBuilder()
                .setExclusionStrategies(new ContactJsonExclusion())
                .create()
                .toJson(addContactsRequest);
        AppConstants.logDebug("AddContactGroupParser", "jsonString " + jsonString);

        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "AddUserGroup");
    }

    @Override
    public void onData(byte[] _data, int dataSize) {
        response = new String(_data);
        AppConstants.logDebug("AddContactGroupParser", "responseString " + response);
        request = null;
        this.execute();
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus success, int status_code) {
        if (listener != null) {
            listener.onGroupResult(1);
        }
        request = null;
    }

    @Override
    public void onProgress(Double p) {
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            listener.onGroupResult(2);
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    protected void notifyResult(Integer status) {
        super.onPostExecute(status);
        if (listener != null) {
            listener.onGroupResult(status);
        }
    }

    /**
     * Status is read as text, so 200 and 401 are compared as strings; any other Status returns 2
     * through onPostExecute.
     */
    protected Integer parseResponse(Void... params) {
        try {
            JSONObject mainObject = new JSONObject(response);
            String dataStatus = mainObject.getString("Status");
            if (dataStatus.equals("200")) {
                VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
                JSONObject dataObject = mainObject.getJSONObject("data");
                int groupId = dataObject.getInt("GroupId");
                String groupName = dataObject.getString("GroupName");

                // Updates a group already stored under this id and otherwise inserts it.
                if (dbHelper.hasGroup(groupId)) {
                    dbHelper.updateGroup(groupId, groupName);
                } else {
                    dbHelper.insertGroup(groupId, groupName);
                }

                // The "All Contacts" group is only remembered by id, its members are not stored
                if (groupName.trim().equals("All Contacts")) {
                    PreferenceUtils.saveInt(context, "allContactsGroupID", groupId);
                } else {
                    dbHelper.saveGroupContacts(groupId, groups);
                }

                return 3;
            } else if(dataStatus.equals("401")) {
                return 404;
            }
        } catch (Exception e) {
            // Cancelling makes onCancelled report 2, and the value returned below then reaches no
            // listener.
            cancel(true);
        }
        return 2;
    }

    /**
     * Sends the saved userID (-1 if missing), the given name and a Contacts entry holding an empty
     * array; the reply goes through the same onData path.
     */
    public void createGroup(String strGroupName) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        JSONObject jObject = new JSONObject();
        try {
            jObject.accumulate("UserId", PreferenceUtils.getInt2(context, "userID", -1));
            jObject.accumulate("GroupName", strGroupName);
            JSONObject cObject = new JSONObject();
            JSONArray cArray = new JSONArray();
            jObject.accumulate("Contacts", cArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = jObject.toString();
        AppConstants.logDebug("AddContactGroupParser", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "AddUserGroup");
    }
}
