/*
 * Loads a form's JSON, either from strings cached in PreferenceUtils or, when none is cached, from
 * the server through AsyncLoader. It then parses the JSON on a background thread into a Form and
 * reports a result code to FormFetchListener. Each form has a blank and a filled cache entry; the
 * filled one is preferred and marks the Form as filledFromCache. Any outcome other than status 200
 * resets both entries to "NA", so the next load goes to the network. An AsyncTask instance can
 * execute only once, so each load needs a new instance.
 */
package com.pritarex.vendorapp.crmvisitingformsectionscreen.fetch;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.crm.model.Form;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class FormFetchTask extends AsyncTask implements AsyncLoader.ResultListener
{
    Context context;
    private FormFetchListener listener;
    AsyncLoader loader;
    String responseBody;
    Form form;
    boolean filledFromCache = false;
    String formKey, filledFormKey;

    public FormFetchTask(Context context)
    {
        this.context = context;
    }

    public interface FormFetchListener
    {
        void onFetchFinished(Integer result, Form form);
    }

    /**
     * Both keys are set to "NA" when the network request starts, and onData overwrites them with
     * the response. For formType 400 and formId 7 the keys are "DynamicForm_7" and
     * "FilledDynamicForm_7"; other types use "VisitingForm_".
     */
    public void loadForm(int formId, String endpoint, int formType)
    {
        if(formType == 400)
        {
            formKey = "DynamicForm_" + formId;
            filledFormKey = "Filled" + formKey;
        }
        else
        {
            formKey = "VisitingForm_" + formId;
            filledFormKey = "Filled" + formKey;
        }

        if(PreferenceUtils.getString2(context, formKey, "NA").equals("NA"))
        {
            loader = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
            loader.setResultListener(this);
            loader.requestBody = "";
            loader.label = "";
            loader.loadUrl(AppConstants.apiBaseUrl+endpoint + formId);
            PreferenceUtils.saveString(context, formKey, "NA");
            PreferenceUtils.saveString(context, filledFormKey, "NA");
        }
        else
        {
            if(!PreferenceUtils.getString2(context, filledFormKey, "NA").equals("NA"))
            {
                responseBody = PreferenceUtils.getString2(context, filledFormKey, "NA");
                filledFromCache = true;
                AppConstants.logDebug("CRMFormParser", "filledFormKey");
            }
            else
            {
                responseBody = PreferenceUtils.getString2(context, formKey, "NA");
            }

            execute(new Void[0]);
        }
    }

    public void setListener(FormFetchListener listener)
    {
        this.listener = listener;
    }

    /**
     * Any loader status callback is reported as result 1 with a null form.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int error)
    {
        if(listener != null)
        {
            listener.onFetchFinished(1, null); //status error
        }
        loader = null;
    }

    @Override
    public void onProgress(Double progress)
    {

    }

    protected void deliverResult(Integer result)
    {
        super.onPostExecute(result);
        if(listener != null)
        {
            listener.onFetchFinished(result, form); //3 = success, 2 = processing error, 404 = token error
        }
    }

    /**
     * The response code is not checked; the body is cached under both keys before parsing, and
     * parseForm resets them if the body turns out to be invalid.
     */
    @Override
    public void onData(byte[] data, int responseCode)
    {
        responseBody = new String(data);
        PreferenceUtils.saveString(context, formKey, responseBody);
        PreferenceUtils.saveString(context, filledFormKey, responseBody);
        execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        return parseForm((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o)
    {
        deliverResult((Integer) o);
    }

    /**
     * Runs on the background thread. Status 200 builds the Form from "data" and returns 3; 404
     * returns -1; 401 returns 404; any other status or a JSON error returns 2.
     */
    protected Integer parseForm(Void... voids)
    {
        AppConstants.logDebug("CRMGetFormParser", responseBody);
        try
        {
            //parse form data
            JSONObject jsonObject = new JSONObject(responseBody); //request status result
            int statusCode = jsonObject.getInt("Status");

            if (statusCode == 200)
            {
               JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                form = new Form(jsonObject2, false, filledFromCache);
                return 3;
            }
            else if (statusCode == 404)
            {
                //data not found
                PreferenceUtils.saveString(context, formKey, "NA");
                PreferenceUtils.saveString(context, filledFormKey, "NA");
                return -1;
            }
            else if (statusCode == 401) //unauthorized user
            {
                PreferenceUtils.saveString(context, formKey, "NA");
                PreferenceUtils.saveString(context, filledFormKey, "NA");
                return 404;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            AppConstants.logDebug("FormParser", "exception " + e);
        }

        //parsing error occured
        PreferenceUtils.saveString(context, formKey, "NA");
        PreferenceUtils.saveString(context, filledFormKey, "NA");
        return 2;
    }
}
