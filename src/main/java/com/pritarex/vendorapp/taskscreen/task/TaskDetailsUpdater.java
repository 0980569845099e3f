/*
 * Sends an edited task to the server and reports the outcome as an integer code to a
 * TaskDetailsListener. updateTaskDetails builds a JSON body and posts it through an AsyncLoader
 * with this object as the result listener. onData stores the reply and runs this object as an
 * AsyncTask, whose doInBackground maps the reply to a code and whose onPostExecute passes that
 * code to the listener, while onStatus reports 1 directly. setListener must be called before a
 * reply arrives or the result is dropped, and because an AsyncTask can be executed only once, each
 * instance serves a single reply.
 */
package com.pritarex.vendorapp.taskscreen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetailsUpdater extends AsyncTask implements AsyncLoader.ResultListener {

    public interface TaskDetailsListener {
        public void onTaskDetailsUpdated(int status);
    }

    Context context;
    /**
     * Set by onData just before execute, then read by parseResponse on the background thread.
     */
    String responseBody;
    AsyncLoader apiRequest;
    private TaskDetailsListener listener;
    private ImageProcessor imageEncoder;
    FileStore fileEncoder;

    public TaskDetailsUpdater(Context context) {
        this.context = context;
    }

    // Maps the server's status code to the result code passed to the listener
    protected Integer parseResponse(Void... voids) {
        // Any status other than 200, 401 or 404, and any unparsable reply or one without Status,
        // leaves the default 2; 401 maps to 404 and 404 maps to -1.
        int status, returnStatus = 2;
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            status = jsonObject.getInt("Status");
            if (status == 200) {
                // A 200 reply without Message throws here, so the listener gets 2, not the
                // success.
                String message = jsonObject.getString("Message");
                AppConstants.logDebug("MessageFromServer", message);
                returnStatus = 5;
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
     * multimediaType must not be null, since it is compared with equals. The caller supplies no
     * assigner or assignee; both are taken from the stored userID preference, defaulting to 0.
     */
    public void updateTaskDetails(int taskId, String title, String description, String priority, String multimediaType,
                                  String encodeImagePath, String taskEndDate, List<Integer> taskOwnerList,
                                  boolean isMultimediaChange, String encodeFileName, String encodeImageExtension,
                                  ArrayList<Integer> intercomGroupIds, ArrayList<Integer> myList, String taskStatus,
                                  boolean isActive, String assignedDate, String completedDate) {
        apiRequest = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        apiRequest.setResultListener(this);
        JSONObject jsonData = new JSONObject();
        try {
            imageEncoder = new ImageProcessor(context);
            fileEncoder = new FileStore(context);
            jsonData.accumulate("Id", taskId);
            jsonData.accumulate("Title", title);
            jsonData.accumulate("Description", description);
            // accumulate acts as put here because every key is added only once.
            jsonData.accumulate("IntercomGroupIds", new JSONArray(intercomGroupIds));
            jsonData.accumulate("AssignedToUserId", PreferenceUtils.getInt2(context, "userID", 0));
            jsonData.accumulate("TaskEndDate", taskEndDate);
            jsonData.accumulate("Priority", priority);
            jsonData.accumulate("TaskStatus", taskStatus);
            jsonData.accumulate("IsActive", isActive);

            jsonData.accumulate("AssignedDate", assignedDate);
            jsonData.accumulate("CompletedDate", completedDate);
            // An empty type is sent as NA, but the branch below still compares the original empty
            // value, so with isMultimediaChange false it reaches the file-encoding path.
            if (multimediaType.equals("")) {
                jsonData.accumulate("MultimediaType", "NA");
            } else {
                jsonData.accumulate("MultimediaType", multimediaType);
            }
            // Attachment bytes are sent only when isMultimediaChange is false; when it is true,
            // the three attachment fields are sent as NA.
            if (!isMultimediaChange) {
                if (multimediaType.equals("I")) {
                    byte[] bytes = imageEncoder.compressToJpegBytes(encodeImagePath, 20);
                    // Flag 0 is Base64.DEFAULT, which wraps the output with line breaks.
                    String encodedImage = Base64.encodeToString(bytes, 0);
                    jsonData.accumulate("MultimediaData", encodedImage);
                    jsonData.accumulate("MultimediaExtension", encodeImageExtension);
                    jsonData.accumulate("MultimediaFileName", encodeFileName);
                } else {
                    byte[] bytes = fileEncoder.encodeFile(encodeImagePath);
                    String encodeFile = Base64.encodeToString(bytes, 0);
                    jsonData.accumulate("MultimediaData", encodeFile);
                    jsonData.accumulate("MultimediaExtension", encodeImageExtension);
                    jsonData.accumulate("MultimediaFileName", encodeFileName);
                }
            } else {
                jsonData.accumulate("MultimediaData", "NA");
                jsonData.accumulate("MultimediaFileName", "NA");
                jsonData.accumulate("MultimediaExtension", "NA");
            }
            jsonData.accumulate("AssignedBy", PreferenceUtils.getInt2(context, "userID", 0));
            JSONArray taskOwnerArray = new JSONArray();
            for (int taskOwner = 0; taskOwner < taskOwnerList.size(); taskOwner++) {
                JSONObject taskOwnerObject = new JSONObject();
                taskOwnerObject.accumulate("UserId", taskOwnerList.get(taskOwner));
                taskOwnerArray.put(taskOwnerObject);
            }
            jsonData.accumulate("TaskOwners", taskOwnerArray);
            jsonData.accumulate("UserIds", new JSONArray(myList));
            // Coordinates are always sent as zero and the place name as an empty string.
            jsonData.accumulate("Latitude", 0.0);
            jsonData.accumulate("Longitude", 0.0);
            jsonData.accumulate("Location", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonData.toString();
        AppConstants.logDebug("AddTaskParser", "jsonString " + jsonString);
        apiRequest.requestBody = jsonString;
        apiRequest.label = "";
        apiRequest.loadUrl(AppConstants.apiBaseUrl + "Task/UpdateTaskDetails");
    }
    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        if (listener != null) {
            listener.onTaskDetailsUpdated(1);
        }
        apiRequest = null;
    }

    @Override
    public void onData(byte[] buffer, int size) {
        // The whole buffer is decoded with the platform default charset; size is ignored.
        responseBody = new String(buffer);
        AppConstants.logDebug("AddTaskParser", "responseString " + responseBody);
        apiRequest = null;
        // Starts the parse off the main thread; a second reply on the same instance would make
        // execute throw IllegalStateException.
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
            listener.onTaskDetailsUpdated(returnStatus);
        }
    }

    public void setListener(TaskDetailsListener listener) {
        this.listener = listener;
    }
}
