/*
 * Fetches a page of a task's users from Task/TaskUserList, filtered by status and name, and
 * returns them with a total count to a TaskUsersListListener. fetchTaskUsers posts the JSON body
 * through AsyncLoader. onData saves the response and executes this AsyncTask: doInBackground fills
 * users and totalRecords, and onTaskResult reports the code, list, total and filter on the UI
 * thread. Each instance executes once, so a new one is needed per page or search.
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
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.global.util.AppConstants;

public class TaskUsersListTask extends AsyncTask implements ResultListener {

	Context context;

	/**
	 * The constructor makes this empty, so the listener always gets a list; a 200 response
	 * replaces it with a new one.
	 */
	ArrayList<DealerInfo> users = null;
	String userNameFilter = "";
	String responseJson;
	private TaskUsersListListener listener;
	/**
	 * Set only from a 200 response's TotalRecords, and 0 until then.
	 */
	int totalRecords;

	// Set the Activity from which this Object is called
	public TaskUsersListTask(Context context) {
		this.context = context;
		users = new ArrayList<DealerInfo>();
	}

	/**
	 * Returns 3 on Status 200, 404 for 401, -1 for 404, and 2 for any other status or a JSON
	 * error. Users are built with 4 as the DealerInfo argument, where AdminListTask passes 6. A
	 * missing TotalRecords throws before users is replaced, so the old list stays.
	 */
	protected Integer parseUsers(Void... voids) {
		try {
			JSONObject globalObj = new JSONObject(responseJson);
			int status = globalObj.getInt("Status");
			if (status == 200) {
				JSONObject dataobj = globalObj
						.getJSONObject("data");
				JSONArray arr = dataobj.getJSONArray("Users");
				totalRecords = dataobj.getInt("TotalRecords");
				users = new ArrayList<DealerInfo>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					DealerInfo user = new DealerInfo(obj, context,
							4);
					users.add(user);

				}
				return 3;
			} else if (status == 401) {

				return 404;
			} else if (status == 404) {

				return -1;
			}
		} catch (JSONException e1) {

			e1.printStackTrace();
		}

		return 2;

	}

	AsyncLoader client;

	/**
	 * groupId is sent as TaskId. For example, groupId 7, range 0 to 20, userStatus "A" and search
	 * "ann" give {"TaskId":7,"From":0,"To":20,"TaskStatus":"A","Name":"ann"}.
	 */
	public void fetchTaskUsers(int groupId, int rangeFrom, int rangeTo,
			String userStatus, String searchString) {

		userNameFilter = searchString;
		client = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER,
				ContentType.TEXT, context);
		client.setResultListener(this);

		String path = AppConstants.apiBaseUrl + "Task/TaskUserList";
		JSONObject obj = new JSONObject();
		try {
			obj.accumulate("TaskId", groupId);
			obj.accumulate("From", rangeFrom);
			obj.accumulate("To", rangeTo);
			obj.accumulate("TaskStatus", userStatus);
			obj.accumulate("Name", searchString);

		} catch (JSONException e) {

			e.printStackTrace();
		}
		String json = obj.toString();
		AppConstants.logDebug("GetTaskUsersListParser", "jsonString " + json);
		client.requestBody = json;
		client.label = "";
		client.loadUrl(path);
	}

	// ////// Callback interface for returning the result //////////////
	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int request) {
		if (listener != null) {
			// Reports code 1 with the current list and total whatever status the loader passes,
			// then drops the loader.
			listener.onTaskUsersLoaded(1, users, totalRecords, userNameFilter);
		}

		client = null;
	}

	// Callback interface for returning the result
	public interface TaskUsersListListener {

		public void onTaskUsersLoaded(int result, ArrayList<DealerInfo> users,
				int totalRecords, String userNameFilter);
	}

	// Register a callback to be invoked when this process is finished
	public void setListener(TaskUsersListListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(Double arg0) {

	}

	@Override
	public void onData(byte[] data, int status) {

		responseJson = new String(data);
		AppConstants.logDebug("GetTaskUsersListParser", "responseString "
				+ responseJson);
		client = null;
		// Execute is allowed once per instance.
		TaskUsersListTask.this.execute(new Void[0]);

	}

	@Override
	protected Object doInBackground(Object[] params) {

		return parseUsers((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onTaskResult((Integer) result);
	}

	/**
	 * Forwards the code from parseUsers unchanged, so a body with Status 401 reaches the listener
	 * as 404. It also passes the list, the total and the filter recorded by fetchTaskUsers.
	 */
	protected void onTaskResult(Integer result) {
		super.onPostExecute(result);
		int countryListSize;

		countryListSize = result.intValue();

		if (listener != null) {
			listener.onTaskUsersLoaded(countryListSize, users, totalRecords,
					userNameFilter);
		}

	}
}
