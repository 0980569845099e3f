/*
 * Sends a shop's details to the API, either to register a new shop or to update an existing one,
 * and reports the server's reply to a SubmitListener. registerShop and updateShop each serialise
 * their arguments into a JSON body and POST it through AsyncLoader. The action they store decides
 * how parseResponse builds the returned ShopInfo. onData saves the reply and executes the task, so
 * parsing runs in doInBackground, and onPostExecute passes the result code, shopId and shop to the
 * listener. A failed load reports 1 through onStatus instead, and an instance can parse only one
 * reply because an AsyncTask runs once.
 */
package com.pritarex.vendorapp.shoplistscreen.controller.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopSubmitter extends AsyncTask<Void,Integer,Integer> implements AsyncLoader.ResultListener
{
    private SubmitListener listener;
    private AsyncLoader request;
    private ShopInfo shop;
    private Context context;
    private String response;
    /**
     * shopId is set only by updateShop, so after registerShop it stays 0 unless an earlier
     * updateShop call on this instance set it; action selects how parseResponse builds the
     * ShopInfo.
     */
    private int shopId, action;

    public ShopSubmitter(Context context)
    {
        super();
        this.context = context;
    }

    protected Integer parseResponse(Void... nothing)
    {
        // Codes are 3 on status 200, -1 on 404, 404 on 401, and 2 on a parse failure or any other
        // status.
        int result = 2;

        try
        {
            JSONObject object = new JSONObject(response);
            int status = object.getInt("Status");

            if (status == 200)
            {
                JSONObject dataObject = object.getJSONObject("data");
                AppConstants.logDebug("AddAndEditShopParser","data count is "+dataObject.length());

                // Action 2 builds the shop with 1 and action 3 builds it with 4; any other action
                // leaves shop null while the result is still 3.
                if(action == 2)
                    shop = new ShopInfo(dataObject,1);
                else if(action == 3)
                    shop = new ShopInfo(dataObject,4);

                result = 3;
            }
            else if(status==404)
            {
                result=-1;
            }
            else if(status==401)
            {
                // unauthorized is reported to the listener as 404
                result=404;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public void updateShop(int action,int shopId,String name,String mobileNo,String contactNo,String streetAddress,String country,String state,String city,String zipCode,double latitude,double longitude,String locality,String timing,String info,ArrayList<Integer> ids, int shopTypeId, boolean isShopAdd,String shopCategoryName,int countryId,int stateId,int cityId,int localityId)
    {
        this.action = action;
        this.shopId = shopId;

        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER,AsyncLoader.ContentType.TEXT,context);
        request.setResultListener(this);

        // Each key is added only once, so accumulate behaves like put here; a JSONException stops
        // adding fields, but the partly filled body is still sent below.
        JSONObject postObj=new JSONObject();

        try {

            postObj.accumulate("ShopTypeId",shopTypeId);//shoptype id

            // Falls back to -1 when no userID preference is stored.
            postObj.accumulate("UserId",PreferenceUtils.getInt(context,"userID",-1));
            postObj.accumulate("ShopId" , shopId);
            postObj.accumulate("Name" , name);//shop name
            postObj.accumulate("MobileNo" , mobileNo);
            postObj.accumulate("ContactNo" , contactNo);
            postObj.accumulate("Country" , country);
            postObj.accumulate("State" , state);
            postObj.accumulate("City" , city);
            postObj.accumulate("StreetAddress" , streetAddress);
            postObj.accumulate("ZipCode" , zipCode);
            postObj.accumulate("Latitude" , latitude);
            postObj.accumulate("Longitude" , longitude);
            postObj.accumulate("Timing" , timing);//opening times
            postObj.accumulate("Info" , info);
            postObj.accumulate("Locality" , locality);
            postObj.accumulate("ShopTypeName",shopCategoryName);//shop type name
            postObj.accumulate("CountryId",countryId);
            postObj.accumulate("StateId",stateId);
            postObj.accumulate("CityId",cityId);
            postObj.accumulate("LocalityId",localityId);

            // Ids is sent as a JSON array of the given integers; a list holding 4 and 9 becomes
            // [4,9].
            JSONArray jsonArray = new JSONArray(ids);
            postObj.put("Ids", jsonArray);

            postObj.accumulate("IsShopAdd" , isShopAdd);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = postObj.toString();
        AppConstants.logDebug("AddShopParser", "jsonString "+jsonString);

        request.requestBody = jsonString;
        request.label = "";
        // This returns before the reply arrives; the reply comes later through onData or onStatus.
        request.loadUrl(AppConstants.apiBaseUrl + "UpdateShop");
    }

    /**
     * Builds a smaller body than updateShop, with no ShopId, ShopTypeName, CountryId, StateId,
     * CityId or LocalityId, and it leaves the stored shopId unchanged.
     */
    public void registerShop(int action,String name,String mobileNo,String contactNo,String streetAddress,String country,String state,String city,String zipCode,double latitude,double longitude,String locality,String timing,String info,ArrayList<Integer> ids, int shopTypeId, boolean isShopAdd)
    {
        this.action = action;

        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER,AsyncLoader.ContentType.TEXT,context);
        request.setResultListener(this);

        JSONObject postObj=new JSONObject();

        try {

            postObj.accumulate("ShopTypeId",shopTypeId);//shoptype id

            postObj.accumulate("UserId",PreferenceUtils.getInt(context,"userID",-1));
            postObj.accumulate("Name" , name);//shop name
            postObj.accumulate("MobileNo" , mobileNo);
            postObj.accumulate("ContactNo" , contactNo);
            postObj.accumulate("Country" , country);
            postObj.accumulate("State" , state);
            postObj.accumulate("City" , city);
            postObj.accumulate("StreetAddress" , streetAddress);
            postObj.accumulate("ZipCode" , zipCode);
            postObj.accumulate("Latitude" , latitude);
            postObj.accumulate("Longitude" , longitude);
            postObj.accumulate("Timing" , timing);//opening times
            postObj.accumulate("Info" , info);
            postObj.accumulate("Locality" , locality);

            JSONArray jsonArray = new JSONArray(ids);
            // updateShop adds Ids with put, but accumulate is used here; on a key not yet present,
            // both store the array as it is.
            postObj.accumulate("Ids", jsonArray);

            postObj.accumulate("IsShopAdd" , isShopAdd);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = postObj.toString();
        AppConstants.logDebug("AddShopParser", "jsonString " + jsonString);

        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl + "RegisterShop");
    }

    @Override
    public void onProgress(Double progress){}

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int errorCode)
    {
        if(listener!=null)
        {
            // Reports 1 with whatever shopId is stored and no shop, whatever the status or
            // errorCode.
            listener.onSubmitted(1,shopId,null);
        }
        request = null;
    }
    protected void handleResult(Integer result)
    {
        super.onPostExecute(result);
        // shop is null here unless status 200 was parsed with action 2 or 3.
        if(listener!=null)listener.onSubmitted(result,shopId,shop);
    }
    public void setListener(SubmitListener listener)
    {
        this.listener = listener;
    }
    protected Integer doInBackground(Void... nothing)
    {
        return parseResponse(nothing);
    }
    @Override
    protected void onPostExecute(Integer result)
    {
        handleResult(result);
    }
    @Override
    public void onData(byte[] data, int requestCode)
    {
        String responseString = new String(data);
        AppConstants.logDebug("AddShopParser", "responseString " + responseString);
        response  = responseString;
        request = null;
        // Must run after response is set; a second reply on the same instance would make execute
        // throw IllegalStateException.
        execute();
    }

    public interface SubmitListener{
         void onSubmitted(int result,int shopId,ShopInfo shop);
    }

}
