/*
 * Asks the server to email schedule-post statistics over a date range to a list of addresses,
 * either for one scheduled post or for a post type. Either send method starts a GET through
 * AsyncLoader. onData keeps the response text and executes the task, doInBackground turns the JSON
 * Status into a result code, and onPostExecute passes that code to the EmailListener. A status
 * callback from the loader reports 1 instead. Since an AsyncTask executes once, one instance can
 * carry only one request.
 */
package com.pritarex.vendorapp.schedulepost;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class SchedulePostEmailTask extends AsyncTask<Void, Void, Integer>
		implements ResultListener {

	private EmailListener listener;

	AsyncLoader request;

	Context context;

	String responseString;

	public SchedulePostEmailTask(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Only the Status field is read: 200 yields 6, 401 yields 404, 404 yields 7, and any other
	 * status or unparsable JSON yields 2.
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		try {
			int status;
			JSONObject json = new JSONObject(responseString);
			status = json.getInt("Status");
			if (status == 200) {
				return 6;

			} else if (status == 401) {
				return 404;
			} else if (status == 404) {
				return 7;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 2;
	}

	/**
	 * pollId is sent as SchedulePostId. The email ids and dates go into the query encoded.
	 */
	public void sendScheduleEmail(int pollId, String fromDate, String toDate,
			String ccEmailIds) {
		request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl
				+ "SendEmailOfSchedulePostStatisticsDetail?SchedulePostId="
				+ pollId + "&EmailIds=" + Uri.encode(ccEmailIds) + "&StartDate=" + Uri.encode(fromDate)
				+ "&EndDate=" + Uri.encode(toDate));

	}

	/**
	 * Any status callback, whatever its values, is reported as result 1 and the request reference
	 * is dropped; execute is not called on this path.
	 */
	@Override
	public void onStatus(LoadStatus loadStatus, int resultCode) {

		if (listener != null) {
			listener.onEmailResult(1);
		}
		request = null;
	}

	public void setListener(EmailListener listener) {
		this.listener = listener;
	}

	public interface EmailListener {
		public void onEmailResult(Integer status);
	}

	@Override
	public void onProgress(Double progress) {

	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			// The listener receives the raw code, so callers must tell success (6) from the
			// failure codes themselves.
			listener.onEmailResult(result);
		}
	}

	@Override
	public void onData(byte[] result, int resultCode) {
		responseString = new String(result);

		AppConstants.logDebug("SchedulePostEmail", "responseString "
				+ responseString);
		request = null;
		// Starts doInBackground, which parses the responseString assigned just above.
		execute();

	}

	/**
	 * Same flow as sendScheduleEmail, but it targets post-type statistics by postTypeId.
	 * ccEmailIds and both dates are URI-encoded.
	 */
	public void sendPostTypeEmail(int postTypeId, String fromDate,
			String toDate, String ccEmailIds) {
		request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl
				+ "SendSchedulePostTypeDetailStatistics?PostTypeId="
				+ postTypeId + "&EmailIds=" + Uri.encode(ccEmailIds) + "&StartDate="
				+ Uri.encode(fromDate) + "&EndDate=" + Uri.encode(toDate));

	}

}
