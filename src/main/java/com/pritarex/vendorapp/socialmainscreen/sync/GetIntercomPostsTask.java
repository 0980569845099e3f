/*
 * Fetches one page of posts for a social group and upserts each one into the local post table.
 * fetchPosts sends a GET. onData saves the response and starts this AsyncTask, doInBackground runs
 * parsePosts on a background thread, and onPostExecute returns the result code to the
 * PostsCallback. The task can run only once, so each page needs a new instance, and the listener
 * must be set before the response arrives.
 */
package com.pritarex.vendorapp.socialmainscreen.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetIntercomPostsTask extends AsyncTask implements ResultListener{
	private PostsCallback listener;
	AsyncLoader request;
	String responseJson;
	private int errorCount = 0;
	String errorMessage = "";
	Context context;
	public interface PostsCallback{
		abstract void onResult(int result);
	}
	
	public GetIntercomPostsTask(Context context){
		this.context = context;
		
	}


	/**
	 * Returns 3 once every post in the page is stored, 404 for server status 401, 4 for server
	 * status 404, and 2 for other statuses or any JSONException. A missing field in one post ends
	 * the loop, but posts saved before it stay saved.
	 */
	protected Integer parsePosts(Void... voids){
		try{
			JSONObject jsonObject = new JSONObject(responseJson);
			int status = jsonObject.getInt("Status");
			if(status == 200){
				JSONArray jsonArray = 
						jsonObject.getJSONArray("data");
				VendorDatabaseHelper dbHelper = 
						new VendorDatabaseHelper(context, 
								"vendorappdb.db", null, 
								1); 

				for(int i = 0; i< jsonArray.length(); i++){
					JSONObject temp = 
							jsonArray.getJSONObject(i);
					SocialPost post = new SocialPost();
					post.rowNumber = temp.getInt("Rownumber");
					post.socialPostId = temp.getInt("SocialPostId");
					post.shopId = temp.getInt("ShopId");
					post.businessCategoryId = temp.getInt("BusinessCategoryId");
					post.userId = temp.getInt("UserId");
					post.userName = temp.getString("UserName");
					post.text = temp.getString("Text");
					post.image= temp.getString("Image");
					post.userImage= temp.getString("UserImage");
					post.commentCount= temp.getInt("CommentCount");
					post.modifiedDate = temp.getString("ModifiedDate");
					post.messageType = temp.getString("MessageType");
					post.likeCount = temp.getInt("LikeCount");
					
					// The server date is rewritten into a sortable 24-hour form, so a time of
					// 02:15:30 PM becomes 14:15:30. If parsing fails, the original string is
					// stored unchanged.
					DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
					DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
					Date date;
					try {
						date = inputFormat.parse(post.modifiedDate);
						post.modifiedDate = outputFormat.format(date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					// These flags come from a freshly built SocialPost whose booleans are not read
					// from the JSON, so each is written as 0.
					int reported = post.isReported? 1: 0;
					int isPublic= post.isPublic? 1: 0;
					int locked = post.isLocked? 1: 0;
					// IsLike is stored as 1 or 0 in the int field liked.
					if(temp.getBoolean("IsLike")){
						post.liked =1;
					}
					else{
						post.liked = 0;
					}
					
					
					// Posts already present are updated in place; new ones are inserted with the
					// same values.
					if(dbHelper.existsSocialPost(post.socialPostId)){
						dbHelper.updateSocialPost(post.rowNumber, post.socialPostId, 
								post.shopId, post.businessCategoryId, post.userId, post.userName, 
								post.text, post.image, post.userImage, post.commentCount, 
								post.modifiedDate, isPublic, reported, post.messageType, 
								0, locked, post.liked, post.likeCount);
					}
					else{
						dbHelper.insertSocialPost(post.rowNumber, post.socialPostId, 
								post.shopId, post.businessCategoryId, post.userId, post.userName, 
								post.text, post.image, post.userImage, post.commentCount, 
								post.modifiedDate, isPublic, reported, post.messageType, 
								0, locked, post.liked, post.likeCount);

					}
					
					
				}
				return new Integer(3);
			}
			else if(status == 401){
				return new Integer(404);
			}
			else if(status == 404){
				return new Integer(4);
			}
		} catch (JSONException e) {
		}

		return new Integer(2);
	}

	public void fetchPosts(int pageNumber, int userId, int groupId){
		request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
		request.setResultListener(this);
		request.requestBody="";
		request.label = "";
		// The caller's zero-based page becomes one-based, so page 0 requests page 1, with a fixed
		// page size of 10.
		request.loadUrl(String.format(AppConstants.socialGroupPostsUrl, pageNumber + 1, 
				10, groupId, userId));
	}
	
	@Override
	public void onStatus(LoadStatus status, int status_code) {
		// Result 1 goes to the listener for any load status, and the loader reference is dropped.
		if(listener != null){
			listener.onResult(1);
		}
		request = null;
	}

	public void setListener(PostsCallback listener) {
		this.listener = listener;
	}
	


	@Override
	public void onProgress(Double progress) {
		
	}

	protected void handleResult(Integer result) {
		super.onPostExecute(result);
		int resultFinal = result.intValue();
		if(listener != null){
			listener.onResult(resultFinal);
		}
	}

	@Override
	public void onData(byte[] data, int code) {
		responseJson = new String(data);
		AppConstants.logDebug("getIntercomGroupPosts", "responseString "+responseJson);
		request = null;
		// A Void[] keeps the cast in doInBackground valid
		execute(new Void[0]);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return parsePosts((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer) result);
	}
}
