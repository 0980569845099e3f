/*
 * Fetches the credit and debit totals from the DebitorsAndCreditorsSum endpoint and hands both to
 * a SumListener. loadData sends the GET request. When the reply arrives, onData keeps its body and
 * starts the AsyncTask, whose doInBackground parses it off the main thread into the two sum
 * fields, and onPostExecute reports them. An AsyncTask instance can be executed only once, so each
 * load needs a new instance.
 */
package com.pritarex.vendorapp.mmbdashboardscreen.network;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class DebitCreditSumTask extends AsyncTask<Void, Void, Double> implements AsyncLoader.ResultListener
{
    String responseBody;
    AsyncLoader request;
    Context context;
    private SumListener listener;
    /**
     * Set only when the reply has Status 200; otherwise they keep their default 0.0, and those
     * zeros are what the listener receives.
     */
    double creditSum,debitSum;

    public DebitCreditSumTask(Context context)
    {
        this.context = context;
    }

    @Override
    protected Double doInBackground(Void... params)
    {

        try
        {
            JSONObject jsonResponse = new JSONObject(responseBody);
            int statusCode = jsonResponse.getInt("Status");
            if (statusCode == 200)
            {
                JSONObject object=jsonResponse.getJSONObject("data");
                creditSum=object.getDouble("CreditSum");
                debitSum=object.getDouble("DebitSum");
                return new Double(1);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return new Double(2);
    }

    public void loadData()
    {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.loadUrl(AppConstants.apiBaseUrl +"DebitorsAndCreditorsSum");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int statusCode)
    {
        AppConstants.logDebug("DebitorsAndCreditorsSum", "responseString " + responseBody);
    }

    @Override
    public void onProgress(Double progress)
    {

    }

    @Override
    public void onData(byte[] data, int statusCode)
    {
        // Decodes the bytes with the platform default charset. execute() then runs doInBackground
        // on a worker thread and onPostExecute back on the main thread.
        responseBody = new String(data);
        AppConstants.logDebug("DebitorsAndCreditorsSum", "responseString " + responseBody);
        request = null;
        execute();
    }

    protected void onPostExecute(Double result)
    {
        super.onPostExecute(result);
        // The listener is read here and not when loading starts, so setSumListener works any time
        // before the reply has been parsed.
        if (listener != null)
        {
            listener.onSumLoaded(creditSum, debitSum);
        }
    }

    public interface SumListener
    {
        public void onSumLoaded(double creditSum,double debitSum);
    }

    public void setSumListener(SumListener listener)
    {
        this.listener = listener;
    }
}
