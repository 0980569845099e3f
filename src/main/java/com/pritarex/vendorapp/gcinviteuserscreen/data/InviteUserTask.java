/*
 * Sends the current user's chosen phone contacts as an invitation request and reports a numeric
 * result to an InviteResultListener. inviteUsers or inviteSelectedUsers builds the JSON body and
 * starts an AsyncLoader POST. onData keeps the response body and executes this task, so that
 * parseStatus maps the server Status in the background and onPostExecute hands the code to the
 * listener. A transport-level onStatus reports 1 without parsing. An instance can carry only one
 * response, because an AsyncTask executes once.
 */
package com.pritarex.vendorapp.gcinviteuserscreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteUserTask extends AsyncTask implements AsyncLoader.ResultListener {

    AsyncLoader loader;
    String responseBody;
    private InviteResultListener listener;
    Context context;

    public InviteUserTask(Context _ctx) {
        this.context = _ctx;
    }

    // Builds the invite payload: the current user's id plus one entry per contact.
    private JSONObject buildRequestJson(ArrayList<ContactRecord> contacts) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The user id comes from preferences; -1 is sent when none is stored.
            jsonObject.accumulate("UserId", PreferenceUtils.getInt(context, "userID", -1));
            JSONArray contactArray = new JSONArray();
            for (ContactRecord contact : contacts) {
                JSONObject contactJson = new JSONObject();
                contactJson.put("ContactName", contact.contactName);
                // EmailId and Remark are always sent empty; only the name, number and phone id
                // come from each contact.
                contactJson.put("EmailId", "");
                contactJson.put("ContactNum", contact.contactNumber);
                contactJson.put("Remark", "");
                contactJson.put("PhoneId", contact.phoneId);
                contactArray.put(contactJson);
            }
            // An empty contact list still sends an empty contactsdata array.
            jsonObject.put("contactsdata", contactArray);
        } catch (JSONException e) {
            // If building fails partway, the object built so far is returned as it is, so the body
            // may lack contactsdata.
            e.printStackTrace();
        }
        return jsonObject;
    }

    protected Integer parseStatus(Void... params) {
        try {
            // A body that is not JSON or has no integer Status goes to the catch and yields 2.
            int resultCode = new JSONObject(responseBody).getInt("Status");
            if (resultCode == 200) {
                return 3;
            }
            if (resultCode == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int requestCode) {
        if (listener != null) {
            // Always reports 1 here, whatever loadStatus is.
            listener.onInviteResult(1);
        }
        loader = null;
    }

    public void setListener(InviteResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double aDouble) {

    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onInviteResult(result);
        }
    }

    /**
     * Builds the same body for the same endpoint as inviteSelectedUsers; the two methods differ
     * only in name.
     */
    public void inviteUsers(ArrayList<ContactRecord> contacts) {
        loader = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, this.context);
        loader.setResultListener(this);
        String jsonString = buildRequestJson(contacts).toString();
        AppConstants.logDebug("InviteUserToGeoCalender", "jsonString " + jsonString);
        loader.requestBody = jsonString;
        loader.label = "";
        loader.loadUrl(AppConstants.apiBaseUrl + "InviteUserToGeoCalender");
    }

    @Override
    public void onData(byte[] bytes, int requestCode) {
        responseBody = new String(bytes);
        AppConstants.logDebug("InviteUserData", "responseString " + responseBody);
        loader = null;
        // Hands off to doInBackground; the listener is read only at delivery, so it can be set any
        // time before a result arrives.
        execute(new Void[0]);
    }

    public void inviteSelectedUsers(ArrayList<ContactRecord> contacts) {
        loader = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, this.context);
        loader.setResultListener(this);
        String jsonString = buildRequestJson(contacts).toString();
        AppConstants.logDebug("InviteUserToGeoCalender", "jsonString " + jsonString);
        loader.requestBody = jsonString;
        loader.label = "";
        loader.loadUrl(AppConstants.apiBaseUrl + "InviteUserToGeoCalender");
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseStatus((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    public interface InviteResultListener {
        public void onInviteResult(Integer result);
    }
}
