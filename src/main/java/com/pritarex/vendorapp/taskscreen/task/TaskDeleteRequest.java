/*
 * Sends a GET to Task/DeleteTask with the task id in the query string and reports a result code to
 * a listener. deleteTask stores the id and starts the load. onData saves the body and executes
 * this AsyncTask, whose background parse cancels that task's notification on success before
 * onPostExecute passes the code on. Each instance handles one reply, since an AsyncTask runs only
 * once.
 */
package com.pritarex.vendorapp.taskscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "rawtypes"})
public class TaskDeleteRequest extends AsyncTask
        implements AsyncLoader.ResultListener {

    AsyncLoader client;

    String responseJson;
    // Kept from deleteTask so that the background parse can cancel the matching notification.
    int taskId;
    private TaskDeleteListener listener;

    Context context;

    public TaskDeleteRequest(Context ctx) {
        context = ctx;
    }

    // Status 200 gives 6 and 401 gives 404. Any other status, including 404, or a JSON error gives
    // 2.
    protected Integer parseResponse(Void... params) {
        Integer returnValue = 2;
        JSONObject jsonResponse;

        try {
            jsonResponse = new JSONObject(responseJson);
            int status = jsonResponse.getInt("Status");
            if (status == 200) {
                returnValue = 6;
                // Runs on the background thread, and only after the server reports success.
                AppConstants.cancelNotification(context, this.taskId);

            } else if(status == 401)
                return 404;

        } catch (JSONException e) {
            e.printStackTrace();
            AppConstants.logDebug("JSONException", "JSONException " + e);
            returnValue = 2;
        }

        return returnValue;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onTaskResult((Integer) result);
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onStatus(LoadStatus status, int code) {
        // Any load status is reported as 1, and no notification is cancelled.
        if(listener!=null)
            listener.onTaskDeleted(1);

        client = null;
    }

    protected void onTaskResult(Integer result) {
        super.onPostExecute(result);

        int resCode = result.intValue();
        if (listener != null) {
            listener.onTaskDeleted(resCode);
        }
    }

    @Override
    public void onData(byte[] data, int code) {
        responseJson = new String(data);
        AppConstants.logDebug("DeleteTask",
                "responseString " + responseJson);

        client = null;
        // Starts the parse once; a second execute on this instance would throw.
        execute(new Void[0]);
    }

    public void deleteTask(int taskId){
        this.taskId = taskId;
        client = new AsyncLoader(RequestMethod.GET,
                ContentType.TEXT, context);
        client.setResultListener(this);

        client.requestBody = "";
        client.label = "";

        // taskId is appended as a plain decimal, so 42 gives ...DeleteTask?taskId=42, and the
        // request body stays empty.
        client.loadUrl(AppConstants.apiBaseUrl + "Task/DeleteTask?taskId="+taskId);
    }

    public void setListener(TaskDeleteListener _listener) {
        listener = _listener;
    }

    public interface TaskDeleteListener {
        void onTaskDeleted(int resultState);
    }
}
