/*
 * Deletes contacts from a group on the server, then from the local database, and reports an
 * integer result code to a listener. deleteContacts must be called first: it stores the group id
 * and contact list, serializes the selection and posts it. When the loader hands the response to
 * onData, the task executes itself so parseResponse runs off the main thread. onPostExecute or
 * onCancelled then passes the code on. An AsyncTask executes only once, so each instance handles a
 * single deletion.
 */
package com.pritarex.vendorapp.contactlistscreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeleteContactTask extends AsyncTask<Void,Void,Integer> implements AsyncLoader.ResultListener {
    AsyncLoader apiClient;
    Context context;
    private DeleteResultListener listener;
    String responseBody;

    private int groupId;
    private ArrayList<ContactInfo> contacts;

    public DeleteContactTask(Context context) {
        this.context=context;
    }

    /**
     * Status "200" removes the same contacts locally and yields 3, "401" yields 404, and any other
     * status yields 2. A parse or database exception cancels the task, so the listener gets 2
     * through onCancelled instead of onPostExecute.
     */
    protected Integer parseResponse(Void... params) {
        try{
            JSONObject rootObject=new JSONObject(responseBody);
            String status=rootObject.getString("Status");
            if(status.equals("200")){
                VendorDatabaseHelper db=new VendorDatabaseHelper(context,"vendorappdb.db",null,1);
                db.removeContactsFromGroup(groupId,contacts);
                return 3;
            }else if(status.equals("401")){
                return 404;
            }
        }catch (Exception ignored){
            super.cancel(true);
        }
        return 2;
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        if(listener!=null)
            listener.onDeleteResult(1);
        apiClient =null;
    }

    @Override
    public void onProgress(Double progress) {

    }

    public void deleteContacts(ContactSelection selection) {
        groupId=selection.groupId;
        // The cast requires selection.contacts to be an ArrayList; this same list is later used
        // for the local removal.
        contacts=(ArrayList<ContactInfo>) selection.contacts;
        Gson gson=new GsonBuilder().setExclusionStrategies(new ContactExclusionFilter()).create();
        String jsonString=gson.toJson(selection);

        AppConstants.logDebug("DeleteContactParser","jsonString "+jsonString);

        apiClient=new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT,context);
        apiClient.setResultListener(this);
        apiClient.requestBody=jsonString;
        apiClient.label="";

        apiClient.loadUrl(AppConstants.apiBaseUrl+"DeleteUsersFromGroup");
    }

    public void setListener(DeleteResultListener listener) {
        this.listener = listener;
    }

    protected void notifyResult(Integer result){
        super.onPostExecute(result);
        if(listener!=null)
            listener.onDeleteResult(result);
    }

    public interface DeleteResultListener{
        void onDeleteResult(int result);
    }

    @Override
    public void onData(byte[] data, int label) {

        responseBody=new String(data);
        AppConstants.logDebug("DeleteContactParser","responseString "+responseBody);
        apiClient=null;
        // Starts the background parse; a second execute on the same instance would throw, since an
        // AsyncTask runs once.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(listener!=null)
            listener.onDeleteResult(2);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
}
