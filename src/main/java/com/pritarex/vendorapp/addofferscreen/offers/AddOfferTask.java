/*
 * Registers an offer with the server and copies the accepted offer into the local vendor database.
 * submitOffer builds a JSON body and starts a POST through AsyncLoader, with this object as the
 * result listener. When the response arrives, onData stores it and runs the task, whose background
 * step parses it and updates or inserts the offer. The numeric outcome reaches the
 * AddOfferListener from onPostExecute, onCancelled or a loader failure. An AsyncTask runs only
 * once, so each instance handles one submission, and setListener must be called before submitOffer
 * for results to be delivered.
 */
package com.pritarex.vendorapp.addofferscreen.offers;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOfferTask extends AsyncTask<Void, Void, Integer> implements ResultListener
{
	Context context;
	AsyncLoader request;
	/**
	 * Raw response text set by onData; parseResponse reads it on the background thread, so it must
	 * be in place before execute is called.
	 */
	String responseBody;
	private	AddOfferListener listener;

	public AddOfferTask( Context context)
	{
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Void... params)
	{
		return parseResponse(params);
	}

	/**
	 * Maps the server's Status string to the listener code: "200" updates or inserts the returned
	 * offer and yields 3, "502" to "506" pass through unchanged, and any other status leaves 2.
	 * For example, Status "504" returns 504 with no database write.
	 */
	protected Integer parseResponse(Void... params)
	{
		int statusCode = 2;
		// 3 - OK, 2 - invalid, 502..506 - status passed on from the server
		try
		{
			JSONObject jObj = new JSONObject(responseBody);
			String status = jObj.getString("Status");
			if (status.equals("200"))
			{
				JSONObject jsonObject = jObj.getJSONObject("data");
				VendorDatabaseHelper db = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
				int offerID = jsonObject.getInt("OfferId");
				
				// Keyed on OfferId, so an offer the server sends again updates its existing row
				// instead of adding a second one.
				if (db.offerExists(offerID) )
				{
					db.updateOffer(offerID, jsonObject.getInt("ShopId"), jsonObject.getInt("CategoryId"), jsonObject.getInt("GroupId"), 
							jsonObject.getString("Title"), jsonObject.getString("Description"), jsonObject.getString("Percentage"), jsonObject.getString("ExpiryDate"));
				}
				else
				{
					db.insertOffer(offerID, jsonObject.getInt("ShopId"), jsonObject.getInt("CategoryId"), jsonObject.getInt("GroupId"), 
							jsonObject.getString("Title"), jsonObject.getString("Description"), jsonObject.getString("Percentage"), jsonObject.getString("ExpiryDate"));
				}
				statusCode = 3; // OK, offer registered and saved in db
			}
			else if (status.equals("502"))
				statusCode = 502;
			else if (status.equals("503"))
				statusCode = 503;
			else if (status.equals("504"))
				statusCode = 504;
			else if (status.equals("505"))
				statusCode = 505;
			else if (status.equals("506"))
				statusCode = 506;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// Once cancelled, the task skips onPostExecute and calls onCancelled, which reports 2,
			// the same code as an unrecognised status.
			this.cancel(true);
		}
		return statusCode;
	}

	public interface AddOfferListener
	{
		public void onStatus(int responseCode);
	}

	/**
	 * @param listener
	 *            the listener to set
	 */
	public void setListener(AddOfferListener listener)
	{
		this.listener = listener;
	}

	/**
	 * AsyncLoader calls this when the request itself fails; it reports 1 and drops the loader, and
	 * because onData is not reached, parsing never runs.
	 */
	@Override
	public void onStatus(LoadStatus status, int operation)
	{
		if (listener != null)
			listener.onStatus(1); // error
		request = null;
	}

	@Override
	public void onProgress(Double progress)
	{
	}

	protected void notifyResult(Integer result) {
		super.onPostExecute(result);
		int responseCode = result.intValue();
		if (listener != null)
			listener.onStatus(responseCode);
	}

	/**
	 * The request is asynchronous, so this returns at once and the result arrives later through
	 * onData or onStatus.
	 */
	public void submitOffer(String offerText, String title, String discount, int categoryId, int groupID, int shopID, String expiryDate) 
	{
		request = new AsyncLoader(RequestMethod.POST_HEADER, ContentType.TEXT, context);
		request.setResultListener(this);
		JSONObject jsonObject = new JSONObject();
		
		try {
			jsonObject.accumulate("UserId", PreferenceUtils.getInt2(context, "userID", -1));
			jsonObject.accumulate("GroupId", groupID);
			jsonObject.accumulate("ShopId", shopID);
			jsonObject.accumulate("BusinessCategoryId", categoryId);
			jsonObject.accumulate("Title", title);
			jsonObject.accumulate("Description", offerText);
			jsonObject.accumulate("Percentage", discount);
			jsonObject.accumulate("ExpiryDate", expiryDate);
			jsonObject.accumulate("FeatureId",5);
			
			
		} catch (JSONException e) {
			AppConstants.logDebug("input","e "+e);
			e.printStackTrace();
		}
		String jSON = jsonObject.toString();
		AppConstants.logDebug("AddOfferParser", "jsonString " + jSON);
		
		String sendSMSText = "Get "+ discount+ "% off - "+ title + " - " + offerText + " - " + "Expires On "+expiryDate;
		AppConstants.logDebug("AddOfferParser", "offerSMS "+sendSMSText);
		AppConstants.logDebug("AddOfferParser", "Length "+sendSMSText.length());
		request.requestBody = jSON;
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "RegisterOffer");
	}

	@Override
	public void onData(byte[] data, int operation) {
		responseBody = new String( data);
		AppConstants.logDebug("AddOfferParser", "responseString " + responseBody);
		request = null;
		// execute is reached only from here, so parsing starts only after the response body is
		// stored; a second response on the same instance would make execute throw, because an
		// AsyncTask can run only once.
		execute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (listener != null)
			listener.onStatus(2);
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}
}
