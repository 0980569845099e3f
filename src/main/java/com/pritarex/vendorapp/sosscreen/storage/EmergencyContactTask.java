/*
 * Fetches emergency-contact data from the server for a set of mobile numbers and reports a single
 * integer result to a ResultListener. fetchEmergencyContacts starts an AsyncLoader GET; onData
 * stores the response text and executes this AsyncTask so parseStatus runs in the background, and
 * onPostExecute passes the code to the listener on the main thread. A load failure reported
 * through onStatus sends 1 instead. Since an AsyncTask can be executed only once, each instance
 * handles one response.
 */
package com.pritarex.vendorapp.sosscreen.storage;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyContactTask extends AsyncTask implements AsyncLoader.ResultListener{

    private AsyncLoader request;
    private ResultListener listener;

    private Context context;
    private String responseBody;

    public EmergencyContactTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.deliverResult((Integer)result);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return parseStatus((Void[])objects);
    }

    // Maps the server status to the result code passed to the listener.
    protected Integer parseStatus(Void... params){
        try {
            JSONObject object = new JSONObject(responseBody);
            int statusCode = object.getInt("Status");

            if (statusCode == 200)
                return 3;

            if (statusCode == 404)
                return -1;

            if (statusCode == 401)
                return 404;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);

        final int output = result.intValue();
        if(listener != null) {
            listener.onResult(output);
        }
    }
    public void setListener(ResultListener listener)
    {
        this.listener = listener;
    }


    public void fetchEmergencyContacts(String mobileNumbers){
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT,context);
        request.setResultListener(this);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        // The numbers string is appended to the query unchanged, so the caller must supply it
        // already in the form the server expects.
        request.loadUrl(AppConstants.apiBaseUrl+ "EmergencyContact?mobileNos="+mobileNumbers);

    }
    @Override
    public void onData(byte[] data, int id) {
        responseBody = new String(data);
        AppConstants.logDebug("AddShopParser", "responseString " + responseBody);
        request = null;

        // Parsing starts only after the body has been stored; doInBackground reads responseBody.
        execute(new Void[0]);
    }
    @Override
    public void onProgress(Double progress) {

    }
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int id) {
        if(listener != null)
        {
            listener.onResult(1);
        }
        request = null;
    }

    public interface ResultListener
    {
        public void onResult(int result);
    }
}
