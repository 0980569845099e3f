/*
 * Posts a shop rating to AddShopRating and, on a 200 reply, stores the shop's new rating, rating
 * count and review count in the local database. sendRating builds the body and starts the loader;
 * onData calls execute() so parsing runs in the background, and onPostExecute hands the result
 * code to the listener. A load failure reaches the listener through onStatus as code 1.
 */
package com.pritarex.vendorapp.ratingandreview.parser;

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

public class AddShopRatingTask extends AsyncTask<Void, Void, Integer> implements
		ResultListener
{
	AsyncLoader request;
	String responseBody;
	private ShopRatingListener listener;
	Context context;
	/**
	 * Remembered by sendRating and used as the database key, because the reply's data object is
	 * not read for a shop id.
	 */
	private int shopId;

	public AddShopRatingTask(Context context)
	{
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Void... params)
	{
		try
		{
			JSONObject json = new JSONObject(responseBody);
			// Result codes: 200 gives 3, 401 gives 404, 422 gives 4, and any other status or a
			// parse error gives 2.
			switch (json.getInt("Status"))
			{
			case 200:
				JSONObject data = json.getJSONObject("data");
				
				VendorDatabaseHelper db = 
						new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
				
				double shopRate = data.getDouble("Rating");
				int shopRatingCount = data.getInt("RatingCount");
				db.updateShopRating(shopRatingCount, 
						data.getInt("ReviewCount"), shopRate, shopId);
				return new Integer(3);
	
			case 401:
				return new Integer(404);
				
			case 422:
				return new Integer(4);
				
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return 2;
	}

	public void sendRating(int shopId, String rating, String comment)
	{
		this.shopId = shopId;
		request = new AsyncLoader(RequestMethod.POST_HEADER, ContentType.TEXT, context);
		request.setResultListener(this);

		JSONObject json = new JSONObject();

		try
		{
			json.accumulate("shopId", shopId);
			// A comment of "NA" in any letter case, with or without surrounding spaces, is sent as
			// an empty string; comment must not be null or toLowerCase throws.
			if(comment.toLowerCase().trim().equals("na"))
				json.accumulate("comment", "");
			else
				json.accumulate("comment", comment);
			json.accumulate("rating", rating);
			// userId comes from preferences and is 0 when none is stored.
			json.accumulate("userId",
					PreferenceUtils.getInt2(context, "userID", 0));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		String jsonString = json.toString();

		AppConstants.logDebug("AddShopRating", jsonString);
		request.requestBody = jsonString;

		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "AddShopRating");
	}

	@Override
	public void onData(byte[] data, int result)
	{
		responseBody = new String(data);
		AppConstants.logDebug("AddRatingParser", "responseString " + responseBody);

		execute();

	}

	@Override
	public void onProgress(Double progress)
	{
	}

	@Override
	public void onStatus(LoadStatus status, int result)
	{
		if (listener != null)
		{
			listener.onRatingResult(1);
		}
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);
		if (listener != null)
		{
			listener.onRatingResult(result);
		}
	}

	public void setListener(ShopRatingListener l)
	{
		this.listener = l;
	}

	public interface ShopRatingListener
	{
		public void onRatingResult(int result);
	}
}
