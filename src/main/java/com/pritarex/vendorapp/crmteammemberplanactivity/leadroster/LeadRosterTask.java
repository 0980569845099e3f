/*
 * Fetches one page of lead roster entries. requestLeads posts a JSON body to the CRM/LeadRoster
 * endpoint through AsyncLoader, which reports back through onData or onStatus. onData stores the
 * response text and executes this object as an AsyncTask, so parseLeads runs in doInBackground.
 * onPostExecute then hands the status code, items, total count and echoed search text to the
 * listener on the main thread. onStatus reports code 1 with no items and a total of 0.
 */
package com.pritarex.vendorapp.crmteammemberplanactivity.leadroster;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadRosterTask extends AsyncTask implements AsyncLoader.ResultListener
{
    AsyncLoader request;
    String responseBody;
    ArrayList<LeadRosterItem> leads;
    private LeadRosterTask.LeadRosterListener listener;
    int totalRecords=0;
    /**
     * Set in requestLeads and echoed back in every callback, so the listener can tell which query
     * a result belongs to.
     */
    String searchText="";
    Context context;

    public LeadRosterTask(Context context)
    {
        this.context = context;
    }

    protected Integer parseLeads(Void... arg0)
    {
        // The value stays 2 on a JSONException or on any Status other than 200, 404 or 401. Status
        // 200 maps to 3 with items, 404 to -1 and 401 to 404.
        int output = 2;   //failure
        try {
            JSONObject obj = new JSONObject(responseBody);
            int status = obj.getInt("Status");
            if (status == 200) {
                JSONObject data = obj.getJSONObject("data");
                totalRecords = data.getInt("TotalRecords");
                JSONArray leadRosters = data.getJSONArray("leadRosters");
                leads = new ArrayList();
                for (int i = 0; i < leadRosters.length(); ++i) {
                    JSONObject leadRosterObj = leadRosters.getJSONObject(i);
                    LeadRosterItem leadRoster = new LeadRosterItem(leadRosterObj);
                    // Each item gets its own color from randomSubscriptionColor, which
                    // MeetingsFragment parses to tint the initials circle.
                    leadRoster.color = AppConstants.randomSubscriptionColor(context);
                    leads.add(leadRoster);
                }
                output = 3;   //success
            } else if (status == 404) {
                output = -1;    //recordsnotfound
            } else if (status == 401) {
                output = 404;  //unauthorizedUser
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return output;
    }

    public interface LeadRosterListener {
        void onLeadsLoaded(Integer status, ArrayList<LeadRosterItem> leads, int totalRecords, String searchText);
    }

    public void requestLeads(int from, int to, int stateId, int cityId, String text, String statusIds, String localityIds, int rosterStatusId, int userId)
    {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        searchText=text;

        JSONObject jsonObject = new JSONObject();
        try {
            // accumulate on a key that is not yet present stores the value the way put does. From
            // and To carry the row window computed by the caller.
            jsonObject.accumulate("From", from);
            jsonObject.accumulate("To", to);
            jsonObject.accumulate("StateId", stateId);
            jsonObject.accumulate("CityId", cityId);
            jsonObject.accumulate("Text", text);
            jsonObject.accumulate("StatusIds", statusIds);
            jsonObject.accumulate("LocalityIds", localityIds);
            jsonObject.accumulate("RosterStatusId", rosterStatusId);
            jsonObject.accumulate("UserId", userId);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        String jsonString = jsonObject.toString();
        AppConstants.logDebug("CRMTeamMemberPlan", "jsonString "+jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "CRM/LeadRoster");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int responseStatus)
    {
        if(listener!=null) {
            // Without a listener the failure is dropped.
            listener.onLeadsLoaded(1, null, 0, searchText);
        }
        request = null;
    }

    public void setListener(LeadRosterTask.LeadRosterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double progress)
    {

    }

    protected void deliverResult(Integer status)
    {
        super.onPostExecute(status);
        // leads stays null unless a Status 200 response was parsed, so other codes reach the
        // listener with no items.
        if(listener!=null)
            listener.onLeadsLoaded(status, leads, totalRecords, searchText);
    }

    @Override
    public void onData(byte[] data, int responseStatus)
    {
        // new String(byte[]) decodes with the platform's default charset.
        responseBody = new String(data);
        AppConstants.logDebug("CRMTeamMemberPlan data", "responseString "+responseBody);
        request = null;
        // Parsing happens off the main thread, and the result returns through onPostExecute.
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return parseLeads((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }
}
