/*
 * Fetches a form list over HTTP with AsyncLoader, parses the JSON off the main thread and reports
 * a result code and the list to one FormListCallback. fetchForms starts the request, and onData
 * stores the body and executes this AsyncTask. doInBackground then parses it, and onPostExecute
 * delivers the result. A loader status call is reported as connection error 1 with a null list. An
 * AsyncTask executes only once, so each fetch needs a new instance, as the fragment creates.
 */
package com.pritarex.vendorapp.crmvistingformlistscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.crm.model.Form;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormListTask extends AsyncTask implements AsyncLoader.ResultListener
{
    Context context;
    AsyncLoader request;
    private FormListCallback listener;
    /**
     * Filled by onData just before execute, and read by parseResponse on the background thread.
     */
    String responseBody;

    /**
     * Built only for server status 200, so it is null for every other code.
     */
    ArrayList<Form> forms;

    public FormListTask(Context context) {
        this.context=context;
    }

    /**
     * Maps "Status" 200 to 3 with forms built from "data", 404 to -1 and 401 to 404. Any other
     * status and any JSON error give 2. For example, {"Status":401} yields 404, which the fragment
     * treats as unauthorized.
     */
    protected Integer parseResponse(Void... params) {

        try {
            JSONObject obj = new JSONObject(responseBody);
            int sLocal = obj.getInt("Status");

            if (sLocal == 200) {

                //success
                JSONArray dataArray = obj.getJSONArray("data");

                forms = new ArrayList<>();

                for (int i=0;i<dataArray.length();i++) {

                    JSONObject dObj = dataArray.getJSONObject(i);
                    Form form = new Form(dObj,true,false);
                    forms.add(form);

                }

                return 3;

            } else if (sLocal == 404) {
                return -1;
            } else if (sLocal == 401) {
                return 404; //unauthorized
            }

        } catch (JSONException e) {
            e.printStackTrace();
            AppConstants.logDebug("GetFormParser", "exception " + e);
            return 2; //processing problem
        }

        return 2; //processing problem

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        //something went wrong with connection
        if(listener != null)
            listener.onFormsLoaded(1, null);
        request=null;
    }

    @Override
    public void onData(byte[] data, int len) {
        // Decodes the whole byte array with the platform's default charset.
        responseBody = new String(data);
        AppConstants.logDebug("CRMGetFormListParser", responseBody);
        // Parsing moves to the AsyncTask's background thread; a second execute on the same
        // instance would throw.
        this.execute(new Void[0]);
    }

    @Override
    public void onProgress(Double progress) {}

    public void setListener(FormListCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object object) {
        // onPostExecute runs on the main thread, so the listener can update views directly.
        deliverResult((Integer) object);
    }

    protected void deliverResult(Integer response) {

        super.onPostExecute(response);

        if(listener != null)
            listener.onFormsLoaded(response,forms);

    }

    public void fetchForms(String apiUrl) {
        // A GET with an empty body; the full URL is AppConstants.apiBaseUrl followed by the given
        // path.
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody="";
        request.label="";
        request.loadUrl(AppConstants.apiBaseUrl + apiUrl);
    }

    public interface FormListCallback {
        void onFormsLoaded(Integer response, ArrayList<Form> forms);
    }
}
