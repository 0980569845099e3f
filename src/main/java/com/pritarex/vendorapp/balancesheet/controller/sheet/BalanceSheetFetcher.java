/*
 * Fetches one page of client balances from the BalanceSheet endpoint and hands the parsed clients
 * to a BalanceSheetCallback. loadPage starts an AsyncLoader request with this object as its
 * listener, and onData stores the response text and starts this AsyncTask. Its doInBackground
 * parses the text on a worker thread, and its onPostExecute passes the result code to
 * deliverResult on the main thread. The clients list and responseJson carry data between these
 * steps, and setListener must be called before delivery for anything to be reported.
 */
package com.pritarex.vendorapp.balancesheet.controller.sheet;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.mmbclientscreen.model.Client;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceSheetFetcher extends AsyncTask implements AsyncLoader.ResultListener {

   ArrayList<Client> clients;
    private BalanceSheetCallback listener;
    AsyncLoader request;
    String responseJson;
    Context context;

    /**
     * Receives the whole list on result code 1, otherwise the code from parseClients (404 or 2).
     */
    public interface BalanceSheetCallback{
        void onClientsLoaded(ArrayList<Client> clients);
        void onLoadFailed(int errno);
    }


    public BalanceSheetFetcher(Context context) {
        this.context = context;

    }

    /**
     * Builds a fresh clients list and returns 1 for Status 200 or 404, 404 for Status 401, and 2
     * for any other Status or a JSONException. For example, Status 500 skips every branch and
     * returns 2. A data element missing a read key throws partway through, so earlier clients
     * remain in the list while the result is 2.
     */
    protected Integer parseClients(Void... values) {
        clients = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(responseJson);
            int Response = jsonObject.getInt("Status");
            if (Response == 200) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {

                    Client client = new Client();
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    client.id = jsonObject1.getInt("Id");
                    client.mobileNo = String.valueOf(jsonObject1.getLong("MobileNo"));
                    client.email = jsonObject1.getString("Email");
                    client.name = jsonObject1.getString("ClientName");
                    // The four-decimal text is built only for the debug log; the stored value is
                    // the raw double read again below.
                    String openbal = new DecimalFormat("0.0000").format(jsonObject1.getDouble("OpeningBalance"));
                    AppConstants.logDebug("Opening Bal",openbal);
                    client.openingBalance = jsonObject1.getDouble("OpeningBalance");
                    client.balance = jsonObject1.getDouble("CurrentBalance");
                    client.createdDate = jsonObject1.getString("CreatedDate");
                    client.modifiedDate = jsonObject1.getString("ModifiedDate");

                    clients.add(client);
                }
                return 1;
            } else if (Response == 401) {
                // unauthorized is reported as 404; not found counts as success with an empty list
                return 404;
            } else if (Response == 404) {
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    public void loadPage(int page,int pageSize){
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        // page is sent as From and pageSize as Type, while Size is fixed at 10; the reply arrives
        // through onData.
        request.loadUrl(AppConstants.apiBaseUrl + "BalanceSheet?From="+page+"&Type="+pageSize+"&Size=10");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int contentType) {
        AppConstants.logDebug("getBalanceSheet","responseString " + status);
    }

    public void setListener(BalanceSheetCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double aDouble) {

    }

    protected void deliverResult(Integer result){
        super.onPostExecute(result);
        if (listener != null) {
            if (result == 1) {
                listener.onClientsLoaded(clients);
            } else {
                listener.onLoadFailed(result);
            }
        }
    }
    @Override
    public void onData(byte[] data, int contentType) {
        // Decodes with the platform default charset.
        responseJson = new String(data);
        AppConstants.logDebug("getBalanceSheet","responseString " + responseJson);
        request = null;
        // An AsyncTask may be executed only once, so a second response on this instance throws
        // IllegalStateException.
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseClients((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }
}
