/*
 * Sends a client record to the server as a JSON POST, to AddClient to create it or to UpdateClient
 * to change it, and turns the reply into a Client for an AddClientCallback. The loader reports
 * back through this class's ResultListener methods. onData stores the body and starts this
 * AsyncTask; doInBackground parses the body off the main thread, and onPostExecute passes the
 * result on. An AsyncTask runs at most once, so each instance carries one request through to a
 * result. Set the listener before sending, because the callbacks skip a null listener.
 */
package com.pritarex.vendorapp.mmbclientscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class AddClientTask extends AsyncTask<Void, Void, Client> implements AsyncLoader.ResultListener {
    AsyncLoader request;
    String responseBody;
    Context context;
    private AddClientCallback listener;

    public AddClientTask(Context context) {
        this.context = context;
    }

    protected Client parseResponse(Void... params) {
        Client client = null;
        try {
            JSONObject jobj = new JSONObject(responseBody);
            // Only Status 200 produces a client; any other status leaves it null, which
            // deliverResult reports as onFailure(1).
            int status = jobj.getInt("Status");
            if (status == 200) {
                // Every key read here is required; a missing one throws, is caught below and ends
                // parsing early.
                JSONObject data = jobj.getJSONObject("data");
                client = new Client();
                client.id = data.getInt("Id");
                client.mobile = data.getString("MobileNo");
                client.email = data.getString("Email");
                client.name = data.getString("ClientName");
                client.openingBalance = data.getDouble("OpeningBalance");
                client.currentBalance = data.getDouble("CurrentBalance");
                client.createdDate = data.getString("CreatedDate");
                client.modifiedDate = data.getString("ModifiedDate");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return client;
    }

    /**
     * The body keys match those parsed from the reply; closingBalance is sent under
     * CurrentBalance.
     */
    public void addClient(int id, String name, String mobile, String email, double openingBalance, double closingBalance, String openingDate, boolean isActive) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("Id", id);
            jsonObject.accumulate("ClientName", name);
            jsonObject.accumulate("MobileNo", mobile);
            jsonObject.accumulate("Email", email);
            jsonObject.accumulate("OpeningBalance", openingBalance);
            jsonObject.accumulate("CurrentBalance", closingBalance);
            jsonObject.accumulate("OpeningDate", openingDate);
            jsonObject.accumulate("IsActive", isActive);
            // The company id comes from saved preferences and defaults to -1 when none is stored.
            jsonObject.accumulate("CompanyId", PreferenceUtils.getIntPreference(context, "company_id", -1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        AppConstants.logDebug("MmbAddClientParser", "jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "AddClient");
    }

    /**
     * Builds the same body as addClient but without CompanyId and posts it to UpdateClient; the
     * reply is parsed the same way and a success still arrives through onClientAdded.
     */
    public void updateClient(int id, String name, String mobile, String email, double openingBalance, double closingBalance, String openingDate, boolean isActive) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("Id", id);
            jsonObject.accumulate("ClientName", name);
            jsonObject.accumulate("MobileNo", mobile);
            jsonObject.accumulate("Email", email);
            jsonObject.accumulate("OpeningBalance", openingBalance);
            jsonObject.accumulate("CurrentBalance", closingBalance);
            jsonObject.accumulate("OpeningDate", openingDate);
            jsonObject.accumulate("IsActive", isActive);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        AppConstants.logDebug("MmbUpdateClientParser", "jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "UpdateClient");
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        // 1 reports a failed request to the listener
        if (listener != null)
            listener.onFailure(1);

        request = null;
    }

    @Override
    public void onData(byte[] data, int tag) {
        // Decoded with the platform default charset.
        responseBody = new String(data);
        AppConstants.logDebug("MmbAddClientParser", "responseString " + responseBody);

        request = null;
        // Starts doInBackground. A second execute on this instance throws IllegalStateException,
        // so each request needs a new task.
        execute();
    }

    /**
     * A null client, from a non-200 status or a parse error, is reported through onFailure with
     * code 1.
     */
    protected void deliverResult(Client client) {
        super.onPostExecute(client);
        if (listener != null && client != null)
            listener.onClientAdded(client);
        else if (listener != null)
            listener.onFailure(1);
    }


    @Override
    protected Client doInBackground(Void... params) {
        // Runs on a background thread and reads responseBody, which onData sets just before
        // calling execute.
        return parseResponse(params);
    }

    @Override
    protected void onPostExecute(Client result) {
        deliverResult(result);
    }

    public void setListener(AddClientCallback listener) {
        this.listener = listener;
    }

    public interface AddClientCallback {
        void onClientAdded(Client client);

        void onFailure(int errorCode);
    }

}
