/*
 * Deletes a task status on the server by id and, once the server confirms, from the local
 * database. delete stores the id and sends a GET with the id in the query string. The reply
 * reaches onData, which starts the AsyncTask, and doInBackground turns the reply's Status into a
 * code. onPostExecute hands that code and the id to the listener: 3 for 200, 404 for 401, and 2
 * otherwise or on bad JSON.
 */
package com.pritarex.vendorapp.taskstatusmasterscreen.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteTaskStatusTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

	public interface DeleteTaskStatusListener {
		void onComplete(Integer result, Integer statusId);
	}

	private Context context;
	private DeleteTaskStatusListener listener;
	String response;
	AsyncLoader request;

	/**
	 * Set in delete, so that both onStatus and deliverResult can tell the listener which row the
	 * callback is about.
	 */
	int statusId;

	public DeleteTaskStatusTask(Context context) {
		this.context = context;
	}

	public void setListener(DeleteTaskStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int code) {
		if (listener != null)
			this.listener.onComplete(1, statusId);
		request = null;
	}

	@Override
	public void onProgress(Double progressTicks) {

	}

	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if (listener != null)
			this.listener.onComplete(result, statusId);
	}

	public void delete(int statusId) {
		this.statusId = statusId;
		request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
		request.setResultListener(this);
		AppConstants.logDebug("DeleteTaskStatus", "jsonString " + "");
		request.requestBody = "";
		request.label = "";
		// delete(12) requests Task/DeleteTaskStatusMaster?id=12 under the base URL.
		request.loadUrl(AppConstants.apiBaseUrl + "Task/DeleteTaskStatusMaster?id=" + statusId);
	}

	@Override
	public void onData(byte[] data, int code) {
		response = new String(data);
		AppConstants.logDebug("DeleteTaskStatus", "responseString " + response);
		request = null;
		execute();
	}

	@Override
	protected Integer doInBackground(Void... params) {

		try {
			VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
			JSONObject mainObj = new JSONObject(response);
			int status = mainObj.getInt("Status");
			if (status == 200) {// success
				// The local row is removed only after a Status 200, so a refused delete leaves the
				// cached row in place.
				dbHelper.deleteTaskStatus(statusId);
				return 3;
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
		deliverResult(result);
	}

}
