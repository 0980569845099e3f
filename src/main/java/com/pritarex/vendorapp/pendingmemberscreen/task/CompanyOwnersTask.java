/*
 * Downloads the company owners for the vendor and company stored in preferences and saves them to
 * the local database. requestOwners starts a GET through AsyncLoader with this task as its
 * listener. onData keeps the body and calls execute, so doInBackground parses it and writes rows
 * off the main thread, and onPostExecute hands a result code to the listener. Load statuses from
 * the loader reach the listener as 1 through onStatus instead. An AsyncTask runs only once, so
 * each request needs a new instance.
 */
package com.pritarex.vendorapp.pendingmemberscreen.task;

import android.content.Context;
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

public class CompanyOwnersTask extends AsyncTask<Void, Void, Integer> implements
		ResultListener {
	private CompanyOwnersListener listener;
	/**
	 * Raw response body set by onData and read by parseResponse in the background.
	 */
	String response;
	AsyncLoader request;
	Context context;

	public CompanyOwnersTask(Context context) {
		this.context = context;
	}

	protected Integer parseResponse(Void... arg0) {
		// Result code handed to the listener; 2 when parsing fails or the status is unknown
		int status = 2;
		try {
			JSONObject json = new JSONObject(response);
			int responseStatus = json.getInt("Status");
			// Status is the server's code inside the body: 200 saves rows and gives 3, 401 gives
			// 404, 404 gives 4, and anything else keeps 2.
			if (responseStatus == 200) {

				JSONArray jsonArray = new JSONObject(response)
						.getJSONArray("data");

				VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(
						context, "vendorappdb.db", null, 1);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.optJSONObject(i);
					int userID = obj.getInt("UserId");
					String Name = obj.getString("Name");
					String mobNo = obj.getString("MobileNo");
					// Update or insert keyed on UserId, so fetching the same list again updates
					// rows rather than adding duplicates.
					if (dbHelper.hasCompanyOwner(userID)) {
						dbHelper.updateCompanyOwner(userID, Name, mobNo);
					} else {
						dbHelper.insertCompanyOwner(userID, Name, mobNo);
					}
				}

				// Reached only after every row is written; a JSONException partway through keeps
				// the rows already written and returns 2.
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

	public void requestOwners(int vendorId) {

		request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
		request.setResultListener(this);
		request.requestBody = "";

		request.label = "";
		// Both ids come from preferences with -1 as the default, e.g. userID 12 and company_id 5
		// give CompanyOwners?VendorId=12&CompanyId=5.
		String reqUrl = "CompanyOwners?VendorId="
				+ PreferenceUtils.getInt2(context, "userID", -1) + "&CompanyId="
				+ "" + PreferenceUtils.getInt2(context,"company_id", -1);

		request.loadUrl(AppConstants.apiBaseUrl + reqUrl);
	}

	@Override
	public void onStatus(LoadStatus completed, int what) {
		// Any load status is reported as code 1, apart from the parse codes, and the loader
		// reference is dropped.
		if (listener != null) {
			listener.onCompanyOwnersResult(1);
		}
		request = null;
	}

	public void setListener(CompanyOwnersListener listener) {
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
			listener.onCompanyOwnersResult(result);
		}
	}

	@Override
	public void onData(byte[] data, int what) {
		response = new String(data);
		AppConstants.logDebug("GetPendingMembersParser", "responseString "
				+ response);
		request = null;
		// Runs parseResponse on a background thread; its code comes back through onPostExecute.
		execute();

	}

	public interface CompanyOwnersListener {
		public void onCompanyOwnersResult(int result);
	}

}
