/*
 * Fetches a vendor's reviews with a GET to VendorReview, then stores the vendor's rating summary
 * and each review in the local database, reporting only a result code. requestReviews starts the
 * loader; onData calls execute() so parsing runs in the background; onPostExecute passes the code
 * to the listener. onStatus reports 1 for a load failure, and a parse error cancels the task so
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
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVendorReviewsTask extends AsyncTask<Void, Void, Integer> implements
		ResultListener
{
	AsyncLoader request;
	String responseBody;
	private VendorReviewsListener listener;
	Context context;
	/**
	 * Created only when the reply has status 200.
	 */
	VendorDatabaseHelper dbHelper;

	public interface VendorReviewsListener
	{
		public void onReviewsResult(int result);
	}
	
	public GetVendorReviewsTask(Context context)
	{
		this.context = context;
	}
	
	@Override
	protected Integer doInBackground(Void... params)
	{
		JSONObject dataJson = null;

		try
		{
			JSONObject json = new JSONObject(responseBody);
			// Result codes: 200 gives 3, 401 gives 404, 404 gives 4, and any other status gives 2.
			switch (json.getInt("Status"))
			{
			case 200:
				dbHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
				
				dataJson = json.getJSONObject("data");

				// The vendor id comes from the reply and keys both the rating summary and every
				// stored review.
				int vendorId = dataJson.getInt("VendorId");
				
				dbHelper.updateVendorRating2(dataJson.getInt("RatingCount"), 
						dataJson.getInt("ReviewCount"), 
						dataJson.getDouble("VendorRating"), 
						dataJson.getInt("VendorId"));
				
				JSONArray reviewArray = dataJson.getJSONArray("Review");

				for (int i = 0; i < reviewArray.length(); i++)
				{
					JSONObject reviewJson = reviewArray.getJSONObject(i);
					ReviewItem reviewItem = new ReviewItem();
					reviewItem.userId = reviewJson.getInt("UserId");
					reviewItem.userName = reviewJson.getString("UserName");
					reviewItem.comment = reviewJson.getString("Comment");
					reviewItem.rating = reviewJson.getString("Rating");
					reviewItem.createDate = reviewJson.getString("CreateDate");
					
					// Upsert per review: update the row for this vendor and user if present,
					// otherwise insert, keeping one row per user per vendor.
					if(dbHelper.hasRatingFromCustomer(vendorId, reviewItem.userId))
						dbHelper.updateRatingAndReview(vendorId, reviewItem.userId, 
								reviewItem.userName, reviewItem.comment, reviewItem.rating, reviewItem.createDate);
					else
						dbHelper.insertRatingAndReview(vendorId, reviewItem.userId, 
								reviewItem.userName, reviewItem.comment, reviewItem.rating, reviewItem.createDate);
				}
				
				return new Integer(3);

			case 401:
				return new Integer(404);
			
			case 404:
				return new Integer(4);

			}
		}
		catch (JSONException e)
		{
			// Marks the task cancelled, so AsyncTask calls onCancelled instead of onPostExecute
			// and the returned 2 is not delivered there.
			this.cancel(true);
		}
		return new Integer(2);
	}
	
	public void requestReviews(int vendorId)
	{
		request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
		request.setResultListener(this);

		request.requestBody = "";
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "VendorReview?VendorId=" + vendorId);
	}

	@Override
	public void onData(byte[] data, int result)
	{
		responseBody = new String(data);
		AppConstants.logDebug("GetAllRateParser", "responseString " + responseBody);
		// The loader is dropped once its data is in; execute() then starts background parsing.
		request = null;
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
			listener.onReviewsResult(1);
		}
		request = null;
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		if (listener != null)
		{
			listener.onReviewsResult(2);
		}
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);
		if (listener != null)
		{
			listener.onReviewsResult(result);
		}
	}

	public void setListener(VendorReviewsListener l)
	{
		this.listener = l;
	}

}
