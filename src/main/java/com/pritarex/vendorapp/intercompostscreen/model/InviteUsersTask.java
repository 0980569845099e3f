/*
 * Asks the server to invite contacts to an intercom group with a GET request and, on a 200 reply,
 * can clear the group's locally stored dealers. sendInvite records the group and the clear option,
 * the AsyncLoader then calls onData, which runs this AsyncTask to parse the reply in the
 * background, and onPostExecute hands the code to the listener. A load failure reports 1 through
 * onStatus instead.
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

public class InviteUsersTask extends AsyncTask implements AsyncLoader.ResultListener{
	
	Context context;
	String responseBody;
	AsyncLoader loader;
	int groupId;
	/**
	 * When true, a 200 reply deletes the dealers stored for groupId.
	 */
	boolean removeOnSuccess;
	
	private OnInviteResultListener listener;
	
	public InviteUsersTask(Context context){
		this.context = context;
	}
	
	/**
	 * Returns 3 on status 200, 404 on status 401, and 2 otherwise.
	 */
	protected Integer applyResponse(Void... params) {

		try{
			JSONObject jsonObject = new JSONObject(responseBody);
			int status = jsonObject.getInt("Status");
			if(status == 200){
				VendorDatabaseHelper helper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
				if(removeOnSuccess ) helper.deleteDealersByGroup(groupId);
				return 3;
				
			}else if(status == 401){
				return 404;
			}
		}catch(JSONException e){
		}
		return 2;
	}

	/**
	 * contactIds is appended to the query as given, so it must already be in the form the endpoint
	 * expects; the vendor id comes from preferences with -1 passed as the default.
	 */
	public void sendInvite(int intercomGroupId, String contactIds, boolean removeOnSuccess) {
		this.removeOnSuccess = removeOnSuccess;
		this.groupId = intercomGroupId;
		loader = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
		loader.setResultListener(this);
		loader.requestBody = "";
		loader.label = "";
		loader.loadUrl(AppConstants.apiBaseUrl+"InviteUserToIntercomGroup?ContactIds="+contactIds+"&IntercomGroupId="+intercomGroupId+"&VendorId="+PreferenceUtils.getInt2(context, "userID", -1));
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int result) {
		// Reports 1 for every status, without parsing.
		if(listener != null) listener.onResult(1);
		loader = null;
		
	}

	@Override
	public void onProgress(Double percent) {
		
	}
	
	public interface OnInviteResultListener{
		public void onResult(int result);
	}

	public void setListener(OnInviteResultListener listener) {
		this.listener = listener;
	}

	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if(listener != null) listener.onResult(result);
		
	}

	@Override
	public void onData(byte[] data, int result) {
		responseBody = new String(data);
		AppConstants.logDebug("getIntercomGroupPosts", "responseString " + responseBody);
		loader = null;
		// An instance can be executed once, so it handles a single invite.
		this.execute(new Void[0]);
		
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
