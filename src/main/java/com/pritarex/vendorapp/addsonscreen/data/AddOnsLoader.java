/*
 * Fetches the add-on list from the server, upserts it into the local database and reports an
 * integer result code to one listener. loadAddOns sends the GET request, and the response arrives
 * in onData. onData starts this AsyncTask, so parsing and database writes run in doInBackground.
 * onPostExecute then passes the code back on the UI thread. Any status reported through onStatus
 * is passed on as code 1. setListener must be called before a result arrives, or the code is
 * dropped.
 */
package com.pritarex.vendorapp.addsonscreen.data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOnsLoader extends AsyncTask implements AsyncLoader.ResultListener {

    public interface AddOnsLoadListener{
        public void onResult(int resultCode);
    }

    private AsyncLoader request;
    private Context context;
    private String responseJson;
    private AddOnsLoadListener listener;


    VendorDatabaseHelper database;

    public AddOnsLoader(Context context){
        super();
        this.context = context;
    }

    public void loadAddOns(){
        request=new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl+"GetAddOns");
    }

    public void setListener(AddOnsLoadListener listener) {
        this.listener = listener;
    }


    @Override
    public void onData(byte[] data, int requestType){
        // new String(byte[]) decodes the body with the platform default charset.
        responseJson=new String(data);

        AppConstants.logDebug("GetAddOns response :- ", responseJson);

        // An AsyncTask runs only once, so each loader instance handles a single response; a second
        // execute would throw IllegalStateException.
        this.execute(new Void[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse((Void[]) params);
    }

    /* result codes: 3 = stored, 404 = unauthorised, 2 = processing error */
    protected Integer parseResponse(Void...params){

        // Status 200 writes each item of "data" and returns 3, and 401 returns 404. Any other
        // status, or any missing or mistyped field (JSONException), returns 2. Items are written
        // one by one, so when one item fails, the items before it stay stored. Rows absent from
        // the response are never deleted.
        try{
            JSONObject responseObject;
            JSONArray ajobs;

            responseObject=new JSONObject(responseJson);

            int status=responseObject.getInt("Status");

            if(status == 200) {

                database= new VendorDatabaseHelper(context,"vendorappdb.db", null, 1);

                ajobs=responseObject.getJSONArray("data");

                for(int i=0;i<ajobs.length();i++) {
                    JSONObject ajobObject=ajobs.getJSONObject(i);

                    Log.i("Core", ajobObject.toString());

                    AddOn job=new AddOn();
                    job.id = ajobObject.getInt("Id");
                    job.name = ajobObject.getString("Name");
                    job.noOfDays = ajobObject.getInt("NoOfDays");
                    job.addOnPriority = ajobObject.getInt("AddOnPriority");
                    job.description = ajobObject.getString("Description");
                    job.levelNo = ajobObject.getInt("LevelNo");
                    job.parentId = ajobObject.getInt("ParentId");
                    job.totalCount = ajobObject.getInt("TotalCount");
                    job.cost = ajobObject.getInt("Cost");
                    job.hexColour = ajobObject.getString("HexColour");
                    job.oneLineDescription = ajobObject.getString("OneLineDescription");
                    job.isStartDateRequired = ajobObject.getBoolean("IsStartDateRequired");
                    // The start-date flag is passed to the database as 1 or 0.
                    int date;
                    if(job.isStartDateRequired){
                        date = 1;
                    }else{
                        date = 0;
                    }

                    // Upsert keyed on Id: an existing row is updated in place, so fetching twice
                    // leaves no duplicates.
                    boolean itemExists = database.addOnExists(job.id);

                    if(itemExists){
                        database.updateAddOns(job.id,  job.name, job.noOfDays, job.levelNo, job.addOnPriority, job.description,
                                job.parentId,  job.totalCount, job.cost,  job.hexColour, job.oneLineDescription, date);
                    }else{
                        database.insertAddOn(job.id,  job.name, job.noOfDays, job.levelNo, job.addOnPriority, job.description,
                                job.parentId,  job.totalCount, job.cost,  job.hexColour, job.oneLineDescription, date);

                    }

                }
                return new Integer(3);
            }else if(status==401){
                return new Integer(404);
            }
        }catch (JSONException ex) {
            ex.printStackTrace();
        }

        return new Integer(2);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Integer) result);
    }

    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        int resultCode = result.intValue();
        AppConstants.logDebug("reultcode", "resultCode" + resultCode);

        // With no listener set, the result is only logged.
        if(listener != null){
            listener.onResult(resultCode);
        }

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status,int requestType){
        // 1 = connection error
        if(listener != null){
            listener.onResult(1);
        }
        request=null;
    }

    @Override
    public void onProgress(Double progress){

    }

}
