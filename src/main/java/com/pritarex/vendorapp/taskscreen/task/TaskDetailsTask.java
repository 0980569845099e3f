/*
 * Loads one task's details with a GET to Task/UserTaskDetails and hands either a parsed Task or a
 * failure code to a TaskDetailsListener. The background parse returns the Task itself, or null,
 * and keeps the response Status in a field. onTaskResult reads that field on the UI thread to
 * choose the failure code.
 */
package com.pritarex.vendorapp.taskscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.global.util.AppConstants;

public class TaskDetailsTask extends AsyncTask implements ResultListener {

	Context context;
	/**
	 * Written by parseResponse on the background thread and read in onTaskResult. It stays 0 if
	 * the text fails to parse before Status is read.
	 */
	int status;

	String responseJson;

	// Set the Activity from which this Object is called
	public TaskDetailsTask(Context context) {
		this.context = context;
	}

	/**
	 * Returns a Task built from the data object, with the flag true, only on Status 200. Every
	 * other outcome returns null, and the status field tells the cases apart.
	 */
	protected Task parseResponse(Void... voids) {
		try {
			JSONObject globalObj = new JSONObject(responseJson);
			status = globalObj.getInt("Status");
			if (status == 200) {
				JSONObject dataobj = globalObj
						.getJSONObject("data");
				Task oTask = new Task(dataobj, true);

				return oTask;
			} else if (status == 401) {

				return null;
			} else if (status == 404) {

				return null;
			}
		} catch (JSONException e1) {

			e1.printStackTrace();
		}

		return null;

	}

	AsyncLoader client;

	public void fetchDetails(int taskId) {

		client = new AsyncLoader(AsyncLoader.RequestMethod.GET,
				ContentType.TEXT, context);
		client.setResultListener(this);

		String path = AppConstants.apiBaseUrl + "Task/UserTaskDetails?taskId="
				+ taskId;

		String json = "";
		client.requestBody = json;
		client.label = "";
		client.loadUrl(path);
	}

	// ////// Callback interface for returning the result //////////////
	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int request) {
		if (listener != null) {

			// Reports failure code 1 regardless of the loader's status; unlike the data path, the
			// loader reference is not cleared here.
			listener.onFailed(1);
		}
	}

	private TaskDetailsListener listener;

	public void setListener(TaskDetailsListener listener) {
		this.listener = listener;
	}

	public interface TaskDetailsListener {
		public void onDetailsLoaded(Task task);

		public void onFailed(int result);
	}

	@Override
	public void onProgress(Double arg0) {

	}

	@Override
	public void onData(byte[] data, int status) {

		// The status parameter shadows the field and is not stored; the field is set later from
		// the body's Status.
		responseJson = new String(data);
		AppConstants.logDebug("responseString", responseJson);
		TaskDetailsTask.this.execute(new Void[0]);

	}

	@Override
	protected Object doInBackground(Object[] params) {

		return parseResponse((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onTaskResult((Task) result);
	}

	/**
	 * A null task becomes a failure code: Status 401 gives 404, 404 gives 10, and anything else
	 * gives 2. For example, Status 200 with no data object throws during parsing, returns null
	 * with status still 200, and so reports 2.
	 */
	protected void onTaskResult(Task task) {
		super.onPostExecute(task);

		if (listener != null) {
			if (task == null) {
				if (status == 401) {
					listener.onFailed(404);
				} else if (status == 404) {
					listener.onFailed(10);
				} else {
					listener.onFailed(2);
				}
			} else {
				listener.onDetailsLoaded(task);
			}
		}
	}

}
