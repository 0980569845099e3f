/*
 * Asks the server to remove owners from an existing task and reports the owner list that comes
 * back. removeOwners posts the task id and a TaskOwners array through AsyncLoader. onData keeps
 * the response text and executes this AsyncTask. Its doInBackground parses the TaskOwners array
 * into TaskOwner objects, and onTaskResult gives a result code and that list to the
 * RemoveOwnersListener on the UI thread. Each instance can execute only once, so a new one is
 * needed per request.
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

public class RemoveOwnersTask extends AsyncTask implements ResultListener {

	Context context;

	/**
	 * Null until parseOwners handles a 200 response, so onStatus and the results for status 401
	 * and 404 hand null to the listener.
	 */
	private ArrayList<TaskOwner> owners = null;
	String responseJson;
	private RemoveOwnersListener listener;

	// Set the Activity from which this Object is called
	public RemoveOwnersTask(Context context) {
		this.context = context;
	}

	/**
	 * Returns 6 on Status 200, with owners filled from each entry's UserId, UserName and
	 * IntercomGroupId. It returns 404 for 401, -1 for 404, and 2 for any other status or a JSON
	 * error. A missing field in one entry stops the loop and keeps the owners parsed before it.
	 */
	protected Integer parseOwners(Void... voids) {
		try {
			JSONObject globalObj = new JSONObject(responseJson);
			int status = globalObj.getInt("Status");
			if (status == 200) {
				JSONObject dataobj = globalObj
						.getJSONObject("data");
				JSONArray arr = dataobj.getJSONArray("TaskOwners");

				owners = new ArrayList<TaskOwner>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					TaskOwner owner = new TaskOwner();
					owner.userId = obj.getInt("UserId");
					owner.userName = obj.getString("UserName");
					owner.intercomGroupId = obj.getInt("IntercomGroupId");
					owners.add(owner);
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

	/**
	 * For taskId 7 and ownersIds [3, 5] the body is
	 * {"Id":7,"TaskOwners":[{"UserId":3},{"UserId":5}]}. ownersIds must not be null because its
	 * size is read.
	 */
	public void removeOwners(int taskId,ArrayList<Integer> ownersIds) {

		client = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER,
				ContentType.TEXT, context);
		client.setResultListener(this);

		String path = AppConstants.apiBaseUrl
				+ "Task/RemoveOwnersFromExistingTask";
		JSONObject obj = new JSONObject();
		try {
			obj.accumulate("Id", taskId);
			JSONArray arr = new JSONArray();
			for (int i = 0; i < ownersIds.size() ; i++) {
				JSONObject userIdObj = new JSONObject();
				userIdObj.accumulate("UserId", ownersIds.get(i));
				arr.put(userIdObj);
			}

			obj.accumulate("TaskOwners", arr);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String json = obj.toString();
		AppConstants.logDebug("RemoveOwnersTaskParser", "jsonString " + json);
		client.requestBody = json;
		client.label = "";
		client.loadUrl(path);
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int request) {
		if (listener != null) {
			// Reports code 1 whatever status the loader passes, together with owners, which is
			// null unless a parse already ran.
			listener.onOwnersRemoved(1, owners);
		}

		client = null;
	}

	// Callback interface for returning the result and Status codes
	public interface RemoveOwnersListener {

		public void onOwnersRemoved(int result, ArrayList<TaskOwner> owners);
	}

	// Register a callback to be invoked when this process is finished
	public void setListener(RemoveOwnersListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(Double arg0) {

	}

	@Override
	public void onData(byte[] data, int status) {

		responseJson = new String(data);
		AppConstants.logDebug("RemoveOwnersTaskParser", "responseString " + responseJson);
		client = null;
		// Starts the background parse; execute may run only once per AsyncTask instance.
		RemoveOwnersTask.this.execute(new Void[0]);

	}

	@Override
	protected Object doInBackground(Object[] params) {

		return parseOwners((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onTaskResult((Integer) result);
	}

	/**
	 * Runs on the UI thread and forwards the code from parseOwners with owners; for example, a
	 * successful 200 response arrives as 6.
	 */
	protected void onTaskResult(Integer result) {
		super.onPostExecute(result);
		int _size;

		_size = result.intValue();

		if (listener != null) {
			listener.onOwnersRemoved(_size, owners);
		}

	}
}
