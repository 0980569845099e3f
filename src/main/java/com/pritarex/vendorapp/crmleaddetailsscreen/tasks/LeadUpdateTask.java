/*
 * Sends an edited lead, its product ids and its visiting-card images to the CRM update endpoint,
 * then reduces the server's reply to a status code for a callback. submitUpdate builds the JSON
 * body and starts an AsyncLoader POST with this object as listener. onData keeps the reply and
 * starts the task, parseResponse maps it off the main thread, and onPostExecute passes the code
 * on. Transport-level failures arrive through onStatus as code 1. Each instance can run the task
 * only once.
 */
package com.pritarex.vendorapp.crmleaddetailsscreen.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.crm.model.Lead;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadUpdateTask extends AsyncTask implements AsyncLoader.ResultListener {

    private LeadUpdateCallback callback;

    String responseBody;
    Context context;
    AsyncLoader apiRequest;
    Lead leadDetails = null;
    private ImageProcessor fileReader;

    private static String frontImageKey = "temp_visiting_card_front_image";
    private static String backImageKey = "temp_visiting_card_back_image";

    public interface LeadUpdateCallback {
        void onResult(Integer status);
    }

    public LeadUpdateTask(Context context) {
        this.context = context;
    }

    /**
     * Maps Status 200 to 3 and Status 401 to 404. Every other status, including 404, and any JSON
     * error give 2.
     */
    protected Integer parseResponse(Void... urls) {

        try {
            JSONObject rootObject = new JSONObject(responseBody);
            int status = rootObject.getInt("Status");

            if (status == 200) {
                return 3;
            } else if (status == 401) {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        // Reports 1 for any transport status, without parsing a body.
        if (callback != null) {
            callback.onResult(1);
        }
        apiRequest = null;
    }

    /**
     * Builds the whole request body on the calling thread, including JPEG compression of the
     * stored images, then hands it to AsyncLoader.
     */
    public void submitUpdate(Lead lead, ArrayList<Integer> productIds, Boolean isFrontViewUpdated, boolean isBackViewUpdated) {

        apiRequest = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        apiRequest.setResultListener(this);

        leadDetails = lead;
        JSONObject jsonInfo = new JSONObject();
        fileReader = new ImageProcessor(context);

        try {
            jsonInfo.accumulate("LeadId", lead.leadId);
            jsonInfo.accumulate("LeadName", lead.leadName);
            jsonInfo.accumulate("PersonName", lead.personName);
            jsonInfo.accumulate("PersonDesignation", lead.personDesignation);
            jsonInfo.accumulate("Address", lead.address);
            jsonInfo.accumulate("CityId", lead.cityId);
            jsonInfo.accumulate("StateId", lead.stateId);
            jsonInfo.accumulate("CountryId", lead.countryId);
            jsonInfo.accumulate("MobileNo", lead.mobileNo);
            jsonInfo.accumulate("ContactNo", lead.contactNo);
            jsonInfo.accumulate("Email", lead.email);
            jsonInfo.accumulate("Website", lead.website);
            jsonInfo.accumulate("Latitude", lead.latitude);
            jsonInfo.accumulate("Longitude", lead.longitude);
            jsonInfo.accumulate("OtherInfo", lead.otherInfo);
            jsonInfo.accumulate("LocalityId", lead.localityId);
            jsonInfo.accumulate("PinCode", lead.pinCode);
            // The lead's isSelected and isStarred flags are sent as the front and back removal
            // markers.
            jsonInfo.accumulate("RemoveFrontView", lead.isSelected);
            jsonInfo.accumulate("RemoveBackView", lead.isStarred);

            // A null or empty list still sends an empty ProductIds array, so the key is always
            // present.
            if (productIds != null && productIds.size() > 0) {
                JSONArray productIdJsonArray = new JSONArray(productIds);
                jsonInfo.accumulate("ProductIds", productIdJsonArray);
            } else {
                jsonInfo.accumulate("ProductIds", new JSONArray());
            }

            // When the flag is true FrontView goes out empty; otherwise the image stored under
            // prefix plus lead id is compressed and Base64-encoded.
            if (isFrontViewUpdated) {
                jsonInfo.accumulate("FrontView", "");
            } else {
                String frontViewImageIdKey = LeadUpdateTask.frontImageKey + lead.leadId;
                // Base64.DEFAULT inserts line breaks into the encoded text.
                jsonInfo.accumulate("FrontView", Base64.encodeToString(fileReader.compressToJpegBytes(frontViewImageIdKey, 0), Base64.DEFAULT));
            }

            if (isBackViewUpdated) {
                jsonInfo.accumulate("BackView", "");
            } else {
                String backViewImageIdKey = LeadUpdateTask.backImageKey + lead.leadId;
                jsonInfo.accumulate("BackView", Base64.encodeToString(fileReader.compressToJpegBytes(backViewImageIdKey, 0), Base64.DEFAULT));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = jsonInfo.toString();
        AppConstants.logDebug("UpdateGeoFencing", "jsonString " + jsonString);

        String url = AppConstants.apiBaseUrl + "CRM/UpdateLead";
        apiRequest.requestBody = jsonString;
        apiRequest.label = "";
        apiRequest.loadUrl(url);
    }

    public void setCallback(LeadUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgress(Double progress) {

    }

    protected void notifyResult(Integer status) {
        super.onPostExecute(status);

        if (callback != null) {
            callback.onResult(status);
        }
    }

    @Override
    public void onData(byte[] response, int statusCode) {
        responseBody = new String(response);
        AppConstants.logDebug("UpdateGeoFencing", "responseString " + responseBody);

        // The request reference is dropped before parsing, since the network work is done.
        apiRequest = null;
        // A second response on the same instance would make execute throw, because an AsyncTask
        // runs once.
        execute(new Void[0]);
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
