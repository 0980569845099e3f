/*
 * Posts a note on a lead transaction and parses the server's reply into a LeadRecord in the
 * background. After setListener, postComment sends a JSON body with LeadId and Note. onData keeps
 * the reply in responseBody and calls execute, so parseInBackground runs off the main thread and
 * deliverResult passes the code and record to the listener. An instance can carry only one
 * request, because executing the same AsyncTask twice throws IllegalStateException.
 */
package com.pritarex.vendorapp.crmleadrecordmanagementscreen.leadrecord;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

public class LeadCommentTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
    private CommentListener listener;

    String responseBody;
    LeadRecord record;

    AsyncLoader request;
    Context context;

    /**
     * True makes the reply parse through LeadRecord's detail branch, which leaves
     * productsAvailable and visitForm false.
     */
    boolean detailed = true;

    public LeadCommentTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseInBackground(params);
    }

    /**
     * Returns 3 with record filled when Status is 200, -1 for 404, 404 for 401, and 2 for any
     * other code or for a JSONException, such as a data object missing Note.
     */
    protected Integer parseInBackground(Void... params) {
        try {
            JSONObject parent = new JSONObject(responseBody);
            int status = parent.getInt("Status");

            if (status == 200) {
                JSONObject dataJson = parent.getJSONObject("data");
                record = new LeadRecord(dataJson, detailed);
                return 3;
            } else if (status == 404) {
                return -1;
            } else if (status == 401) {
                return 404;
            } else {
                return 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    public void postComment(int leadId, String comment) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        JSONObject bodyObject = new JSONObject();
        try {
            bodyObject.accumulate("LeadId", leadId);
            bodyObject.accumulate("Note", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = bodyObject.toString();

        AppConstants.logDebug("CRMLRMPostCommentData", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "CRM/CommentOnLeadTransactions");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int httpCode) {
        // Every status callback is reported as code 1 with a null record, so the listener has to
        // treat a null record as a failed save.
        if (listener != null) {
            listener.onCommentSaved(1, null);
        }
        request = null;
    }

    @Override
    public void onData(byte[] buffer, int length) {
        responseBody = new String(buffer);
        AppConstants.logDebug("CRMCommentData", "responseString " + responseBody);

        request = null;
        execute();
    }

    @Override
    public void onProgress(Double progress) {

    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onCommentSaved(result, record);
        }
    }

    public interface CommentListener {
        void onCommentSaved(Integer status, LeadRecord leadRecord);
    }
}
