/*
 * Registers the user with the server and stores the returned account details. register builds the
 * request from values already saved in preferences and posts it through AsyncLoader. onData keeps
 * the response and starts the AsyncTask: doInBackground parses it and writes the user fields back
 * under ECC-prefixed preference keys, and onPostExecute reports a numeric result to the
 * RegisterCallback.
 */
package com.pritarex.vendorapp.eccstartscreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
    AsyncLoader apiClient;
    Context context;
    String responseBody;
    private RegisterCallback callback;

    public RegisterTask(Context context) {
        this.context = context;
    }

    /**
     * Returns 3 after saving userId, userName, mobileNo and email from the user object, 4 when
     * statusId is not 200, and 2 on a JSONException. Keys are saved one at a time, so if a later
     * field is missing, the earlier ones are already stored and the method still returns 2.
     */
    protected Integer doInBackground(Void... params) {
        try {
            JSONObject rootJsonObject = new JSONObject(responseBody);
            if (rootJsonObject.getInt("statusId") == 200) {
                JSONObject userJson = rootJsonObject.getJSONObject("user");
                PreferenceUtils.saveInt(context, "ECCuserID", userJson.getInt("userId"));
                PreferenceUtils.saveString(context, "ECCname", userJson.getString("userName"));
                PreferenceUtils.saveString(context, "ECCmobileNo", userJson.getString("mobileNo"));
                PreferenceUtils.saveString(context, "ECCemail", userJson.getString("email"));
                return new Integer(3);//data loaded
            } else {
                return new Integer(4);//error response
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return new Integer(2);
    }

    public void register() {
        apiClient = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER_NO_SEC, AsyncLoader.ContentType.TEXT, context);
        apiClient.setResultListener(this);

        JSONObject json = new JSONObject();
        try {
            // Each value falls back to the string na when nothing is stored under its key, so the
            // request is still sent with placeholders.
            json.accumulate("userName", PreferenceUtils.getString2(context, "name", "na"));
            json.accumulate("mobileNo", PreferenceUtils.getString2(context, "mobileNo", "na"));
            json.accumulate("email", PreferenceUtils.getString2(context, "email", "na"));
            json.accumulate("deviceToken", PreferenceUtils.getString2(context, "deviceToken", "na"));
            json.accumulate("osType", "A");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        AppConstants.logDebug("AddUserParser", "jsonString " + jsonString);

        apiClient.requestBody = jsonString;
        apiClient.label = "";
        apiClient.loadUrl(AppConstants.amazonCalculatorUrl+"Register");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int statusCode) {
        if (callback != null)
            callback.onRegisterResult(1);
    }

    public void setCallback(RegisterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(Double aDouble) {

    }

    /**
     * Passes 2, 3 and 4 through unchanged and turns any other value into 5. Together with reason 1
     * from onStatus, the callback sees 1 for a loader status, 2 for an unparsable body, 3 for
     * success and 4 for a non-200 statusId.
     */
    protected void onPostExecute(Integer aBoolean) {
        super.onPostExecute(aBoolean);
        if (callback != null) {
            if (aBoolean == 2)
                callback.onRegisterResult(2);
            else if (aBoolean == 4)
                callback.onRegisterResult(4);
            else if (aBoolean == 3)
                callback.onRegisterResult(3);
            else
                callback.onRegisterResult(5);
        }
    }

    @Override
    public void onData(byte[] bytes, int length) {
        responseBody = new String(bytes);
        AppConstants.logDebug("AddUserParser", "responseString " + responseBody);
        if (isCancelled())
            cancel(true);
        else
            execute();
    }

    public interface RegisterCallback {
        void onRegisterResult(int reason);
    }
}
