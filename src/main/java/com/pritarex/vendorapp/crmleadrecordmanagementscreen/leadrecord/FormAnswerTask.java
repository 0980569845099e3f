/*
 * Fetches a saved form answer over HTTP and parses it into a Form off the main thread. A caller
 * sets a FormListener, then calls requestFormAnswer or requestDynamicFormAnswer. The AsyncLoader
 * calls onData with the body, which is stored in responseBody and starts this AsyncTask.
 * parseInBackground then runs on a worker thread, and onPostExecute hands the result code and the
 * parsed form to the listener. An AsyncTask can be executed only once, so each instance serves a
 * single request.
 */
package com.pritarex.vendorapp.crmleadrecordmanagementscreen.leadrecord;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.crm.model.Form;
import com.pritarex.vendorapp.global.util.AppConstants;

public class FormAnswerTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
    private FormListener listener;

    String responseBody;
    Form form;

    AsyncLoader request;
    Context context;

    public FormAnswerTask(Context context) {
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseInBackground(params);
    }

    /**
     * Maps the Status field of the body to a result code: 200 gives 3 with form set, 404 gives -1,
     * and 401 gives 404. Any other code, a missing key or bad JSON gives 2. For example, a body of
     * {"Status":401} reaches the listener as 404 with form still null.
     */
    protected Integer parseInBackground(Void... params) {
        try {
            JSONObject parent = new JSONObject(responseBody);
            int status = parent.getInt("Status");

            if (status == 200) {
                JSONObject dataObject = parent.getJSONObject("data");
                form = new Form(dataObject, false, true);
                return 3;
            } else if (status == 404) {
                return -1;
            } else if (status == 401) {
                return 404;
            } else {
                return 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * Looks the answer up by lead transaction id, while requestDynamicFormAnswer uses a
     * filled-form id; both replies go through the same parse step.
     */
    public void requestFormAnswer(int leadId) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        request.requestBody = "";
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "CRM/FormAnswer?leadTransactionId=" + leadId);
    }

    public void requestDynamicFormAnswer(int formAnswerId) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        request.requestBody = "";
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "DynamicForm/FormAnswer?formFilledId=" + formAnswerId);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int httpCode) {
        // Every status callback is reported as code 1 with no form, whatever status or httpCode
        // hold, and the parse step does not run.
        if (listener != null) {
            listener.onFormLoaded(1, null);
        }
        request = null;
    }

    @Override
    public void onData(byte[] buffer, int length) {
        responseBody = new String(buffer);
        AppConstants.logDebug("responseString", responseBody);

        request = null;
        execute();
    }

    @Override
    public void onProgress(Double progress) {

    }

    public void setListener(FormListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onFormLoaded(result, form);
        }
    }

    public interface FormListener {
        void onFormLoaded(Integer status, Form form);
    }

}
