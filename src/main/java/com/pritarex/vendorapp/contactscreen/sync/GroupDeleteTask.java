package com.pritarex.vendorapp.contactscreen.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes one contact group: setGroupId sends DeleteUserGroup, and the reply is parsed on a
 * background thread. The listener gets 3 (deleted, also locally), 4 (Status 404: no such group),
 * 404 (Status 401), 2 (other status or parse error) or 1 (connection error).
 */
public class GroupDeleteTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

	public interface DeleteResultListener {
		void onDeleteResult(int status);
	}

	private Context context;
	private AsyncLoader request;
	private DeleteResultListener listener;
	private String responseBody;
	private int groupId;

	public GroupDeleteTask(Context context) {
		this.context = context;
	}

	public void setListener(DeleteResultListener listener) {
		this.listener = listener;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
		request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "DeleteUserGroup?GroupId=" + groupId + "&UserId="
				+ PreferenceUtils.getInt2(context, "userID", -1));
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int requestCode) {
		request = null;
		if (listener != null)
			listener.onDeleteResult(1);
	}

	@Override
	public void onProgress(Double progress) {
	}

	@Override
	public void onData(byte[] data, int requestCode) {
		responseBody = new String(data);
		AppConstants.logDebug("GroupDeleteTask", "responseString " + responseBody);
		request = null;
		execute();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			int status = new JSONObject(responseBody).getInt("Status");
			if (status == 200) {
				new VendorDatabaseHelper(context, "vendorappdb.db", null, 1).deleteContactGroupById(groupId);
				return 3;
			} else if (status == 404) {
				return 4;
			} else if (status == 401) {
				return 404;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 2;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (listener != null)
			listener.onDeleteResult(result);
	}
}
