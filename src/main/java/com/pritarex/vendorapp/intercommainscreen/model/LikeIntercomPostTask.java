/*
 * Likes or unlikes one intercom post over a GET request and copies the server's new like state
 * into the local database. likePost or unlikePost sets the action and starts the AsyncLoader.
 * onData stores the body and runs this AsyncTask, whose background step reads the action to decide
 * how the per-user like rows change. onPostExecute then passes the result code to the
 * LikeListener. Because the task can run only once, each instance serves a single like or unlike.
 */
package com.pritarex.vendorapp.intercommainscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeIntercomPostTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

	String responseBody;
	Context context;
	private LikeListener listener;
	/**
	 * Set to like or unlike by the request methods and read during parsing, so one of them must
	 * run before a response arrives.
	 */
	String action;

	public interface LikeListener {
		void onLikeUpdated(int liked);
	}

	AsyncLoader request;

	public LikeIntercomPostTask(Context context) {

		this.context = context;
	}

	/**
	 * Returns 3 for Status 200 after the updates and 404 for 401. Any other status, including 404,
	 * or a JSONException returns 2.
	 */
	protected Integer parseLikeResponse(Void... params) {

		try {

			JSONObject responseObj = new JSONObject(responseBody);
			int status = responseObj.getInt("Status");
			VendorDatabaseHelper db = new VendorDatabaseHelper(this.context, "vendorappdb.db", null, 1);
			if (status == 200) {

				JSONObject data = responseObj.getJSONObject("data");
				int isLiked = 0;
				// isLiked becomes 1 only when IsLike is true. The stored counts come from the
				// server's LikeCount, not from a local increment.
				if (data.getBoolean("IsLike")) {

					isLiked = 1;
				}

				// Both the post table and the news feed carry the like count, so both are
				// updated, for a like and an unlike alike.
				db.updateIntercomPostLike(data.getInt("IntercomPostId"),
						data.getInt("IntercomGroupId"),
						data.getInt("LikeCount"), isLiked);

				db.updateNewsFeedLike(data.getInt("IntercomPostId"),
						data.getInt("IntercomGroupId"),
						data.getInt("LikeCount"), isLiked);

				// On unlike, only the current user's like row for this post is removed.
				if (action.equals("unlike")) {

					db.deleteUserLikesData(PreferenceUtils.getInt2(context, "userID", -1), data.getInt("IntercomPostId"));

				} else {

					// Per-user like rows are written only when hasLikedPost returns true for this
					// post; otherwise only the counts above change.
					if (db.hasLikedPost(data.getInt("IntercomPostId"))) {

						// Keyed by user and post: an existing row is updated, otherwise one is
						// inserted with the user's stored name.
						if (db.hasUserLiked(PreferenceUtils.getInt2(context, "userID", -1),
								data.getInt("IntercomPostId"))) {

							db.updateUserLikesData(data.getInt("IntercomPostId"),
									data.getInt("IntercomGroupId"),
									PreferenceUtils.getInt2(context, "userID", -1),
									PreferenceUtils.getString2(context, "name", ""), data.getInt("LikeCount"));
									

						} else {

							db.insertUsersLikesData(data.getInt("IntercomPostId"),
									data.getInt("IntercomGroupId"),
									PreferenceUtils.getInt2(context, "userID", -1),
									PreferenceUtils.getString2(context, "name", ""), data.getInt("LikeCount"));
						}
					}

				}

				return new Integer(3);

			} else if (status == 401) {
			
				// Session expiry is reported to the listener as 404
				return new Integer(404);
			}
		
			
		}

		catch (

		JSONException e)

		{

			AppConstants.logDebug("e", "e " + e);

		}

		return new Integer(2);
	}

	public void likePost(int postID) {

		this.action = "like";
		request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, this.context);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";

		final String url = AppConstants.apiBaseUrl + "LikeIntercomPost?IntercomPostId=" + postID + "&UserId="
				+ PreferenceUtils.getInt2(this.context, "userID", -1);
		request.loadUrl(url);
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {
		// The listener gets 1 from here and no parsing runs.
		if (listener != null)
			listener.onLikeUpdated(1);
		request = null;
	}

	public void setListener(LikeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(Double progress) {

	}

	protected void handleResult(Integer result) {

		super.onPostExecute(result);
		if (listener != null)
			listener.onLikeUpdated(result);

	}

	@Override
	public void onData(byte[] data, int responseCode) {
		responseBody = new String(data);
		AppConstants.logDebug("likeUnlikeParser", "responseString " + responseBody);
		request = null;
		// Starts background parsing; a second call on the same instance would throw
		// IllegalStateException.
		execute();
	}

	public void unlikePost(int postID) {

		this.action = "unlike";
		request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, this.context);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";

		// Same query as likePost, sent to the UnLikeIntercomPost endpoint; the user id falls back
		// to -1 when none is stored.
		final String url = AppConstants.apiBaseUrl + "UnLikeIntercomPost?IntercomPostId=" + postID + "&UserId="
				+ PreferenceUtils.getInt2(this.context, "userID", -1);
		request.loadUrl(url);

	}

	@Override
	protected Integer doInBackground(Void... params) {

		return parseLikeResponse(params);
	}

	@Override
	protected void onPostExecute(final Integer result) {

		handleResult(result);
	}

}
