/*
 * Fetches one page of clients from the server with a GET request and parses the JSON reply into
 * Client objects for a ClientListCallback. The loader reports back through this class's
 * ResultListener methods. onData stores the body and starts the AsyncTask. doInBackground then
 * fills the clients list and returns a status code, and onPostExecute passes on either the list or
 * that code. One instance carries one request, since an AsyncTask runs only once.
 */
package com.pritarex.vendorapp.mmbclientscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientListTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
    ClientListCallback listener;
    ArrayList<Client> clients;
    Context context;
    AsyncLoader request;
    String responseBody;

    public ClientListTask(Context context) {
        this.context = context;
    }

    /**
     * Status codes returned: 5 after a 200 reply, 6 for 404, 404 for 401, and 2 for any other
     * status or a JSON error.
     */
    protected Integer parseClientList(Void... params) {
        // Created before parsing begins, so deliverResult can read its size even when the reply
        // fails.
        clients = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            int status = jsonObject.getInt("Status");
            if (status == 200) {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                // If an entry fails partway through, the clients already added stay in the list
                // while 2 is returned; deliverResult then reports them as loaded because the list
                // is not empty.
                for (int i = 0; i < dataArray.length(); i++) {
                    Client client = new Client();
                    JSONObject jObjectData = dataArray.getJSONObject(i);
                    client.id = jObjectData.getInt("Id");
                    client.name = jObjectData.getString("ClientName");
                    client.mobile = jObjectData.getString("MobileNo");
                    client.email = jObjectData.getString("Email");
                    client.openingBalance = jObjectData.getDouble("OpeningBalance");
                    client.balance = jObjectData.getDouble("CurrentBalance");
                    client.date = jObjectData.getString("CreatedDate");
                    client.modifiedDate = jObjectData.getString("ModifiedDate");
                    client.openingDate = jObjectData.getString("OpeningDate");
                    clients.add(client);
                }
                return 5;
            } else if (status == 404) {
                return 6;
            } else if (status == 401) {
                return 404;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    public void requestClients(int start, int arrayListSize) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        // The page size is fixed at 10; for example, requestClients(20, 3) requests
        // Clients?From=20&Size=10&Type=3.
        request.loadUrl(AppConstants.apiBaseUrl + "Clients" + "?From=" + start + "&Size=" + 10 + "&Type=" + arrayListSize);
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
        AppConstants.logDebug("getClientListing", "responseString " + responseBody);
        request = null;
        // A second execute on the same instance throws IllegalStateException, so each page needs a
        // new task.
        execute();
    }

    protected void deliverResult(Integer status) {
        super.onPostExecute(status);
        if (listener != null) {
            // The list decides the outcome, not the status: a 200 reply with an empty data array
            // reaches onFailure with code 5.
            if (clients.size() > 0) {
                listener.onClientsLoaded(clients);
            } else {
                listener.onFailure(status);
            }
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseClientList(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    public interface ClientListCallback {
        public void onClientsLoaded(ArrayList<Client> clients);

        public void onFailure(int errorCode);
    }

    public void setListener(ClientListCallback listener) {
        this.listener = listener;
    }

}
