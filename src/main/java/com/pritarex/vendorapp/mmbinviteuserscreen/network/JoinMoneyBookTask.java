/*
 * Asks the server to add the given users to the money book and reports a result code to a
 * JoinListener. joinUsers sends the GET request, onData keeps the reply and executes the task,
 * doInBackground maps the reply to a code, and onPostExecute passes that code on. An AsyncTask
 * executes only once, so one instance serves one request.
 */
package com.pritarex.vendorapp.mmbinviteuserscreen.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinMoneyBookTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener
{
    String responseBody;
    AsyncLoader request;
    Context context;
    
    private JoinListener listener;


    public JoinMoneyBookTask(Context context)
    {
        this.context = context;
    }
    @Override
    protected Integer doInBackground(Void... params)
    {


        // Codes are 5 when Status is 200, 404 when Status is 401, and 2 for any other status or an
        // unparsable reply.
        try
        {
            JSONObject jsonResponse = new JSONObject(responseBody);

            int statusCode = jsonResponse.getInt("Status");

            if (statusCode == 200)
            {
                return new Integer(5);

            }
            else if (statusCode == 401)
            {
                return 404;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return new Integer(2);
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
            listener.onJoinResult(result);
        }
    }

    @Override
    public void onData(byte[] data, int statusCode)
    {
        // Decodes with the platform default charset, then execute() parses on a worker thread and
        // reports on the main thread.
        responseBody = new String(data);
        AppConstants.logDebug("getQuantStats", "responseString " + responseBody);
        request = null;
        execute();
    }

    public void joinUsers(ArrayList<String> userIds)
    {   request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        // Ids are joined with commas into one query value; for example, [12, 20] gives
        // JoinMoneyBook?userIds=12,20. They are not URL-encoded. The invite screen passes decimal
        // user ids and calls this only with at least one id.
        String ids = TextUtils.join(",", userIds);
        request.loadUrl(AppConstants.apiBaseUrl +"JoinMoneyBook?userIds=" +ids );

    }

    public interface JoinListener
    {
        public void onJoinResult(int result);
    }

    public void setJoinListener(JoinListener listener)
    {
        this.listener = listener;
    }

}
