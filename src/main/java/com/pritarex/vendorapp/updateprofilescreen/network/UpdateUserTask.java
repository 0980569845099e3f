/*
 * Sends a user profile update as a JSON POST to the UpdateUser endpoint through AsyncLoader and
 * reports an integer status to a ResultListener. sendContactUpdate and sendNameGenderDob build the
 * same field set, taking some values from their arguments and the rest from PreferenceUtils. When
 * the loader delivers data, onData keeps the body and executes the task, so parseResponse runs in
 * doInBackground and onPostExecute passes its status on. A loader status callback reports 1
 * instead. On success, the returned profile is written back into preferences, where the contact
 * screen reads its prefill values.
 */
package com.pritarex.vendorapp.updateprofilescreen.network;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserTask extends AsyncTask<Void, Integer, Integer> implements AsyncLoader.LoadListener {

    private ResultListener listener;
    AsyncLoader request;
    String responseBody;

    Context context;

    public UpdateUserTask(Context context) {
        this.context = context;
    }

    // Stores the returned profile; result 3 = success, 404 = unauthorized, 2 = processing error
    protected Integer parseResponse(Void... params) {

        // status stays 2 when parsing throws or when Status is anything other than 200 or 401.
        int status = 2, statusCode = 0;
        try {
            JSONObject jsonObj = new JSONObject(
                    responseBody);
            // Status is a field of the JSON body, not the HTTP status code.
            statusCode = jsonObj.getInt("Status");

            if (statusCode == 200) {
                JSONObject jObj = jsonObj.getJSONObject("data");
                PreferenceUtils.saveInt(context,"userID",jObj.getInt("UserId"));
                PreferenceUtils.saveInt(context,"userTypeID",jObj.getInt("UserTypeId"));
                // The password is stored after passing through AppConstants.passwordDigest, not as
                // returned.
                PreferenceUtils.saveString(context,"UserPassword",AppConstants.passwordDigest(jObj.getString("UserPassword")));
                PreferenceUtils.saveString(context,"name",jObj.getString("Name"));
                PreferenceUtils.saveString(context,"mobileNo",jObj.getString("MobileNo"));
                PreferenceUtils.saveString(context,"countryCode",jObj.getString("CountryCode"));
                PreferenceUtils.saveString(context,"contactNo",jObj.getString("ContactNo"));
                PreferenceUtils.saveString(context,"email",jObj.getString("Email"));
                PreferenceUtils.saveString(context,"gender",jObj.getString("Gender"));
                PreferenceUtils.saveString(context,"dob",jObj.getString("Dob"));
                PreferenceUtils.saveString(context,"country",jObj.getString("Country"));
                PreferenceUtils.saveString(context,"state",jObj.getString("State"));
                PreferenceUtils.saveString(context,"city",jObj.getString("City"));
                PreferenceUtils.saveString(context,"streetAddress",jObj.getString("StreetAddress"));
                PreferenceUtils.saveString(context,"zipCode",jObj.getString("ZipCode"));
                PreferenceUtils.saveString(context,"active",jObj.getString("IsActive"));
                PreferenceUtils.saveString(context,"imeiNo",jObj.getString("ImeiNo"));
                PreferenceUtils.saveString(context,"deviceToken",jObj.getString("DeviceToken"));
                PreferenceUtils.saveString(context, "osType", jObj.getString("OsType"));
                PreferenceUtils.saveString(context, "createDate", jObj.getString("CreatedDate"));
                PreferenceUtils.saveString(context,"modifiedDate",jObj.getString("ModifiedDate"));
                // optInt gives 0 when Otp is absent or not numeric. The other fields use get
                // calls, so a missing one throws JSONException and leaves status 2, with the
                // fields saved before it already written.
                PreferenceUtils.saveInt(context,"otp", jObj.optInt("Otp"));
                PreferenceUtils.saveString(context,"MobileBrand",jObj.getString("MobileBrand"));
                PreferenceUtils.saveString(context,"MobileModel",jObj.getString("MobileModel"));
                PreferenceUtils.saveString(context,"MobileName",jObj.getString("MobileName"));
                PreferenceUtils.saveString(context,"MobileCarrier",jObj.getString("MobileCarrier"));

                // A country code of +91 stores "India" as the country, whatever Country the
                // response holds.
                if(jObj.getString("CountryCode").equals("+91")){
                    PreferenceUtils.saveString(context,"country","India");

                }
                else{
                    PreferenceUtils.saveString(context,"country",jObj.getString("Country"));
                }

                PreferenceUtils.saveInt(context,"CountryId",jObj.getInt("CountryId"));
                // CityId is reset to -1 only when no StateId has been stored yet.
                if(PreferenceUtils.getInt2(context, "StateId", -1)==-1){
                    PreferenceUtils.saveInt(context,"StateId",-1);
                    PreferenceUtils.saveInt(context,"CityId",-1);
                }


                // IsValidEmail is compared as a string, so "True " stores 1 and any other value
                // stores -1.
                if (jObj.getString("IsValidEmail").toLowerCase().trim().equals("true")) {
                    PreferenceUtils.saveInt(context, "IsValidEmail", 1);
                } else {
                    PreferenceUtils.saveInt(context, "IsValidEmail", -1);
                }

                // Logs only whether an HMAC preference exists, printing "****" in place of its
                // value.
                AppConstants.logDebug("request HMAC", " "+(PreferenceUtils.getString2(context, "HMAC", "na").equals("na") ? "na" : "****"));

                status = 3;
            }else if(statusCode==401){
                status = 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppConstants.logDebug("JSONException", "JSONException " + e);

        }

        return new Integer(status);
    }

    /**
     * Whatever status the loader reports, the listener receives 1 (connection error) and the
     * request reference is dropped.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int index) {
        // 1 = connection error
        if(listener!=null)
            listener.onResult(1);
        request = null;
    }

    public interface ResultListener {
        public void onResult(int success);

    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double progress) {

    }

    /**
     * Unboxes the result and forwards it only when a listener is set.
     */
    protected void notifyListener(Integer result) {
        super.onPostExecute(result);
        int status = result.intValue();
        if (listener != null)
            listener.onResult(status);
    }

    /**
     * Name, gender and date come from the arguments, and every other field comes from stored
     * preferences. Missing ids default to -1 and the country code defaults to +91. A JSONException
     * is only printed, and the request still goes out with the fields accumulated so far.
     */
    public void sendNameGenderDob(String name, String gender, String date){
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        JSONObject jObj = new JSONObject();

        try {
            jObj.accumulate("UserId", PreferenceUtils.getInt2(context,"userID",-1));
            jObj.accumulate("UserTypeId",PreferenceUtils.getInt2(context,"userTypeID",-1));
            jObj.accumulate("Name",name);
            jObj.accumulate("MobileNo",PreferenceUtils.getString2(context,"mobileNo",""));
            jObj.accumulate("CountryCode",PreferenceUtils.getString2(context,"countryCode","+91"));
            jObj.accumulate("ContactNo",PreferenceUtils.getString2(context,"contactNo",""));
            jObj.accumulate("Email",PreferenceUtils.getString2(context,"email", ""));
            jObj.accumulate("Gender",gender);
            jObj.accumulate("dob",date);
            jObj.accumulate("Country",PreferenceUtils.getString2(context,"country", ""));
            jObj.accumulate("State",PreferenceUtils.getString2(context,"state",""));
            jObj.accumulate("City",PreferenceUtils.getString2(context,"city",""));
            jObj.accumulate("StreetAddress",PreferenceUtils.getString2(context,"streetAddress",""));
            jObj.accumulate("ZipCode",PreferenceUtils.getString2(context,"zipCode",""));
            jObj.accumulate("ImeiNo",AppConstants.deviceId(context));
            jObj.accumulate("DeviceToken","na");
            jObj.accumulate("OsType","A");
            jObj.accumulate("Image","");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = jObj.toString();
        AppConstants.logDebug("UpdateUserParser","jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "UpdateUser");

    }


    /**
     * The address fields come from the caller, while name, gender and dob come from preferences.
     * The request body otherwise matches sendNameGenderDob.
     */
    public void sendContactUpdate(String email, String mobile, String contact,String address, String country,String state,String city,String zip){
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        JSONObject jObj = new JSONObject();

        try {
            jObj.accumulate("UserId", PreferenceUtils.getInt2(context,"userID",-1));
            jObj.accumulate("UserTypeId",PreferenceUtils.getInt2(context,"userTypeID",-1));
            jObj.accumulate("Name",PreferenceUtils.getString2(context,"name",""));
            jObj.accumulate("MobileNo",mobile);
            jObj.accumulate("CountryCode",PreferenceUtils.getString2(context,"countryCode","+91"));
            jObj.accumulate("ContactNo",contact);
            jObj.accumulate("Email",email);
            jObj.accumulate("Gender",PreferenceUtils.getString2(context,"gender",""));
            jObj.accumulate("dob",PreferenceUtils.getString2(context,"dob",""));
            jObj.accumulate("Country",country);
            jObj.accumulate("State",state);
            jObj.accumulate("City",city);
            jObj.accumulate("StreetAddress",address);
            jObj.accumulate("ZipCode",zip);
            jObj.accumulate("ImeiNo",AppConstants.deviceId(context));
            jObj.accumulate("DeviceToken","na");
            jObj.accumulate("OsType","A");
            jObj.accumulate("Image","");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = jObj.toString();
        AppConstants.logDebug("UpdateUserParser","jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "UpdateUser");

    }

    @Override
    public void onData(byte[] data, int index) {
        // Decodes the response bytes with the platform default charset.
        responseBody = new String(data);
        AppConstants.logDebug("UpdateUserParser","responseString length " + responseBody.length());
        request = null;
        // Parsing and preference writes then run in doInBackground, and the result reaches the
        // listener from onPostExecute.
        execute();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyListener(result);
    }

}
