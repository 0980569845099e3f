/*
 * Fetches one page of public groups from the server and hands the parsed list to a
 * GroupListListener. fetchGroups starts a GET through AsyncLoader with this task as its result
 * listener. onData stores the response text and calls execute, so doInBackground parses it off the
 * main thread and onPostExecute reports to the listener. A status callback from the loader reports
 * failure code 1 instead and the task never runs. An AsyncTask can be executed only once, so each
 * instance serves a single fetch.
 */
package com.pritarex.vendorapp.publicgroups;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPublicGroupsTask extends AsyncTask<Void, Void, Integer> implements
        ResultListener {

    private GroupListListener listener;
    /**
     * Filter from the last fetchGroups call; onPostExecute echoes it through onQueryComplete only
     * when it is not empty.
     */
    String groupName = "";
    AsyncLoader request;
    Context context;

    String response;

    ArrayList<IntercomGroup> groups;


    public GetPublicGroupsTask(Context context) {
        this.context = context;
    }

    /**
     * Maps the server Status to a result code: 200 gives 6 with groups filled, 404 gives 7, 401
     * gives 404, and any other status or a JSON error gives 2.
     */
    @Override
    protected Integer doInBackground(Void... params) {
        try {
            int status;
            groups = new ArrayList<IntercomGroup>();
            JSONObject json = new JSONObject(response);
            status = json.getInt("Status");
            if (status == 200) {
                JSONArray array = json.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject groupJson = array.getJSONObject(i);
                    IntercomGroup group = new IntercomGroup(groupJson,"GetPublicGroups");
                    // Assigned after the JSON constructor runs, so this value replaces anything
                    // the constructor put in description.
                    group.description = Application.getRandomColor();
                    groups.add(group);

                }
                return 6;

            } else if (status == 404) {
                return 7;
            } else if (status == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return 2;
    }

    public void fetchGroups(int rowNumber, String groupNameFilter) {
        groupName = groupNameFilter;
        request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        // The server row number is one higher than rowNumber, so rowNumber 0 requests Rownumber=1,
        // and the page size is fixed at 10. The filter is URI-encoded, so a name such as "a b"
        // goes out as a%20b.
        request.loadUrl(AppConstants.apiBaseUrl + "PublicGroups?Rownumber=" + (rowNumber + 1) + "&PageSize=10&GroupName=" + Uri.encode(groupNameFilter));

    }

    /**
     * Called by AsyncLoader with a load status instead of data. Whatever loadStatus and resultCode
     * are, the listener gets onFailure(1) and execute is never reached.
     */
    @Override
    public void onStatus(LoadStatus loadStatus, int resultCode) {
        if (listener != null) {
            listener.onFailure(1);
        }
        request = null;

    }

    public void setListener(GroupListListener listener) {
        this.listener = listener;
    }

    public interface GroupListListener {
        public void onQueryComplete(String query);

        public void onGroupsLoaded(ArrayList<IntercomGroup> groups);

        public void onFailure(int status);
    }

    @Override
    public void onProgress(Double progress) {

    }

    /**
     * Result 6 means success; every other code goes to onFailure unchanged. onQueryComplete
     * follows in both cases when a filter was given.
     */
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {

            if (result == 6) {
                listener.onGroupsLoaded(groups);
            } else {

                listener.onFailure(result);
            }
            if (!groupName.equals(""))
                listener.onQueryComplete(groupName);
        }

    }

    @Override
    public void onData(byte[] result, int resultCode) {
        // Decodes with the platform default charset. response must be set before execute because
        // doInBackground reads it.
        response = new String(result);
        AppConstants.logDebug("getPublicGroups", "responseString " + response);
        request = null;
        execute();

    }

}
