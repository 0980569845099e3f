/*
 * Loads the cities of one state from the server and hands them to a CityListCallback.
 * requestCities sends a GET through AsyncLoader; onData stores the response body and executes this
 * AsyncTask, whose background step parses it into CityItem objects and sets the unauthorized flag
 * on a 401 status. On the main thread deliverCities then calls onUnauthorized or onCitiesLoaded,
 * and a failed load goes straight to onRequestFailed(1) without running the task. As an AsyncTask,
 * an instance can be executed only once.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.controller.Application;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListTask extends AsyncTask implements AsyncLoader.ResultListener {

    public interface CityListCallback {
        void onCitiesLoaded(ArrayList<CityItem> cities);
        void onRequestFailed(int errorCode);
        void onUnauthorized();
    }

    private CityListCallback callback;

    String responseBody;
    AsyncLoader apiRequest;

    Context context;

    /**
     * Written by parseCityList on the background thread and read by deliverCities on the main
     * thread after the task completes, which decides which callback method runs.
     */
    Boolean unauthorized = false;

    public CityListTask(Context context) {
        this.context = context;
    }

    /**
     * Any status other than 200 or 401 yields an empty list that is still delivered as loaded.
     * After a JSONException the list holds only the cities parsed before the error, and they are
     * delivered as a normal result.
     */
    protected ArrayList<CityItem> parseCityList(Void... voids){

        ArrayList<CityItem> list = new ArrayList<CityItem>();

        try {
            JSONObject rootObj = new JSONObject(responseBody);
            // getString turns a numeric Status into text, so both 200 and "200" match the
            // comparison.
            String statusStr = rootObj.getString("Status");
            if (statusStr.equals("200")){

                JSONArray items = rootObj.getJSONArray("data");

                for (int i = 0; i < items.length(); i++) {

                    CityItem eachCity = new CityItem();
                    JSONObject jsonObject = items.getJSONObject(i);

                    // Each pair of fields receives the same value so that code reading either name
                    // sees the city; the colour is picked at random each time the list is parsed.
                    eachCity.id = eachCity.cityId = jsonObject.getInt("CityId");
                    eachCity.cityName = eachCity.name = jsonObject.getString("Name");
                    eachCity.itemType = 1;
                    eachCity.initials =  Application.getInitials(eachCity.name);
                    eachCity.colorCode = eachCity.color = AppConstants.randomSubscriptionColor(context);


                    list.add(eachCity);
                }

            }else if (statusStr.equals("401")){
                unauthorized = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public void requestCities(String stateId) {

        apiRequest = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        apiRequest.setResultListener(this);

        apiRequest.requestBody = "";
        apiRequest.label = "";

        // stateId is appended to the query string as given.
        String Url = AppConstants.apiBaseUrl + "GetCityList?StateId="+stateId;
        apiRequest.loadUrl(Url);

    }

    @Override
    public void onData(byte[] data, int requestId) {
        responseBody = new String(data);
        AppConstants.logDebug("responseString", responseBody);
        this.execute(new Void[0]);
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int errorCode) {
        // Any load failure is reported as error code 1, whatever status and code AsyncLoader
        // passed.
        if (callback != null) {
            callback.onRequestFailed(1);
        }
    }

    /**
     * An unauthorized response goes to onUnauthorized and its list is not delivered; with no
     * callback set, the result is dropped.
     */
    protected void deliverCities(ArrayList<CityItem> result) {
        super.onPostExecute(result);

        if (callback != null) {
            if (unauthorized){
                callback.onUnauthorized();
            }else {
                callback.onCitiesLoaded(result);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] voids) {
        return parseCityList((Void[])voids);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverCities((ArrayList<CityItem>)result);
    }

    public void setCallback(CityListCallback callback) {
        this.callback = callback;
    }

}
