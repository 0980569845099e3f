/*
 * Deletes a social post or comment on the server and then repeats the deletion in the local
 * database. deletePost or deleteComment records what to delete and sends a GET through
 * AsyncLoader. onData stores the response and starts this AsyncTask; doInBackground runs
 * deleteLocally off the main thread, and onPostExecute hands the integer result to the
 * DeleteCallback. An AsyncTask executes only once, so each instance serves one request, and
 * setListener must be called before the response arrives.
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

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteSocialTask extends AsyncTask implements ResultListener{
	private DeleteCallback listener;
	private AsyncLoader request;
	String responseJson;
	/**
	 * Set by deletePost or deleteComment and read by deleteLocally to choose what to delete
	 * locally.
	 */
	String type;
	int postId;
	int commentId;
	private Context context;
	public interface DeleteCallback{
		abstract void onResult(int result);
	}
	
	public DeleteSocialTask(Context context){
		this.context = context;
		
	}


	/**
	 * Returns 3 after deleting a post, 6 after deleting a comment, and 404 when the server status
	 * is 401. Any other status, an unrecognised type or unparseable JSON returns 2.
	 */
	protected Integer deleteLocally(Void... voids){
		try{
			JSONObject jsonObject = new JSONObject(responseJson);
			int status = jsonObject.getInt("Status");
			if(status == 200){
				VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(context, "vendorappdb.db", 
						null, 1); 
				if(type.equals("socialPost")){
					dbHelper.deleteSocialPost(postId);
					return new Integer(3);
				}
				else if(type.equals("socialComment")){
					// For a comment, decrementCommentCount2 is also called with the parent postId,
					// so deleteComment must be given the post id as well.
					dbHelper.deleteSocialComment(commentId);
					dbHelper.decrementCommentCount2(postId);
					return new Integer(6);
				}

			}else if(status == 401){
				return new Integer(404);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AppConstants.logDebug("deletevendorpost ", "e "+ e);
		} 
		
		return new Integer(2);
	}
	
	public void deletePost(int postId){
		this.type = "socialPost";
		this.postId = postId;
		request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
		request.setResultListener(this);
		request.requestBody="";
		request.label = "";
		request.loadUrl(String.format(AppConstants.deleteSocialPostUrl, postId));
	}

	public void deleteComment(int commentId, int postId) {
		this.type = "socialComment";
		this.commentId = commentId;
		this.postId = postId;
		request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
		request.setResultListener(this);
		request.requestBody="";
		request.label = "";
		request.loadUrl(String.format(AppConstants.deleteSocialCommentUrl, commentId));		
	}	
	
	@Override
	public void onStatus(LoadStatus status, int status_code) {
		if(listener != null){
			listener.onResult(1);
		}
		request = null;
	}

	public void setListener(DeleteCallback listener) {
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
		AppConstants.logDebug("DeleteBrochureParser", "responseString "+responseJson);
		request = null;
		// A Void[] keeps the cast in doInBackground valid
		execute(new Void[0]);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return deleteLocally((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer) result);
	}
}
