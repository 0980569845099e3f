/*
 * Fetches one page of a task's users from the server and turns the JSON reply into DealerInfo
 * objects. fetchUsers posts the filter as a JSON body through AsyncLoader. When bytes arrive,
 * onData keeps them and runs this object as an AsyncTask so parsing happens off the main thread,
 * and onPostExecute passes the mapped status, users, total and requested userName to the callback.
 * Because an AsyncTask can be executed only once, each instance serves a single reply, and
 * setCallback has to be called before that reply arrives or the result is dropped.
 */
package com.pritarex.vendorapp.reportuserlistscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportUserListRequest extends AsyncTask implements AsyncLoader.ResultListener {

    Context context;
    private ReportUserListCallback callback;
    String responseBody;
    AsyncLoader loader;
    /**
     * Total from the last 200 reply; it stays 0 when the reply is an error.
     */
    int totalRecords = 0;
    /**
     * Sent back with every result so the caller can tell which search a result belongs to.
     */
    String userNameFilter = "";

    public ReportUserListRequest(Context context) {
        this.context = context;
    }

    ArrayList<DealerInfo> users;

    public interface ReportUserListCallback {
        public void onResult(Integer status, ArrayList<DealerInfo> value,int totalRecords,String userName);
    }

    /**
     * from and to are sent as the paging window; accumulate on a fresh object simply sets each
     * key.
     */
    public void fetchUsers(int taskId, int groupId,String userName,int from,int to) {
        loader = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        loader.setResultListener(this);
        userNameFilter =  userName;

        JSONObject jObject = new JSONObject();
        try {
            jObject.accumulate("TaskId", taskId);
            jObject.accumulate("GroupId", groupId);
            jObject.accumulate("UserName", userName);
            jObject.accumulate("From",  from);
            jObject.accumulate("To", to);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jObject.toString();
        AppConstants.logDebug("DetailsUserList", "jsonString " + jsonString);
        loader.requestBody = jsonString;
        loader.label = "";
        loader.loadUrl(AppConstants.apiBaseUrl + "Task/GetIntercomGroupUsersWithNoTask");
    }

    /**
     * Every status callback is reported as status 1 with no users, whatever loadStatus holds.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int connectionStatus) {
        if (callback != null) {
            callback.onResult(1, null,totalRecords,userNameFilter);
        }
        loader = null;
    }

    public void setCallback(ReportUserListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(Double aDouble) {

    }

    /**
     * Decodes the body with the default charset, then starts the background parse through execute.
     */
    @Override
    public void onData(byte[] bytes, int i) {
        responseBody = new String(bytes);
        AppConstants.logDebug("DetailsUserList data", "responseString " + responseBody);
        loader = null;
        execute(new Void[0]);
    }


    /**
     * Maps the server Status to the codes callers switch on: 200 gives 3 with users and
     * totalRecords filled in, 404 gives -1, 401 gives 404, and any other value or malformed JSON
     * gives 2.
     */
    protected Integer parseResponse(Void... params) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            int status = jsonObject.getInt("Status");
            if (status == 200) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                totalRecords  = dataObj.getInt("TotalRecords");
                JSONArray ja = dataObj.getJSONArray("Users");
                users = new ArrayList<>();
                for (int i = 0; i < ja.length(); i++) {
                    DealerInfo dealer = new DealerInfo(ja.getJSONObject(i), context,5);
                    users.add(dealer);
                }
                return 3;
            } else if (status == 404) {
                return -1;
            } else if (status == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2; // Processing Error
    }


    /**
     * Runs on the main thread through onPostExecute; users stays null unless a 200 reply was
     * parsed.
     */
    protected void handleResult(Integer status) {
        super.onPostExecute(status);

        if (callback != null) {
            callback.onResult(status, users,totalRecords,userNameFilter);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Integer) result);
    }
}
