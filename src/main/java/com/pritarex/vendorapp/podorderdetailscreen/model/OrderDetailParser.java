/*
 * Fetches and parses one order's line items. fetchOrderDetails posts a JSON body through
 * AsyncLoader, and a successful load arrives in onData, which stores the text and executes this
 * AsyncTask. Parsing then runs in doInBackground, and the result reaches the listener through
 * onPostExecute on the main thread. A failed load goes through onStatus straight to the listener.
 * Because an AsyncTask executes only once, each instance serves a single fetch.
 */
package com.pritarex.vendorapp.podorderdetailscreen.model;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailParser extends AsyncTask implements AsyncLoader.ResultListener{

    String responseString;
    Context context;
    AsyncLoader request;
    ArrayList<OrderDetail> orders;
    private ResultListener listener;

    public OrderDetailParser(Context _context) {this.context = _context;}


    /**
     * orders is recreated first, so an error delivers an empty list rather than an earlier one.
     * Only a "status" of "0" leads to reading the "orderDetail" array; any other status, or a JSON
     * error, ends in 2. An empty array and a filled array both return 3, which leaves the empty
     * case to the listener.
     */
    protected Integer parseOrders(Void... args) {
        orders = new ArrayList<>();

        try{
            JSONObject jRoot = new JSONObject(responseString);

            String strStatus = jRoot.getString("status");

            if (strStatus.equals("0")) {
                JSONArray data = jRoot.getJSONArray("orderDetail");

                if(data.length()==0){
                    return 3;
                }else{

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject obj = data.getJSONObject(i);
                        OrderDetail order = new OrderDetail(obj);
                        orders.add(order);
                    }

                    return 3;
                }
            }
        }catch(JSONException ex){
            ex.printStackTrace();
        }
        return 2;
    }

    /**
     * With a parsable PODUserId, the body holds orderMasterId, userId and IMEI. When the id cannot
     * be parsed, the exception also skips the IMEI line, so only orderMasterId is sent.
     */
    public void fetchOrderDetails(int orderMasterId){

        request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER_NO_SEC,AsyncLoader.ContentType.TEXT,context);
        request.setResultListener(this);

        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.accumulate("orderMasterId", orderMasterId);
            // Needs PODUserId to hold an integer string. The "" default throws
            // NumberFormatException, which is caught below like a JSONException.
            jsonParams.accumulate("userId", Integer.valueOf(PreferenceUtils.getString2(context, "PODUserId", "")));
            jsonParams.accumulate("IMEI", AppConstants.deviceId(context));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String jsonString = jsonParams.toString();
        Log.e("OrderDetailParser", "jsonString " + jsonString);
        request.requestBody = jsonString;
        request.label = "";
        request.loadUrl(AppConstants.productOfTheDayUrl + "GetUserOrderDetail");

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int requestCode) {
        if(listener!=null){
            listener.onOrdersResult(1,null);
        }
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onData(byte[] data, int requestCode) {
        // Decodes the bytes with the platform default charset, then parses off the main thread.
        responseString = new String(data);
        Log.e("OrderDetailParser", "responseString " + responseString);
        this.execute(new Void[0]);
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        if(listener!=null) {
            listener.onOrdersResult(result, orders);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return parseOrders((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        // Casts back to Integer because this raw AsyncTask passes results as Object.
        deliverResult((Integer) o);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener{
        void onOrdersResult(int _status, ArrayList<OrderDetail> _orders);
    }
}
