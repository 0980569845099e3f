/*
 * Downloads the lead status list and writes it into the local lead database. fetchLeadStatus
 * starts an AsyncLoader request with this object as its listener. onData keeps the body and runs
 * this AsyncTask, whose background step parses the body and inserts or updates each LeadStatus.
 * onPostExecute then hands the result code to the registered ResultListener, while onStatus
 * reports 1 to it.
 */
package com.pritarex.vendorapp.crm.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.LeadDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
Fetches the lead statuses and stores them in the local database
in the background
 */

public class LeadStatusTask extends AsyncTask<Void,Void,Integer> implements AsyncLoader.ResultListener{
    String responseBody;
    Context context;
    private ResultListener listener;
    AsyncLoader request;


    public LeadStatusTask(Context context) {
        this.context = context;
    }


    /**
     * Runs on the background thread. Returns 3 after storing a Status 200 response, -1 for 404,
     * 404 for 401, and 2 for any other status or a body that fails to parse; for example a body
     * whose Status is 401 yields 404.
     */
    protected Integer processResponse(Void... params) {
        try {
            LeadDatabaseHelper dbHelper = new LeadDatabaseHelper(context, "crmlead.db", null, 1);
            JSONObject jobject  = new JSONObject(responseBody);
            int status = jobject.getInt("Status");
            if (status == 200)
            {
                JSONArray jarray = jobject.getJSONArray("data");
                for(int i=0; i<jarray.length(); i++)
                {
                    JSONObject jobj = jarray.getJSONObject(i);
                    LeadStatus lead = new LeadStatus(jobj);
                    // A status id that is already stored is updated rather than inserted again.
                    if (dbHelper.statusExists(lead.statusId))
                    {
                        dbHelper.updateStatus(lead);
                    }
                    else
                    {
                        dbHelper.insertStatus(lead);
                    }
                }
                return 3;
            }
            else if (status == 404)
            {
                return  -1;
            }
            else if (status == 401)
            {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * Sends a GET with an empty body to AppConstants.apiBaseUrl followed by CRM/LeadStatus; the
     * answer arrives through onData or onStatus.
     */
    public void fetchLeadStatus() {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        String base = AppConstants.apiBaseUrl;
        String relativeUrl = "CRM/LeadStatus";
        String url = base + relativeUrl;
        request.loadUrl(url);
    }


    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        // Reports 1 whatever the status or code, then drops the request reference.
        if (listener != null)
        {
            listener.onResult(1);
        }
        request = null;
    }

    @Override
    public void onProgress(Double percent) {

    }

    @Override
    public void onData(byte[] body, int code) {
        // The body is decoded with the platform default charset. An AsyncTask can be executed only
        // once, so a second onData on the same task throws IllegalStateException; each fetch needs
        // a new task.
        responseBody = new String(body);
        AppConstants.logDebug("responseString", responseBody);
        this.execute();

    }

    protected void onResult(Integer result)
    {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return processResponse(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onResult(result);
    }

    /**
     * Must be set before results arrive; with no listener, results are dropped.
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener
    {
        public void onResult(Integer result);
    }
}
