/*
 * Downloads the users who liked a social post and upserts them into local like records.
 * fetchDealers sends a GET built from the post and user ids. onData keeps the response text and
 * runs this AsyncTask; doInBackground parses and stores the list on a background thread, and
 * onPostExecute passes the result code to the DealersCallback. Each instance can execute only
 * once, so each fetch needs a new task with its listener already set.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDealersTask extends AsyncTask implements ResultListener{
	private DealersCallback listener;
	AsyncLoader request;
	Context context;
	String responseJson;

	public interface DealersCallback{
		abstract void onResult(int result);
	}

	public GetDealersTask(Context context){
		this.context = context;

	}


	/**
	 * Returns 3 after storing every user, 404 for server status 401, 4 for server status 404, and
	 * 2 for other statuses or malformed JSON.
	 */
	protected Integer parseDealers(Void... voids){
		VendorDatabaseHelper dbHelper 
		= new VendorDatabaseHelper(context, "vendorappdb.db", 
				null, 1);
		try{
			JSONObject jsonObject = new JSONObject(responseJson);
			int status = jsonObject.getInt("Status");
			if(status == 200){
				JSONObject data = jsonObject.getJSONObject("data");
				// Every user in the array is stored against this post id from the response, not
				// the id passed to fetchDealers.
				int socialPostId = data.getInt("SocialPostId");
				JSONArray jsonArray = 
						data.getJSONArray("Users");

				for(int i = 0; i< jsonArray.length(); i++){
					JSONObject temp = 
							jsonArray.getJSONObject(i);
					int userId = temp.getInt("UserId");
					String userName = temp.getString("UserName");

					// A user already recorded for this post is updated rather than inserted again.
					if(dbHelper.hasUserLikedPost(userId, socialPostId)){
						dbHelper.updateUsersLikesSocialData(socialPostId, userId, userName);
					}
					else{
						dbHelper.insertUserLikesSocialData(socialPostId, userId, userName);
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
			AppConstants.logDebug("GetAllShopParser", "e "+e);
		}

		return new Integer(2);
	}

	public void fetchDealers(int postId, int userId){
		request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
		request.setResultListener(this);
		request.requestBody="";
		request.label = "";
		request.loadUrl(String.format(AppConstants.socialPostLikeUsersUrl, postId,userId));
	}

	@Override
	public void onStatus(LoadStatus status, int status_code) {
		// Any load status gives result 1 to the listener.
		if(listener != null){
			listener.onResult(1);
		}
		request = null;
	}

	public void setListener(DealersCallback listener) {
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
		AppConstants.logDebug("GetDealersParser", "responseString "+responseJson);
		request = null;
		// A Void[] keeps the cast in doInBackground valid
		execute(new Void[0]);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return parseDealers((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer) result);
	}
}
