/*
 * Posts a task id and a list of owner user ids to Task/AddOwnersToTask, then returns a result code
 * and the server's owner count to a listener. addOwners builds and sends the body. onData stores
 * the reply and executes this AsyncTask, whose background parse records TaskOwnerCount before
 * onPostExecute forwards both values. The two sub-interfaces receive the same callback under their
 * own method names through default methods, so either can be passed to setListener.
 */
package com.pritarex.vendorapp.taskscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "rawtypes"})
public class TaskGroupsUpdater extends AsyncTask
        implements AsyncLoader.ResultListener {

    AsyncLoader client;
    String responseJson;

    // Set only by a 200 reply; otherwise it keeps the default 0, and onStatus reports that value
    // on a new instance.
    int ownerCount;

    private TaskGroupsUpdaterListener listener;
    Context context;

    public interface TaskGroupsUpdaterListener {
        /**
         * resultState is 1, 3, 404, -1 or 2, as produced by onStatus and parseResponse.
         */
        void onUpdateResult(int resultState, int groupCount);
    }

    /** Listener of the group list screen: receives the result as onTaskGroupsResult. */
    public interface TaskGroupsListener extends TaskGroupsUpdaterListener {
        void onTaskGroupsResult(int resultState, int groupCount);

        default void onUpdateResult(int resultState, int groupCount) {
            onTaskGroupsResult(resultState, groupCount);
        }
    }

    /** Listener of the group picker fragment: receives the result as onMembersSelected. */
    public interface UpdateListener extends TaskGroupsUpdaterListener {
        void onMembersSelected(int resultState, int groupCount);

        default void onUpdateResult(int resultState, int groupCount) {
            onMembersSelected(resultState, groupCount);
        }
    }

    public TaskGroupsUpdater(Context _context) {
        this.context = _context;
    }

    // Status 200 gives 3 after reading data.TaskOwnerCount. 401 gives 404, 404 gives -1, and other
    // statuses or JSON errors give 2. A 200 reply without data or TaskOwnerCount throws, also
    // yields 2, and leaves ownerCount unchanged.
    protected Integer parseResponse(Void... params) {
        Integer returnValue = 2;
        JSONObject jsonResponse;
        try {
            jsonResponse = new JSONObject(responseJson);
            int status = jsonResponse.getInt("Status");
            if (status == 200) {
                JSONObject jsonObject = jsonResponse.getJSONObject("data");
                int groupCount = jsonObject.getInt("TaskOwnerCount");
                // Written on the background thread and read in onPostExecute on the main thread.
                this.ownerCount = groupCount;
                returnValue = 3;
            } else if(status == 401)
                return 404;
            else if(status == 404)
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
        // Load status is reported as 1, together with whatever ownerCount holds.
        if(listener!=null)
            listener.onUpdateResult(1, ownerCount);

        client = null;
    }

    protected void onTaskResult(Integer result) {
        super.onPostExecute(result);

        int resCode = result.intValue();
        if (listener != null) {
            listener.onUpdateResult(resCode, ownerCount);
        }
    }

    @Override
    public void onData(byte[] data, int code) {
        responseJson = new String(data);
        AppConstants.logDebug("AddOwnersTaskParser",
                "responseString " + responseJson);

        client = null;
        // One execute per instance; a second reply on the same instance would throw.
        execute(new Void[0]);
    }

    // userIds must be non-null. For example [3, 8] goes out as
    // {"Id":taskId,"TaskOwners":[{"UserId":3},{"UserId":8}]}.
    public void addOwners(int taskId, ArrayList<Integer> userIds) {
        client = new AsyncLoader(RequestMethod.POST_HEADER,
                ContentType.TEXT, context);
        client.setResultListener(this);

        JSONObject parentObject = new JSONObject();
        try {
            parentObject.accumulate("Id", taskId);

            JSONArray jsonGroupId = new JSONArray();
            for(int userId = 0; userId < userIds.size(); userId++){
                JSONObject group = new JSONObject();
                group.accumulate("UserId", userIds.get(userId));
                jsonGroupId.put(group);
            }

            parentObject.accumulate("TaskOwners", jsonGroupId);

        } catch (JSONException e) {
            // On a JSON error, the partly built body is still posted.
            e.printStackTrace();
        }

        String jsonString = parentObject.toString();
        AppConstants.logDebug("AddOwnersTaskParser", "jsonString " + jsonString);
        client.requestBody = jsonString;
        client.label = "";

        client.loadUrl(AppConstants.apiBaseUrl + "Task/AddOwnersToTask");
    }

    public void setListener(TaskGroupsUpdaterListener _listener) {
        listener = _listener;
    }
}
