/*
 * Loads current team members from CRM/Members for a search text and a From/To pair and returns
 * them as TeamMember objects along with a total record count. fetchMembers remembers the text and
 * starts an AsyncLoader. onData stores the reply and executes this task, so parseResponse builds
 * the list on a background thread and onPostExecute reports it. The text given to fetchMembers is
 * passed back on every listener call.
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

public class TeamMembersTask  extends AsyncTask<Void, Double, Integer> implements AsyncLoader.ResultListener {

    private TeamMembersListener listener;
    Context context;
    AsyncLoader request;
    String responseBody;
    /**
     * Replaced with a new list at the start of parseResponse; empty after any non-200 reply.
     */
    ArrayList<TeamMember> members;
    /**
     * Keeps 0 unless TotalRecords is read from a 200 reply.
     */
    int totalRecords = 0;
    String searchText = "";

    public interface TeamMembersListener {
        void onMembersLoaded(Integer status, ArrayList<TeamMember> members, int totalRecords, String text);

    }

    public TeamMembersTask(Context mContext)
    {
        this.context = mContext;
    }

    /**
     * Status 200 parses data.Members in order and returns 3, 404 returns -1, and 401 returns 404.
     * A missing data object or a bad member entry throws JSONException and gives 2, with members
     * holding the entries parsed before the failure.
     */
    protected Integer parseResponse(Void... voids) {

        members = new ArrayList<TeamMember>();
        try {

            int status;
            JSONObject response = new JSONObject(responseBody);
            status = response.getInt("Status");
            if(status == 200) {

                JSONObject data = response.getJSONObject("data");
                totalRecords = data.getInt("TotalRecords");
                JSONArray memberArr = data.getJSONArray("Members");

                for(int i=0; i< memberArr.length() ; i++)
                {
                    JSONObject memberData = memberArr.getJSONObject(i);
                    TeamMember member = new TeamMember(memberData);
                    members.add(member);
                }
                return 3;
            }
            else if(status == 404)
            {
                return -1;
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

    public void fetchMembers(int from, int to, String text)
    {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        searchText = text;
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("From",from);
            jsonObject.accumulate("To",to);
            jsonObject.accumulate("Text",text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();

        AppConstants.logDebug("CRMMembersData", "jsonString " + jsonString);
        request.requestBody =jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl +"CRM/Members");
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int responseCode) {

        if(listener != null)
        {
            // The load-status path passes 1, a null list and a total of 0, never running
            // parseResponse.
            listener.onMembersLoaded(1, null, 0, searchText);
        }
        request = null;
    }

    public void setListener(TeamMembersListener mlistener)
    {
        listener = mlistener;
    }

    protected void deliverResult(Integer value)
    {
        super.onPostExecute(value);

        if(listener != null)
        {
            listener.onMembersLoaded(value, members, totalRecords, searchText);
        }
    }

    @Override
    public void onData(byte[] bytes, int requestCode) {
        responseBody = new String(bytes);
        AppConstants.logDebug("CRMMembersData", "responseString " + responseBody);
        request = null;
        // Each TeamMembersTask can be executed once, so each fetch needs a new instance.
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
