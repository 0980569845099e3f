/*
 * Fetches the user's order summaries. requestOrders posts a JSON body through AsyncLoader. The
 * loader's onData callback stores the response text and runs this AsyncTask to parse it in the
 * background, and onPostExecute passes a status code and the parsed list to the OrdersListener. An
 * onStatus callback instead reports status 1 with a null list. An AsyncTask can be executed once,
 * so each instance serves a single request, and setListener must be called before the response
 * arrives.
 */
package com.pritarex.vendorapp.podmyorderscreen.orders;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersFetchTask extends AsyncTask implements AsyncLoader.ResultListener {

    AsyncLoader apiRequest;
    String responseBody;
    private OrdersListener listener;
    Context context;
    ArrayList<OrderSummary> orders;


    public interface OrdersListener {

        public void onOrdersLoaded(int status, ArrayList<OrderSummary> orders);
    }


    public OrdersFetchTask(Context context) {

        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        //Parses the json response in background and returns api request status
        return parseOrdersResponse((Void[]) params);
    }

    /**
     * Returns 3 when status is "0", whether or not the userordersdata array has entries. It
     * returns 2 for any other status, or when the body is not valid JSON or a key is missing.
     * orders is rebuilt on each call, so an early return leaves it empty.
     */
    protected Integer parseOrdersResponse(Void... params) {

        orders = new ArrayList<OrderSummary>();
        JSONObject resultsObject;
        try {
            resultsObject = new JSONObject(responseBody);
            String status = resultsObject.getString("status");

            if (status.equals("0")) {

                JSONArray jsonarray = resultsObject.getJSONArray("userordersdata");

                if (jsonarray.length() == 0) return 3;

                for (int i = 0; i < jsonarray.length(); i++) {

                    JSONObject obj = jsonarray.getJSONObject(i);
                    OrderSummary order = new OrderSummary(obj);
                    orders.add(order);
                }

                return 3;
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return 2;
    }

    /**
     * Runs on the main thread after parsing; with no listener set, the result is dropped.
     */
    protected void deliverResult(Integer integer) {
        super.onPostExecute(integer);

        if (listener != null) {
            listener.onOrdersLoaded(integer, orders);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }

    public void requestOrders(int orderMasterId) {

        apiRequest = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER_NO_SEC,
                AsyncLoader.ContentType.TEXT, context);
        apiRequest.setResultListener(this);

        JSONObject deviceInfo = new JSONObject();
        try {
            // userId is parsed from the stored string. If it is not a number, the exception skips
            // all three accumulate calls, so the body is sent as an empty object.
            deviceInfo.accumulate("userId", Integer.valueOf(PreferenceUtils.getString2(context, "PODUserId", "")));
            deviceInfo.accumulate("IMEI", AppConstants.deviceId(context));
            deviceInfo.accumulate("orderMasterId", orderMasterId);

        } catch (JSONException e) {

            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String jsonString = deviceInfo.toString();
        apiRequest.requestBody = jsonString;
        apiRequest.label = "";
        apiRequest.loadUrl(AppConstants.productOfTheDayUrl + "GetUserAllOrders");
    }

    @Override
    public void onProgress(Double percentCompleted) {
    }

    @Override
    public void onData(byte[] responseData, int id) {

        // The bytes are decoded with the platform's default charset. A cancelled task skips
        // execute, so no result is delivered for this response.
        responseBody = new String(responseData);

        if (!isCancelled()) execute(new Void[0]);
    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int id) {

        // Whatever the load status is, it is reported to the listener as a connection failure,
        // status 1, with no orders.
        if (listener != null) {

            listener.onOrdersLoaded(1, null);
        }
    }

    public void setListener(OrdersListener listener) {

        this.listener = listener;
    }
}
