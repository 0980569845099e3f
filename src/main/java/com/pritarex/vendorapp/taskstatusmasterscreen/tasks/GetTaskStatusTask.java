/*
 * Downloads the user's task statuses, marks those whose ids were passed in as selected, and merges
 * each one into the local database. fetch sends the request, and onData keeps the reply and starts
 * the AsyncTask. doInBackground parses and stores the items, and onPostExecute passes a single
 * code to the listener. The code is 3 for Status 200, -1 for 404, 404 for 401, and 2 otherwise or
 * on bad JSON.
 */
package com.pritarex.vendorapp.taskstatusmasterscreen.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTaskStatusTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

	public interface GetTaskStatusListener {
		void onComplete(Integer result);
	}

	Context context;
	private GetTaskStatusListener listener;
	String response;
	AsyncLoader request;

	/**
	 * Filled only on Status 200 and kept on the task; the listener receives just the code.
	 */
	ArrayList<TaskStatus> statuses;
	ArrayList<Integer> ids;

	VendorDatabaseHelper dbHelper;

	public GetTaskStatusTask(Context context) {
		this.context = context;
		dbHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
	}

	public void setListener(GetTaskStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int code) {

		if (listener != null)
			this.listener.onComplete(1);
		request = null;
	}

	@Override
	public void onProgress(Double progressTicks) {

	}

	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if (listener != null)
			this.listener.onComplete(result);
	}

	public void fetch(ArrayList<Integer> selectedIds) {
		// Must not be null, because doInBackground walks this list for every item and catches only
		// JSONException.
		ids = selectedIds;
		request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "Task/UserTaskStatusMaster");
	}

	@Override
	public void onData(byte[] data, int code) {
		response = new String(data);
		AppConstants.logDebug("GetTaskStatusParser", response);
		execute();
	}

	@Override
	protected Integer doInBackground(Void... params) {

		try {
			JSONObject mainObj = new JSONObject(response);
			int status = mainObj.getInt("Status");

			if (status == 200) {// success
				JSONArray items = mainObj.getJSONArray("data");
				statuses = new ArrayList<>();
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					TaskStatus task = new TaskStatus(item, context);
					// Marks the item when its id is in the list: with ids [4, 7], an item with Id
					// 7 is selected and one with Id 5 is not. Each Integer is unboxed for the int
					// comparison, so values are compared, not references.
					for (int j = 0; j < ids.size(); j++) {
						if (task.statusId == ids.get(j)) {
							task.selected = true;
							break;
						}
					}
					// Upsert by statusId: an unseen status is inserted with the color the
					// constructor gave it, while a known one is updated in place.
					if (!dbHelper.hasTaskStatus(task.statusId)) {
						if (dbHelper.insertTaskStatus(task)) {
							AppConstants.logDebug("TaskStatusSuccessfully", "InserTed");
						} else {
							AppConstants.logDebug("TaskStatusSuccessfully", " Not InserTed");
						}
					} else {
						// keep the stored color of an existing status
						task.deviceInfo = dbHelper.getTaskColor(task.statusId);
						if (dbHelper.updateTaskStatus(task)) {
							AppConstants.logDebug("TaskStatusSuccessfully", "Updated");
						} else {
							AppConstants.logDebug("TaskStatusSuccessfully", " Not Updated");
						}
					}
				}
				return 3;
			} else if (status == 404) {// no record
				return -1;
			} else if (status == 401) {
				return 404;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AppConstants.logDebug("GetTaskStatusParser", "exception " + e);
		}
		return 2;
	}

	@Override
	protected void onPostExecute(Integer result) {
		deliverResult(result);
	}

}
