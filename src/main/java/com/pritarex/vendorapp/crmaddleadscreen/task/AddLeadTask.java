/*
 * Sends a new lead to the CRM/AddLead endpoint and turns the server's reply into an integer result
 * for an AddLeadListener. submitLead builds a JSON body from the Lead, the product ids and, when
 * wanted, Base64 JPEG images of the card front and back. It then starts an AsyncLoader with this
 * object as its result listener. When the loader hands back data, onData stores the body and runs
 * this AsyncTask, so parseResponse reads it off the main thread and onPostExecute passes the code
 * on, while a loader status callback reports 1 directly.
 */
package com.pritarex.vendorapp.crmaddleadscreen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.crm.model.Lead;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddLeadTask extends AsyncTask<Void, Double, Integer> implements AsyncLoader.ResultListener {

    private AddLeadListener listener;
    private Context context;
    /**
     * Set in submitLead and cleared in onData and onStatus, so it is non-null only while a request
     * is in flight.
     */
    AsyncLoader request;
    /**
     * Both stores are created in submitLead, and parseResponse needs tempImageStore, so submitLead
     * has to run before any response arrives.
     */
    private ImageProcessor imageFileStore;
    private FileStore tempImageStore;
    /**
     * The same key strings pick the images to encode in submitLead and the temporary files to
     * delete after a successful save.
     */
    private static String frontImageKey = "temp_visiting_card_front_image";
    private static String backImageKey = "temp_visiting_card_back_image";
    public interface AddLeadListener {
        void onResult(Integer status);
    }

    String responseBody;

    public AddLeadTask(Context mContext)
    {
        this.context = mContext;
    }

    /**
     * Runs on the background thread through doInBackground. Server Status 200 gives 3 and Status
     * 401 gives 404. Any other Status, a missing key or an unparsable body gives 2; for example
     * {"Status":500} yields 2.
     */
    protected Integer parseResponse(Void... voids) {

        try {

            int status;
            JSONObject response = new JSONObject(responseBody);
            status = response.getInt("Status");
            if(status == 200) {

                // Temporary card images are removed only after a 200 reply; after any other
                // outcome they are kept.
                if(tempImageStore.hasFile(frontImageKey)) {

                    tempImageStore.deleteFile(frontImageKey);
                }

                if(tempImageStore.hasFile(backImageKey)) {

                    tempImageStore.deleteFile(backImageKey);
                }

                return 3;
            }
            else if(status == 401)
            {
                return 404;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }

    @Override
    public void onProgress(Double value) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus statusCode, int responseCode) {

        // Reports 1 whatever statusCode and responseCode hold, and the AsyncTask is not run on
        // this path.
        if(listener != null)
        {
            listener.onResult(1);
        }
        request = null;
    }

    public void setListener(AddLeadListener mlistener)
    {
        listener = mlistener;
    }

    /**
     * noFrontImage and noBackImage are unboxed, so passing null throws NullPointerException before
     * loadUrl is called.
     */
    public void submitLead(Lead lead, ArrayList<Integer> productIds, Boolean noFrontImage, Boolean noBackImage)
    {
        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        final JSONObject jsonObject = new JSONObject();
        try {

            imageFileStore = new ImageProcessor(context);
            tempImageStore = new FileStore(context);

            jsonObject.accumulate("LeadName",lead.leadName);
            jsonObject.accumulate("PersonName",lead.personName);
            jsonObject.accumulate("PersonDesignation",lead.personDesignation);
            jsonObject.accumulate("Address",lead.address);
            jsonObject.accumulate("CityId",lead.cityId);
            jsonObject.accumulate("StateId",lead.stateId);
            jsonObject.accumulate("CountryId",lead.countryId);
            jsonObject.accumulate("MobileNo",lead.mobileNo);
            jsonObject.accumulate("ContactNo",lead.contactNo);
            jsonObject.accumulate("Email",lead.email);
            jsonObject.accumulate("Website",lead.website);
            jsonObject.accumulate("Latitude",lead.latitude);
            jsonObject.accumulate("Longitude",lead.longitude);
            jsonObject.accumulate("OtherInfo",lead.otherInfo);
            jsonObject.accumulate("LocalityId",lead.localityId);
            jsonObject.accumulate("PinCode",lead.pinCode);

            // ProductIds is always present: a null or empty list still sends an empty array.
            if(productIds != null && productIds.size() > 0) {

                JSONArray pids = new JSONArray(productIds);
                jsonObject.accumulate("ProductIds", pids);
            }
            else
            {
                JSONArray pids = new JSONArray();
                jsonObject.accumulate("ProductIds", pids);
            }

            // A skipped image is sent as an empty string, so FrontView and BackView are always
            // present.
            if(!noFrontImage) {

                String imageEncoded = Base64.encodeToString(imageFileStore.compressToJpegBytes(frontImageKey, 0), Base64.DEFAULT);
                jsonObject.accumulate("FrontView", imageEncoded);
            }
            else
            {
                jsonObject.accumulate("FrontView", "");
            }

            if(!noBackImage) {

                String imageEncoded = Base64.encodeToString(imageFileStore.compressToJpegBytes(backImageKey, 0), Base64.DEFAULT);
                jsonObject.accumulate("BackView",imageEncoded);
            }
            else
            {
                jsonObject.accumulate("BackView", "");
            }
        } catch (JSONException e) {
            // A JSONException is only logged; the request is still sent with whatever keys were
            // added before it.
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();

        AppConstants.logDebug("AddLeadScreen", "jsonString " + jsonString);
        request.requestBody =jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl +"CRM/AddLead");
    }

    protected void deliverResult(Integer value)
    {
        // Calls the base onPostExecute rather than this class's override, which itself calls
        // deliverResult and would recurse.
        super.onPostExecute(value);

        if(listener != null)
        {
            listener.onResult(value);
        }
    }

    @Override
    public void onData(byte[] bytes, int requestCode) {

        // Decodes with the platform default charset, then execute() starts parseResponse; an
        // AsyncTask can execute only once, so each instance serves a single response.
        responseBody = new String(bytes);

        AppConstants.logDebug("AddLeadScreen", "responseString " + responseBody);
        request = null;
        execute();
    }

    @Override
    protected Integer doInBackground(Void... voids)
    {
        return parseResponse(voids);
    }

    @Override
    protected void onPostExecute(Integer value)
    {
        deliverResult(value);
    }
}
