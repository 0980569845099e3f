/*
 * Posts one invitation request for a list of contacts and reports a numeric result to an
 * InviteResultListener. post builds the JSON body and starts an AsyncLoader with this object as
 * its listener. A status callback goes to onStatus, which reports 1 at once. Received bytes go to
 * onData, which stores them and runs the AsyncTask, so doInBackground reads Status off the main
 * thread and onPostExecute reports the code. An AsyncTask executes only once, so each instance
 * turns only one response into a result.
 */
package com.pritarex.vendorapp.gcinviteuserscreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invites the selected members to Attendance (InviteUserToGeoCalender). Result codes: 3 success,
 * 1 connection error, 2 processing error, 404 unauthorized (Status 401). Runs once.
 */
public class InviteUsersTask extends AsyncTask implements AsyncLoader.ResultListener {

    AsyncLoader loader;
    String responseBody;
    private InviteResultListener listener;
    private Context context;

    public InviteUsersTask(Context context) {
        this.context = context;
    }

    public void setListener(InviteResultListener listener) {
        this.listener = listener;
    }

    public void sendInvites(ArrayList<ContactInfo> contacts) {
        post(contacts);
    }

    /** Sends the same invitation again to members who were invited before. */
    public void resendInvites(ArrayList<ContactInfo> contacts) {
        post(contacts);
    }

    private void post(ArrayList<ContactInfo> contacts) {
        loader = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        loader.setResultListener(this);
        JSONObject body = new JSONObject();
        try {
            // A missing userID preference sends -1.
            body.put("UserId", PreferenceUtils.getInt2(context, "userID", -1));
            JSONArray array = new JSONArray();
            for (ContactInfo contact : contacts) {
                JSONObject item = new JSONObject();
                item.put("ContactName", contact.userName);
                // EmailId and Remark are always sent as empty text; only name, number and id vary
                // per contact.
                item.put("EmailId", "");
                item.put("ContactNum", contact.mobileNo);
                item.put("Remark", "");
                // PhoneId carries the contact's userId as a string, not a phone number.
                item.put("PhoneId", String.valueOf(contact.userId));
                array.put(item);
            }
            body.put("contactsdata", array);
        } catch (JSONException e) {
            // A JSONException here is only logged; the request is still sent with whatever the
            // body holds.
            e.printStackTrace();
        }
        AppConstants.logDebug("InviteUserToGeoCalender", "jsonString " + body);
        loader.requestBody = body.toString();
        loader.label = "";
        loader.loadUrl(AppConstants.apiBaseUrl + "InviteUserToGeoCalender");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int requestCode) {
        if (listener != null) {
            // Any status callback is reported as 1, the connection-error code, and no response is
            // parsed.
            listener.onResult(1);
        }
        loader = null;
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onData(byte[] bytes, int requestCode) {
        responseBody = new String(bytes);
        loader = null;
        // Runs doInBackground on a worker thread and onPostExecute on the main thread; it throws
        // IllegalStateException if this task has already been executed.
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            // Status 200 maps to 3 and 401 to 404; any other status, or a body that is not a JSON
            // object with an integer Status, falls through to 2.
            int status = new JSONObject(responseBody).getInt("Status");
            if (status == 200) {
                return 3;
            } else if (status == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener != null) {
            // The Integer cast holds because doInBackground returns only boxed ints.
            listener.onResult((Integer) result);
        }
    }

    public interface InviteResultListener {
        void onResult(Integer result);
    }
}
