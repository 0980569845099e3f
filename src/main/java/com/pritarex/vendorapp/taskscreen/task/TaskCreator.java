/*
 * Builds a JSON task with an optional Base64-encoded attachment, posts it to Task/AssignTask
 * through an AsyncLoader, and reports a numeric result code to a registered listener. createTask
 * starts the request. The loader then calls back onData with the reply body, or onStatus
 * otherwise. onData stores the body and executes this AsyncTask, so parseResponse runs on a
 * background thread and onPostExecute hands the code to the listener on the main thread. An
 * AsyncTask instance can be executed only once, so each instance serves one request.
 */
package com.pritarex.vendorapp.taskscreen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "rawtypes"})
public class TaskCreator extends AsyncTask
        implements AsyncLoader.ResultListener {

    // Loader for the request in flight; either callback clears it, so it is null once a reply or
    // status has arrived.
    AsyncLoader client;
    // Raw reply body, written by onData before execute so that the background parse can read it.
    String responseJson;

    FileStore fileStore;

    private TaskCreationListener listener;

    private ImageProcessor imageProcessor;

    Context context;


    // Receives 1 from onStatus, or 5, 404, -1 or 2 from parseResponse.
    public interface TaskCreationListener {
        void onTaskCreated(int resultState);
    }

    public TaskCreator(Context _context) {
        this.context = _context;
    }

    // Maps the "Status" field of the body, not the HTTP code: 200 gives 5, 401 gives 404, 404
    // gives -1, and any other status or unparsable JSON gives 2. For example {"Status":500}
    // matches no branch and returns the initial 2.
    protected Integer parseResponse(Void... params) {
        Integer returnValue = 2;
        JSONObject jsonResponse;
        try {
            jsonResponse = new JSONObject(responseJson);
            int result = -1;
            result = jsonResponse.getInt("Status");
            if (result == 200) {
                returnValue = 5;
            } else if(result == 401)
                return 404;
            else if(result == 404)
                return -1;

        } catch (JSONException e) {
            e.printStackTrace();
            AppConstants.logDebug("JSONException", "JSONException " + e);
            returnValue = 2;
        }

        return returnValue;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast holds because onData executes with a Void[], which becomes the runtime params
        // array.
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
        // Any load status, whatever its code, is reported as 1 and no body is parsed.
        if(listener!=null)
            listener.onTaskCreated(1);

        client = null;
    }

    protected void onTaskResult(Integer result) {
        super.onPostExecute(result);

        if (listener != null) {
            listener.onTaskCreated(result);
        }
    }

    @Override
    public void onData(byte[] data, int code) {
        // Decoded with the platform default charset.
        responseJson = new String(data);
        AppConstants.logDebug("AddTaskParser", "responseString " + responseJson);

        client = null;
        // Starts the background parse; a second execute on the same instance throws
        // IllegalStateException, so an instance cannot handle a second reply.
        execute(new Void[0]);
    }

    // type must be non-null because it is compared with equals. path must name a readable file
    // unless noMultimedia is true, and taskOwners must be non-null because it is iterated.
    public void createTask(String title, String task, String importance,
                           String type, String path, String endDate, List<Integer> taskOwners, boolean noMultimedia, String multimediaFileName,
                           String extension, ArrayList<Integer> groupIds, ArrayList<Integer> userIds) {
        client = new AsyncLoader(RequestMethod.POST_HEADER,
                ContentType.TEXT, context);
        client.setResultListener(this);

        JSONObject parentObject = new JSONObject();

        try {
            imageProcessor = new ImageProcessor(context);
            fileStore = new FileStore(context);
            parentObject.accumulate("Title", title);
            parentObject.accumulate("Description", task);
            JSONArray jsonGroupId = new JSONArray(groupIds);
            parentObject.accumulate("IntercomGroupIds", jsonGroupId);
            // AssignedToUserId and AssignedBy further down read the same stored preference, each
            // with default 0.
            parentObject.accumulate("AssignedToUserId", PreferenceUtils.getInt2(context, "userID", 0));
            parentObject.accumulate("TaskEndDate", endDate);
            parentObject.accumulate("Priority", importance);
            parentObject.accumulate("TaskStatus", "NA");
            parentObject.accumulate("IsActive", "NA");

            // An empty type is sent as "NA"; any other value is sent as given.
            if (type.equals(""))
                parentObject.accumulate("MultimediaType", "NA");
            else
                parentObject.accumulate("MultimediaType", type);

            byte[] imageBuffer;
            if (!noMultimedia) {
                // Only type "I" goes through the image compressor. Every other type, including an
                // empty one, has its file bytes read and sent unchanged.
                if (type.equals("I")){
                    imageBuffer = imageProcessor.compressToJpegBytes(path, 20);
                    // Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded text.
                    parentObject.accumulate("MultimediaData", Base64.encodeToString(imageBuffer, 0));
                    parentObject.accumulate("MultimediaExtension", extension);
                    parentObject.accumulate("MultimediaFileName", multimediaFileName);
                }
                else {
                    imageBuffer = fileStore.readBytes(path);
                    parentObject.accumulate("MultimediaData", Base64.encodeToString(imageBuffer, 0));
                    parentObject.accumulate("MultimediaExtension", extension);
                    parentObject.accumulate("MultimediaFileName", multimediaFileName);
                }
            } else {
                parentObject.accumulate("MultimediaData", "NA");
                parentObject.accumulate("MultimediaFileName", "NA");
                parentObject.accumulate("MultimediaExtension", "NA");
            }

            parentObject.accumulate("AssignedBy", PreferenceUtils.getInt2(context, "userID", 0));

            JSONArray jsonOwnerId = new JSONArray();
            // Each owner id becomes its own object, so [7, 9] is sent as
            // [{"UserId":7},{"UserId":9}].
            for(int owner = 0; owner < taskOwners.size(); owner++){
                JSONObject ownerId = new JSONObject();
                ownerId.accumulate("UserId", taskOwners.get(owner));
                jsonOwnerId.put(ownerId);
            }

            parentObject.accumulate("TaskOwners", jsonOwnerId);

            // Unlike TaskOwners, UserIds is sent as a flat array of numbers.
            JSONArray jsonUserId = new JSONArray(userIds);
            parentObject.accumulate("UserIds", jsonUserId);

            // Coordinates are fixed at 0.0 and Location is empty for every task.
            parentObject.accumulate("Latitude", 0.0);
            parentObject.accumulate("Longitude", 0.0);
            parentObject.accumulate("Location", "");

        } catch (JSONException e) {
            // On a JSON error, the fields accumulated so far are still serialized and posted
            // below.
            e.printStackTrace();
        }

        String jsonString = parentObject.toString();
        AppConstants.logDebug("AddTaskParser", "jsonString " + jsonString);
        client.requestBody = jsonString;
        client.label = "";

        // The endpoint is the shared base URL plus Task/AssignTask.
        client.loadUrl(AppConstants.apiBaseUrl + "Task/AssignTask");
    }

    public void setListener(TaskCreationListener _listener) {
        listener = _listener;
    }

}
