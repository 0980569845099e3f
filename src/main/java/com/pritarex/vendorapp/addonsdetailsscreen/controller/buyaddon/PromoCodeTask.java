/*
 * Checks a promo code for a shop with a GET to ValidatePromoCode and reports the outcome to an
 * AddOnCallback. validate sends the request, and onData stores the body and runs the task.
 * processResponse parses the body off the main thread and keeps the discount amount and promo id
 * in public fields. handleResult passes the code and those fields to the listener. The codes are 3
 * for success, 5 for a server 507, 404 for a server 401, 2 otherwise, and 1 from onStatus.
 */
package com.pritarex.vendorapp.addonsdetailsscreen.controller.buyaddon;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoCodeTask extends AsyncTask  implements AsyncLoader.ResultListener {
	Context context;
	String responseBody;
	public int discountAmount = 0;
	public int promoId = 0;
	AsyncLoader request;
	private int shopId;
	private AddOnCallback listener;
	String promoCode;
	
	public PromoCodeTask(Context context) {
		this.context = context;
	}
	
	/**
	 * discountAmount and promoId change only on status 200. On any other outcome the listener gets
	 * their earlier values, which are 0 for a new instance.
	 */
	protected Integer processResponse(Void... params) {

		try {
			JSONObject jsonObject = new JSONObject(responseBody);
			int resultCode= jsonObject.getInt("Status");
			if (resultCode == 200){
				JSONObject dataObject = jsonObject.getJSONObject("data");
				discountAmount = dataObject.getInt("Amount");
				promoId = dataObject.getInt("Id");
				
				return 3;
			} else if (resultCode == 507) {
				return new Integer (5);
			} else if (resultCode == 401) {
				return new Integer (404);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			AppConstants.logDebug("promocode ", "e " + e);
		}
		return new Integer(2);
	}
	
	public void setListener(AddOnCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int requestCode) {
		if (listener != null)
			listener.onPromoResult(1, discountAmount , promoId);
		
		request = null;
		
	}

	@Override
	public void onProgress(Double progress) {
		
		
	}
	

	protected void handleResult(Integer resultCode) {
		super.onPostExecute(resultCode);
		AppConstants.logDebug("reultcode", "resultCode" + resultCode);
		if (listener != null) {
			listener.onPromoResult(resultCode, discountAmount , promoId);
		}

	}
	
	public void validate (String promoCode, int shopId){
		this.promoCode = promoCode;
		this.shopId = shopId;
		
		request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
		request.setResultListener(this);

		request.requestBody = "";
		request.label = "";
		
		// Uri.encode escapes the code, so "SAVE 10" is sent as SAVE%2010; the shop id is appended
		// as a plain integer.
		request.loadUrl(AppConstants.apiBaseUrl + "ValidatePromoCode?shopid="+ shopId + "&promoCode=" + Uri.encode(promoCode));
	}

	public interface AddOnCallback {
		void onPromoResult(int resultCode, int discountAmount, int promoId);
    }
	
	

	@Override
	public void onData(byte[] data, int requestCode) {
		responseBody = new String(data);
		AppConstants.logDebug("ValidatePromoCode", "responseString " + responseBody);
		request = null;
		
		// An AsyncTask runs only once, so each instance validates a single response.
		execute(new Void[0]);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return processResponse((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer)result);
		
	}
}
