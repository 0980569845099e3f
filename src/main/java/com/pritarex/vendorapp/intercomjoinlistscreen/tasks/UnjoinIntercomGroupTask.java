/*
 * Leaves an intercom group, or removes another vendor from one, by a GET request, then deletes the
 * matching local rows. unjoinGroup sends the logged-in user id from preferences.
 * unjoinGroupForVendor also stores the vendor id, which switches parseUnjoinResponse to the
 * member-removal branch. onData runs this AsyncTask so the deletes happen off the main thread, and
 * onPostExecute passes the result code and group id to the UnjoinListener.
 */
package com.pritarex.vendorapp.intercomjoinlistscreen.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UnjoinIntercomGroupTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

	String responseBody;
	Context context;
	public int groupId = 0;
	/**
	 * -1 means the logged-in user is leaving; any other value names the vendor being removed by
	 * unjoinGroupForVendor.
	 */
	public int vendorId = -1;
	private UnjoinListener listener;

	public interface UnjoinListener {
		void onUnjoined(int status, int groupID);
	}

	AsyncLoader request;

	public UnjoinIntercomGroupTask(Context context) {

		this.context = context;
	}

	/**
	 * Returns 3 after the deletes for Status 200, 404 for 401 and 4 for 404. Any other status,
	 * including 409, or a JSONException returns 2.
	 */
	protected Integer parseUnjoinResponse(Void... params) {

		try {

			JSONObject responseObj = new JSONObject(responseBody);
			int status = responseObj.getInt("Status");

			if (status == 200) {

				// Only checks that data is an object. A missing one throws and gives 2 before any
				// row is deleted.
				responseObj.getJSONObject("data");

				VendorDatabaseHelper db = new VendorDatabaseHelper(this.context, "vendorappdb.db", null, 1);

				// A set vendor id means another vendor was removed from the group
				if (vendorId != -1) {

					// Only that vendor's owner and dealer rows for this group go; the group itself
					// stays stored.
					if (db.isUserGroupOwner(vendorId, groupId)) {

						db.deleteGroupOwnerData(groupId, vendorId);
					}
					if (db.isDealerInGroup(groupId, vendorId)) {

						db.deleteDealersData(groupId, vendorId);
					}
				} else {
					// The logged-in user left, so the group row, its owners and its post-type
					// mappings are removed. The owners and mappings are deleted even when no group
					// row exists.
					if (db.isIntercomGroupExists(groupId)) {

						db.deleteIntercomGroup(groupId);
					}
					db.deleteGroupOwners(groupId);
					db.deletePostTypeMappings(groupId);

				}
				return new Integer(3);

			} else if (status == 401) {

				// Session expiry is reported to the listener as 404
				return new Integer(404);
			} else if (status == 404) {
				return new Integer(4);
			}

		} catch (JSONException e) {

			AppConstants.logDebug("e", "e " + e);

		}
		return new Integer(2);
	}

	public void unjoinGroup(int groupId) {

		this.groupId = groupId;
		request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, this.context);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";

		// The user id falls back to -1 when preferences hold none, and ShopId is always sent as 0.
		final String url = AppConstants.apiBaseUrl + "UnJoinIntercomGroup?VendorId="
				+ PreferenceUtils.getInt2(this.context, "userID", -1) + "&GroupId=" + groupId
				+ "&ShopId="+0;
		request.loadUrl(url);
	}

	public void unjoinGroupForVendor(int groupId, int vendorId) {

		this.vendorId = vendorId;
		this.groupId = groupId;

		request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, this.context);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";

		final String url = AppConstants.apiBaseUrl + "UnJoinIntercomGroup?VendorId=" + vendorId
				+ "&GroupId=" + groupId + "&ShopId="+0;
		request.loadUrl(url);

	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {
		if (listener != null)
			listener.onUnjoined(1, groupId);
		request = null;
	}

	public void setListener(UnjoinListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(Double progress) {

	}

	protected void handleResult(Integer result) {

		super.onPostExecute(result);
		if (listener != null)
			listener.onUnjoined(result, groupId);

	}

	@Override
	public void onData(byte[] data, int responseCode) {
		responseBody = new String(data);
		AppConstants.logDebug("GetAllShopParser", "responseString " + responseBody);
		request = null;
		// Runs the AsyncTask, which can run only once per instance, so each unjoin needs a new
		// task.
		execute();
	}

	@Override
	protected Integer doInBackground(Void... params) {

		return parseUnjoinResponse(params);
	}

	@Override
	protected void onPostExecute(final Integer result) {

		handleResult(result);
	}

}
