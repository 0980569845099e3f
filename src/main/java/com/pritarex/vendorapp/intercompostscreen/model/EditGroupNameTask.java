/*
 * Sends a group's new name and info to the server as a GET query and, on success, copies the
 * returned group fields into the local database. A caller sets the listener and calls
 * updateGroupName. The loader then calls onData, which stores the reply and starts the task, so
 * parseResponse runs off the UI thread and deliverResult passes its code to the listener on the UI
 * thread. An AsyncTask executes only once, so each instance handles a single update.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class EditGroupNameTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
	public interface EditGroupNameListener {
		public void onUpdateResult(int status);
	}
	Context context;
	AsyncLoader client;
	String responseString;
	private EditGroupNameListener listener;

	public EditGroupNameTask(Context applicationContext) {
		this.context = applicationContext;
	}

	@Override
	protected Integer doInBackground(Void... param) {
		return parseResponse();
	}


	/**
	 * Returns 3 when Status is 200 and the write has been made, 404 when Status is 401, and 2 for
	 * any other status or for a missing or malformed field. All three data fields are read before
	 * the update call, so if one is missing no row is written.
	 */
	protected Integer parseResponse() {
		try {
			JSONObject response = new JSONObject(responseString);
			int status = response.getInt("Status");
			if (status == 200) {
				VendorDatabaseHelper vendorDatabaseHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
				JSONObject groupData = response.getJSONObject("data");
				vendorDatabaseHelper.updateIntercomGroupName(groupData.getInt("IntercomGroupId"), groupData.getString("IntercomGroupName"), groupData.getString("IntercomGroupInfo"));
				return new Integer(3);
			}
			else if(status == 401){
				return new Integer(404);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new Integer(2);
	}

	public void updateGroupName(int groupId, String groupName, String groupInfo) {

		client = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
		client.setResultListener(this);
		client.requestBody = "";
		client.label = "";
		// Name and info are percent-encoded, so "Front Desk" becomes "Front%20Desk", while the int
		// id is appended as is.
		client.loadUrl(AppConstants.apiBaseUrl + "UpdateIntercomGroupName?groupId=" + groupId + "&groupName=" + Uri.encode(groupName) + "&groupInfo=" + Uri.encode(groupInfo));
	}


	@Override
	public void onStatus(LoadStatus status, int errorCode) {
		if (listener != null) {
			listener.onUpdateResult(1);
		}
		client = null;
	}

	public void setListener(EditGroupNameListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(Double progress) {

	}

	@Override
	protected void onPostExecute(Integer result) {
		deliverResult(result);
	}

	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onUpdateResult(result);
		}
	}

	@Override
	public void onData(byte[] data, int size) {
		responseString = new String(data);
		AppConstants.logDebug("EditGroupName", "responseString " + responseString);
		client = null;
		execute();
	}
}
