/*
 * Changes a post's category on the server and, on success, refreshes the locally stored post from
 * the returned post data. updatePostType POSTs a JSON body through the loader, and onData keeps
 * the reply and starts the task. Off the UI thread, parseResponse builds a PostItem, records new
 * image modification dates and rewrites the news feed rows. deliverResult then passes the code to
 * the listener on the UI thread. An AsyncTask executes once, so each instance handles one update.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.FileStore;
import com.pritarex.vendorapp.api.model.OfflineFileDatabase;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePostTypeTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
	public interface UpdatePostTypeListener {
		public void onUpdateResult(int status);
	}
	Context context;
	AsyncLoader client;
	String responseString;
	private UpdatePostTypeListener listener;
	FileStore imageFiles;
	String postImageKey;
	String userImageKey;

	public UpdatePostTypeTask(Context applicationContext) {
		this.context = applicationContext;
	}

	@Override
	protected Integer doInBackground(Void... param) {
		return parseResponse();
	}


	/**
	 * Returns 100 after a 200 reply has been stored, 404 for Status 401, and 2 otherwise. A
	 * JSONException partway through keeps any image-date writes already made, skips both feed
	 * updates and returns 2.
	 */
	protected Integer parseResponse() {
		try {
			JSONObject response = new JSONObject(responseString);
			int status = response.getInt("Status");
			if (status == 200) {
				JSONObject postData = response.getJSONObject("data");
				VendorDatabaseHelper vendorDatabaseHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
				OfflineFileDatabase offlineFileDatabase = new OfflineFileDatabase(context, "offlinefiledb.db", null, 1);
				imageFiles = new FileStore(context);

				PostItem postItem = new PostItem(postData,context);
				// The PostItem flags become 0 or 1 for the database calls; for example, an active,
				// unmuted post gives defaultRead 1, isMuted 0 and isPostMuted 0.
				int defaultRead = 0;
				if(postItem.isActive){
					defaultRead = 1;
				}
				int isMuted = 0;
				if(postItem.isVendorMuted){
					isMuted = 1;
				}
				int isPostMuted = 0;
				if(postItem.isPostMuted){
					isPostMuted = 1;
				}

				// Record the new modification dates of the cached post and user images
				postImageKey = "intercom_post_image"+postItem.postId;
				if(!offlineFileDatabase.fileExists(postImageKey)){
					offlineFileDatabase.saveFile(postImageKey,postData.getString("ModifiedDate"),OfflineFileDatabase.FILE_TYPE);
				}else{
					imageFiles.updateModifiedDate(postImageKey,postData.getString("ModifiedDate"));
					offlineFileDatabase.updateFile(postImageKey,postData.getString("ModifiedDate"),OfflineFileDatabase.FILE_TYPE);
				}

				// User images are keyed by user id, so all posts by the same user share one
				// record.
				userImageKey = "intercom_user_image"+postItem.userId;
				if(!offlineFileDatabase.fileExists(userImageKey)){
					offlineFileDatabase.saveFile(userImageKey,postData.getString("UserImageModifiedDate"),OfflineFileDatabase.FILE_TYPE);
				}else {
					imageFiles.updateModifiedDate(userImageKey,postData.getString("UserImageModifiedDate"));
					offlineFileDatabase.updateFile(userImageKey,postData.getString("UserImageModifiedDate"),OfflineFileDatabase.FILE_TYPE);
				}

				// Both rows are written from the same PostItem and flags, with syncState already
				// set to 0.
				postItem.syncState = 0;
				vendorDatabaseHelper.updateNewsFeedPost(postItem,isMuted,defaultRead,isPostMuted,0);
				vendorDatabaseHelper.updateNewsFeed(postItem,isMuted,defaultRead,isPostMuted,0);

				return new Integer(100);
			}
			else if(status == 401){
				return new Integer(404);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 2;
	}

	public void updatePostType(int postId, int postTypeId) {

		client = new AsyncLoader(RequestMethod.POST_HEADER, ContentType.TEXT, context);
		client.setResultListener(this);
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.accumulate("PostId", postId);
			jsonData.accumulate("PostTypeId", postTypeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonString = jsonData.toString();
		AppConstants.logDebug("updatePostType", "jsonString " + jsonString);
		client.requestBody = jsonString;
		client.label = "";
		// The body carries PostId and PostTypeId, for example PostId 42 and PostTypeId 3, and is
		// posted to UpdatePostCategory.
		client.loadUrl(AppConstants.apiBaseUrl + "UpdatePostCategory");
	}


	@Override
	public void onStatus(LoadStatus status, int errorCode) {
		// Any loader status is reported as code 1, and no local data is changed.
		if (listener != null) {
			listener.onUpdateResult(1);
		}
		client = null;
	}

	public void setListener(UpdatePostTypeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(Double progress) {

	}

	@Override
	protected void onPostExecute(Integer result) {
		deliverResult(result);
	}

	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onUpdateResult(result);
		}
	}

	@Override
	public void onData(byte[] data, int size) {
		responseString = new String(data);
		AppConstants.logDebug("updatePostType", "responseString " + responseString);
		client = null;
		execute();
	}
}
