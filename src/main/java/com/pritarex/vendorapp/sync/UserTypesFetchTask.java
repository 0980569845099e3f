/*
 * Fetches the list of user types and mirrors it into the vendor database. requestUserTypes sends
 * the GET. onData keeps the reply and starts the AsyncTask, whose background step upserts each
 * type by id and saves the Tax value to preferences. deliverResult narrows the code to 2 or 3 for
 * UserTypesListener, a parse error cancels the task so that onCancelled reports 200, and onStatus
 * reports 1.
 */
package com.pritarex.vendorapp.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTypesFetchTask extends AsyncTask implements AsyncLoader.ResultListener {
    AsyncLoader apiClient;
    Context context;
    private UserTypesListener listener;
    String responseBody;

    @Override
    protected Object doInBackground(Object[] params) {
        return parseUserTypes((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }

    public UserTypesFetchTask(Context context) {
        this.context = context;
    }

    /**
     * Returns 3 after a 200 reply has been stored and 2 for any other status. A parse error
     * cancels the task, and types written before the failing entry stay in the database.
     */
    protected Integer parseUserTypes(Void... params) {
        try {
            JSONObject jsonObject = new JSONObject(this.responseBody);
            int responseStatus = jsonObject.getInt("Status");
            if (responseStatus == 200) {
                JSONArray array = jsonObject.getJSONArray("data");
                VendorDatabaseHelper database = new VendorDatabaseHelper(this.context, "vendorappdb.db", null, 1);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject userType = (JSONObject) array.get(i);
                    String typeName = userType.getString("UserTypeName");
                    // UserTypeId arrives as a string. A non-numeric value throws
                    // NumberFormatException, which the handler below catches.
                    int typeId = Integer.parseInt(userType.getString("UserTypeId"));
                    String taxValue = userType.getString("Tax");
                    // Saved on every pass, so the Tax of the last entry is the one that remains.
                    PreferenceUtils.saveString(this.context, "Tax", taxValue);
                    // Upsert keyed on the parsed id; a repeated id in the list simply updates the
                    // name again.
                    if (database.hasUserType(typeId)) {
                        database.updateUserType(typeId, typeName);
                    } else {
                        database.insertUserType(typeId, typeName);
                    }
                }
                return new Integer(3);
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            cancel(true);
        }
        return new Integer(2);
    }

    public void requestUserTypes() {
        this.apiClient = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER_NO_SEC, AsyncLoader.ContentType.TEXT, this.context);
        this.apiClient.setResultListener(this);
        this.apiClient.requestBody = "";
        this.apiClient.label = "";
        this.apiClient.loadUrl(AppConstants.apiBaseUrl + "GetUserTypes");
    }

    public interface UserTypesListener {
        void onUserTypesResult(int i);
    }

    public void setListener(UserTypesListener listener) {
        this.listener = listener;
    }

    /**
     * Reports 1 whatever the status; no parse runs on this path.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int slot) {
        if (this.listener != null) {
            this.listener.onUserTypesResult(1);
        }
        this.apiClient = null;
    }

    @Override
    public void onProgress(Double progress) {
    }

    protected void deliverResult(Integer param) {
        super.onPostExecute(param);
        int result = param.intValue();
        if (this.listener != null) {
            // Only 2 passes through unchanged, and any other code is reported as 3.
            if (result == 2) {
                this.listener.onUserTypesResult(2);
            } else {
                this.listener.onUserTypesResult(3);
            }
        }
    }

    /**
     * Default-charset decode, then the single allowed execute.
     */
    @Override
    public void onData(byte[] data, int slot) {
        this.responseBody = new String(data);
        AppConstants.logDebug("GetUserTypesParser", "responseString " + this.responseBody);
        this.apiClient = null;
        execute(new Void[0]);
    }

    /**
     * cancel(true) in the parse step routes here instead of to onPostExecute, and the listener
     * gets 200 rather than the 2 the parse returned.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (this.listener != null) {
            this.listener.onUserTypesResult(200);
        }
    }
}
