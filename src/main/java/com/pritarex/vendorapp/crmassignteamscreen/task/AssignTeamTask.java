/*
 * Posts a parent id and a list of user ids to CRM/AssignTeam and reports the outcome as an integer
 * to an AssignTeamListener. submitAssignment starts an AsyncLoader with this task as its listener.
 * onData keeps the reply and executes the task, whose background step parseResponse maps the
 * server Status and whose onPostExecute hands the code to the listener. onStatus reports 1 without
 * running the task.
 */
package com.pritarex.vendorapp.crmassignteamscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignTeamTask extends AsyncTask<Void, Double, Integer> implements AsyncLoader.ResultListener {

    private AssignTeamListener listener;
    Context context;
    AsyncLoader request;

    public interface AssignTeamListener {
        void onResult(Integer status);
    }

    String responseBody;

    public AssignTeamTask(Context mContext)
    {
        this.context = mContext;
    }

    /**
     * Status 200 maps to 3 and 401 to 404; any other Status, or a body that is not JSON with an
     * integer Status, falls through to 2.
     */
    protected Integer parseResponse(Void... voids) {

        try {

            int status;
            JSONObject response = new JSONObject(responseBody);
            status = response.getInt("Status");
            if(status == 200) {
                return 3;
            }
            else if(status == 401)
            {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    public void submitAssignment(int parentId, ArrayList<Integer> userIds)
    {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        final JSONObject jsonObject = new JSONObject();

        try {

            // UserIds is sent as a JSON array in list order, with ParentId as a plain number.
            JSONArray jsonArray = new JSONArray(userIds);
            jsonObject.accumulate("ParentId",parentId);
            jsonObject.accumulate("UserIds",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();

        AppConstants.logDebug("CRMAssignData", "jsonString " + jsonString);
        request.requestBody =jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl +"CRM/AssignTeam");
    }


    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int responseCode) {

        // Reports 1 for every load status and response code.
        if(listener != null)
        {
            listener.onResult(1);
        }
        request = null;
    }

    public void setListener(AssignTeamListener mlistener)
    {
        listener = mlistener;
    }

    protected void deliverResult(Integer value)
    {
        // Uses the base implementation only; calling the override here would loop back into this
        // method.
        super.onPostExecute(value);

        if(listener != null)
        {
            listener.onResult(value);
        }
    }

    @Override
    public void onData(byte[] bytes, int requestCode) {

        responseBody = new String(bytes);
        AppConstants.logDebug("CRMadminstatus", "responseString " + responseBody);
        request = null;
        // execute() may be called only once per AsyncTask, so a new AssignTeamTask is needed for
        // each submission.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... voids)
    {
        return parseResponse(voids);
    }

    @Override
    protected void onPostExecute(Integer value)
    {
        deliverResult(value);
    }
}
