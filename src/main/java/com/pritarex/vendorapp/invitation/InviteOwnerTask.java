/*
 * Invites company owners by contact id. sendInvite issues a GET that carries the contact ids, the
 * stored company id and the signed-in user's id as query parameters. When AsyncLoader returns
 * data, onData executes this AsyncTask. Its background step reads only the Status field and maps
 * it to a result code for the listener: 3 for 200, 404 for 401, and 2 otherwise. onStatus reports
 * 1 without parsing.
 */
package com.pritarex.vendorapp.invitation;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteOwnerTask extends AsyncTask<Void, String, Integer>
        implements AsyncLoader.ResultListener {

    AsyncLoader request;
    String responseText;
    Context context;
    private ResultListener listener;

    public InviteOwnerTask(Context context) {
        this.context = context;
    }


    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    protected Integer parseResponse(Void... params) {
        JSONObject jObject;
        int status = 0;
        try {
            jObject = new JSONObject(responseText);

            status = jObject.getInt("Status");

            if (status == 200) {
                VendorDatabaseHelper mHelper = new VendorDatabaseHelper(context,
                        "vendorappdb.db", null,1);
                return new Integer(3);
            } else if (status == 401) {
                return new Integer(404);
            }

        } catch (JSONException e) {
        }
        return new Integer(2);
    }

    /**
     * contactIds goes into the URL as given, without encoding; company_id and userID fall back to
     * -1 when they are not stored.
     */
    public void sendInvite(int groupId, String contactIds) {

        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        request.requestBody = "";
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "InviteCompanyOwner?ContactIds="+contactIds +"&CompanyId="
                + PreferenceUtils.getInt2(context, "company_id", -1)+"&VendorId=" + PreferenceUtils.getInt2(context, "userID", -1));
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int statusCode) {

        if (listener != null) {
            listener.onResult4(1);
        }
        request = null;

    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult4(result);
        }
    }

    @Override
    public void onData(byte[] data, int rqCode) {
        responseText = new String(data);
        AppConstants.logDebug("InviteCompanyOwner", "responseString "
                + responseText);
        if (request != null) {
            request = null;
        }
        // execute runs parseResponse off the main thread, and each instance can run only once.
        execute();

    }

    public interface ResultListener {
        public void onResult4(int result);
    }
}
