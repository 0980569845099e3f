/*
 * Joins the vendor to one intercom group over a GET request and copies the returned group into the
 * local database. joinGroup records the group id and starts the AsyncLoader. The loader calls
 * onData with the body, which runs this AsyncTask. parseJoinResponse then writes the group row,
 * its owners and its post-type colours off the main thread, and onPostExecute hands the result
 * code, with the stored group id, to the JoinListener. A call to onStatus instead reports 1 to the
 * listener, and no parsing runs.
 */
package com.pritarex.vendorapp.intercomjoinlistscreen.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.GroupMember;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinIntercomGroupTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

	String responseBody;
	Context context;
	/**
	 * Set by joinGroup and passed back with every listener call, so the caller can tell which
	 * group a result belongs to.
	 */
	public int groupId = 0;
	private JoinListener listener;

	public interface JoinListener {
		void onJoined(int status, int groupId);
	}

	AsyncLoader request;

	public JoinIntercomGroupTask(Context context) {

		this.context = context;
	}

	/**
	 * Runs on the background thread and maps the server Status to a listener code. 200 gives 3
	 * after the database writes, 401 gives 404, 404 gives 4 and 409 gives 5. Any other status, or
	 * a JSONException, gives 2. For example, a body with Status 409 returns 5 without touching the
	 * database.
	 */
	protected Integer parseJoinResponse(Void... params) {

		try {

			JSONObject joinObj = new JSONObject(responseBody);
			int status = joinObj.getInt("Status");

			if (status == 200) {

				JSONObject data = joinObj.getJSONObject("data");
				
				VendorDatabaseHelper db = new VendorDatabaseHelper(this.context, "vendorappdb.db", null, 1);
				
				// The GetVendorIntercomGroups type selects the constructor branch that reads the
				// full group record, the same branch the group list task uses.
				IntercomGroup group = new IntercomGroup(data, "GetVendorIntercomGroups");

				if (db.isIntercomGroupExists(group.groupId)) {

					db.updateIntercomGroup(group, 0);

				} else {

					db.insertIntercomGroup(group, 0);
				}
				// Owners are cleared before the GroupOwnerData loop, so owners absent from this
				// response do not remain stored for the group.
				db.deleteGroupOwners(group.groupId);
				
				JSONArray owners = data.getJSONArray("GroupOwnerData");
				
				for (int owner = 0; owner < owners.length(); owner++){
					
					JSONObject ownerDetail = owners.getJSONObject(owner);
					GroupMember member = new GroupMember(ownerDetail);
					
					if(db.isGroupOwner(group.groupId,Integer.parseInt(member.userId))){
						
						db.updateGroupMember(member, group.groupId);
						
					}else{
						
						db.insertGroupMember(member, group.groupId);
					}
					
				}
				
				// Post-type mappings are updated or inserted but not cleared first, so a mapping
				// missing from this response stays stored.
				JSONArray postTypes = data.getJSONArray("PostType");
				
				for (int type = 0; type < postTypes.length(); type++) {

					JSONObject postType = postTypes.getJSONObject(type);
					CategoryColor categoryColor = new CategoryColor(postType);

					if (db.isPostTypeMappedToGroup(group.groupId, categoryColor.id)) {

						db.updatePostTypeColor(categoryColor, group.groupId, 0);

					} else {

						db.insertPostTypeIntercomGroupMapping(categoryColor, group.groupId, 0);
					}
				}
				
				return new Integer(3);

			}else if (status == 401) {
				
				// Session expiry is reported to the listener as 404
				return new Integer(404);
			}else if(status == 404){
				return new Integer(4);
			}else if(status == 409){
				return new Integer(5);
			}

		} catch (JSONException e) {

			AppConstants.logDebug("e", "e " + e);

		}
		return new Integer(2);
	}

	public void joinGroup(int groupId) {

		// Set before the request starts, because every later callback reads it.
		this.groupId = groupId;
		
		request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, this.context);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";

		final String url = AppConstants.apiBaseUrl + "JoinIntercomGroup?intercomGroupId=" + groupId;
		// The reply arrives later through onData or onStatus; nothing is parsed here.
		request.loadUrl(url);
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {
		if (listener != null)
		listener.onJoined(1, groupId);
		request = null;
	}

	public void setListener(JoinListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(Double progress) {

	}

	protected void handleResult(Integer result) {

		super.onPostExecute(result);
		if (listener != null)
		listener.onJoined(result, groupId);

	}

	@Override
	public void onData(byte[] data, int responseCode) {
		responseBody = new String(data);
		AppConstants.logDebug("jointParser", "responseString " + responseBody);
		request = null;
		// An AsyncTask instance can run only once, so a second response on the same object would
		// throw IllegalStateException; each join needs a new task.
		execute();
	}

	@Override
	protected Integer doInBackground(Void... params) {

		return parseJoinResponse(params);
	}

	@Override
	protected void onPostExecute(final Integer result) {

		handleResult(result);
	}

}
