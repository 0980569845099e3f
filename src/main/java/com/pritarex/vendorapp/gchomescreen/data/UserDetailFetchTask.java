/*
 * Fetches a page of user records from an endpoint the caller chooses, stores them in the local
 * database through AppDatabaseHelper, and reports a result code with the server's total and the
 * search text. requestUserDetails posts a From/To/Text JSON body through an AsyncLoader and
 * remembers the text and whether stored users should be replaced. onData keeps the body and
 * executes the task. parseResponse then writes the rows and sets totalRecords in the background,
 * and onPostExecute passes everything to the UserDetailCallback. A transport-level onStatus skips
 * parsing and reports 1. Each instance handles one response, since an AsyncTask executes only
 * once.
 */
package com.pritarex.vendorapp.gchomescreen.data;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.AppDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailFetchTask extends AsyncTask implements AsyncLoader.ResultListener {

    private UserDetailCallback listener;
    AsyncLoader loader;
    private Context context;
    /**
     * Holds the server's TotalRecords after a 200 response; stays 0 on every other path, including
     * onStatus.
     */
    int totalRecords = 0;
    String searchText = "";
    String responseBody;
    /**
     * When true, all stored users are cleared before the new page is written, so a first page
     * replaces the table and later pages add to it.
     */
    boolean replaceExisting;

    public UserDetailFetchTask(Context _ctx) {
        this.context = _ctx;
    }

    /**
     * from and to go into the body as given; requestUrl is appended to the base URL, so it must be
     * a path relative to it.
     */
    public void requestUserDetails(int from, int to, String text, String requestUrl, boolean isInitialRequest) {
        loader = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, this.context);
        loader.setResultListener(this);
        searchText = text;
        replaceExisting = isInitialRequest;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("From", from);
            jsonObject.accumulate("To", to);
            jsonObject.accumulate("Text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = jsonObject.toString();

        AppConstants.logDebug("GCUserDetailParser", "jsonString " + jsonString);

        loader.requestBody = jsonString;
        loader.label = "";
        loader.loadUrl(AppConstants.apiBaseUrl + requestUrl);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int requestCode) {
        if (listener != null) {
            // Reports 1 with totalRecords as it stands, which is 0 unless an earlier parse on this
            // instance set it.
            listener.onUserDetails(1, totalRecords, searchText);
        }
        this.loader = null;
    }

    @Override
    public void onProgress(Double aDouble) {

    }

    @Override
    public void onData(byte[] bytes, int requestCode) {
        responseBody = new String(bytes);
        AppConstants.logDebug("GeoUserDetail", "responseString USER DETAIL" + responseBody);
        loader = null;
        execute(new Void[0]);
    }

    // Stores the returned members in the local database and maps the server status to a result code.
    protected Integer parseResponse(Void... params) {

        try {
            // The helper is opened on every parse with this database name and version 1, using the
            // constructor's context on the background thread.
            AppDatabaseHelper _db = new AppDatabaseHelper(this.context, "geocalender.db", null, 1);

            JSONObject jsonObject = new JSONObject(responseBody);
            int result_code = jsonObject.getInt("Status");

            if (result_code == 200) {

                JSONObject dataObj = jsonObject.getJSONObject("data");
                totalRecords = dataObj.getInt("TotalRecords");
                JSONArray userRecords = dataObj.getJSONArray("Members");

                AppConstants.logDebug("UserDetailParser", "data count is " + userRecords.length());

                // Deletion happens only after Status 200 and a successful read of the data block,
                // so an expired or failed response leaves stored users untouched.
                if(replaceExisting)
                    _db.deleteAllUsers();

                for (int i = 0; i < userRecords.length(); i++) {
                    UserRecord obj = new UserRecord(userRecords.getJSONObject(i));

                    // Upserts by userId; for example, with replaceExisting false and stored ids 4
                    // and 9, a page with ids 9 and 12 updates 9, inserts 12 and keeps 4.
                    if (_db.userExists(obj.userId)) {
                        AppConstants.logDebug("UserDeatil", "Update User");
                        _db.updateUser(obj);
                    } else {
                        AppConstants.logDebug("UserDeatil", "Insert  User");
                        _db.insertUser(obj);
                    }

                }

                return 3;

            }else if (result_code == 401) {

                return 404;

            }else if (result_code == 404) {

                // A 404 status gives -1, separate from the generic code 2.
                return -1;

            }

        } catch (JSONException e) {
            // A malformed member stops the loop here, so rows written before it stay in the
            // database while the result is 2.
            e.printStackTrace();
            AppConstants.logDebug("UserDetailParser", "error " + e);
        }

        return 2;

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onUserDetails(result, totalRecords, searchText);
        }
    }

    public void setListener(UserDetailCallback listener) {
        this.listener = listener;
    }


    public interface UserDetailCallback {
        public void onUserDetails(int result, int totalRecords, String searchText);
    }
}
