/*
 * Deletes one task comment on the server with a GET request and, on success, removes it from the
 * local database. deleteComment records the id and starts the AsyncLoader. onData keeps the reply
 * and executes this task once, so processResponse runs in the background and its code reaches the
 * DeleteResultCallback through onPostExecute.
 */
package com.pritarex.vendorapp.taskcommentscreen.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCommentTask extends AsyncTask implements AsyncLoader.ResultListener {

    private DeleteResultCallback listener;
    Context context;
    String responseBody;
    AsyncLoader request;
    /**
     * Set by deleteComment and read by processResponse, which uses it to pick the local comment to
     * remove.
     */
    int commentId;

    public DeleteCommentTask(Context context){
        this.context = context;
    }

    // Result callback listener
    public interface DeleteResultCallback {
        abstract void onResult(int status);
    }

    // Process server response
    protected Integer processResponse(Void... params) {

        // Status 200 deletes the local comment and gives 3, and 401 gives 404. Any other status,
        // 404 included, and any JSONException give 2.
        try {
            JSONObject jResponse = new JSONObject(responseBody);

            switch (jResponse.getInt("Status")) {
                case 200:
                {
                    // Success
                    VendorDatabaseHelper vendorDatabaseHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
                    vendorDatabaseHelper.deleteTaskComment(commentId);
                    return 3;
                }
                case 401:
                    return 404;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    public void deleteComment(int id){

        commentId = id;

        // Initialize network mRequest
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);

        // Add event listener
        request.setResultListener(this);

        // Start request
        request.requestBody = "";
        request.label = "";
        // The id goes in the query string, and the request body stays empty.
        request.loadUrl(AppConstants.apiBaseUrl + "Task/DeleteTaskComment?commentId=" + id);
    }

    @Override
    public void onProgress(Double progress){
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int totalRecords) {
        // Reports 1 for any load status, without parsing a reply.
        if(listener != null)
            listener.onResult(1);
        request = null;
    }

    // Add result listener
    public void setListener(DeleteResultCallback resultListener){
        this.listener = resultListener;
    }

    // Deliver result to listener
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if(listener != null)
            listener.onResult(result);
    }

    @Override
    public void onData(byte[] data, int totalRecords) {
        // Convert to string
        this.responseBody = new String(data);
        AppConstants.logDebug("DeleteTaskCommentParser", "responseString " + responseBody);
        request = null;

        // Execute in background
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The Void array passed to execute arrives here, so the cast holds.
        return processResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

}
