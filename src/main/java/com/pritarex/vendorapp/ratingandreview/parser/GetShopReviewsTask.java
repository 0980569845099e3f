/*
 * Fetches a shop's reviews with a GET to ShopReview, updates the shop's rating summary in the
 * local database and hands the parsed reviews to the listener without storing them. requestReviews
 * starts the loader; onData calls execute() so parsing runs in the background; onPostExecute calls
 * onReviewsLoaded with the list or onReviewsFailed with errorCode. A load failure goes through
 * onStatus as onReviewsFailed(1).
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShopReviewsTask extends AsyncTask<Void, Void, ArrayList<ReviewItem>> implements
		ResultListener
{
	AsyncLoader request;
	String responseBody;
	private ShopReviewsListener listener;
	/**
	 * Written in doInBackground and read in onPostExecute; a JSON parse error leaves it unchanged,
	 * so a fresh task reports -1.
	 */
	int errorCode = -1;
	Context context;

	public interface ShopReviewsListener
	{
		public void onReviewsFailed(int errorCode);

		public void onReviewsLoaded(ArrayList<ReviewItem> reviews);
	}

	public GetShopReviewsTask(Context context)
	{
		this.context = context;
	}

	@Override
	protected ArrayList<ReviewItem> doInBackground(Void... params)
	{
		JSONObject json;
		ArrayList<ReviewItem> reviews = new ArrayList<ReviewItem>();

		try
		{
			json = new JSONObject(responseBody);
			switch (json.getInt("Status"))
			{
			case 200:
				JSONObject dataJson = json.getJSONObject("data");
				
				VendorDatabaseHelper db = 
						new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
				
				double shopRate = dataJson.getDouble("ShopRating");
				// The shop id for the database update comes from the reply, not from the request.
				int shopId = dataJson.getInt("ShopId");
				int shopRatingCount = dataJson.getInt("RatingCount");
				db.updateShopRating(shopRatingCount, 
						dataJson.getInt("ReviewCount"), shopRate, shopId);
				
				JSONArray reviewArray = dataJson.getJSONArray("Review");
				for (int i = 0; i < reviewArray.length(); i++)
				{
					JSONObject reviewJson = reviewArray.getJSONObject(i);
					ReviewItem reviewItem = new ReviewItem();
					reviewItem.userId = reviewJson.getInt("UserId");
					reviewItem.modifiedDate = reviewJson.getString("ModifiedDate");
					reviewItem.createDate = reviewJson.getString("CreateDate");
					reviewItem.userName = reviewJson.getString("UserName");
					// Only a comment exactly equal to lowercase "na" is skipped, leaving the field
					// unset; "NA" or padded variants are kept.
					if(!reviewJson.getString("Comment").equals("na"))
						reviewItem.comment = reviewJson.getString("Comment");
					reviewItem.rating = reviewJson.getString("Rating");
					// Each item starts with isExpanded false.
					reviewItem.isExpanded = false;
					reviews.add(reviewItem);
				}
				
				break;
			// Status codes other than 200 set errorCode and return null so the listener is told
			// of the failure.
			case 401:
				errorCode = 404;
				return null;
			case 404:
				errorCode = -1;
				return null;
			default:
				errorCode = 2;
				return null;

			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			AppConstants.logDebug("ShopReviews", "e " + e);
			return null;
		}
		return reviews;
	}

	public void requestReviews(int shopId)
	{
		request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT,
				context);
		request.setResultListener(this);

		request.requestBody = "";
		request.label = "";
		// The shop id is passed as a query parameter; the body stays empty for a GET.
		request.loadUrl(AppConstants.apiBaseUrl + "ShopReview?ShopId=" + shopId);
	}

	@Override
	public void onData(byte[] data, int result)
	{
		responseBody = new String(data);
		execute();
		
	}

	@Override
	public void onStatus(LoadStatus status, int result)
	{
		if (listener != null)
		{
			listener.onReviewsFailed(1);
		}
	}

	@Override
	protected void onPostExecute(ArrayList<ReviewItem> result)
	{
		super.onPostExecute(result);
		if (listener != null)
		{
			// result is null after a parse error or a status other than 200. Only status 200
			// yields a list.
			if (result != null)
			{
				listener.onReviewsLoaded(result);
			}
			else
			{
				listener.onReviewsFailed(errorCode);
			}
		}
	}

	public void setListener(ShopReviewsListener l)
	{
		this.listener = l;
	}

	@Override
	public void onProgress(Double progress)
	{
	}
}
