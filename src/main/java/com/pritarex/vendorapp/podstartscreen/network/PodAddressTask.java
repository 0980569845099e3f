/*
 * Sends the user's stored email, name, mobile number and a device id to the server, then copies
 * the returned user record into preferences under "POD"-prefixed keys. sendRequest posts the JSON
 * through AsyncLoader, and onData then executes this AsyncTask. The task parses in doInBackground
 * and reports from onPostExecute. The Callback receives 3 when every field was saved, 2 when the
 * response could not be parsed, and 1 when AsyncLoader reports a status instead of data.
 */
package com.pritarex.vendorapp.podstartscreen.network;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class PodAddressTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

    public interface Callback {
        public void onResult(int status);
    }

    private Callback listener;
    Context  context;
    AsyncLoader request;
    String responseBody;

    public PodAddressTask(Context context) {
        this.context =context;
    }

    @Override
    public void onProgress(Double percent) {

    }

    /**
     * Returns 3 only if all fourteen fields are present. getString throws on the first missing
     * key, so fields saved before it stay in preferences while the result becomes 2. For example,
     * a response lacking "State" leaves the ten fields from Address through OsType saved, and
     * State, Status, UserId and ZipCode unchanged.
     */
    protected Integer parseResponse(Void... params) {
        Integer status;
        try {

            JSONObject jobj = new JSONObject(responseBody);
            PreferenceUtils.saveString(context,"PODAddress", jobj.getString("Address"));
            PreferenceUtils.saveString(context,"PODAddress2", jobj.getString("Address2"));
            PreferenceUtils.saveString(context,"PODCity",jobj.getString("City"));
            PreferenceUtils.saveString(context,"PODEmail",jobj.getString("Email"));
            PreferenceUtils.saveString(context,"PODFirstName",jobj.getString("FirstName"));
            PreferenceUtils.saveString(context,"PODIMEI",jobj.getString("IMEI"));
            PreferenceUtils.saveString(context,"PODLastName",jobj.getString("LastName"));
            PreferenceUtils.saveString(context,"PODMessage",jobj.getString("Message"));
            PreferenceUtils.saveString(context,"PODMobileNo",jobj.getString("MobileNo"));
            PreferenceUtils.saveString(context,"PODOsType",jobj.getString("OsType"));
            PreferenceUtils.saveString(context,"PODState",jobj.getString("State"));
            PreferenceUtils.saveString(context,"PODStatus",jobj.getString("Status"));
            PreferenceUtils.saveString(context,"PODUserId",jobj.getString("UserId"));
            PreferenceUtils.saveString(context,"PODZipCode",jobj.getString("ZipCode"));
            status = new Integer(3);

        } catch (JSONException e) {
            e.printStackTrace();
            status = new Integer(2);
        }

        return status;
    }

    public void sendRequest()
    {
        request = new AsyncLoader(
                AsyncLoader.RequestMethod.POST_HEADER_NO_SEC,
                AsyncLoader.ContentType.TEXT, context
        );
        request.setResultListener(this);

        JSONObject json = new JSONObject();
        try {
            // Every field of the record is sent, but only Email, FirstName, IMEI, MobileNo and
            // OsType carry values; the rest are empty. A missing preference falls back to "na".
            json.accumulate("Address", "");
            json.accumulate("Address2", "");
            json.accumulate("City", "");
            json.accumulate("Email", PreferenceUtils.getString(context, "email", "na"));
            json.accumulate("FirstName", PreferenceUtils.getString(context, "name", "na"));
            json.accumulate("IMEI", AppConstants.deviceId(context));
            json.accumulate("LastName", "");
            json.accumulate("Message", "");
            json.accumulate("MobileNo", PreferenceUtils.getString(context, "mobileNo", "na"));
            json.accumulate("OsType", "a");
            json.accumulate("State", "");
            json.accumulate("Status", "");
            json.accumulate("UserId", "");
            json.accumulate("ZipCode", "");

        }catch (JSONException e) {
            e.printStackTrace();
        }

        String requestBody = json.toString();
        AppConstants.logDebug("AddUserParser", "jsonString " + requestBody);
        request.requestBody = requestBody;
        request.label = "";
        request.loadUrl(AppConstants.productOfTheDayUrl + "AddUserData");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        // Any loader status report becomes 1, which the activity shows as a connection error.
        if (listener != null)
            listener.onResult(1);
    }

    public void setCallback(Callback callback) {
        listener = callback;
    }

    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        // parseResponse returns only 2 or 3, so anything other than 2 is passed on as success, 3.
        int status = result.intValue();
        if (listener != null) {
            if (status == 2) {
                listener.onResult(2);
            } else {
                listener.onResult(3);
            }
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    @Override
    public void onData(byte[] data, int code) {

        responseBody = new String(data);
        // A cancelled task does not parse the response. A second onData call on the same instance
        // would make execute throw, since an AsyncTask runs only once.
        if (!isCancelled()) {
            execute();
        }
    }
}
