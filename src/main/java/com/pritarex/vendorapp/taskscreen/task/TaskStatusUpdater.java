/*
 * Posts a task status change to the server and reports a result code, together with the requested
 * status value, to a TaskStatusListener. Both request methods store taskId and taskStatusValue on
 * the instance before posting, because parseResponse uses taskId to cancel the task's notification
 * and every callback returns taskStatusValue. onData runs this object once as an AsyncTask to
 * parse the reply, and onStatus reports 1 at once. The listener must be set before the reply
 * arrives.
 */
package com.pritarex.vendorapp.taskscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskStatusUpdater extends AsyncTask implements AsyncLoader.ResultListener {

    public interface TaskStatusListener {
        public void onTaskStatusUpdated(int status, int value);
    }

    Context context;
    String responseBody, location;
    int taskId, taskStatusValue;
    AsyncLoader apiRequest;
    private TaskStatusListener listener;
    double latitude, longitude;

    public TaskStatusUpdater(Context context) {
        this.context = context;
    }

    // Maps the server's status code to the result code passed to the listener
    protected Integer parseResponse(Void... voids) {
        // 200 gives 7, 401 gives 404 and 404 gives -1; any other status, or an unreadable reply,
        // gives 2.
        int status, returnStatus = 2;
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            status = jsonObject.getInt("Status");
            if (status == 200) {
                // Runs on the background thread inside doInBackground, before the listener hears
                // of the success.
                AppConstants.cancelNotification(context, taskId);
                returnStatus = 7;
            } else if (status == 401) {
                returnStatus = 404;
            } else if (status == 404) {
                returnStatus = -1;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            AppConstants.logDebug("JSONException", "JSONException " + ex);
        }
        return returnStatus;
    }

    /**
     * Sends only TaskId and TaskStatusValue, and posts to Task/UpdateTaskStatus.
     */
    public void updateTaskStatus(int taskId, int taskStatusValue) {
        apiRequest = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        apiRequest.setResultListener(this);
        this.taskId = taskId;
        this.taskStatusValue = taskStatusValue;
        JSONObject jsonData = new JSONObject();

        try {
            jsonData.accumulate("TaskId", taskId);
            jsonData.accumulate("TaskStatusValue", taskStatusValue);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonData.toString();
        AppConstants.logDebug("UpdateTaskStatus", "jsonString " + jsonString);
        apiRequest.requestBody = jsonString;
        apiRequest.label = "";
        apiRequest.loadUrl(AppConstants.apiBaseUrl + "Task/UpdateTaskStatus");
    }

    /**
     * Uses different keys, Id and TaskStatus, adds the coordinates and place name, and posts to
     * UpdateTaskStatus without the Task/ prefix that updateTaskStatus uses.
     */
    public void updateTaskStatusWithLocation(int taskId, int taskStatusValue, double latitude, double longitude, String location) {
        apiRequest = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        apiRequest.setResultListener(this);
        this.taskId = taskId;
        this.taskStatusValue = taskStatusValue;
        this.latitude = latitude;
        this.longitude = longitude;
        this.location = location;
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.accumulate("Id", taskId);
            jsonData.accumulate("TaskStatus", taskStatusValue);
            jsonData.accumulate("Latitude", latitude);
            jsonData.accumulate("Longitude", longitude);
            jsonData.accumulate("Location", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonData.toString();
        AppConstants.logDebug("UpdateTaskStatus", "jsonString " + jsonString);
        apiRequest.requestBody = jsonString;
        apiRequest.label = "";
        apiRequest.loadUrl(AppConstants.apiBaseUrl + "UpdateTaskStatus");
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        if (listener != null) {
            // Sends status 1 with the requested value, whatever status or code this call carries.
            listener.onTaskStatusUpdated(1, taskStatusValue);
        }
        apiRequest = null;
    }

    @Override
    public void onData(byte[] buffer, int size) {
        // The whole buffer is decoded with the platform default charset; size is ignored.
        responseBody = new String(buffer);
        AppConstants.logDebug("DeleteTask", "responseString " + responseBody);
        apiRequest = null;
        // An AsyncTask runs only once, so a second reply on the same instance would make execute
        // throw IllegalStateException.
        this.execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast holds only because onData passes a Void array.
        return parseResponse((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyListener((Integer)result);
    }

    protected void notifyListener(Integer result) {
        super.onPostExecute(result);
        int returnStatus = result;
        if (listener != null) {
            listener.onTaskStatusUpdated(returnStatus, taskStatusValue);
        }
    }

    public void setListener(TaskStatusListener listener) {
        this.listener = listener;
    }
}
