/*
 * Downloads every intercom group of the logged-in vendor and rebuilds the local group, owner and
 * post-type tables from it. fetchGroups sends the GET request. onData stores the body and runs
 * this AsyncTask, whose background step replaces the stored data, and onPostExecute reports the
 * result code to the GroupsListener. The per-group writes use the same database calls as the join
 * task.
 */
package com.pritarex.vendorapp.intercommainscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetIntercomGroupsTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

	String responseBody;
	Context context;
	private GroupsListener listener;

	public interface GroupsListener {
		void onGroupsLoaded(int status);
	}

	AsyncLoader request;

	public GetIntercomGroupsTask(Context context) {

		this.context = context;
	}

	/**
	 * Returns 3 after rebuilding for Status 200, 404 for 401 and 4 for 404. Any other status, or a
	 * JSONException, returns 2.
	 */
	protected Integer parseGroupsResponse(Void... params) {

		try {

			JSONObject responseObj = new JSONObject(responseBody);
			int status = responseObj.getInt("Status");
			if (status == 200) {

				// Read before any table is cleared, so a body without a data array returns 2 and
				// leaves the stored groups as they were.
				JSONArray data = responseObj.getJSONArray("data");

				VendorDatabaseHelper db = new VendorDatabaseHelper(this.context, "vendorappdb.db", null, 1);

				// All three tables are emptied first, so groups the server no longer returns
				// disappear. After this, the existence checks below only match entries written
				// earlier in this same loop, such as a group id repeated in the array.
				db.clearIntercomGroups();
				db.clearPostTypeMapping();
				db.clearGroupOwnerData();

				// A JSONException inside the loop ends parsing with 2, and the groups written
				// before it stay stored.
				for (int group = 0; group < data.length(); group++) {

					JSONObject groupObject = data.getJSONObject(group);
					IntercomGroup intercomGroup = new IntercomGroup(groupObject, "GetVendorIntercomGroups");

					if (db.isIntercomGroupExists(intercomGroup.groupId)) {

						db.updateIntercomGroup(intercomGroup, 0);

					} else {

						db.insertIntercomGroup(intercomGroup, 0);
					}
					db.deleteGroupOwners(intercomGroup.groupId);
					JSONArray owners = groupObject.getJSONArray("GroupOwnerData");

					for (int owner = 0; owner < owners.length(); owner++) {

						JSONObject ownerDetail = owners.getJSONObject(owner);
						GroupMember member = new GroupMember(ownerDetail);

						if (db.isGroupOwner(intercomGroup.groupId, Integer.parseInt(member.userId))) {

							db.updateGroupMember(member, intercomGroup.groupId);

						} else {

							db.insertGroupMember(member, intercomGroup.groupId);
						}

					}
					JSONArray postTypes = groupObject.getJSONArray("PostType");
					for (int postType = 0; postType < postTypes.length(); postType++) {

						JSONObject type = postTypes.getJSONObject(postType);
						CategoryColor categoryColor = new CategoryColor(type);

						if (db.isPostTypeMappedToGroup(intercomGroup.groupId, categoryColor.id)) {

							db.updatePostTypeColor(categoryColor, intercomGroup.groupId, 0);

						} else {

							db.insertPostTypeIntercomGroupMapping(categoryColor, intercomGroup.groupId, 0);
						}
					}

				}
				return new Integer(3);
			} else if (status == 401) {

				// Session expiry is reported to the listener as 404
				return new Integer(404);

			}else if(status == 404){
				return new Integer(4);
			}

		} catch (JSONException e) {

			AppConstants.logDebug("GetIntercomGroups e", "e " + e);

		}
		return new Integer(2);
	}

	public void fetchGroups() {
		request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, this.context);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";

		// The user id falls back to -1 when preferences hold none.
		final String url = AppConstants.apiBaseUrl + "GetVendorIntercomGroups?VendorId="
				+ PreferenceUtils.getInt2(this.context, "userID", -1) + "&RowNumber=-1&PageSize=-1";
		request.loadUrl(url);
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {
		if (listener != null)
			listener.onGroupsLoaded(1);
		request = null;
	}

	public void setListener(GroupsListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(Double progress) {

	}

	protected void handleResult(Integer result) {

		super.onPostExecute(result);
		if (listener != null)
			listener.onGroupsLoaded(result);

	}

	@Override
	public void onData(byte[] data, int responseCode) {
		responseBody = new String(data);
		AppConstants.logDebug("GetVendorIntercomGroups", "responseString " + responseBody);
		request = null;
		// The AsyncTask can run only once, so each fetch needs a new GetIntercomGroupsTask.
		execute();
	}

	@Override
	protected Integer doInBackground(Void... params) {

		return parseGroupsResponse(params);
	}

	@Override
	protected void onPostExecute(final Integer result) {

		handleResult(result);
	}
}
