/*
 * Posts a task id and a list of user ids to Task/RemoveUsersFromExistingTask and reports the
 * AssignedToUserIds list from the response. onData keeps the response text and executes this
 * AsyncTask, which can happen only once per instance. doInBackground parses the text into userIds,
 * and onTaskResult hands the result code and list to the RemoveUsersListener on the UI thread.
 */
package com.pritarex.vendorapp.taskscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.global.util.AppConstants;

public class RemoveUsersTask extends AsyncTask implements ResultListener {

	Context context;

	/**
	 * Set only by parseUserIds on a 200 response and null before that, so onStatus and the 401 and
	 * 404 results pass null. The userIds argument of removeUsers shadows this field and does not
	 * set it.
	 */
	public ArrayList<Integer> userIds;
	String responseJson;
	private RemoveUsersListener listener;

	// Set the Activity from which this Object is called
	public RemoveUsersTask(Context context) {
		this.context = context;
	}

	/**
	 * Returns 6 for Status 200, with each AssignedToUserIds element read as an int. It returns 404
	 * for 401, -1 for 404, and 2 for any other status or a JSON error. A non-numeric element ends
	 * the loop and keeps the ids read before it.
	 */
	protected Integer parseUserIds(Void... voids) {
		try {
			JSONObject globalObj = new JSONObject(responseJson);
			int status = globalObj.getInt("Status");
			if (status == 200) {
				JSONObject dataobj = globalObj
						.getJSONObject("data");
				JSONArray arr = dataobj.getJSONArray("AssignedToUserIds");

				userIds = new ArrayList<Integer>();
				for (int i = 0; i < arr.length(); i++) {
					int userId = arr.getInt(i);
					userIds.add(userId);

				}
				return 6;
			} else if (status == 401) {

				return 404;
			} else if (status == 404) {

				return -1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AppConstants.logDebug("JSONException", "JSONException " + e);

		}

		return 2;

	}

	AsyncLoader client;

	public void removeUsers(int taskId, ArrayList<Integer> userIds) {

		client = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER,
				ContentType.TEXT, context);
		client.setResultListener(this);

		String path = AppConstants.apiBaseUrl
				+ "Task/RemoveUsersFromExistingTask";
		JSONObject obj = new JSONObject();
		try {
			obj.accumulate("Id", taskId);
			// The list is copied into a JSON array, so taskId 7 with userIds [3, 5] gives
			// {"Id":7,"UserIds":[3,5]}.
			obj.accumulate("UserIds", new JSONArray(userIds));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = obj.toString();
		AppConstants.logDebug("RemoveUsersTaskParser", "jsonString " + json);
		client.requestBody = json;
		client.label = "";
		client.loadUrl(path);
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int request) {
		if (listener != null) {
			// Reports code 1 with the current userIds, whatever status the loader passes.
			listener.onUsersRemoved(1, userIds);
		}

		client = null;
	}

	// Callback interface for returning the result and Status codes
	public interface RemoveUsersListener {

		public void onUsersRemoved(int result, ArrayList<Integer> userIds);
	}

	// Register a callback to be invoked when this process is finished
	public void setListener(RemoveUsersListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(Double arg0) {

	}

	@Override
	public void onData(byte[] data, int status) {

		responseJson = new String(data);
		AppConstants.logDebug("RemoveUsersTask", "responseString " + responseJson);
		client = null;
		// Only one execute is allowed per instance, so a second response delivered to this object
		// would throw.
		RemoveUsersTask.this.execute(new Void[0]);

	}

	@Override
	protected Object doInBackground(Object[] params) {

		return parseUserIds((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onTaskResult((Integer) result);
	}

	/**
	 * Forwards the code from parseUserIds on the UI thread; for example, a body with Status 404
	 * arrives as -1.
	 */
	protected void onTaskResult(Integer result) {
		super.onPostExecute(result);
		int _size;

		_size = result.intValue();

		if (listener != null) {
			listener.onUsersRemoved(_size, userIds);
		}

	}
}
