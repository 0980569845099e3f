/*
 * Posts a filled form's answers and location to an API path the caller gives. On success it
 * records in preferences that the form was filled, then tells the listener. submitForm stores
 * formId and formType in fields because parseResponse needs them later to build the preference
 * key, and parseResponse runs in doInBackground only after onData. The listener gets a single
 * integer code on the main thread through onPostExecute. One instance serves one submission, since
 * AsyncTask.execute runs only once.
 */
package com.pritarex.vendorapp.crmmeetinganalysisscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitFormTask extends AsyncTask implements ResultListener {
    private Context context;
    AsyncLoader request;
    String response;
    /**
     * Set by submitForm and read only after the response arrives, where they select the preference
     * key.
     */
    int formId;
    int formType;

    public interface SubmitFormListener {
        void onResult(Integer result);
    }

    private SubmitFormListener listener;

    public SubmitFormTask(Context context) {
        this.context = context;
    }

    protected Integer parseResponse(Void[] params) {
        try {
            JSONObject responseJson = new JSONObject(response);
            int statusCode = responseJson.getInt("Status");
            // Key example: templateId 12 with formType 400 gives "FilledDynamicForm_12", and any
            // other formType gives "FilledVisitingForm_12". The value stored is "NA".
            if (statusCode == 200) {
                // Mark the submitted form as filled in the stored preferences
                String key;
                if(formType == 400) {
                    String keyName = "DynamicForm_"+formId;
                    String filledKeyName = "Filled" + keyName;
                    key = filledKeyName;
                }
                else {
                    String keyName = "VisitingForm_"+formId;
                    String filledKeyName = "Filled" + keyName;
                    key=filledKeyName;
                }
                PreferenceUtils.saveString(context,key,"NA");
                return 3;
            } else if (statusCode == 401) {
                // Codes are 3 after saving on Status 200, 404 on Status 401, and 2 for any other
                // status, including 404, or malformed JSON.
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    public void onStatus(LoadStatus status, int code) {
        if (listener != null) {
            listener.onResult(1);
        }
        request = null;
    }

    public void setListener(SubmitFormListener listener) {
        this.listener = listener;
    }

    /**
     * path is appended to AppConstants.apiBaseUrl, so it names the endpoint relative to that base.
     * templateId is sent as FormId.
     */
    public void submitForm(int templateId,
                           int transactionId,
                           JSONArray answers,
                           String path,
                           double latitude,
                           double longitude,
                           String locality,
                           String fullAddress, int formType) {
        try {
            request = new AsyncLoader(RequestMethod.POST_HEADER,
                    ContentType.TEXT, this.context);
            request.setResultListener(this);

            JSONObject jsonObject = new JSONObject();
            formId = templateId;
            this.formType = formType;
            jsonObject.accumulate("FormId", this.formId);
            jsonObject.accumulate("LeadTransactionId", transactionId);
            jsonObject.accumulate("Answers", answers);
            jsonObject.accumulate("Latitude", latitude);
            jsonObject.accumulate("Longitude", longitude);
            jsonObject.accumulate("FullAddress", fullAddress);
            jsonObject.accumulate("Locality", locality);
            AppConstants.logDebug("SubmitFormScreen", "jsonString " + jsonObject.toString());
            request.requestBody = jsonObject.toString();
            request.label = "";
            request.loadUrl(AppConstants.apiBaseUrl + path);

        } catch (Exception e) {
            AppConstants.logDebug("jsonException SubmitForm", e.toString());
        }
    }

    @Override
    public void onData(byte[] data, int code) {
        response = new String(data);
        AppConstants.logDebug("CRMSubmitFormParser","responseString " +response);
        // Drops the loader reference before parsing starts.
        request = null;
        execute(new Void[0]);
    }

    @Override
    public void onProgress(Double progress) {

    }

    /**
     * Called from onPostExecute, so the listener runs on the main thread.
     */
    protected void notifyResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Integer) result);
    }
}
