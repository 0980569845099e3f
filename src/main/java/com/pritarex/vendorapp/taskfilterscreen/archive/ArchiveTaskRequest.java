/*
 * Posts a task's archive flag as JSON to the Task/Archive endpoint and turns the reply into an
 * integer code for an ArchiveTaskCallback. archiveTask builds the body and hands it to an
 * AsyncLoader that calls back into this object. onData stores the response text and starts the
 * AsyncTask: doInBackground parses the Status field off the main thread, and onPostExecute
 * delivers the mapped code. The listener must be set before archiveTask is called for any result
 * to arrive.
 */
package com.pritarex.vendorapp.taskfilterscreen.archive;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Sends an archive / non archive request for a task and reports the parsed result code.
 */

public class ArchiveTaskRequest extends AsyncTask implements AsyncLoader.ResultListener {
    Context context;
    private ArchiveTaskCallback listener;
    AsyncLoader request;
    String responseBody;

    public interface ArchiveTaskCallback {
        /**
         * Called when the archive request has completed
         * @param code result code/error code if any
         */
        void onArchiveResult(int code);
    }

    public ArchiveTaskRequest(Context context) {
        this.context = context;
    }

    public void setListener(ArchiveTaskCallback listener) {
        this.listener = listener;
    }

    public void archiveTask(int taskId, boolean isArchive) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        //Create request body
        JSONObject job = new JSONObject();
        try {
            // On a fresh object accumulate acts like put, giving a body such as
            // {"TaskId":7,"IsArchive":true}.
            job.accumulate("TaskId", taskId);
            job.accumulate("IsArchive", isArchive);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = job.toString();
        AppConstants.logDebug("ArchiveTaskParser", "jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "Task/Archive");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int errorCode) {
        // Reports a fixed code of 1 whatever status or errorCode arrives, then drops the loader
        // reference.
        if (listener != null) {
            listener.onArchiveResult(1);
        }
        request = null;
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onData(byte[] data, int dataTypeCode) {
        // Decodes with the platform default charset.
        responseBody = new String(data);
        AppConstants.logDebug("ArchiveTaskParser", "responseString " + responseBody);
        request = null;
        // An AsyncTask may execute only once, so each instance handles a single response;
        // onPostExecute then runs on the main thread.
        execute();
    }

    @Override
    protected Integer doInBackground(Object[] params) {
        // Only an initial value; every path below overwrites it.
        int statusCode = -1;

        try {
            JSONObject rootObject = new JSONObject(responseBody);
            statusCode = rootObject.getInt("Status");
            // Example: Status 200 gives 3, 401 gives 404, 404 gives -1, and any other value, such
            // as 500, gives 2.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                statusCode = 3;
            } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                statusCode = 404;
            } else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                statusCode = -1;
            } else {
                statusCode = 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppConstants.logDebug("JSONException", "JSONException " + e);
            // A body that is not JSON or has no Status key also reports 2.
            statusCode = 2;
        }

        return statusCode;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // doInBackground returns a boxed Integer on every path, so this unboxing cast holds.
        int code = (int) result;
        if (listener != null) {
            listener.onArchiveResult(code);
        }
    }
}
