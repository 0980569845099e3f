/*
 * Posts a vendor rating to AddVendorRating and, on a 200 reply, stores the vendor's rating summary
 * and the returned reviews in the local database. sendRating records the vendor id, builds the
 * body and starts the loader; onData calls execute() so parsing runs in the background;
 * onPostExecute passes the result code to the listener. onStatus reports 1 for a load failure and
 * onCancelled reports 2.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddVendorRatingTask extends AsyncTask<Void, Void, Integer> implements ResultListener
{
	AsyncLoader request;
	String responseBody;
	private VendorRatingListener listener;
	Context context;
	/**
	 * Set by sendRating and used as the key for both the rating summary and each stored review,
	 * since the reply is not read for a vendor id.
	 */
	private int vendorId;

	public AddVendorRatingTask(Context context)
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
				JSONObject dataJson = json.getJSONObject("data");
				
				VendorDatabaseHelper db = 
						new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
				
				double vendorRating = dataJson.getDouble("VendorRating");
				int vendorRatingCount = dataJson.getInt("RatingCount");
				db.updateVendorRating2(vendorRatingCount, dataJson.getInt("ReviewCount"), 
						vendorRating, vendorId);
				
				// Each review is upserted: updated if this vendor already has a row from that
				// user, otherwise inserted, so the table keeps one row per user per vendor. A
				// parse error midway leaves earlier rows written and returns 2.
				JSONArray reviewArray = dataJson.getJSONArray("Review");
				
				for(int i=0; i < reviewArray.length(); i++)
				{
					JSONObject reviewJson = reviewArray.getJSONObject(i);
					ReviewItem reviewItem = new ReviewItem();
					reviewItem.userId = reviewJson.getInt("UserId");
					reviewItem.userName = reviewJson.getString("UserName");
					reviewItem.comment = reviewJson.getString("Comment");
                    reviewItem.rating = reviewJson.getString("Rating");
                    reviewItem.createDate = reviewJson.getString("CreateDate");
                    
                    if(db.hasRatingFromCustomer(vendorId, reviewItem.userId))
                    	db.updateRatingAndReview(vendorId, reviewItem.userId, 
                    			reviewItem.userName, reviewItem.comment, reviewItem.rating, reviewItem.createDate);
                    else
                    	db.insertRatingAndReview(vendorId, reviewItem.userId, 
                    			reviewItem.userName, reviewItem.comment, reviewItem.rating, reviewItem.createDate);
				}
				return new Integer(3) ;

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
	
	public void sendRating(int vendorId, String rating, String comment)
	{
		this.vendorId = vendorId;
		request = new AsyncLoader(RequestMethod.POST_HEADER,	ContentType.TEXT, context);
		request.setResultListener(this);
		
		JSONObject json = new JSONObject();

		try
		{
			json.accumulate("vendorId", vendorId);
			// A comment of "NA" in any letter case, with or without surrounding spaces, is sent as
			// an empty string; comment must not be null.
			if(comment.toLowerCase().trim().equals("na"))
				json.accumulate("comment", "");
			else
				json.accumulate("comment", comment);
			json.accumulate("rating", rating);
			// userId comes from preferences and is 0 when none is stored.
			json.accumulate("userId", PreferenceUtils.getInt2(context, "userID", 0));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		String jsonString = json.toString();
		
		AppConstants.logDebug("AddvendorRating", jsonString);
		request.requestBody = jsonString;
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "AddVendorRating");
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
		if(listener != null)
		{
			listener.onRatingResult(1);
		}
	}

	/**
	 * Reached only when cancel() is called from outside; AsyncTask then skips onPostExecute, so
	 * the listener gets 2 here instead.
	 */
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		if (listener != null)
		{
			listener.onRatingResult(2);
		}
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);
		if(listener != null)
		{
			listener.onRatingResult(result);
		}
	}

	public void setListener(VendorRatingListener l)
	{
		this.listener = l;
	}
	
	public interface VendorRatingListener
	{
		public void onRatingResult(int result);
	}
}
