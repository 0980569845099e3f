/*
 * Fetches the filled entries of one form with a GET to the DynamicForm/FormFilledList endpoint and
 * turns the reply into FormFill objects. AsyncLoader delivers the raw bytes to onData, which keeps
 * them as a string and executes this task, so parseResponse runs on a background thread and
 * onPostExecute hands its code and the list to the ResultListener. A failed request reaches the
 * listener through onStatus with code 1 instead. Since an AsyncTask runs only once, each instance
 * serves a single request.
 */
package com.pritarex.vendorapp.crmformfilllistscreen.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormFillListLoader extends AsyncTask implements AsyncLoader.ResultListener{
    AsyncLoader request;
    String responseString;
    private Context context;
    ArrayList<FormFill> forms=null;
    private ResultListener listener;
    public FormFillListLoader(Context context) {
        this.context=context;
    }

    // 3: loaded, -1: no data, 404: unauthorized, 2: parse error
    protected Integer parseResponse(Void... voids) {
        JSONObject response;
        try {
            // A reply that is not JSON, or lacks Status or data, throws JSONException and ends as
            // 2.
            response = new JSONObject(responseString);
            int status = response.getInt("Status");
            if (status == 200) {
                JSONArray answerArray = response.getJSONArray("data");
                if (answerArray!=null){
                    if (answerArray.length()>0){
                        forms =new ArrayList<FormFill>();
                        // Each element becomes one FormFill in reply order; 3 is returned only
                        // when at least one was added.
                        for (int index=0;index<answerArray.length();index++){
                            FormFill filledForm=new FormFill(answerArray.getJSONObject(index));
                            forms.add(filledForm);
                        }
                        return 3;
                    }else return -1;
                }
            }else if (status==401){
                // A 401 status maps to 404, the code the activity treats as unauthorized, while a
                // 404 status means no entries.
                return 404;
            }else if (status==404){
                return -1;
            }
        } catch (JSONException jsonError) {
            jsonError.printStackTrace();
        }
        // Any other status ends here as a processing error.
        return 2;
    }
    public void loadForms(int formId) {
        String serverUrl = AppConstants.apiBaseUrl + "DynamicForm/FormFilledList?formId="+formId;
        request=new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT,context);
        request.setResultListener(this);
        request.requestBody="";
        request.label="";
        request.loadUrl(serverUrl);
    }
    @Override
    public void onStatus(AsyncLoader.LoadStatus loadStatus, int i) {
        if (listener!=null){
            // Every status callback is reported as code 1, whatever the load status.
            listener.onResult(1,forms);
        }
        request=null;
    }

    @Override
    public void onProgress(Double aDouble) {

    }

    @Override
    public void onData(byte[] bytes, int i) {
        // Decodes with the platform default charset.
        responseString=new String(bytes);
        AppConstants.logDebug("CRMGetFormFillParser","responseString "+responseString);
        request= null;
        execute(new Void[0]);
    }
    protected  void showResult(Integer result){
        super.onPostExecute(result);
        if (listener!=null){
            listener.onResult(result,forms);
        }
    }
    @Override
    protected Object doInBackground(Object[] objects) {
        return parseResponse((Void[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        showResult((Integer) o);
    }
    public interface ResultListener{
        void onResult(Integer status,ArrayList<FormFill> result);
    }

    public void setResultListener(ResultListener listener) {
        this.listener=listener;
    }
}
