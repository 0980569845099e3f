/*
 * Drives one OTP request from start to listener. requestOtp builds the body from stored
 * preferences and starts an AsyncLoader. onData keeps the reply and executes this task, and
 * parseLimit fills limit and parseFailed on a background thread, which deliverResult then reads on
 * the main thread. Each instance can execute only once, so it serves one request.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;

/**
 * Sends GenerateOTP and reports the returned Limit to onLimitReceived, or error 1 to onOtpError
 * when loading fails and error 2 when the reply can't be read.
 */
public class OtpTask extends AsyncTask implements AsyncLoader.ResultListener
{

    public static interface OtpListener {
        public void onLimitReceived(int limit);
        public void onOtpError(int error);
    }

    AsyncLoader request;
    Context context;
    String response;
    int limit;
    boolean parseFailed;
    private OtpListener listener;

    public OtpTask(Context context) {
        this.context = context;
    }

    

    /**
     * The request is cleared in onData and onStatus, so a null request means the reply arrived or
     * loading ended. In that case the answer follows this task's own status.
     */
    public Boolean isRequestFinished(){
        if(request == null) return this.getStatus() == AsyncTask.Status.FINISHED;
        if(request.getStatus() == AsyncTask.Status.FINISHED){
            if(this.getStatus() == AsyncTask.Status.FINISHED) return true;
            return false;
        }else{
            return true;
        }
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return parseLimit((Void[]) params);
    }
    
    /**
     * Status 200 sets limit from the "Limit" text, and any other status sets limit to 0, which is
     * still reported as a limit. A JSON error sets parseFailed instead. Example:
     * {"Status":200,"Limit":"3"} gives 3, and {"Status":500} gives 0.
     */
    protected Void parseLimit(Void... params){
        try {
            JSONObject json = new JSONObject(response);
            int status = json.getInt("Status");
            if (status == 200) { 
                limit = Integer.parseInt(json.getString("Limit"));
                
                
            } else {
                limit = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            parseFailed = true;
        }
        
        return null;
    }

    
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int requestCode) {
        if (listener != null) {
            listener.onOtpError(1);
        }
        request = null;
    }

    public void setListener(OtpListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double progress) {

    }

    /**
     * Missing preferences are sent as -1 for the ids and "na" for the text fields. The body is
     * logged only after the request has been started.
     */
    public void requestOtp(String caller){
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER_NO_SEC, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        JSONObject json = new JSONObject();
        try {
            json.accumulate("UserId", PreferenceUtils.getInt2(context, "userID", -1));
            json.accumulate("UserTypeId", PreferenceUtils.getInt2(context, "userTypeID", -1));
            json.accumulate("CountryCode", PreferenceUtils.getString2(context, "countryCode", "na"));
            json.accumulate("EmailId", PreferenceUtils.getString2(context, "email", "na"));
            json.accumulate("MobileNo", PreferenceUtils.getString2(context, "mobileNo","na"));
            json.accumulate("ImeiNo", AppConstants.deviceId(context));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "GenerateOTP");
        AppConstants.logDebug("GenerateOTPParser", "jsonString " + jsonString);
    }

    /**
     * parseFailed takes priority, so a JSON error never reaches onLimitReceived.
     */
    protected void deliverResult(Void result) {
        super.onPostExecute(result);


        if (listener != null) {
            if (parseFailed)
                listener.onOtpError(2);
            else
                listener.onLimitReceived(limit);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Void) result);
    }

    @Override
    public void onData(byte[] data, int requestCode) {

        response = new String(data);
        
        AppConstants.logDebug("GenerateOTPParser", "responseString " + response);
        request = null;
        execute(new Void[0]);
    }

}
