/*
 * Loads the members of an intercom group from the server and stores them in the local database.
 * loadDealers records the group, search text, clear flag and preselected ids, then starts a GET.
 * When AsyncLoader delivers data, onData keeps the response text and executes this AsyncTask; its
 * background step parses the text and writes each dealer to the database. The result code reaches
 * the listener on the main thread, followed by onSearchName if a search text was given. Because an
 * AsyncTask runs only once, each instance serves a single load.
 */
package com.pritarex.vendorapp.dealerlistscreen.model;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealerListTask extends AsyncTask<Void, String, Integer>
        implements AsyncLoader.ResultListener {

    AsyncLoader request;
    String responseText;
    Context context;
    String searchName="";
    private DealerListListener listener;
    int groupId;
    boolean clearExisting;
    ArrayList<Integer> selectedIds;

    public DealerListTask(Context context) {
        this.context = context;
    }


    @Override
    protected Integer doInBackground(Void... params) {
        return parseResponse(params);
    }

    /**
     * Maps the response to a result code: 3 after storing the data for Status 200, 404 for Status
     * 401, 4 for Status 404, and 2 for any other status or a JSON error. Each item is read in
     * DealerInfo mode 8 (id, name, status, mobile).
     */
    protected Integer parseResponse(Void... params) {

        JSONObject jObject;
        int status = 0;
        try {
            jObject = new JSONObject(responseText);

            status = jObject.getInt("Status");
            if(status==200){

                JSONObject jobject= new JSONObject(responseText);
                JSONArray jsonArray=jobject.getJSONArray("data");



                VendorDatabaseHelper mHelper = new VendorDatabaseHelper(context,
                        "vendorappdb.db",
                        null, 1);
                // With clearExisting set, the group's stored dealers are deleted first, so this
                // page replaces the stored list instead of adding to it.
                if(clearExisting) {
                    mHelper.deleteDealersByGroup(groupId);
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    DealerInfo info = new DealerInfo(jsonObject, context, 8);
                    // the signed-in vendor is not listed
                    if(info.userId !=
                            PreferenceUtils.getInt2(context, "userID", -1)){

                        // A linear scan per dealer marks it selected when its id appears in
                        // selectedIds; a null list leaves every dealer unselected.
                        if(selectedIds!=null) {
                            for (int j = 0; j < selectedIds.size(); j++) {
                                if (info.userId == selectedIds.get(j)) {
                                    info.selected = true;
                                    break;
                                }
                            }
                        }
                            // hasDealerData decides whether the row for this group and dealer is
                            // updated or inserted, so loading the same page again is handled by an
                            // update.
                            if(mHelper.hasDealerData(groupId,info))
                                mHelper.updateDealersData(groupId,info);
                            else
                            mHelper.insertDealerData(groupId, info);
                        }


                }

                return 3;
            }else if (status==401){
                return 404;
            } else if (status==404) {
                return 4;
            }

        } catch (JSONException e) {
            AppConstants.logDebug("GetAllShopParser","e "+e);
        }
        return 2;
    }

    /**
     * empty is sent as UserName and kept as searchName, so it must not be null. A non-empty value
     * also triggers onSearchName after the result. listCount is sent as From and offset as To. The
     * user name is URL encoded; the numeric values are appended as they are.
     */
    public void loadDealers(int groupId, String empty, int listCount, int offset, int statusId, boolean clearExisting, ArrayList<Integer> selectedIds) {

        this.groupId = groupId;
        this.searchName = empty;
        this.clearExisting = clearExisting;
        this.selectedIds = selectedIds;

        request = new AsyncLoader(AsyncLoader.RequestMethod.GET,
                AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);

        request.requestBody = "";
        request.label = "";

        request.loadUrl(AppConstants.apiBaseUrl
                + "GetIntercomGroupUsers?GroupId=" + groupId
                +"&VendorId="+PreferenceUtils.getInt2(context, "userID", -1)+"&UserName="+Uri.encode(empty)+"&From="
                +listCount+"&To="+offset+"&StatusId="+statusId );

    }


    /**
     * Any status callback from the loader reports 1 straight away and drops the request, without
     * running the parse.
     */
    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int statusCode) {

        if (listener != null) {
            listener.onDealerListResult(1);
        }
        request = null;

    }

    public void setListener(DealerListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    protected void onPostExecute(Integer result) {
        deliverResult(result);
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onDealerListResult(result);
            if(!searchName.equals("")) {
                listener.onSearchName(searchName);
            }
        }
    }

    @Override
    public void onData(byte[] data, int rqCode) {
        // new String(data) decodes the bytes with the platform default charset.
        responseText = new String(data);
        AppConstants.logDebug("GetDealersParser", "responseString "
                + responseText);
        if (request != null) {
            request = null;
        }
        // execute runs parseResponse on a background thread; calling it a second time on the same
        // instance throws IllegalStateException.
        execute();
    }
    public interface DealerListListener{
        public void onSearchName(String searchName);

        public void onDealerListResult(int result);
    }
}
