/*
 * Buys an add-on for a shop through the BuyAddOn endpoint, then adds the purchased counts to the
 * shop's stored feature counts. submitPurchase starts the request. The loader's onData stores the
 * body and runs the task, so processResponse parses it off the main thread. handleResult then
 * passes the resulting code to the PurchaseCallback on the main thread. The codes are 3 for a
 * processed success, 404 for a server 401, 2 otherwise, and 1 from onStatus.
 */
package com.pritarex.vendorapp.addonsdetailsscreen.controller.buyaddon;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AddOnCounts;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyAddOnTask extends AsyncTask implements AsyncLoader.ResultListener {
	Context context;
	private PurchaseCallback callback;
	
	String responseBody;
	AsyncLoader loader;
    private int addOnId;
    private int shopId;
	
	public BuyAddOnTask(Context context){
		this.context = context;
	}
    /**
     * Runs on the worker thread. On status 200 it adds the server's counts to the stored counts of
     * the feature that the add-on belongs to, and returns 3.
     */
    protected Integer processResponse(Void... params) {

		try {
			JSONObject jsonObject = new JSONObject(responseBody);
			int code = jsonObject.getInt("Status");
			if (code == 200){


				JSONObject dataObject = jsonObject.getJSONObject("data");

                VendorDatabaseHelper vendorDatabaseHelper = new VendorDatabaseHelper(context, "vendorappdb.db",
                        null, 1);

                // Only ids 17 to 22, 23, and 25 to 27 change stored counts. Any other id, such as
                // 24, skips both branches yet still returns 3.
                if((addOnId>=17)&&(addOnId<=22)){

                    AppConstants.logDebug("BuyAdOn","adOnId "+addOnId);

                    int totalCount = dataObject.getInt("TotalCount");
                    int sendCount = dataObject.getInt("SendCount");
                    int pendingCount = dataObject.getInt("PendingCount");
                    int tillDateCount = dataObject.getInt("TillDateCount");
                    String startDate = dataObject.getString("StartDate");
                    String endDate = dataObject.getString("EndDate");

                    // feature 9 holds the counts of add-ons 17 to 22
                    AddOnCounts addOnCounts = vendorDatabaseHelper.getShopFeatureMapping(shopId,9);

                    // Counts are summed, not replaced: a stored totalCount of 10 plus a bought
                    // TotalCount of 5 writes 15. StartDate and EndDate overwrite the stored dates.
                    int newTotalCount = addOnCounts.totalCount + totalCount;
                    int newSendCount = addOnCounts.sendCount + sendCount;
                    int newPendingCount = addOnCounts.pendingCount + pendingCount;
                    int newTillDateCount = addOnCounts.tillDateCount + tillDateCount;


                    vendorDatabaseHelper.updateShopFeatureMapping(9,shopId,newTotalCount,newSendCount,newPendingCount,newTillDateCount,startDate,endDate);


                } else if ((addOnId == 23)||((addOnId>=25)&&(addOnId<=27))){

                    AppConstants.logDebug("BuyAdOn","adOnId "+addOnId);

                    int totalCount = dataObject.getInt("TotalCount");
                    int sendCount = dataObject.getInt("SendCount");
                    int pendingCount = dataObject.getInt("PendingCount");
                    int tillDateCount = dataObject.getInt("TillDateCount");
                    String startDate = dataObject.getString("StartDate");
                    String endDate = dataObject.getString("EndDate");

                    // feature 5 holds the counts of add-ons 23 and 25 to 27
                    AddOnCounts addOnCounts = vendorDatabaseHelper.getShopFeatureMapping(shopId, 5);

                    int newTotalCount = addOnCounts.totalCount + totalCount;
                    int newSendCount = addOnCounts.sendCount + sendCount;
                    int newPendingCount = addOnCounts.pendingCount + pendingCount;
                    int newTillDateCount = addOnCounts.tillDateCount + tillDateCount;


                    vendorDatabaseHelper.updateShopFeatureMapping(5,shopId,newTotalCount,newSendCount,newPendingCount,newTillDateCount,startDate,endDate);

                }
                return 3;
			} else if (code == 401) {
				// A server status of 401 reaches the callback as 404.
				return new Integer (404);
			}

		} catch (JSONException e) {
			AppConstants.logDebug("upgrade","e "+e);

			// Every key is read before the update call, so a malformed body or a missing key
			// returns 2 and no count is written.
			return new Integer(2);
		}
		
		
		return new Integer(2);
	}
	
	
    /**
     * Stores the ids first, because processResponse and the callbacks read them after the reply
     * arrives.
     */
    public void submitPurchase(int addOnId, int ShopId, int categoryId, String transactionId, String startDate,int promoCodeId) {
        this.shopId = ShopId;
        this.addOnId = addOnId;
        loader = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER,
              AsyncLoader.ContentType.TEXT, context);
        loader.setResultListener(this);

        JSONObject json = new JSONObject();
        try {
            json.accumulate("AddOnId", addOnId);
            json.accumulate("ShopId", ShopId);
            json.accumulate("CategoryId", categoryId);
            json.accumulate("TransactionId", transactionId);
            json.accumulate("StartDate", startDate);
            json.accumulate("PromoCodeId", promoCodeId);


	    } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        AppConstants.logDebug("AddShopParser", "jsonString " + jsonString);

        loader.requestBody = jsonString;
        loader.label = "";
        loader.loadUrl(AppConstants.apiBaseUrl + "BuyAddOn");

	}

	public void setCallback(PurchaseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int requestCode) {
		// Reports code 1 with the add-on id whatever the status value, then drops the loader.
		if (callback != null)
			callback.onResult(1,addOnId);

		loader = null;

	}


	@Override
	public void onProgress(Double progress) {
		
		
	}
	
	protected void handleResult(Integer resultCode) {
		super.onPostExecute(resultCode);
		AppConstants.logDebug("reultcode", "resultCode" + resultCode);
		if (callback != null) {
			callback.onResult(resultCode,addOnId);
		}

	}
	
	
	@Override
	public void onData(byte[] data, int requestCode) {
		responseBody = new String(data);
		AppConstants.logDebug("ValidatePromoCode", "responseString " + responseBody);
		loader = null;
		
		// An AsyncTask runs only once, so each instance handles one response; a second onData on
		// the same object throws IllegalStateException.
		execute(new Void[0]);
		
	}
    public interface PurchaseCallback {
        void onResult(int resultCode, int addOnId);
    }
	@Override
	protected Object doInBackground(Object... arg0) {
		// The cast holds because onData passes a Void[] to execute, and that array arrives here as
		// arg0.
		return processResponse((Void[])arg0);
		
	}
	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer)result);
		
	}
}
