/*
 * Loads one shop's details from the API and hands them to a ShopListener as a ShopInfo. fetchShop
 * issues a GET through AsyncLoader. onData stores the reply and executes the task, so
 * parseResponse builds the ShopInfo in the background, and onPostExecute passes the result code
 * and the shop to the listener. Because it is an AsyncTask, an instance can parse only one reply.
 */
package com.pritarex.vendorapp.shopeditscreen.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.shopscreen.sync.ShopInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailLoader extends AsyncTask<Void,Integer,Integer> implements AsyncLoader.ResultListener
{
    private ShopListener listener;
    AsyncLoader request;
    ShopInfo shop;
    Context context;
    String response;


    public ShopDetailLoader(Context context)
    {
        super();
        this.context=context;
    }

    protected Integer parseResponse(Void... nothing)
    {
        // Codes are 3 on status 200, -1 on 404, 404 on 401, and 2 when parsing fails or the status
        // is anything else; onStatus reports 1.
        int result = 2;

        try
        {
            JSONObject object = new JSONObject(response);
            int status = object.getInt("Status");

            if (status == 200)
            {
                JSONObject dataObject = object.getJSONObject("data");
                // shop is set only here, so every code except 3 reaches the listener with a null
                // shop.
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

    public void fetchShop(int shopId)
    {
        request = new AsyncLoader(AsyncLoader.RequestMethod.GET,AsyncLoader.ContentType.TEXT,context);
        request.setResultListener(this);
        request.requestBody = "";
        request.label = "";
        request.loadUrl(AppConstants.apiBaseUrl +"Shop?ShopId="+shopId);
    }

    @Override
    public void onProgress(Double progress){}

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int errorCode)
    {
        if(listener!=null)
        {
            // A load failure skips parsing and reports 1 with no shop, whatever the status or
            // errorCode.
            listener.onShopLoaded(1,null);
        }
        request = null;
    }
    protected void handleResult(Integer result)
    {
        super.onPostExecute(result);
        if(listener!=null)listener.onShopLoaded(result,shop);
    }
    public void setListener(ShopListener listener)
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
    public void onData(byte[] data, int size)
    {
        String responseString = new String(data);
        AppConstants.logDebug("GetAllShopParser", "responseString " + responseString);
        response  = responseString;
        request = null;
        execute();
    }

    public interface ShopListener{
        void onShopLoaded(int result, ShopInfo shop);
    }

}
