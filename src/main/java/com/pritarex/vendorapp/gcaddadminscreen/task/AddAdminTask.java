/*
 * Sends an admin's name, mobile, email and type as a JSON POST to AddOrUpdateAdminUser, then
 * reports a numeric code plus the admin built from the reply. submitAdmin starts the loader, and
 * onData stores the body and executes this AsyncTask. Its background parseStatus fills
 * createdAdmin, and its post-execute step passes both to the callback. Loader failures through
 * onStatus deliver 1 without parsing. An instance can execute only once, so each submit needs a
 * new task.
 */
package com.pritarex.vendorapp.gcaddadminscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.gcadminnotifylistscreen.request.AdminUser;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAdminTask extends AsyncTask implements AsyncLoader.ResultListener {

    AsyncLoader request;
    Context context;
    String response;
    /**
     * Null until a 200 reply's data object starts being read; if a field is missing there, it
     * stays partly filled while the code returned is 2.
     */
    AdminUser createdAdmin;
    private AddAdminCallback callback;

    public AddAdminTask(Context context) {
        this.context = context;
    }

    /**
     * Maps "Status": 200 reads UserId, IsExternal, Name, EmailId and MobileNo from "data" and
     * returns 3; 404 returns -1; 401 returns 404; anything else, or any JSON error, returns 2.
     */
    protected Integer parseStatus(Void... params) {
        try {
            JSONObject responseObj = new JSONObject(response);
            int status_code = responseObj.getInt("Status");
            if (status_code == 200) {

                JSONObject dataObj = responseObj.getJSONObject("data");
                createdAdmin = new AdminUser();
                createdAdmin.userId = dataObj.getInt("UserId");
                createdAdmin.isExternal = dataObj.getInt("IsExternal");
                createdAdmin.name = dataObj.getString("Name");
                createdAdmin.email = dataObj.getString("EmailId");
                createdAdmin.mobileNo = dataObj.getString("MobileNo");

                return 3;
            }
            if (status_code == 404) {
                return -1;
            }
            else if (status_code == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    @Override
    public void onProgress(Double value) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        if (callback != null) {
            // Passes whatever createdAdmin holds, which is null unless a reply was parsed.
            callback.onAddAdminResult(1, createdAdmin);
        }
        request = null;
    }

    public void setCallback(AddAdminCallback callback) {
        this.callback = callback;
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);

        if (callback != null) {
            callback.onAddAdminResult(result, createdAdmin);
        }
    }

    public void submitAdmin(String name, String mobile, String email, int type) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        JSONObject jsonObject = new JSONObject();
        try {
            // On a fresh object, accumulate stores each key as a plain value, the same as put.
            jsonObject.accumulate("Name", name);
            jsonObject.accumulate("MobileNo", mobile);
            jsonObject.accumulate("Email", email);
            jsonObject.accumulate("IsExternal", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        AppConstants.logDebug("AddUpdateExternalAdmin", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl+"AddOrUpdateAdminUser");
    }

    @Override
    public void onData(byte[] data, int code) {
        response = new String(data);
        AppConstants.logDebug("AddUpdateExternalAdmin", "responseString "+response);
        request = null;
        // Parsing runs off the main thread; deliverResult then runs on it through onPostExecute.
        this.execute(new Void[0]);
    }
    @Override
    protected Object doInBackground(Object[] params) {
        return parseStatus((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }

    // result codes: 3 saved, -1 server answered 404, 404 unauthorized, 2 processing error, 1 connection error
    public interface AddAdminCallback {
        public void onAddAdminResult(Integer result_code, AdminUser admin);
    }

}
