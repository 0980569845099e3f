/*
 * Requests users who are not team members from CRM/NotTeamMembers, filtered by a text and a
 * From/To pair, and returns them as NotTeamMember objects with a total count. fetchNonMembers
 * records the text and the caller's selected ids and sends the request through an AsyncLoader.
 * onData then runs this AsyncTask so that parseResponse builds the list off the main thread. The
 * same search text and selected ids are passed back on both listener paths.
 */
package com.pritarex.vendorapp.crmassignteamscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotTeamMembersTask extends AsyncTask<Void, Double, Integer> implements AsyncLoader.ResultListener {

    private NotTeamMembersListener listener;
    Context context;
    AsyncLoader request;
    String responseBody;
    /**
     * Rebuilt on each parse. It is empty after a non-200 reply and stays partly filled if a member
     * entry fails to parse.
     */
    ArrayList<NotTeamMember> candidates;
    /**
     * Stays 0 unless a 200 reply supplies TotalRecords.
     */
    int totalRecords = 0;
    String searchText = "";
    /**
     * Not sent to the server; only handed back to the listener unchanged.
     */
    List<Integer> selectedIds;

    public interface NotTeamMembersListener {
        void onCandidatesLoaded(Integer status, ArrayList<NotTeamMember> candidates, int totalRecords, String text, List<Integer> selectedIds);

    }

    public NotTeamMembersTask(Context mContext)
    {
        this.context = mContext;
    }


    /**
     * Example: Status 200 with two Members and TotalRecords 35 gives 3, a two-item list and 35.
     * Status 404 gives -1, 401 gives 404, and anything else or malformed JSON gives 2.
     */
    protected Integer parseResponse(Void... voids) {

        candidates = new ArrayList<NotTeamMember>();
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
                    NotTeamMember member = new NotTeamMember(memberData);
                    candidates.add(member);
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

    public void fetchNonMembers(int from, int to, String text, List<Integer> ids)
    {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        searchText = text;
        selectedIds = ids;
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
        request.loadUrl(AppConstants.apiBaseUrl +"CRM/NotTeamMembers");
    }

    @Override
    public void onProgress(Double value) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus statusCode, int responseCode) {

        if(listener != null)
        {
            // Passes 1 with a null list and a total of 0, whatever the load status.
            listener.onCandidatesLoaded(1, null, 0, searchText, selectedIds);
        }
        request = null;
    }

    public void setListener(NotTeamMembersListener mlistener)
    {
        listener = mlistener;
    }

    protected void deliverResult(Integer value)
    {
        super.onPostExecute(value);

        if(listener != null)
        {
            listener.onCandidatesLoaded(value, candidates, totalRecords, searchText, selectedIds);
        }
    }

    @Override
    public void onData(byte[] bytes, int requestCode) {

        responseBody = new String(bytes);
        AppConstants.logDebug("CRMMembersData", "responseString " + responseBody);
        request = null;
        // Runs parseResponse on a background thread; a task instance can be executed only once.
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
