/*
 * Loads task statistics from the TaskDashboard endpoint, writes them into the local card tables
 * and reports a result code to a listener. fetchDashboard issues a GET. onData stores the reply
 * and executes this AsyncTask, so the database writes in parseResponse run on a background thread.
 * onPostExecute then hands the code to the listener on the main thread. Each instance serves one
 * fetch, because an AsyncTask runs only once.
 */
package com.pritarex.vendorapp.taskscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.getstartedscreen.statistics.CardInfo;
import com.pritarex.vendorapp.getstartedscreen.statistics.CardParam;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "rawtypes"})
public class TaskNotifier extends AsyncTask
        implements AsyncLoader.ResultListener {

    // Cleared by either callback once the reply or status arrives.
    private AsyncLoader client;
    private String responseJson;

    private TaskNotifierListener listener;
    private Context context;

    public TaskNotifier(Context _context) {
        this.context = _context;
    }

    // Result codes are 3 on success, 404 for server status 401, and 4 for 404. Any other status
    // or a parse error gives 2.
    protected Integer parseResponse(Void... params) {
        Integer returnValue = 2;
        JSONObject jsonResponse;
        try {
            jsonResponse = new JSONObject(responseJson);
            int status = jsonResponse.getInt("Status");
            if (status == 200) {
                // Database writes happen only when the status is 200.
                VendorDatabaseHelper helper = new VendorDatabaseHelper(context,
                        "vendorappdb.db", null, 1);

                CardInfo cardInfo = new CardInfo();
                cardInfo.cardId = 3;
                cardInfo.cardName = "TASK OVERALL STATISTICS";

                // Each of the two card tables is checked for id 3 first, so the row is updated if
                // present and inserted otherwise.
                if (helper.hasCardMaster(cardInfo.cardId)) {
                    helper.updateCardMaster(cardInfo.cardId, cardInfo.cardName);
                } else {
                    helper.insertCardMaster(cardInfo.cardId, cardInfo.cardName);
                }

                if (helper.isCardPresent(cardInfo.cardId)) {
                    helper.updateCardMasterCurrent(cardInfo.cardId, cardInfo.cardName);
                } else {
                    helper.insertCardMasterCurrent(cardInfo.cardId, cardInfo.cardName);
                }

                // data must be an array of objects with string Key and Value fields. A missing
                // field throws, and the method returns 2 with the earlier parameters already
                // written.
                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(index);

                    CardParam param = new CardParam();
                    param.key = jsonObject.getString("Key");

                    param.value = jsonObject.getString("Value");

                    // Each key/value pair is written through both insert methods; no existing row
                    // is checked for here.
                    helper.insertCardParameter(cardInfo.cardId, param.key, param.value);
                    helper.insertCardParameter2(cardInfo.cardId, param.key, param.value);
                }

                returnValue = 3;

            } else if (status == 401)
                returnValue = 404;
            else if(status == 404)
                returnValue = 4;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnValue;
    }

    public void fetchDashboard() {
        client = new AsyncLoader(RequestMethod.GET,
                ContentType.TEXT, context);
        client.setResultListener(this);

        client.requestBody = "";
        client.label = "";

        // GET with an empty body to the base URL plus TaskDashboard.
        client.loadUrl(AppConstants.apiBaseUrl + "TaskDashboard");
    }

    @Override
    public void onStatus(LoadStatus status, int code) {
        // Load status is reported as 1, and the database is not touched.
        if(listener!=null)
            listener.onNotifyResult(1);

        client = null;
    }

    public void setListener(TaskNotifierListener _notifier) {
        listener = _notifier;
    }

    @Override
    public void onProgress(Double progress) {

    }

    protected void onTaskResult(Integer result) {
        super.onPostExecute(result);

        int resCode = result.intValue();
        if (listener != null) {
            listener.onNotifyResult(resCode);
        }
    }

    @Override
    public void onData(byte[] data, int code) {
        responseJson = new String(data);
        AppConstants.logDebug("GetTaskDashboard",
                "responseString " + responseJson);

        client = null;
        // One execute per instance; a second reply on the same instance would throw.
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onTaskResult((Integer) result);
    }

    // resultState is 1 from onStatus, or 3, 4, 404 or 2 from parseResponse.
    public interface TaskNotifierListener {
        void onNotifyResult(int resultState);
    }
}
