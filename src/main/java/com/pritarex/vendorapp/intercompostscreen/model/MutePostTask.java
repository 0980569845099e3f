/*
 * Mutes or unmutes a post on the server with a GET request and mirrors the change in both local
 * post tables. sendMutePost or sendUnmutePost sets action before the request; onData then runs
 * this AsyncTask, applyResponse reads the post id from the reply and uses action to pick the
 * update, and onPostExecute reports the code to the listener. One instance serves one request,
 * since an AsyncTask executes only once.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MutePostTask extends AsyncTask implements AsyncLoader.ResultListener{
	
	Context context;
	String responseBody;
	AsyncLoader loader;
	
	private OnMuteResultListener listener;
	/**
	 * Set to "MutePost" or "UnMutePost" by the send methods and read in applyResponse to choose
	 * the update and the result code.
	 */
	String action;
	
	public MutePostTask(Context context){
		this.context = context;
	}
	
	/**
	 * Result codes: 3 after muting, 5 after unmuting, 404 for server status 401, and 2 for other
	 * statuses, bad JSON, or a 200 reply while action matches neither value.
	 */
	protected Integer applyResponse(Void... params) {

		try{
			JSONObject jsonObject = new JSONObject(responseBody);
			int status = jsonObject.getInt("Status");
			if(status == 200){
				VendorDatabaseHelper helper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
				JSONObject dataObject = jsonObject.getJSONObject("data");
				// The post id comes from the reply, not the request, so the rows updated are those
				// the server names.
				int postId = dataObject.getInt("PostId");
				if(action.equals("MutePost")){
					// Both the post table and the news feed copy are updated so the two views
					// agree.
					helper.updatePostMute(postId, true);
					helper.setNewsFeedPostMute(postId, true);
					return 3;
				}else if(action.equals("UnMutePost")){
					helper.updatePostMute(postId, false);
					helper.setNewsFeedPostMute(postId, false);
					return 5;
				}
				
			}else if(status == 401){
				return 404;
			}
		}catch(JSONException e){
			AppConstants.logDebug("e", "e " + e);
		}
		return 2;
	}

	public void sendMutePost(int postId) {
		action = "MutePost";
		loader = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
		loader.setResultListener(this);
		loader.requestBody = "";
		loader.label = "";
		loader.loadUrl(AppConstants.apiBaseUrl + "MutePost?PostId="+postId+"&UserId="+PreferenceUtils.getInt2(context, "userID", -1));
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int result) {
		// Reports 1 for every status, skipping applyResponse.
		if(listener != null) listener.onMuteResult(1);
		loader = null;
		
	}

	@Override
	public void onProgress(Double percent) {
		
	}
	
	public interface OnMuteResultListener{
		public void onMuteResult(int result);
	}

	public void setListener(OnMuteResultListener listener) {
		this.listener = listener;
	}

	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if(listener != null) listener.onMuteResult(result);
		
	}

	@Override
	public void onData(byte[] data, int result) {
		responseBody = new String(data);
		AppConstants.logDebug("postIntercomGroup", "responseString " + responseBody);
		loader = null;
		this.execute(new Void[0]);
		
	}

	public void sendUnmutePost(int postId) {
		action = "UnMutePost";
		loader = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
		loader.setResultListener(this);
		loader.requestBody = "";
		loader.label = "";
		loader.loadUrl(AppConstants.apiBaseUrl+"UnMutePost?PostId="+postId+"&UserId="+PreferenceUtils.getInt2(context, "userID", -1));
		
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return applyResponse((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer) result);
	}

}
