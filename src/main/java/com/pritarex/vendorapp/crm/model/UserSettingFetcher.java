/*
 * Fetches the current user's CRM settings and stores the admin flag in preferences.
 * fetchUserSettings issues a GET through AsyncLoader. onData keeps the body and calls execute, so
 * parseResponse runs in the background and onPostExecute passes its code to the callback. An
 * onStatus report sends 1 without parsing. As an AsyncTask, each instance can be executed only
 * once.
 */
package com.pritarex.vendorapp.crm.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingFetcher extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

    public interface Callback {
        void onResult (int result);
    }

    AsyncLoader request;
    String responseBody;

    private Callback callback;
    Context context;

    public UserSettingFetcher(Context context) {
        this.context = context;
    }

    /**
     * Result codes: 200 saves data.IsAdmin under CRMIsSuperAdmin and gives 3, 404 gives 7, 401
     * gives 404, and anything else or a JSON error gives 2. A 200 reply lacking data or IsAdmin is
     * caught as a JSON error and also returns 2.
     */
    protected Integer parseResponse(Void... params) {
        try {
            JSONObject object = new JSONObject(responseBody);
            int status = object.getInt("Status");
            if (status == 200) {
                JSONObject jsonObject = object.getJSONObject("data");
                PreferenceUtils.saveBoolean(context, "CRMIsSuperAdmin", jsonObject.getBoolean("IsAdmin"));
                return 3;
            }
            else if (status == 404) {
                return 7;
            }
            else if (status == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    public void fetchUserSettings() {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.loadUrl(AppConstants.apiBaseUrl + "CRM/UserSetting");
    }

    @Override
    public void onData(byte[] data, int dataCode) {
        responseBody = new String(data);
        AppConstants.logDebug("CRMUserSettingParser", "responseString " + responseBody);
        request = null;
        execute();
    }

    @Override
    public void onProgress(Double percent) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus statusCode, int statusDetail) {
        request = null;
        if (callback != null)
            callback.onResult(1);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    protected void onPostExecute(Integer status) {
        deliverResult(status);
    }

    /**
     * status is never null here, because every path in parseResponse returns an int literal.
     * Unboxing it into onResult(int) therefore cannot fail.
     */
    protected void deliverResult(Integer status){
        super.onPostExecute(status);
        if (callback != null)
            callback.onResult(status);
    }
}
