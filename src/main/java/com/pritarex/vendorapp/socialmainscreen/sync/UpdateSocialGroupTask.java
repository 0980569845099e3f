/*
 * Sends an edited social post or comment to the server and stores the returned post and its
 * comments in the local database. updatePost or updateComment builds a JSON body and posts it
 * through AsyncLoader. The Image field holds either Base64 text of the bytes from
 * ImageProcessor.compressToJpegBytes for a stored image key, or the literal NA. onData keeps the
 * response text and runs this AsyncTask; doInBackground calls parseAndSave off the main thread,
 * and onPostExecute gives the result code to the UpdateCallback. An AsyncTask runs only once, so
 * each update needs a fresh instance with its listener set beforehand.
 */
package com.pritarex.vendorapp.socialmainscreen.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.socialcommentscreen.parser.Comment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSocialGroupTask extends AsyncTask implements ResultListener{
	private UpdateCallback listener;
	AsyncLoader request;
	Context context;
	String responseJson;
	/**
	 * Static, so it holds whatever key the latest updatePost or updateComment call on any instance
	 * set.
	 */
	private static String imageKey;
	private ImageProcessor imageEncryptor;


	public interface UpdateCallback{
		abstract void onResult(int result);
	}

	public UpdateSocialGroupTask(Context context){
		this.context = context;

	}

	/**
	 * Returns 3 after saving the post and all its comments, 404 for server status 401, 4 for
	 * server status 404, and 2 for other statuses or a JSONException. A missing field stops
	 * processing, so the post may be saved while later comments are not.
	 */
	protected Integer parseAndSave(Void... voids){
		try{
			JSONObject jsonObject = new JSONObject(responseJson);
			int status = jsonObject.getInt("Status");
			if(status == 200){
				JSONObject data = jsonObject.getJSONObject("data");
				SocialPost post = new SocialPost();		
				VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(context, "vendorappdb.db", 
						null, 1); 
				post.rowNumber = data.getInt("Rownumber");
				post.socialPostId = data.getInt("SocialPostId");
				post.shopId = data.getInt("ShopId");
				post.businessCategoryId = data.getInt("BusinessCategoryId");
				post.userId = data.getInt("UserId");
				post.userName = data.getString("UserName");
				post.text = data.getString("Text");
				post.image= data.getString("Image");
				post.userImage= data.getString("UserImage");
				post.commentCount= data.getInt("CommentCount");
				post.modifiedDate = data.getString("ModifiedDate");
				post.messageType = data.getString("MessageType");
				post.likeCount = data.getInt("LikeCount");
				
				// A server time such as 02:15:30 PM is rewritten as yyyy-MM-dd HH:mm:ss, giving
				// 14:15:30. If parsing fails, the original text is kept.
				DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
				DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				Date date;
				try {
					date = inputFormat.parse(post.modifiedDate);
					post.modifiedDate = outputFormat.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// The post is built fresh and its reported, public and locked flags are not read
				// from the response, so all three are written as 0.
				int reported = post.isReported? 1: 0;
				int isPublic= post.isPublic? 1: 0;
				int locked = post.isLocked? 1: 0;
				if(data.getBoolean("IsLike")){
					post.liked =1;
				}
				else{
					post.liked = 0;
				}
				
				
				// The post row is updated when its id is already stored and inserted otherwise;
				// both calls receive the same arguments.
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
											
				// Comments are saved after the post, each upserted by CommentId, with IsActive
				// stored as 1 or 0.
				JSONArray jsonArray = data.getJSONArray("Comments");
				for(int i = 0; i< jsonArray.length(); i++){
					JSONObject temp = jsonArray.getJSONObject(i);
					Comment comment = new Comment();
					comment.commentId = temp.getInt("CommentId");
					comment.postId = temp.getInt("SocialPostId");
					comment.comment = temp.getString("Comment");
					comment.userImage = temp.getString("UserImage");
					comment.userId = temp.getInt("UserId");
					comment.userTypeId = temp.getInt("UserTypeId");
					comment.userName = temp.getString("UserName");
					comment.createdDate = temp.getString("CreatedDate");
					comment.modifiedDate = temp.getString("ModifiedDate");
					comment.mentionUserId = temp.getInt("MentionUserId");
					comment.mentionUserName = temp.getString("MentionUserName");
					comment.mentionUserTypeId = temp.getInt("MentionUserTypeId");
					comment.image = temp.getString("Image");
					comment.isActive = temp.getBoolean("IsActive");
					comment.messageType = temp.getString("MessageType");
					int isActive = comment.isActive? 1: 0;
					
					if(dbHelper.existsSocialComment(comment.commentId)){
						dbHelper.updateSocialComment(comment.commentId, comment.postId, comment.comment,
								comment.userId, comment.userTypeId, comment.userName, comment.userImage,
								isActive, comment.modifiedDate, comment.mentionUserId, comment.mentionUserTypeId, 
								comment.mentionUserName, comment.image, comment.messageType);
					}
					else{
						dbHelper.insertSocialComment(comment.commentId, comment.postId, comment.comment, 
								comment.userId, comment.userTypeId, comment.userName, comment.userImage,
								isActive, comment.modifiedDate, comment.mentionUserId, comment.mentionUserTypeId, 
								comment.mentionUserName, comment.image, comment.messageType);
					}
				}
				
				return new Integer(3);
			}
			else if(status == 401){
				return new Integer(404);
			}
			else if(status==404){
				return new Integer(4);
			}
		} catch (JSONException e) {
			AppConstants.logDebug("e", "e "+ e);
		}

		return new Integer(2);
	}

	/**
	 * noImage decides whether Image carries Base64 text of the image read under imageKey or the
	 * text NA. The key is a fixed prefix plus commentId, so comment 42 reads
	 * socialcomments_post_image_42.
	 */
	public void updateComment(int commentId, int userId, int userTypeId, int socialPostId, 
			String commentString, boolean noImage,String messageType, int mentionUserId, int mentionUserTypeId){
		imageKey = "socialcomments_post_image_" + commentId;

		// Each call replaces the loader and registers this task as its listener, so the response
		// reaches onData.
		request = new AsyncLoader(RequestMethod.POST_HEADER, ContentType.TEXT, context);
		request.setResultListener(this);
		JSONObject jsonObject = new JSONObject(); 
		try {
			imageEncryptor = new ImageProcessor(context);
			// On a new JSONObject, accumulate stores each key as a plain value because none of
			// these keys repeats.
			jsonObject.accumulate("CommentId", commentId);
			jsonObject.accumulate("UserId", userId);
			jsonObject.accumulate("UserTypeId", userTypeId);
			jsonObject.accumulate("SocialPostId", socialPostId);
			jsonObject.accumulate("MessageType", messageType);
			jsonObject.accumulate("Comment", commentString);
			jsonObject.accumulate("MentionUserId", mentionUserId);
			jsonObject.accumulate("MentionUserTypeId", mentionUserTypeId);
			if(!noImage){
				jsonObject.accumulate("Image", 
						android.util.Base64.encodeToString( imageEncryptor.compressToJpegBytes(imageKey, 
								20), 
								android.util.Base64.DEFAULT)); 
			}
			else{
				jsonObject.accumulate("Image","NA");
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonString = jsonObject.toString();
		AppConstants.logDebug("UpdateSocialComment", "jsonString "+jsonString);
		request.requestBody = jsonString;
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "UpdateSocialGroupComment");

	}

	@Override
	public void onStatus(LoadStatus status, int status_code) {
		// Any load status gives result 1 to the listener, and the loader reference is cleared.
		if(listener != null){
			listener.onResult(1);
		}
		request = null;
	}

	public void setListener(UpdateCallback listener) {
		this.listener = listener;
	}
	public void updatePost(String text, boolean noImage, int socialPostId, 
			String messageType, int shopId, int businessCategoryId){
		// The key is the prefix followed directly by the id, so post 42 reads social_post_image42.
		imageKey = "social_post_image" + socialPostId;

		request = new AsyncLoader(RequestMethod.POST_HEADER, ContentType.TEXT, context);
		request.setResultListener(this);
		JSONObject jsonObject = new JSONObject(); 
		try {
			imageEncryptor = new ImageProcessor(context);
			jsonObject.accumulate("SocialPostId", socialPostId);
			// The author id comes from the stored preference userID, not from a parameter.
			jsonObject.accumulate("UserId", PreferenceUtils.getInt2(context, "userID", -1));
			jsonObject.accumulate("ShopId", shopId);
			jsonObject.accumulate("BusinessCategoryId", businessCategoryId);
			jsonObject.accumulate("Text", text);
			jsonObject.accumulate("MessageType", messageType);
			if(!noImage){
				jsonObject.accumulate("Image", 
						android.util.Base64.encodeToString( imageEncryptor.compressToJpegBytes(imageKey, 
								20), 
								android.util.Base64.DEFAULT)); 
			}
			else{
				jsonObject.accumulate("Image","NA");
			}


		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonString = jsonObject.toString();
		AppConstants.logDebug("UpdateSocialGroupPost", "jsonString "+jsonString);
		request.requestBody = jsonString;
		request.label = "";
		// The endpoint name is appended to the shared API base URL, and the body is sent with
		// POST_HEADER.
		request.loadUrl(AppConstants.apiBaseUrl + "UpdateSocialGroupPost");

	}

	@Override
	public void onProgress(Double progress) {

	}

	/**
	 * Runs on the main thread after parseAndSave and forwards its integer code to the listener
	 * when one is set.
	 */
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
		AppConstants.logDebug("UpdateSocialGroup", "responseString "+responseJson);
		request = null;
		// A Void[] keeps the cast in doInBackground valid
		execute(new Void[0]);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return parseAndSave((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer) result);
	}
}
