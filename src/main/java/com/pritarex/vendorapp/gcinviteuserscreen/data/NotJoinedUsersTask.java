/*
 * Requests a page of members and hands the parsed list to a NotJoinedUsersListener. It either
 * POSTs a From/To paging body with a search text to one of three endpoints, or GETs a group's
 * users. Every entry point records searchText first, because each callback returns it next to the
 * result. The AsyncLoader reports back here: onStatus answers 1 at once with no list, while onData
 * stores the body and executes the AsyncTask, whose doInBackground fills members and totalRecords
 * for onPostExecute. members and totalRecords are only set on Status 200, so other results deliver
 * null and 0.
 */
package com.pritarex.vendorapp.gcinviteuserscreen.data;

import android.content.Context;
import android.net.Uri;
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
 * Loads one page of members who have not joined yet, from one of several endpoints that answer with
 * Status plus data.TotalRecords and data.Members (a group's users: data as a plain array). Result
 * codes: 3 success, 1 connection error, 2 processing error, 404 unauthorized (Status 401), -1 no
 * records (Status 404). Runs once.
 */
public class NotJoinedUsersTask extends AsyncTask implements AsyncLoader.ResultListener {

    AsyncLoader loader;
    String responseBody;
    ArrayList<ContactInfo> members;
    private NotJoinedUsersListener listener;
    int totalRecords = 0;
    /**
     * Passed back in every callback, so a listener can match a page to the text that was searched.
     */
    String searchText = "";
    private Context context;

    public NotJoinedUsersTask(Context context) {
        this.context = context;
    }

    public void setListener(NotJoinedUsersListener listener) {
        this.listener = listener;
    }

    /** Posts From/To/Text to the given endpoint and keeps the search text for the callback. */
    public void postInvite(int from, int to, String text, String requestUrl) {
        searchText = text;
        post(from, to, "Text", text, requestUrl);
    }

    /** Not-joined members of the CRM team. */
    public void postNotJoinMessage(int from, int to, String text) {
        searchText = text;
        post(from, to, "Text", text, "CRM/NotJoinMembers");
    }

    /** Not-joined members of Attendance, filtered by name. */
    public void searchNotJoinedMembers(int from, int to, String name) {
        searchText = name;
        // This endpoint takes the search text under Name, not Text.
        post(from, to, "Name", name, "GeoCalenderNotJoinMembers");
    }

    public void fetchGroupUsers(int from, int to, String userName, int groupId) {
        searchText = userName;
        loader = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        loader.setResultListener(this);
        loader.requestBody = "";
        loader.label = "";
        // Uri.encode keeps spaces or '&' in userName from splitting the query; VendorId is -1 when
        // the userID preference is missing, and StatusId is always 0.
        loader.loadUrl(AppConstants.apiBaseUrl + "GetIntercomGroupUsers?GroupId=" + groupId + "&VendorId="
                + PreferenceUtils.getInt2(context, "userID", -1) + "&UserName=" + Uri.encode(userName) + "&From=" + from + "&To=" + to + "&StatusId=0");
    }

    /**
     * textKey names the JSON field that carries the text, so one builder serves endpoints that
     * expect Text or Name.
     */
    private void post(int from, int to, String textKey, String text, String endpoint) {
        loader = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        loader.setResultListener(this);
        JSONObject body = new JSONObject();
        try {
            body.put("From", from);
            body.put("To", to);
            body.put(textKey, text);
        } catch (JSONException e) {
            // On a JSONException the partly built body is still sent.
            e.printStackTrace();
        }
        AppConstants.logDebug(endpoint, "jsonString " + body);
        loader.requestBody = body.toString();
        loader.label = "";
        loader.loadUrl(AppConstants.apiBaseUrl + endpoint);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int requestCode) {
        if (listener != null) {
            // No list and a zero count, because a status callback never reaches doInBackground.
            listener.onNotJoinedUsers(1, null, 0, searchText);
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
        // An AsyncTask runs only once, so a second response on the same instance throws; each page
        // needs a new task.
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            JSONObject json = new JSONObject(responseBody);
            int status = json.getInt("Status");
            if (status == 200) {
                // GetIntercomGroupUsers answers with the group's users as a plain array.
                Object data = json.get("data");
                // Both shapes reach the same loop. With a plain array the count is its length, so
                // 12 rows give totalRecords 12, while the object form takes TotalRecords, which
                // can exceed the rows on this page.
                JSONArray array = data instanceof JSONArray ? (JSONArray) data : ((JSONObject) data).getJSONArray("Members");
                totalRecords = data instanceof JSONArray ? array.length() : ((JSONObject) data).getInt("TotalRecords");
                members = new ArrayList<ContactInfo>();
                for (int i = 0; i < array.length(); i++) {
                    ContactInfo member = new ContactInfo(array.getJSONObject(i));
                    // Each row is tinted with this colour.
                    member.extraText1 = AppConstants.randomSubscriptionColor(context);
                    // InviteActivity binds the same row by id, name, phoneNumber and colorCode.
                    member.id = String.valueOf(member.userId);
                    member.name = member.userName;
                    member.phoneNumber = member.mobileNo;
                    // colorCode reuses extraText1, so both names hold the same random colour for
                    // this row.
                    member.colorCode = member.extraText1;
                    members.add(member);
                }
                return 3;
            } else if (status == 404) {
                // 404 maps to -1 (no records) and 401 to 404 (unauthorized); any other status, or
                // unreadable JSON, gives 2.
                return -1;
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
            // Runs on the main thread; the Integer cast holds because doInBackground returns only
            // boxed ints.
            listener.onNotJoinedUsers((Integer) result, members, totalRecords, searchText);
        }
    }

    public interface NotJoinedUsersListener {
        void onNotJoinedUsers(Integer result, ArrayList<ContactInfo> members, int totalRecords, String searchText);
    }
}
