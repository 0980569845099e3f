/*
 * Fetches the top debitor and top creditor from the TopDebitorAndCreditor endpoint and reports
 * them to a TopListener. loadData sends the GET request, and onData keeps the reply body and
 * executes the task. doInBackground turns the reply into two ClientFormData objects plus a result
 * code, and onPostExecute picks the listener callback from that code. Each instance can be
 * executed only once, so every load needs a new task.
 */
package com.pritarex.vendorapp.mmbdashboardscreen.network;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.mmbclientscreen.model.ClientFormData;

import org.json.JSONException;
import org.json.JSONObject;

public class TopDebitorCreditorTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener
{
    String responseBody;
    AsyncLoader request;
    Context context;
    ClientFormData creditorClient;
    ClientFormData debitorClient;
    private TopListener listener;


    public TopDebitorCreditorTask(Context context)
    {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... params)
    {


        // Result codes are 4 when Status is 200 and both objects parse, 7 when Status is 404, and
        // 2 for any other status or a JSONException.
        try
        {
            JSONObject jsonResponse = new JSONObject(responseBody);

            int statusCode = jsonResponse.getInt("Status");

            if (statusCode == 200)
            {

                // Both Creditor and Debitor must be present under data; a missing key throws
                // JSONException, and the method falls through to 2.
                JSONObject data=jsonResponse.getJSONObject("data");
                JSONObject creditorJson=data.getJSONObject("Creditor");
                debitorClient = new ClientFormData();
                debitorClient.setMobile(creditorJson.getString("ClientName"));
                debitorClient.setCurrentBalance(creditorJson.getDouble("CurrentBalance"));

                JSONObject debitorJson=data.getJSONObject("Debitor");
                creditorClient=new ClientFormData();
                creditorClient.setMobile(debitorJson.getString("ClientName"));
                creditorClient.setCurrentBalance(debitorJson.getDouble("CurrentBalance"));
                return new Integer(4);

            }

            else if (statusCode == 404)
            {
                return 7;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return new Integer(2);
    }

    public void loadData()
    {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.loadUrl(AppConstants.apiBaseUrl +"TopDebitorAndCreditor");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int statusCode)
    {

    }

    @Override
    public void onProgress(Double progress)
    {

    }

    protected void onPostExecute(Integer result)
    {
        super.onPostExecute(result);
        if (listener != null)
        {
            // Only 7 goes to onNotFound. Any other code, including 2, calls onTopLoaded with
            // whatever the client fields hold, which is null if parsing stopped before they were
            // created.
            if(result == 7)
            {
                listener.onNotFound(result);

            }
            else
            {
                listener.onTopLoaded(debitorClient,creditorClient);
            }
        }
    }

    @Override
    public void onData(byte[] data, int statusCode)
    {
        // The reply is decoded with the platform default charset and the loader reference is
        // released before execute() starts doInBackground on a worker thread.
        responseBody = new String(data);
        AppConstants.logDebug("JoinMoneyBook", "responseString " + responseBody);
        request = null;
        execute();
    }

    public interface TopListener
    {
        public void onTopLoaded(ClientFormData debitor,ClientFormData creditor);
        public void onNotFound(int result);
    }

    public void setTopListener(TopListener listener)
    {
        this.listener = listener;
    }


}
