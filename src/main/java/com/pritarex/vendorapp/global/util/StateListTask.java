/*
 * Downloads the states of one country, stores them in the local state table and returns them to a
 * listener. requestStates sends the GET, and onData keeps the body and calls execute. parseStates
 * parses and saves on a worker thread, and deliverResult calls onUnauthorized or onStatesLoaded on
 * the main thread. After a full save, the stateListDone preference is set to true.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.controller.Application;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StateListTask extends AsyncTask<Void, Void, ArrayList<State>> implements AsyncLoader.ResultListener {

    Context context;
    String responseText;
    AsyncLoader request;
    Boolean unauthorized = false;
    private StateListListener listener;

    public StateListTask(Context context) {
        this.context = context;
    }

    protected ArrayList<State> parseStates(Void... params) {
        ArrayList<State> result = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(responseText);
            // Status is read as a string; getString also converts a numeric 200 to "200", so
            // either form of the field matches.
            String status = response.getString("Status");
            if (status.equals("200")) {
                JSONArray array = response.getJSONArray("data");
                VendorDatabaseHelper databaseHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
                // The table is cleared before parsing and filled only after the whole array is
                // read. A malformed entry therefore leaves the table empty and skips the
                // stateListDone flag, while the listener still receives the states parsed up to
                // that point.
                databaseHelper.clearStates();
                for (int i = 0; i < array.length(); i++) {
                    State state = new State();
                    JSONObject jsonObject = array.getJSONObject(i);

                    // id and stateId both hold the same StateId value.
                    state.id = state.stateId = jsonObject.getInt("StateId");
                    state.name = jsonObject.getString("Name");
                    state.itemType = 1;
                    state.initials = Application.getInitials(state.name);
                    // Each state gets a random color, drawn again on every load.
                    state.color = AppConstants.randomSubscriptionColor(context);

                    result.add(state);
                }
                databaseHelper.insertStates(result);
                PreferenceUtils.saveBoolean(context, "stateListDone", true);
            } else if (status.equals("401")) {
                unauthorized = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppConstants.logDebug("JSONException", e + "");
        }
        return result;
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {

    }

    @Override
    public void onData(byte[] buffer, int responseCode) {
        responseText = new String(buffer);
        AppConstants.logDebug("responseString", responseText);

        this.execute();
    }

    public void setListener(StateListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double percentage) {

    }

    public void requestStates(String cityId) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        // The cityId argument is sent as the CountryId query value.
        request.loadUrl(AppConstants.apiBaseUrl + "GetStateList?CountryId=" + cityId);
    }

    protected void deliverResult(ArrayList<State> result) {
        super.onPostExecute(result);
        if (listener != null) {
            // A 401 reports onUnauthorized with no list; any other outcome, including an empty
            // list, goes to onStatesLoaded.
            if (unauthorized) listener.onUnauthorized();
            else listener.onStatesLoaded(result);
        }
    }

    @Override
    protected ArrayList<State> doInBackground(Void... params) {
        return parseStates(params);
    }

    @Override
    protected void onPostExecute(ArrayList<State> result) {
        deliverResult(result);
    }

    public interface StateListListener {
        void onStatesLoaded(ArrayList<State> states);

        void onUnauthorized();
    }

}
