/*
 * Loads the admin users for a given user id with a GET to AdminUsers and returns them through
 * UserListListener. loadAdminUsers starts the AsyncLoader. onData keeps the response text and runs
 * this AsyncTask, which parses it in the background and passes the code and list to the listener
 * on the main thread. The codes are 3 for loaded, -1 for 404, 404 for 401 and 2 for anything else,
 * and onStatus reports 1 with a null list.
 */
package com.pritarex.vendorapp.gcadminnotifylistscreen.request;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdminUserListTask extends AsyncTask implements AsyncLoader.ResultListener{
    AsyncLoader request;
    String responseString;
    ArrayList<AdminUser> users = null;
    private UserListListener listener;
    private Context context;

    public AdminUserListTask(Context context) {
        this.context = context;
    }

    protected Integer parseResponse(Void... voids) {

        // parse and cache
        try{

            // The list is replaced before parsing starts. A failed parse therefore hands the
            // listener an empty list, or the entries read before a bad element, but not null.
            users = new ArrayList<>();
            JSONObject json = new JSONObject(responseString);
            int status = json.getInt("Status");
            if(status == 200){
                JSONArray resultJson = json.getJSONArray("data");
                // Each element goes through AdminUser's JSON constructor. A missing key in any
                // element ends the loop, and the method returns 2.
                for( int i=0;i<resultJson.length();i++){
                    AdminUser user = new AdminUser(resultJson.getJSONObject(i));
                    users.add(user);
                }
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
            listener.onUsersLoaded(1, null);
        }
        request = null;
    }

    // delivers final result
    protected void deliverResult(Integer response_code) {
        super.onPostExecute(response_code);
        if(listener != null) {
            listener.onUsersLoaded(response_code,users);
        }
    }

    // initiate process, listeners attachment
    public void loadAdminUsers(int vendorId) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        // vendorId is sent as the userId query parameter.
        request.loadUrl(AppConstants.apiBaseUrl + "AdminUsers"+ "?userId=" + vendorId);
    }

    // read from stream and cache result
    @Override
    public void onData(byte[] data, int requestCode) {
        responseString = new String(data);
        AppConstants.logDebug("AdminUsers", "responseString "+ responseString);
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

    /**
     * Must be set before the response arrives, or the result is dropped.
     */
    public void setListener(UserListListener listener) {
        this.listener = listener;
    }

    public interface UserListListener{
        public void onUsersLoaded(Integer status, ArrayList<AdminUser> users);
    }
}
