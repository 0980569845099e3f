/*
 * Posts a form as JSON through an AsyncLoader and reports one integer result to a callback. submit
 * builds and sends the request. When data arrives, onData stores the body and starts the task,
 * which parses the status in the background and delivers it from onPostExecute, while onStatus
 * delivers 1 directly. AsyncTask allows one execute per instance, so each instance handles one
 * response.
 */
package com.pritarex.vendorapp.crmaddformscreen.submit;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.crm.model.Form;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateFormTask extends AsyncTask implements AsyncLoader.ResultListener {
    AsyncLoader request;
    private Context context;
    private ResultCallback listener;
    String responseBody;

    public CreateFormTask(Context context) {
        this.context = context;
    }

    // Maps the response's "Status" field to the result constant passed to the callback.
    protected Integer parseStatus(Void... params) {
        try {
            JSONObject modelObject = new JSONObject(responseBody);
            int responseCode = modelObject.getInt("Status");

            if (responseCode == 200)
                return 3;
            else if (responseCode == 401)
                return 404;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    @Override
    public void onData(byte[] data, int totalDataSize) {
        // Decoded with the platform's default charset.
        responseBody = new String(data);
        AppConstants.logDebug("CreateFormScreen", "responseString " + responseBody);
        request = null;
        // Starts doInBackground, which reads the responseBody set above.
        execute(new Void[0]);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int message) {
        // Delivers 1 without parsing any body.
        if (listener != null)
            listener.onResult(1);
        request = null;
    }

    @Override
    public void onProgress(Double progress) {

    }

    public void setResultListener(ResultCallback resultListener) {
        listener = resultListener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseStatus((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);

        if (listener != null)
            listener.onResult(result);
    }

    /**
     * The result listener should be set before this, since results that arrive with no listener
     * are dropped.
     */
    public void submit(Form form, String endPoint) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        JSONObject object = form.toJson();
        String jsonString = object.toString();
        AppConstants.logDebug("CreateFormScreen", "jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + endPoint);
    }

    public interface ResultCallback {
        void onResult(Integer statusConstant);
    }
}
