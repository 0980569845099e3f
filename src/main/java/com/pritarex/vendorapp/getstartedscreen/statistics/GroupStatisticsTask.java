/*
 * Fetches group statistics for a date range and stores them in preferences and the local database.
 * requestStatistics sends a GET through AsyncLoader. onData keeps the reply text and runs this
 * AsyncTask: doInBackground parses the reply, and onPostExecute hands the resulting status to the
 * listener. onStatus reports 1 at once without parsing. An AsyncTask can run only once, so each
 * instance serves one request. The listener should be set before the reply arrives.
 */
package com.pritarex.vendorapp.getstartedscreen.statistics;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupStatisticsTask extends AsyncTask<Void, Double, Integer> implements AsyncLoader.ResultListener {
    public interface Listener {
        void onGroupStatisticsResult(int status);
    }
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    Context context;
    String response;
    AsyncLoader request;
    /**
     * When true, cards and params go only into the statistics tables; preference values are saved
     * either way.
     */
    boolean refreshOnly;

    public GroupStatisticsTask(Context context, boolean refreshOnly) {
        this.context = context;
        this.refreshOnly = refreshOnly;
    }

    @Override
    public void onData(byte[] _data, int dataSize) {
        response = new String(_data);
        AppConstants.logDebug("GetVendorIntercomGroups", "responseString " + response);
        request = null;
        this.execute();
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus success, int status_code) {
        if (listener != null) {
            listener.onGroupStatisticsResult(1);
        }
        request = null;
    }

    @Override
    public void onProgress(Double p) {

    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    /**
     * Runs on the main thread after parsing, so the listener may update the UI.
     */
    protected void notifyResult(Integer status) {
        super.onPostExecute(status);
        if(listener != null) {
            listener.onGroupStatisticsResult(status);
        }
    }

    /**
     * Maps the reply to a status: 3 when Status is 200 and all data is stored, 404 for Status 401,
     * 4 for Status 404, and 2 for any other Status or a JSON error. A JSON error can arrive after
     * some cards were already written.
     */
    protected Integer parseResponse(Void... params) {
        try {
            JSONObject mainObject = new JSONObject(response);
            int dataStatus = mainObject.getInt("Status");
            if (dataStatus == 200) {
                VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
                JSONObject dataObject = mainObject.getJSONObject("data");

                // total_group_limit and group_limit both receive the same GroupLimit value.
                PreferenceUtils.saveString(context, "total_group_limit", dataObject.getString("GroupLimit"));
                PreferenceUtils.saveString(context, "total_group_count", dataObject.getString("TotalGroups"));
                PreferenceUtils.saveString(context, "member_count", dataObject.getString("JoinedMembers"));
                PreferenceUtils.saveString(context, "group_limit", dataObject.getString("GroupLimit"));

                JSONArray groupsArray = dataObject.getJSONArray("Cards");
                for (int i = 0; i < groupsArray.length(); i++) {
                    JSONObject cardObject = groupsArray.getJSONObject(i);
                    CardInfo cardInfo = new CardInfo();
                    cardInfo.cardId = cardObject.getInt("CardId");
                    cardInfo.cardName = cardObject.getString("CardName");

                    // Outside refresh mode the card is stored in both tables
                    if (!refreshOnly) {
                        // Updates a card already stored under this id and otherwise inserts it;
                        // the statistics table gets the same check below.
                        if (dbHelper.hasCard(cardInfo.cardId)) {
                            dbHelper.updateCard(cardInfo.cardId, cardInfo.cardName);
                        } else {
                            dbHelper.insertCard(cardInfo.cardId, cardInfo.cardName);
                        }

                        if (dbHelper.hasStatisticsCard(cardInfo.cardId)) {
                            dbHelper.updateStatisticsCard(cardInfo.cardId, cardInfo.cardName);
                        } else {
                            dbHelper.insertStatisticsCard(cardInfo.cardId, cardInfo.cardName);
                        }
                    } else {
                        if (dbHelper.hasStatisticsCard(cardInfo.cardId)) {
                            dbHelper.updateStatisticsCard(cardInfo.cardId, cardInfo.cardName);
                        } else {
                            dbHelper.insertStatisticsCard(cardInfo.cardId, cardInfo.cardName);
                        }
                    }

                    JSONArray paramsArray = cardObject.getJSONArray("Params");
                    for (int j = 0; j < paramsArray.length(); j++) {
                        JSONObject paramObject = paramsArray.getJSONObject(j);

                        CardParam cardParam = new CardParam();
                        cardParam.key = paramObject.getString("Key");
                        cardParam.value = paramObject.getString("Value");
                        // These keys are saved to preferences whatever card they appear in; if two
                        // cards carry TotalPosts, the later one in the array wins.
                        if (cardParam.key.equals("TotalPosts")) {
                            PreferenceUtils.saveString(context, "total_post_count", cardParam.value);
                        }
                        if (cardParam.key.equals("MostActiveGroupId")) {
                            PreferenceUtils.saveString(context, "most_active_group_id", cardParam.value);
                        }
                        if (cardParam.key.equals("LeastActiveGroupId")) {
                            PreferenceUtils.saveString(context, "least_active_group_id", cardParam.value);
                        }

                        // Each param is written even when refreshOnly is set, but then only to the
                        // statistics params.
                        if (!refreshOnly) {
                            dbHelper.saveCardParam(cardInfo.cardId, cardParam.key, cardParam.value);
                            dbHelper.saveStatisticsCardParam(cardInfo.cardId, cardParam.key, cardParam.value);
                        } else {
                            dbHelper.saveStatisticsCardParam(cardInfo.cardId, cardParam.key, cardParam.value);
                        }
                    }
                }

                return 3;
            } else if (dataStatus == 401) {
                return 404;
            } else if (dataStatus == 404) {
                return 4;
            }
        } catch (JSONException e) {
            AppConstants.logDebug("GetIntercomGroups e", "e " + e);
        }
        return 2;
    }

    /**
     * The dates go into the query as passed in, and a missing saved userID is sent as UserId=-1.
     * The reply comes back through onData or onStatus.
     */
    public void requestStatistics(String minDate, String maxDate) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl
                + "GetIntercomGroupStatistics?UserId=" + PreferenceUtils.getInt2(context, "userID", -1)
                + "&StartDate=" + minDate
                + "&EndDate=" + maxDate);
    }
}
