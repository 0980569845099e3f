/*
 * Saves the list of admin users chosen for the signed-in user and reports a code through
 * AddNotifyAdminListener. saveAdminUsers posts the stored userID with one Id and IsExternal pair
 * per AdminUser. The response bytes go to onData, which runs this AsyncTask: the server Status is
 * mapped to a code on a background thread and handed to the listener on the main thread. The codes
 * are 3 for saved, -1 for 404, 404 for 401 and 2 otherwise, and onStatus reports 1 instead. One
 * instance serves one request, since execute runs only once.
 */
package com.pritarex.vendorapp.gcadminnotifylistscreen.request;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.gcusersettingscreen.data.UserSettings;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNotifyAdminTask extends AsyncTask implements AsyncLoader.ResultListener{
    public AsyncLoader request;
    String responseString;
    UserSettings users = null;
    private Context context;
    private AddNotifyAdminListener listener;

    public AddNotifyAdminTask(Context context){
        this.context = context;
    }

    /**
     * Only Status is read and the rest of the body is not kept. Any JSONException, including a
     * missing Status, gives 2.
     */
    protected Integer parseResponse(Void... voids) {
        try{
            JSONObject json = new JSONObject(responseString);
            int status = json.getInt("Status");
            if(status == 200){
                return 3;
            } else if(status == 404) {
                return -1;
            } else if(status == 401){
                return 404;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    public void onProgress(Double aDouble) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int i) {
        if(listener != null) {
            listener.onSaved(1);
        }
        request = null;
    }

    // delivers final result
    protected void deliverResult(Integer response_code) {
        super.onPostExecute(response_code);
        if(listener != null) {
            listener.onSaved(response_code);
        }
    }

    public void saveAdminUsers(ArrayList<AdminUser> users){
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        JSONObject json = new JSONObject();
        try {
            // UserId comes from the userID preference and is -1 when that preference was never
            // stored.
            json.accumulate("UserId", PreferenceUtils.getInt(context,"userID",-1));
            JSONArray array = new JSONArray();
            // An empty list sends an empty adminUser array.
            for(AdminUser user: users){
                JSONObject obj = new JSONObject();
                obj.put("Id", user.userId);
                obj.put("IsExternal", user.isExternal);
                array.put(obj);
            }
            json.put("adminUser", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        AppConstants.logDebug("AddUpdateNotifyAdmin", "jsonString "+ jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "AddOrUpdateNotifyAdminForUser");
    }

    // read from stream and cache result
    @Override
    public void onData(byte[] data, int requestCode) {
        // Decoded with the platform default charset, then parsed off the main thread by execute.
        responseString = new String(data);
        AppConstants.logDebug("AddNotifyAdminForUser", "responseString "+ responseString);
        request = null;
        // parse response
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object integer) {
        deliverResult((Integer) integer);
    }

    public void setListener(AddNotifyAdminListener listener){
        this.listener = listener;
    }

    public interface AddNotifyAdminListener{
        public void onSaved(Integer status);
    }
}
