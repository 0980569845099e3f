/*
 * Reports to the server which mock-location apps are present on the device and returns a result
 * code to a listener. sendMockAppList posts a JSON message through AsyncLoader to the
 * LocationSpoofing endpoint. onData saves the reply and calls execute(), so parsing runs in
 * doInBackground and the code reaches the listener from onPostExecute.
 */
package com.pritarex.vendorapp.api.model;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MockLocationTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

    private Context context;

    private MockLocationListener listener;

    String responseBody;

    public interface MockLocationListener {
        void onResult(Integer result);
    }


    AsyncLoader request;

    public MockLocationTask(Context mContext) {
        this.context = mContext;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    @Override
    public void onProgress(Double progress) {
    }

    public void setListener(MockLocationListener listener) {
        this.listener = listener;
    }

    /**
     * A status callback from the loader is passed on as result 1, with nothing parsed.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int statusCode) {
        if (listener != null)
            listener.onResult(1);
        request = null;
    }

    @Override
    public void onData(byte[] resultBytes, int statusCode) {
        responseBody = new String(resultBytes);
        AppConstants.logDebug("LocationSpoofing", "responseString " + responseBody);
        request = null;
        execute();
    }


    /**
     * Status 200 gives 3 and 401 gives 404. Any other status, or a reply that is not valid JSON,
     * gives 2.
     */
    protected Integer parseResponse(Void... params) {
        int errorFlag = 2;

        try {
            JSONObject jsonObject = new JSONObject(responseBody);

            int Status = jsonObject.getInt("Status");

            if (Status == 200) {
                errorFlag = 3;
            }  else if (Status == 401) {
                errorFlag = 404;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorFlag;
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * The message is the localized prefix string, a space, and then the app names joined by
     * commas. Example: ["a.b", "c.d"] gives the prefix followed by " a.b,c.d". An empty list
     * leaves only the prefix and a trailing space. An AsyncTask can be executed only once, so each
     * send needs a new instance.
     */
    public void sendMockAppList(ArrayList<String> mockApps) {
        // network request
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);


        JSONObject parentObject = new JSONObject();
        try {
            parentObject.accumulate("Message", context.getString(R.string.message_for_mock_location_apps_available) +" "+TextUtils.join(",", mockApps));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = parentObject.toString();

        AppConstants.logDebug("LocationSpoofing", "jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl+"LocationSpoofing");

    }



}
