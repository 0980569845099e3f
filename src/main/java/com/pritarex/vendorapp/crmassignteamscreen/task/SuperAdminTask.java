/*
 * Sends an IsSuperAdmin value for a list of users to CRM/SetSuperAdmin and reports an integer
 * result to a SuperAdminListener. setSuperAdmin starts an AsyncLoader that calls back into this
 * object. onData stores the reply and executes the task, parseResponse maps it on a background
 * thread, and onPostExecute passes the code on.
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

public class SuperAdminTask extends AsyncTask<Void, Double, Integer> implements AsyncLoader.ResultListener {

    private SuperAdminListener listener;
    Context context;
    AsyncLoader request;
    String responseBody;

    public interface SuperAdminListener {
        void onResult(Integer status);

    }

    public SuperAdminTask(Context mContext)
    {
        this.context = mContext;
    }

    /**
     * Only Status 200 (giving 3) and 401 (giving 404) are singled out; other values and JSON
     * errors give 2.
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

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int responseCode) {

        // Always reports 1 here, regardless of loadStatus or responseCode, and the task is not
        // executed.
        if(listener != null)
        {
            listener.onResult(1);
        }
        request = null;
    }

    public void setListener(SuperAdminListener mlistener)
    {
        listener = mlistener;
    }

    protected void deliverResult(Integer value)
    {
        // The base onPostExecute is used because this class's override calls deliverResult.
        super.onPostExecute(value);

        if(listener != null)
        {
            listener.onResult(value);
        }
    }

    /**
     * setStatus is sent unchanged as IsSuperAdmin, and the one value applies to every id in
     * userIds.
     */
    public void setSuperAdmin(ArrayList<Integer> userIds, int setStatus)
    {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("UserIds",new JSONArray(userIds));
            jsonObject.accumulate("IsSuperAdmin",setStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();

        AppConstants.logDebug("CRMAdminsData", "jsonString " + jsonString);
        request.requestBody =jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl +"CRM/SetSuperAdmin");
    }

    @Override
    public void onData(byte[] bytes, int requestCode) {

        responseBody = new String(bytes);

        AppConstants.logDebug("CRMadminstatus", "responseString " + responseBody);
        request = null;
        // Starts doInBackground; since an AsyncTask runs only once, each call to setSuperAdmin
        // needs a fresh instance.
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
