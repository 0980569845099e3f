/*
 * Creates a task status on the server and mirrors it into the local database. submit posts the
 * value, and the loader calls onData with the reply, which starts the AsyncTask. doInBackground
 * parses the reply off the main thread, and onPostExecute passes a code and the built TaskStatus
 * to the listener. The code is 3 for server Status 200, 404 for Status 401, and 2 for anything
 * else or unparsable JSON.
 */
package com.pritarex.vendorapp.taskstatusmasterscreen.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTaskStatusTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

	public interface AddTaskStatusListener {
		void onComplete(Integer result, TaskStatus status);
	}

	private Context context;
	private AddTaskStatusListener listener;
	String response;
	AsyncLoader request;

	/**
	 * Stays null unless the reply had Status 200, so listeners must accept a null status with
	 * every code except 3.
	 */
	TaskStatus result;

	public AddTaskStatusTask(Context context) {
		this.context = context;
	}

	public void setListener(AddTaskStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int code) {
		// Reports code 1 with whatever result holds, which is still null if no reply has been
		// parsed yet.
		if (listener != null)
			this.listener.onComplete(1, result);
		request = null;
	}

	@Override
	public void onProgress(Double progressTicks) {

	}

	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if (listener != null)
			this.listener.onComplete(result, this.result);
	}

	public void submit(int value) {
		request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
		request.setResultListener(this);
		JSONObject body = new JSONObject();
		// submit(5) produces the request body {"Value":5}.
		try {
			body.put("Value", value);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonString = body.toString();
		AppConstants.logDebug("AddTaskStatusMaster", "jsonString " + jsonString);
		request.requestBody = jsonString;
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "Task/AddTaskStatusMaster");
	}

	@Override
	public void onData(byte[] data, int code) {
		response = new String(data);
		AppConstants.logDebug("AddTaskStatusMaster", "responseString " + response);
		request = null;
		// An AsyncTask can be executed only once, so each instance serves a single submit and the
		// next value needs a new task.
		execute();
	}

	@Override
	protected Integer doInBackground(Void... params) {

		try {
			JSONObject mainObj = new JSONObject(response);
			int status = mainObj.getInt("Status");
			if (status == 200) {// success
				JSONObject user = mainObj.getJSONObject("data");
				result = new TaskStatus(user, context);
				VendorDatabaseHelper dbHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
				dbHelper.insertTaskStatus(result);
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
