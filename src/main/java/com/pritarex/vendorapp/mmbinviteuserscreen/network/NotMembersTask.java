/*
 * Loads the users who are not yet in the money book from the NotMembersOfMoneyBook endpoint and
 * hands them to a NotMembersListener as ContactInfo entries. loadData sends the GET request, and
 * onData keeps the reply and executes the task. doInBackground parses the data array off the main
 * thread, and onPostExecute delivers the list. The listener is read only in onPostExecute, so it
 * may be set after loadData, as MmbInviteUserActivity does.
 */
package com.pritarex.vendorapp.mmbinviteuserscreen.network;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.global.controller.Application;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotMembersTask extends AsyncTask<Void, Void, ArrayList<ContactInfo>> implements AsyncLoader.ResultListener
{
    String responseBody;
    AsyncLoader request;
    Context context;

    private NotMembersListener listener;


    public NotMembersTask(Context context)
    {
        this.context = context;
    }


    @Override
    protected ArrayList<ContactInfo> doInBackground(Void... params)
    {

        // The returned list is never null. A non-200 status leaves it empty, and a JSONException
        // part way through returns the entries parsed before the failing one.
        ArrayList<ContactInfo> members = new ArrayList<ContactInfo>();
        ContactInfo contact;

        try
        {
            JSONObject jsonResponse = new JSONObject(responseBody);

            int statusCode = jsonResponse.getInt("Status");

            if (statusCode == 200)
            {
                JSONArray jsonArray=jsonResponse.getJSONArray("data");
                for(int i=0;i<jsonArray.length();i++)
                {
                    contact = new ContactInfo();
                    JSONObject object=jsonArray.getJSONObject(i);
                    // The numeric UserId is kept as a decimal string in label; the invite screen
                    // later sends these labels as the join request's ids.
                    contact.label = String.valueOf(object.getInt("UserId"));
                    contact.setRawName(object.getString("UserName"));
                    // The avatar color and text come from Application helpers. The adapter parses
                    // extraText1 as a color and shows extraText2 on the avatar.
                    contact.extraText1 = Application.getAvatarColor();
                    contact.extraText2 = Application.getAvatarText(contact.getRawName());
                    contact.setPhoneNumber(object.getString("MobileNo"));
                    members.add(contact);

                }

            }


        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return members;
    }

    public void loadData()
    {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.loadUrl(AppConstants.apiBaseUrl +"NotMembersOfMoneyBook");
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int statusCode)
    {

    }

    @Override
    public void onProgress(Double progress)
    {

    }

    protected void onPostExecute(ArrayList<ContactInfo> members)
    {
        super.onPostExecute(members);
        if (listener != null)
        {
            listener.onMembersLoaded(members);
        }
    }

    @Override
    public void onData(byte[] data, int statusCode)
    {
        responseBody = new String(data);
        AppConstants.logDebug("NotMmbMembers", "responseString " + responseBody);
        request = null;
        execute();
    }

    public interface NotMembersListener
    {
        public void onMembersLoaded(ArrayList<ContactInfo> data);
    }

    public void setListener(NotMembersListener listener)
    {
        this.listener = listener;
    }

}
