/*
 * Fetches an offer's contacts for one send type from the server and parses them off the main
 * thread. loadContacts starts an AsyncLoader GET, and onData stores the body and runs this
 * AsyncTask, whose doInBackground parses it. onPostExecute then calls onUnauthorized if the status
 * was 401, otherwise onContactsLoaded with the list or null. A status callback from the loader
 * reports onRequestFailed instead.
 */
package com.pritarex.vendorapp.offeranalyticscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsTask extends AsyncTask implements AsyncLoader.ResultListener {

    Context context;
    AsyncLoader request;
    String responseBody;

    private ContactsListener listener;
    /**
     * Set on the background thread while parsing and read afterwards on the main thread in
     * onContactsReady.
     */
    Boolean unauthorized = false;

    public ContactsTask(Context context) {
        this.context = context;
    }

    /**
     * Expects a JSON object with a "Status" string and a "data" array whose objects carry
     * ContactName, ContactNum and ReasonForFailue. A missing key or malformed JSON is caught and
     * yields null, as does any status other than 200.
     */
    protected ArrayList<ContactInfo> parseContacts(Void... params) {
        try {
            JSONObject all = new JSONObject(responseBody);
            String status = all.getString("Status");

            if (status.equals("200")) {

                ArrayList<ContactInfo> list = new ArrayList<>();
                JSONObject contactsObject = null;
                String name;
                String phone;

                // Re-parses the whole body and serializes the array again just to obtain it as a
                // JSONArray.
                String contactsArrayString = new JSONObject(responseBody).getJSONArray("data").toString();
                JSONArray array = new JSONArray(contactsArrayString);
                for (int i = 0; i < array.length(); i++) {
                    contactsObject = array.getJSONObject(i);
                    ContactInfo contactInfo = new ContactInfo();
                    name = contactsObject.getString("ContactName");
                    phone = contactsObject.getString("ContactNum");
                    contactInfo.setRawName(name);
                    contactInfo.setPhoneNumber(phone);
                    contactInfo.setDetail(contactsObject.getString("ReasonForFailue"));
                    list.add(contactInfo);
                }

                return list;

            } else if (status.equals("401")) {

                unauthorized = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppConstants.logDebug("analtics", "e " + e);
        }

        return null;
    }

    public interface ContactsListener {
        void onContactsLoaded(ArrayList<ContactInfo> info);

        void onUnauthorized();

        void onRequestFailed();
    }

    /**
     * For example, offerId 12 and offerType 4 request apiBaseUrl +
     * "GetOfferUserContacts?offerId=12&offerTypeId=4".
     */
    public void loadContacts(int offerId,int offerType) {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "GetOfferUserContacts" + "?offerId=" + offerId + "&offerTypeId=" + offerType);
    }

    @Override
    public void onData(byte[] data, int requestId) {
        // Decodes the bytes with the platform default charset.
        responseBody = new String(data);
        AppConstants.logDebug("GetAllContacts", "responseString " + responseBody);
        request = null;
        // doInBackground casts its parameters to Void[], so pass a Void array explicitly
        this.execute(new Void[0]);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int requestId) {
        request = null;
        if (listener != null)
            listener.onRequestFailed();
    }

    @Override
    public void onProgress(Double progress) {
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseContacts((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        onContactsReady((ArrayList<ContactInfo>) o);
    }

    /**
     * The unauthorized flag takes precedence over the list. A null list still goes to
     * onContactsLoaded, which treats it as a processing error.
     */
    protected void onContactsReady(ArrayList<ContactInfo> info) {
        super.onPostExecute(info);
        if (listener != null)
            if (unauthorized) {
                listener.onUnauthorized();
            } else
                listener.onContactsLoaded(info);

    }

    public void setListener(ContactsListener listener) {
        this.listener = listener;
    }


}
