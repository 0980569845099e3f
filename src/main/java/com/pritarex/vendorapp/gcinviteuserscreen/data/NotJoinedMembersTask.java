/*
 * Loads a page of member contacts from one of several server endpoints and returns them as
 * ContactRecord objects, along with a result code, the server total and the search text. Each
 * request method sets up an AsyncLoader with its own URL and body. Every response still goes
 * through onData and the same parseResponse, which expects a Status plus a data object with
 * TotalRecords and Members. Parsing runs in the background through execute, and onPostExecute
 * reports to the MembersCallback. A transport-level onStatus reports 1 with no members. Each
 * instance handles one response, since an AsyncTask executes only once.
 */
package com.pritarex.vendorapp.gcinviteuserscreen.data;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotJoinedMembersTask extends AsyncTask implements AsyncLoader.ResultListener {

    AsyncLoader loader;
    String responseBody;
    /**
     * Stays null unless a 200 response is parsed, so callbacks for every other result receive null
     * here.
     */
    ArrayList<ContactRecord> members;
    private MembersCallback listener;
    int totalRecords = 0;
    /**
     * Set only by requestMembers; the other request methods report "" on a fresh instance.
     */
    String searchText = "";
    private Context context;

    public NotJoinedMembersTask(Context _ctx) {
        this.context = _ctx;
    }

    protected Integer parseResponse(Void... params) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            int result_code = jsonObject.getInt("Status");
            if (result_code == 200) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                totalRecords = dataObj.getInt("TotalRecords");
                JSONArray memberArray = dataObj.getJSONArray("Members");
                this.members = new ArrayList<>();
                for (int i = 0; i < memberArray.length(); i++) {
                    ContactRecord contact = new ContactRecord(memberArray.getJSONObject(i));
                    // Each contact gets the current user setting from AppConstants, read once per
                    // member on the background thread.
                    contact.userSetting = AppConstants.getUserSetting(context);
                    this.members.add(contact);
                }
                return 3;
            }
            // A 404 status yields -1, distinct from the generic code 2.
            if (result_code == 404) {
                return -1;
            }
            if (result_code == 401) {
                return 404;
            }
        } catch (JSONException e) {
            // A member that fails to parse ends the loop, and the result is 2 while members still
            // holds the entries added before it.
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * Uses the key Name instead of the Text key the other POST requests send, and leaves
     * searchText unchanged.
     */
    public void requestNotJoinedMembers(int from, int to, String name) {
        loader = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, this.context);
        loader.setResultListener(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("From", from);
            jsonObject.accumulate("To", to);
            jsonObject.accumulate("Name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        AppConstants.logDebug("CRM_INVITE_REQUEST", "jsonString " + jsonString);
        loader.requestBody = jsonString;
        loader.label = "";
        loader.loadUrl(AppConstants.apiBaseUrl + "GeoCalenderNotJoinMembers");
    }

    public void requestGroupUsers(int from, int to, String userName, int groupId) {
        // A GET with everything in the query string, so the request body is cleared.
        loader = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, this.context);
        loader.setResultListener(this);
        loader.requestBody = "";
        loader.label = "";
        // Only userName is URI-encoded; for example, group 5, stored user 12, name "a b", from 0
        // and to 20 give
        // GetIntercomGroupUsers?GroupId=5&VendorId=12&UserName=a%20b&From=0&To=20&StatusId=0.
        // VendorId is -1 when no user id is stored.
        loader.loadUrl(AppConstants.apiBaseUrl + "GetIntercomGroupUsers?GroupId=" + groupId + "&VendorId="
                + PreferenceUtils.getInt(context, "userID", -1) + "&UserName=" + Uri.encode(userName) + "&From=" + from + "&To=" + to + "&StatusId=0");
    }

    /**
     * requestUrl is appended to the base URL; this is the only request method that records the
     * search text.
     */
    public void requestMembers(int from, int to, String text, String requestUrl) {
        loader = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, this.context);
        loader.setResultListener(this);
        searchText = text;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("From", from);
            jsonObject.accumulate("To", to);
            jsonObject.accumulate("Text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        AppConstants.logDebug("CRM_INVITE_REQUEST", "jsonString " + jsonString);
        loader.requestBody = jsonString;
        loader.label = "";
        loader.loadUrl(AppConstants.apiBaseUrl + requestUrl);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int requestCode) {
        if (listener != null) {
            // Reports 1 with null members and a total of 0, without parsing any body.
            listener.onMembers(1, null, 0, searchText);
        }
        loader = null;
    }

    public void setListener(MembersCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double aDouble) {

    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onMembers(result, members, totalRecords, searchText);
        }
    }

    @Override
    public void onData(byte[] bytes, int requestCode) {
        responseBody = new String(bytes);
        AppConstants.logDebug("GeoCalenderNotJoinMembers", "responseString " + responseBody);
        loader = null;
        execute(new Void[0]);
    }

    /**
     * Sends the same From/To/Text body as requestMembers, but to a fixed endpoint, and leaves
     * searchText unchanged.
     */
    public void requestCrmNotJoinedMembers(int from, int to, String text) {
        loader = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, this.context);
        loader.setResultListener(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("From", from);
            jsonObject.accumulate("To", to);
            jsonObject.accumulate("Text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        AppConstants.logDebug("CRM_INVITE_REQUEST", "jsonString " + jsonString);
        loader.requestBody = jsonString;
        loader.label = "";
        loader.loadUrl(AppConstants.apiBaseUrl + "CRM/NotJoinMembers");
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    public interface MembersCallback {
        public void onMembers(Integer result, ArrayList<ContactRecord> members, int totalRecords, String searchText);
    }
}
