/*
 * Downloads which post types each intercom group is set to show and rebuilds the local filter
 * table from them. fetchFilterSettings sends a GET through AsyncLoader. onData keeps the response
 * and starts the AsyncTask to parse it in the background. On status 200 the task clears the table
 * and inserts one row for each group and post-type pair, then returns 7. On any other status or a
 * JSON error it returns null, and the listener is not called. A load status callback only drops
 * the request and tells the listener nothing.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntercomGroupFilterTask extends AsyncTask<Void, Void, Integer>
        implements AsyncLoader.ResultListener {

    public interface FilterResultListener {
        public void onFilterSettingsLoaded(int result);
    }

    Context context;
    AsyncLoader request;
    String responseString;
    private FilterResultListener listener;

    public IntercomGroupFilterTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            // Extract JSON object from response
            JSONObject json = null;
            json = new JSONObject(responseString);

            int status = json.getInt("Status");

            if(status==200) {
                VendorDatabaseHelper db = new VendorDatabaseHelper(context,"vendorappdb.db",null,
                        1);
                // The table is cleared before the loop, so a JSONException partway through leaves
                // only the pairs inserted so far.
                db.clearGroupFilterCategories();
                JSONArray groups = json.getJSONArray("data");
                // For example, group 5 with PostTypeIds [1, 2] gives the rows (5,1) and (5,2).
                for(int i=0;i<groups.length();i++){
                    JSONObject group = groups.getJSONObject(i);
                    int groupId = group.getInt("IntercomGroupId");
                    JSONArray postTypes = group.getJSONArray("PostTypeIds");
                    for (int j=0;j<postTypes.length();j++){
                        int postTypeId = postTypes.getInt(j);
                        // The existence check skips pairs repeated in the same response, so each
                        // (group, post type) is stored at most once.
                        if (!db.isInterestedCategory(groupId,postTypeId)){
                            db.insertInterestedCategory(groupId,postTypeId);
                        }
                    }
                }
                return 7;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // null stands for "no successful result"; onPostExecute tests for it before notifying.
        return null;
    }

    public void fetchFilterSettings() {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET,
                AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        // Unlike the other tasks, requestBody and label are not set and no user id is sent in the
        // URL.
        request.loadUrl(AppConstants.apiBaseUrl +
                "IntercomGroupFilterSetting");
    }


    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int percentRead) {
        // No listener call here, so a caller waiting for onFilterSettingsLoaded gets nothing when
        // the loader reports a status instead of data.
        this.request = null;
    }

    @Override
    public void onProgress(Double progress) {

    }

    public void setListener(FilterResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // No result when the response was not successful
        if (this.listener != null && result != null) {
            this.listener.onFilterSettingsLoaded(result);
        }
    }
    @Override
    public void onData(byte[] data, int status) {
        this.responseString = new String(data);
        AppConstants.logDebug("getGroupFilterCat", "responseString " + responseString);
        this.request = null;
        // Starts the background rebuild; one execute per instance.
        this.execute();
    }
}
