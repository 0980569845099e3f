/*
 * Sends the cart as an order to the AddOrderData endpoint and reports whether the server accepted
 * it. submitOrder builds a JSON body from the products and stored user data and posts it through
 * AsyncLoader with this task as listener. onData keeps the reply and calls execute, so parseStatus
 * runs in the background and onPostExecute passes its code on. A reply whose status field is "0"
 * stores the returned orderMasterID and yields 4, while anything else, and any load status through
 * onStatus, yields 1.
 */
package com.pritarex.vendorapp.podaddtocartscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.podhomescreen.model.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitTask extends AsyncTask<Void, Void, Integer> implements
		ResultListener {

	private OrderSubmitListener listener;
	String response;
	Context context;
	AsyncLoader request;

	public OrderSubmitTask(Context context) {
		this.context = context;
	}

	protected Integer parseStatus(Void... params) {
		// Stays 1 for a status other than "0" or unreadable JSON, the same code onStatus sends, so
		// both paths look alike to the listener.
		int status = 1;

		try {
			JSONObject jObj = new JSONObject(response);
			if (jObj.getString("status").equals("0")) {
				// Saved in preferences under orderMasterID before 4 is returned.
				PreferenceUtils.saveInt(context, "orderMasterID", jObj.getInt("orderMasterID"));
				status = 4;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return parseStatus(params);
	}

	@Override
	public void onStatus(LoadStatus completed, int what) {
		if (listener != null) {
			listener.onOrderStatus(1);
		}
	}

	@Override
	public void onProgress(Double progress) {

	}

	public void setListener(OrderSubmitListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPostExecute(Integer result) {
		showResult(result);
	}

	protected void showResult(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			if(result == 3){
				listener.onOrderStatus(2);
			}else{
				listener.onOrderStatus(result);
			}
		}
	}

	public void submitOrder(ArrayList<Product> products, int shippingCharge,float orderTotal) {

		request = new AsyncLoader(RequestMethod.POST_HEADER_NO_SEC,
				ContentType.TEXT, context);
		request.setResultListener(this);
		JSONObject jObj = new JSONObject();

		try {
			// On a fresh JSONObject accumulate acts like put; only a key added twice would turn
			// into an array.
			jObj.accumulate("OrderTotal", orderTotal);
			jObj.accumulate("Status", "Order Placed");
			jObj.accumulate("StatusId", 1);
			jObj.accumulate("TotalShippingCharges", shippingCharge);
			jObj.accumulate("TransactionId", "");
			// This needs the phone-state permission; without it iMEINo is left out.
			jObj.accumulate("iMEINo", AppConstants.deviceId(context));
			jObj.accumulate("levelID", 0);
			// If PODUserId is not stored, the empty default makes Integer.valueOf throw
			// NumberFormatException, which is caught below like a JSONException.
			jObj.accumulate("userId", Integer.valueOf(PreferenceUtils.getString2(context, "PODUserId", "")));
			jObj.accumulate("userTypeId", 0);

			// Products
			JSONArray jArray = new JSONArray();
			// One orderDetails entry per product, in list order; an empty list sends an empty
			// array.
			for (int i = 0; i < products.size(); i++) {
				Product product = products.get(i);
				JSONObject jObjProd = new JSONObject();
				jObjProd.accumulate("Price", product.offerPrice);
				jObjProd.accumulate("ProductId", product.productId);
				jObjProd.accumulate("ProductRemark", product.productRemark);
				jObjProd.accumulate("Quantity", product.qtySold);
				jObjProd.accumulate("ShippingCharge", product.shippingCharge);
				jObjProd.accumulate("Size", "");
				jArray.put(jObjProd);
			}

			jObj.accumulate("orderDetails", jArray);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// The body is sent even after an exception above, holding only the keys added before it.
		String requestParams = jObj.toString();
		request.requestBody = requestParams;
		request.label = "";
		// Posted to productOfTheDayUrl, not to the apiBaseUrl used by the member tasks.
		request.loadUrl(AppConstants.productOfTheDayUrl + "AddOrderData");

	}

	@Override
	public void onData(byte[] data, int what) {
		response = new String(data);
		execute();

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * Receives 4 on success and 1 otherwise; showResult would turn a 3 into 2.
	 */
	public interface OrderSubmitListener {
		public void onOrderStatus(int status);
	}

}
