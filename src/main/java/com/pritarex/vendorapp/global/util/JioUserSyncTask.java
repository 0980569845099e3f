/*
 * Fetches the current user's sync state from SyncJioUser and, when the status is "600", stores the
 * profile through JioJacDbHelper. requestJioUser sends the GET, and onData keeps the body and
 * calls execute. parseJioUser runs on a worker thread, and onPostExecute passes its code to the
 * listener. The returned code is 600 after the record is written and 2 in every other case.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JioUserSyncTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

    String responseText;
    Context context;
    AsyncLoader request;
    private JioUserSyncListener listener;

    public JioUserSyncTask(Context context) {
        this.context = context;
    }

    /**
     * For Status 200, the JioUserStatus string is saved to preferences before anything else, so it
     * is kept even when the profile later fails to parse. JioSyncScheduler reads it back under the
     * same key.
     */
    protected Integer parseJioUser(Void... params) {
        try {

            JSONObject result = new JSONObject(responseText);

            int status = result.getInt("Status");
            if (status == 200) {
                JSONObject data = result.getJSONObject("data");
                String jioUserStatus = data.getString("JioUserStatus");
                PreferenceUtils.saveString(context, "jio_user_status", jioUserStatus);
                // Only "600" reads the jioUser object and writes the database; any other status
                // value skips straight to returning 2.
                if (jioUserStatus.equals("600")) {
                    JioJacDbHelper databaseHelper = new JioJacDbHelper(context, "jiojacdb.db", null, 1);
                    JSONObject jioUser = data.getJSONObject("jioUser");
                    JioJacRecord jioJac = new JioJacRecord();

                    jioJac.id = jioUser.getInt("Id");
                    jioJac.status = jioUser.getString("status");
                    jioJac.firstName = jioUser.getString("first_name");
                    jioJac.lastName = jioUser.getString("last_name");
                    jioJac.fatherName = jioUser.getString("father_name");
                    jioJac.emailId = jioUser.getString("email_id");
                    // The phone fields are trimmed, so spaces around the numbers are not stored.
                    jioJac.mobile = jioUser.getString("mobile").trim();
                    jioJac.alternateMobile = jioUser.getString("alternate_mobile").trim();
                    jioJac.isdCode = jioUser.getString("isd_code").trim();
                    jioJac.stdCode = jioUser.getString("std_code").trim();
                    jioJac.telephone = jioUser.getString("telephone").trim();
                    // The three address lines are joined without separators; for example, "12 Main
                    // St", "Block B" and "" become "12 Main StBlock B".
                    jioJac.address = jioUser.getString("address_1") + jioUser.getString("address_2") + jioUser.getString("address_3");
                    jioJac.landmark = jioUser.getString("landmark");
                    jioJac.city = jioUser.getString("city");
                    jioJac.state = jioUser.getString("state");
                    jioJac.pinCode = jioUser.getString("pincode");
                    jioJac.country = jioUser.getString("country");
                    jioJac.membershipType = jioUser.getString("membership_type");
                    jioJac.jioId = jioUser.getString("jio_id");
                    jioJac.dob = jioUser.getString("dob");
                    // getInt accepts a number or a numeric string. Anything else throws, and the
                    // method returns 2 with nothing written.
                    jioJac.age = jioUser.getInt("age");
                    jioJac.gender = jioUser.getString("gender");
                    jioJac.bloodGroup = jioUser.getString("blood_group");
                    jioJac.memberMstId = jioUser.getString("Member_Mst_Id");
                    jioJac.urlJioId = jioUser.getString("url_jio_id");
                    jioJac.createDate = jioUser.getString("CreateDate");
                    jioJac.modifiedDate = jioUser.getString("ModifiedDate");

                    // hasUser picks update or insert, so a repeat sync for the same Id replaces
                    // the stored row instead of being rejected on the primary key.
                    if (databaseHelper.hasUser(jioJac.id))
                        databaseHelper.updateUser(jioJac);
                    else
                        databaseHelper.insertUser(jioJac);
                    return 600;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    public void requestJioUser() {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "SyncJioUser");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {
        // A status callback only drops the loader reference; the listener is not told.
        request = null;
    }

    @Override
    public void onData(byte[] buffer, int responseCode) {
        responseText = new String(buffer);
        AppConstants.logDebug("GetJioUserDetails", "responseString " + responseText);
        request = null;
        // An AsyncTask instance runs only once, so each task handles exactly one response.
        this.execute();
    }

    public void setListener(JioUserSyncListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double percentage) {
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) listener.onSynced(result);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseJioUser(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    public interface JioUserSyncListener {
        void onSynced(int result);
    }

}
