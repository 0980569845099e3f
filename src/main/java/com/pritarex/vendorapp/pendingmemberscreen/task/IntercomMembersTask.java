/*
 * Downloads one page of pending members of an intercom group, optionally filtered by user name,
 * and saves them to the local database. requestMembers builds the GET with this task as
 * AsyncLoader's listener. onData stores the body and, unless the task was cancelled, calls execute
 * so parsing and database writes run in the background. onPostExecute reports a result code and,
 * when a name filter was given, passes that name back through onUserName. Load statuses reach the
 * listener as 1 instead.
 */
package com.pritarex.vendorapp.pendingmemberscreen.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntercomMembersTask extends AsyncTask<Void, Void, Integer>
		implements ResultListener {
	private IntercomMembersListener listener;
	String response;
	AsyncLoader request;
	Context context;
	/**
	 * Name filter of the current request; while it stays "" showResult skips onUserName.
	 */
	String userName = "";

	public IntercomMembersTask(Context context) {
		this.context = context;
	}

	protected Integer parseResponse(Void... arg0) {
		// Result code handed to the listener; 2 when parsing fails or the status is unknown
		int status = 2;
		try {
			JSONObject json = new JSONObject(response);
			// Same code mapping as the owners task: 200 gives 3, 401 gives 404, 404 gives 4,
			// anything else keeps 2.
			int responseStatus = json.getInt("Status");
			if (responseStatus == 200) {

				JSONArray jsonArray = new JSONObject(response)
						.getJSONArray("data");

				VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(
						context, "vendorappdb.db", null, 1);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.optJSONObject(i);
					int intercomUserID = obj.getInt("IntercomGroupId");
					String intercomGroupName = obj
							.getString("IntercomGroupName");
					int userID = obj.getInt("UserId");
					// This local is the member's name from the row and shadows the userName field,
					// which keeps the filter sent in the request.
					String userName = obj.getString("UserName");
					String mobNo = obj.getString("MobileNo");
					// Existence is checked on the group id and user id together before choosing
					// update or insert.
					if (dbHelper.isPendingMember(intercomUserID, userID)) {
						dbHelper.updatePendingMember(intercomUserID, userID,
								userName, mobNo, intercomGroupName);
					} else {
						dbHelper.insertPendingMember(intercomUserID, userID,
								userName, mobNo, intercomGroupName);
					}
				}

				// Set only after all rows are written; a JSONException partway through keeps
				// earlier rows and returns 2.
				status = 3;
			} else if (responseStatus == 401) {
				status = 404;
			} else if (responseStatus == 404) {
				status = 4;
			}

		} catch (JSONException e) {
			AppConstants.logDebug("GetPendingMembers", "e " + e);
		}

		return new Integer(status);
	}

	public void requestMembers(int from, int to, String userName,
			int interCommGW_id) {
		this.userName = userName;

		request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
		request.setResultListener(this);
		request.requestBody = "";

		request.label = "";
		// Uri.encode percent-escapes the filter, e.g. "a b" becomes a%20b, while From, To and the
		// group id go in as given; VendorId is the stored userID with -1 as the default.
		String reqUrl = "IntercomGroupPendingMembers?VendorId="
				+ PreferenceUtils.getInt2(context, "userID", -1) + "&From=" + from + "&To="
				+ to + "&UserName=" + Uri.encode(userName) + "&IntercomGroupId="
				+ interCommGW_id;

		request.loadUrl(AppConstants.apiBaseUrl + reqUrl);
	}

	@Override
	public void onStatus(LoadStatus completed, int what) {
		if (listener != null) {
			// Any load status is reported as 1, distinct from the parse codes 2, 3, 4 and 404.
			listener.onStatus(1);
		}
		request = null;
	}

	public void setListener(IntercomMembersListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(Double progress) {

	}

	@Override
	protected Integer doInBackground(Void... params) {
		return parseResponse(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showResult(result);
	}

	protected void showResult(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onStatus(result);
			// onUserName follows onStatus, so the listener gets the code first.
			if (!userName.equals("")) {
				listener.onUserName(userName);
			}
		}
	}

	@Override
	public void onData(byte[] data, int what) {
		response = new String(data);
		AppConstants.logDebug("GetPendingMembersParser", "responseString "
				+ response);
		request = null;
		// Each instance can execute only once, so use a new task for each request. A task
		// cancelled for a newer request has finished and must not run.
		if (!isCancelled())
			execute();

	}

	public interface IntercomMembersListener {
		public void onStatus(int result);

		public void onUserName(String userName);
	}

}
