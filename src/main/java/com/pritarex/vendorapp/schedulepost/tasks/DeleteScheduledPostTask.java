/*
 * Deletes a scheduled post on the server and, on success, removes its poll post and options from
 * the local vendorappdb.db database. deleteSchedule records the id and sends a GET. onData stores
 * the reply and executes the task; its background step checks Status and does the local deletes,
 * and onPostExecute passes the result to the DeleteListener. A loader status callback reports 1
 * instead.
 */
package com.pritarex.vendorapp.schedulepost.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteScheduledPostTask extends AsyncTask<Void, Void, Integer>
		implements ResultListener {

	private DeleteListener listener;

	String response;

	private AsyncLoader request;
	private Context context;
	/**
	 * Set by deleteSchedule and read later in doInBackground to choose which local rows to delete.
	 */
	private int scheduleId;

	public DeleteScheduledPostTask(Context ctx) {
		this.context = ctx;

	}

	/**
	 * On status 200 the options are deleted before the post, and the method returns
	 * AppConstants.batchSize. Status 401 returns 404. Any other status, or a JSON error, returns
	 * 2.
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		int status;
		try {
			JSONObject obj = new JSONObject(response);
			status = obj.getInt("Status");
			if (status == 200) {
				VendorDatabaseHelper db = new VendorDatabaseHelper(context,
						"vendorappdb.db", null, 1);
				db.deleteSchedulePollOptions(scheduleId);
				db.deleteSchedulePollPost(scheduleId);

				return AppConstants.batchSize;
			} else if (status == 401) {
				return 404;
			} else {
				return 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AppConstants.logDebug("deletebrochure ", "e " + e);
			return 2;
		}
	}

	public void deleteSchedule(int scheduleId) {
		this.scheduleId = scheduleId;
		request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl
				+ "DeleteScheduledIntercomPost?ScheduleId=" + scheduleId);

	}

	@Override
	public void onStatus(LoadStatus loadStatus, int resultCode) {
		if (listener != null) {
			listener.onDeleted(1);
		}
		request = null;

	}

	public void setListener(DeleteListener listener) {
		this.listener = listener;
	}

	public interface DeleteListener {
		/**
		 * The argument is a result code, either from onPostExecute or 1 from onStatus, not a
		 * schedule id.
		 */
		public void onDeleted(int scheduleId);
	}

	@Override
	public void onProgress(Double progress) {

	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		if (listener != null) {
			listener.onDeleted(result);

		}
	}

	@Override
	public void onData(byte[] result, int resultCode) {
		response = new String(result);
		AppConstants.logDebug("DeleteBrochureParser", "responseString "
				+ response);
		request = null;
		// Runs the database deletes on the background thread for the scheduleId stored by
		// deleteSchedule.
		execute();
	}

}
