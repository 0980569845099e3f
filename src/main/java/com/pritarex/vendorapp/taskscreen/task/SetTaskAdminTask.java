/*
 * Calls Task/SetTaskAdmin with a user id and turns the Status field of the response into a result
 * code for a SetTaskAdminListener. setTaskAdmin starts a GET through AsyncLoader. onData saves the
 * text and executes this AsyncTask, which parses it off the UI thread and reports the code in
 * onTaskResult.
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

public class SetTaskAdminTask extends AsyncTask implements ResultListener {

	Context context;

	String responseJson;
	private SetTaskAdminListener listener;

	// Set the Activity from which this Object is called
	public SetTaskAdminTask(Context context) {
		this.context = context;
	}

	/**
	 * Only Status is read: 200 gives 3, 401 gives 404, 404 gives -1, and any other value or
	 * unparseable text gives 2.
	 */
	protected Integer parseResult(Void... voids) {
		try {
			JSONObject globalObj = new JSONObject(responseJson);
			int status = globalObj.getInt("Status");
			if (status == 200) {

				return 3;
			} else if (status == 401) {

				return 404;
			} else if (status == 404) {

				return -1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AppConstants.logDebug("JSONException", "JSONException " + e);

		}

		return Integer.valueOf(2);

	}

	AsyncLoader client;

	public void setTaskAdmin(int userId) {

		// The id travels in the query string, so userId 42 requests Task/SetTaskAdmin?userId=42;
		// no body is built and requestBody is set to an empty string.
		client = new AsyncLoader(AsyncLoader.RequestMethod.GET,
				ContentType.TEXT, context);
		client.setResultListener(this);

		String path = AppConstants.apiBaseUrl
				+ "Task/SetTaskAdmin?userId="+userId;
		
	
		String json = "";
		client.requestBody = json;
		client.label = "";
		client.loadUrl(path);
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int request) {
		if (listener != null) {
			// Reports code 1 regardless of the status argument, then drops the loader.
			listener.onAdminSet(1);
		}

		client = null;
	}

	// Callback interface for returning the result and Status codes
	public interface SetTaskAdminListener {

		public void onAdminSet(int result);
	}

	// Register a callback to be invoked when this process is finished
	public void setListener(SetTaskAdminListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(Double arg0) {

	}

	@Override
	public void onData(byte[] data, int status) {

		responseJson = new String(data);
		AppConstants.logDebug("SetTaskAdminTask", "responseString " + responseJson);
		client = null;
		// Execute can be called only once per instance, so each setTaskAdmin call needs a fresh
		// object.
		SetTaskAdminTask.this.execute(new Void[0]);

	}

	@Override
	protected Object doInBackground(Object[] params) {

		return parseResult((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onTaskResult((Integer) result);
	}

	/**
	 * Passes the code from parseResult unchanged; for example, a body with Status 200 arrives as
	 * 3.
	 */
	protected void onTaskResult(Integer result) {
		super.onPostExecute(result);
		int _size;

		_size = result.intValue();

		if (listener != null) {
			listener.onAdminSet(_size);
		}

	}
}
