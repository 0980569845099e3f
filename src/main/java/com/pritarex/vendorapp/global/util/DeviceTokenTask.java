/*
 * Sends the stored profile together with a device token to UpdateDevicetoken and reports a numeric
 * result to a listener. updateDeviceToken starts the AsyncLoader request. When the reply arrives,
 * onData stores it and executes this task, parseResponse reads it on a background thread, and
 * onPostExecute hands the code to deliverResult and the listener. A load status callback skips
 * parsing and reports 1. An AsyncTask instance can run only once, so each instance serves a single
 * request.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;

public class DeviceTokenTask extends AsyncTask implements AsyncLoader.ResultListener {

    public static interface DeviceTokenListener {
        public void onDeviceTokenResult(int result);
    }

    AsyncLoader request;
    String response;

    /**
     * Result code passed to the listener when the server accepts the token.
     */
    public static final Integer RESULT_SUCCESS = 3;

    private DeviceTokenListener listener;
    Context context;

    public DeviceTokenTask(Context context) {
        this.context = context;
    }

    

    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse((Void[]) params);
    }

    /**
     * Returns 3 after saving the "data" token under "server_device_token" when Status is 200, and
     * 404 when Status is 401. It returns 2 for any other status or for a reply that is not valid
     * JSON. Example: {"Status":401} gives 404, and {"Status":500} gives 2.
     */
    protected Integer parseResponse(Void... params){
        try {
            JSONObject json = new JSONObject(response);
            int status = json.getInt("Status");
            if (status == 200) {
                String serverToken = json.getString("data");

                PreferenceUtils.saveString(context, "server_device_token", serverToken);

                return RESULT_SUCCESS;
            }else if(status==401){
            	return 404;
            }
        } catch (JSONException e) {

            e.printStackTrace();
            AppConstants.logDebug("JSONException", "JSONException "+e);
        }
        
        return 2;
    }


    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int requestCode) {
        if (listener != null) {
            listener.onDeviceTokenResult(1);
        }
        request = null;
    }

    public void setListener(DeviceTokenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double progress) {

    }

    /**
     * The parser always returns a non-null Integer, so the unboxing here cannot meet null.
     */
    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        int res = result;

        if (listener != null) {
            listener.onDeviceTokenResult(res);
        }
    }

    /**
     * Preference defaults fill gaps: -1 for the two ids, "+91" for the country code, and an empty
     * string for the other text fields. OsType is always "A" and Image is always empty. Each key
     * is accumulated once into a fresh object, so each ends up as a plain value.
     */
    public void updateDeviceToken(String deviceToken) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        JSONObject json = new JSONObject();
        try {
            json.accumulate("UserId", PreferenceUtils.getInt2(context, "userID", -1));
            json.accumulate("UserTypeId", PreferenceUtils.getInt2(context, "userTypeID", -1));
            json.accumulate("Name", PreferenceUtils.getString2(context, "name", ""));
            json.accumulate("MobileNo", PreferenceUtils.getString2(context, "mobileNo", ""));
            json.accumulate("CountryCode", PreferenceUtils.getString2(context, "countryCode", "+91"));
            json.accumulate("ContactNo", PreferenceUtils.getString2(context, "contactNo", ""));
            json.accumulate("Email", PreferenceUtils.getString2(context, "email", ""));
            json.accumulate("Gender", PreferenceUtils.getString2(context, "gender", ""));
            json.accumulate("dob", PreferenceUtils.getString2(context, "dob",""));
            json.accumulate("Country", PreferenceUtils.getString2(context, "country", ""));
            json.accumulate("State", PreferenceUtils.getString2(context, "state", ""));
            json.accumulate("City", PreferenceUtils.getString2(context, "city", ""));
            json.accumulate("StreetAddress", PreferenceUtils.getString2(context, "streetAddress", ""));
            json.accumulate("ZipCode", PreferenceUtils.getString2(context, "zipCode", ""));
            json.accumulate("ImeiNo", AppConstants.deviceId(context));
            json.accumulate("DeviceToken", deviceToken);
            json.accumulate("OsType", "A");
            json.accumulate("Image","");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        AppConstants.logDebug("DeviceTokenParser", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "UpdateDevicetoken");
    }

    @Override
    public void onData(byte[] data, int requestCode) {


        response = new String(data);
        
        AppConstants.logDebug("DeviceTokenParser", "responseString " + response);
        request = null;
        execute(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }
}
