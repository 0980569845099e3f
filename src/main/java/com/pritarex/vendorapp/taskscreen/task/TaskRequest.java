/*
 * Adds groups and users to an existing task by posting their ids to Task/AddUsersToExistingTask.
 * It reports a result code and the server's assigned-user count to a listener. addUsers sends the
 * body; onData keeps the reply and executes this AsyncTask. Its background parse stores
 * AssignedToUserCount before onPostExecute passes both values on. ResponseListener forwards the
 * callback through a default method, so a screen can receive it as onGroupsSelected and still be
 * passed to setListener.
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
public class TaskRequest extends AsyncTask
        implements AsyncLoader.ResultListener {

    AsyncLoader client;
    String responseJson;

    // Set only by a 200 reply; otherwise it is 0 on a new instance, and that is what onStatus
    // reports.
    int assignedCount;

    private TaskRequestListener listener;
    Context context;

    public interface TaskRequestListener {
        void onRequestResult(int resultState, int assignedCount);
    }

    /** Listener of the group picker fragment: receives the result as onGroupsSelected. */
    public interface ResponseListener extends TaskRequestListener {
        void onGroupsSelected(int resultState, int assignedCount);

        default void onRequestResult(int resultState, int assignedCount) {
            onGroupsSelected(resultState, assignedCount);
        }
    }

    public TaskRequest(Context _context) {
        this.context = _context;
    }

    // Status 200 gives 3 after reading data.AssignedToUserCount. 401 gives 404, 404 gives -1, and
    // other statuses or JSON errors give 2.
    protected Integer parseResponse(Void... params) {
        Integer returnValue = 2;
        JSONObject jsonResponse;
        try {
            jsonResponse = new JSONObject(responseJson);
            int status = jsonResponse.getInt("Status");
            if (status == 200) {
                JSONObject jsonObject = jsonResponse.getJSONObject("data");
                int count = jsonObject.getInt("AssignedToUserCount");
                // Written on the background thread and read in onPostExecute on the main thread.
                this.assignedCount = count;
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
        // Load status is reported as 1 with the current assignedCount.
        if(listener!=null)
            listener.onRequestResult(1, assignedCount);

        client = null;
    }

    protected void onTaskResult(Integer result) {
        super.onPostExecute(result);

        int resCode = result.intValue();
        if (listener != null) {
            listener.onRequestResult(resCode, assignedCount);
        }
    }

    @Override
    public void onData(byte[] data, int code) {
        responseJson = new String(data);
        AppConstants.logDebug("AddUsersTaskParser",
                "responseString " + responseJson);

        client = null;
        // One execute per instance; a second reply on the same instance would throw.
        execute(new Void[0]);
    }

    // groups and members go out as flat number arrays. For example tId 5 with groups [2] and
    // members [4, 6] becomes {"Id":5,"IntercomGroupIds":[2],"UserIds":[4,6]}.
    public void addUsers(int tId, ArrayList<Integer> groups, ArrayList<Integer> members) {
        client = new AsyncLoader(RequestMethod.POST_HEADER,
                ContentType.TEXT, context);
        client.setResultListener(this);

        JSONObject parentObject = new JSONObject();
        try {
            parentObject.accumulate("Id", tId);

            JSONArray jsonGroupId = new JSONArray(groups);
            parentObject.accumulate("IntercomGroupIds", jsonGroupId);

            JSONArray jsonUserIds = new JSONArray(members);
            parentObject.accumulate("UserIds", jsonUserIds);

        } catch (JSONException e) {
            // After a JSON error, the partly built body is still posted.
            e.printStackTrace();
        }

        String jsonString = parentObject.toString();
        AppConstants.logDebug("AddUsersTaskParser", "jsonString " + jsonString);
        client.requestBody = jsonString;
        client.label = "";

        client.loadUrl(AppConstants.apiBaseUrl + "Task/AddUsersToExistingTask");
    }

    public void setListener(TaskRequestListener _listener) {
        listener = _listener;
    }
}
