/*
 * Builds a JSON body of UserId plus one object per contact and posts it to one of two invite
 * endpoints through AsyncLoader. It then turns the reply into an integer result for
 * InviteListener. The path runs from inviteContacts or inviteContactsToGroup to AsyncLoader, which
 * calls onData with the reply; onData calls execute(), doInBackground parses, and onPostExecute
 * passes the code to the listener. A load status skips the parse and reports 1 from onStatus. The
 * listener must be set before the reply arrives, because a null listener drops the result.
 */
package com.pritarex.vendorapp.contactlistscreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends contact invitations and parses the reply in the background. One request per instance,
 * because onData calls execute().
 */
public class InviteMemberTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
    /**
     * Loader for the request in flight; onData and onStatus clear it once the loader has answered.
     */
    AsyncLoader apiClient;
    Context context;
    private InviteListener listener;
    /**
     * Set in onData on the callback thread and read by parseResponse on the worker thread.
     */
    String responseBody;
    int groupId;


    public InviteMemberTask(Context context) {
        this.context=context;
    }

    /**
     * Results are 3 on Status 200, 404 on 401, 2 otherwise, and 1 from onStatus.
     */
    protected Integer parseResponse(Void... params) {
        try{
            JSONObject rootObject=new JSONObject(responseBody);
            // getInt throws JSONException when Status is missing or not numeric; the catch below
            // turns that into 2.
            int status=rootObject.getInt("Status");
            if(status==200){
                VendorDatabaseHelper db=new VendorDatabaseHelper(context,"vendorappdb.db",null,1);
                // groupId is set only by inviteContactsToGroup. After inviteContacts it holds 0,
                // or the value from an earlier call on this instance.
                db.deleteDealersByGroup(groupId);
                return new Integer(3);
            }else if(status==401){
                return new Integer(404);
            }

        } catch (JSONException e) {
            // Bad JSON falls through to the default 2, and the task is not cancelled, so the 2
            // still reaches the listener through onPostExecute.
            e.printStackTrace();
        }
        return new Integer(2);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        // No execute() happens on this path, so parseResponse never runs and no local rows are
        // deleted.
        if(listener!=null)
            listener.onInvited(1);
        apiClient =null;
    }

    @Override
    public void onProgress(Double progress) {

    }

    public void setListener(InviteListener listener) {
        this.listener = listener;
    }

    protected void notifyResult(Integer result){
        // The listener call below is what delivers the result; the super call does nothing visible
        // here.
        super.onPostExecute(result);
        if(listener!=null)
            listener.onInvited(result);
    }

    public interface InviteListener{
        void onInvited(int result);
    }

    /**
     * Posts to the company-owner invite endpoint and does not set groupId.
     */
    public void inviteContacts(ArrayList<ContactInfo> contacts) {
        JSONObject jsObject = new JSONObject();
        try {
            // userID defaults to -1 when the preference is absent. On a fresh object accumulate
            // behaves like put.
            jsObject.accumulate("UserId", PreferenceUtils.getInt(context,"userID",-1));

            JSONArray contactArray=new JSONArray();
            // An empty list sends an empty contactsdata array. A null list throws
            // NullPointerException, which the JSONException catch does not handle.
            for(ContactInfo c:contacts){
                JSONObject contactJS=new JSONObject();
                // These keys are the same ones ContactExclusionFilter strips from the delete
                // request.
                contactJS.put("ContactName",c.getRawName());
                contactJS.put("EmailId",c.getSecondaryText());
                contactJS.put("ContactNum",c.getPhoneNumber());
                contactJS.put("Remark",c.status);
                contactJS.put("PhoneId",c.getDisplayName());
                contactArray.put(contactJS);
            }
            jsObject.put("contactsdata",contactArray);

        }catch (JSONException e){
            // If a put fails, the partly built object is still serialized and sent.
            e.printStackTrace();
        }

        String jsonString= jsObject.toString();

        AppConstants.logDebug("InviteMember", "jsonString " + jsonString);

        apiClient=new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT,context);
        apiClient.setResultListener(this);
        apiClient.requestBody=jsonString;
        apiClient.label="";

        // company_id defaults to -1 when absent.
        apiClient.loadUrl(AppConstants.apiBaseUrl+"InviteCompanyOwnerWithContacts?companyId="+PreferenceUtils.getInt(context,"company_id",-1));
    }

    /**
     * Same body as inviteContacts. It differs in the endpoint and in remembering groupId for the
     * local cleanup after success.
     */
    public void inviteContactsToGroup(ArrayList<ContactInfo> contacts, int groupId) {
        // Stored before the request so parseResponse can delete this group's dealer rows on
        // success.
        this.groupId = groupId;
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.accumulate("UserId", PreferenceUtils.getInt(context,"userID",-1));

            JSONArray contactArray=new JSONArray();
            for(ContactInfo c:contacts){
                JSONObject contactJS=new JSONObject();
                contactJS.put("ContactName",c.getRawName());
                contactJS.put("EmailId",c.getSecondaryText());
                contactJS.put("ContactNum",c.getPhoneNumber());
                contactJS.put("Remark",c.status);
                contactJS.put("PhoneId",c.getDisplayName());
                contactArray.put(contactJS);
            }
            jsObject.put("contactsdata",contactArray);

        }catch (JSONException e){
            e.printStackTrace();
        }

        String jsonString= jsObject.toString();

        AppConstants.logDebug("InviteMember", "jsonString " + jsonString);

        apiClient=new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT,context);
        apiClient.setResultListener(this);
        apiClient.requestBody=jsonString;
        apiClient.label="";

        // The group id goes only into the query string; the body has no group field.
        apiClient.loadUrl(AppConstants.apiBaseUrl+"InviteUserToIntercomGroupWithContacts?intercomGroupId="+groupId);
    }

    @Override
    public void onData(byte[] data, int label) {
        // new String(byte[]) decodes with the platform default charset.
        responseBody=new String(data);
        AppConstants.logDebug("Invite Contact","responseString "+responseBody);
        apiClient=null;
        // execute() runs doInBackground on a worker thread. A second reply on the same instance
        // would make it throw IllegalStateException.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
