/*
 * Asks the server to generate a payment hash for the given key, amount and customer details.
 * requestPaymentHash posts the fields as JSON to GeneratePaymentHash with this task as
 * AsyncLoader's listener. onData keeps the reply and, unless cancelled, calls execute, so
 * parseHash runs in the background and onPostExecute hands a PaymentHashResult to the listener.
 * The listener gets null both from onStatus and when the reply cannot be parsed.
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

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentHashTask extends AsyncTask<String, Void, PaymentHashResult>
		implements ResultListener {

	Context context;
	String response;
	AsyncLoader request;

	private PaymentHashListener listener;

	public PaymentHashTask(Context ctx) {
		context = ctx;
	}

	@Override
	public void onProgress(Double progress) {

	}

	public void requestPaymentHash(String key, String transactionId, String amount,
			String firstName, String email, String productInfo) {
		request = new AsyncLoader(RequestMethod.POST_HEADER_NO_SEC,
				ContentType.TEXT, context);
		request.setResultListener(this);
		JSONObject jObj = new JSONObject();
		try {
			jObj.accumulate("key", key);
			jObj.accumulate("amount", amount);
			// Sent empty; parseHash takes the transaction id from TransactionId in the reply.
			jObj.accumulate("txnid", "");
			jObj.accumulate("email", email);
			jObj.accumulate("productinfo", productInfo);
			jObj.accumulate("firstname", firstName);
			jObj.accumulate("udf1", "");
			jObj.accumulate("udf2", "");
			jObj.accumulate("udf3", "");
			jObj.accumulate("udf4", "");
			jObj.accumulate("udf5", "");
			// Stored userID, with 0 as the default.
			jObj.accumulate("UserId",PreferenceUtils.getInt2(context, "userID", 0));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String requestParams = jObj.toString();
		request.requestBody = requestParams;
		request.label = "";
		request.loadUrl(AppConstants.productOfTheDayUrl + "GeneratePaymentHash");
		 
	}

	@Override
	public void onStatus(LoadStatus completed, int what) {
		if (listener != null) {
			// A load status is reported as a null result, the same as a parse failure.
			listener.onHashReady(null);
		}
	}

	@Override
	public void onData(byte[] data, int what) {
		response = new String(data);
		if (!isCancelled()) {
			execute();
		}
	}

	public void setListener(PaymentHashListener listener) {
		this.listener = listener;
	}

	protected PaymentHashResult parseHash(String... params) {
		PaymentHashResult result = null;
		try {
			JSONObject jObj = new JSONObject(response);
			String status = jObj.getString("message");
			// Compares the message text exactly, so "Success" takes the other branch.
			if (status.equals("success")) {
				result = new PaymentHashResult();
				result.hash = jObj.getString("Hash");
				result.transactionId = jObj
						.getString("TransactionId");

			} else {
				// A non-success reply still reads Hash, e.g. {"message":"failed","Hash":"h"} gives
				// hash h and transactionId "0"; a missing Hash throws and gives null.
				result = new PaymentHashResult();
				result.hash = jObj.getString("Hash");
				result.transactionId = "0";

			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	protected PaymentHashResult doInBackground(String... params) {
		return parseHash(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(PaymentHashResult result) {
		showResult(result);
	}

	protected void showResult(PaymentHashResult result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onHashReady(result);
		}

	}

	/**
	 * onHashReady gets null, or a result whose transactionId is "0" when the message was not
	 * "success".
	 */
	public interface PaymentHashListener {
		public void onHashReady(PaymentHashResult result);
	}

}
