/*
 * Fetches a task's status report over HTTP and turns its JSON into four TaskStatus entries for the
 * listener. loadReport starts an AsyncLoader GET; onData stores the body and executes this
 * AsyncTask, whose doInBackground maps it to a result code, and onPostExecute passes code and list
 * to onReportReady on the main thread. A failed request reaches onStatus instead, which reports
 * code 1 without parsing. An AsyncTask can be executed only once, so each instance serves a single
 * load.
 */
package com.pritarex.vendorapp.taskcoveragescreen.report;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.taskstatusmasterscreen.tasks.TaskStatus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CoverageReportTask extends AsyncTask<Void, Integer, Integer>
		implements AsyncLoader.ResultListener
{
	AsyncLoader request;
	Context context;
	String responseBody;
	private CoverageReportListener listener;
	/**
	 * Filled only when the server status is 200; otherwise null when handed to the listener.
	 */
	ArrayList<TaskStatus> statusItems;

	public CoverageReportTask(Context context)
	{

		this.context = context;

	}

	public interface CoverageReportListener
	{
		// 3 success, -1 no data, 404 unauthorized, 2 processing error, 1 connection error
		public void onReportReady(Integer resultCode,
				ArrayList<TaskStatus> statuses);
	}

	@Override
	protected Integer doInBackground(Void... params)
	{
		JSONObject jsonObject;
		try
		{
			jsonObject = new JSONObject(responseBody);
			int status = jsonObject.getInt("Status");
			// Server status 200 maps to 3, 404 to -1 and 401 to 404; any other status, or a
			// missing key or malformed body, falls through to 2.
			if (status == 200)
			{
				jsonObject = jsonObject.getJSONObject("data");
				statusItems = new ArrayList<TaskStatus>();

				// Entries are added in the fixed order Not Started, Accepted, Pending, Completed,
				// and the activity colours slices and rows by this order.
				int notAccepted = jsonObject.getInt("Not Started");
				TaskStatus notAcceptedStatus = new TaskStatus();
				notAcceptedStatus.value = notAccepted;
				notAcceptedStatus.note = context.getResources().getString(
						R.string.task_not_accepted);
				statusItems.add(notAcceptedStatus);
				int accepted = jsonObject.getInt("Accepted");
				TaskStatus acceptedStatus = new TaskStatus();
				acceptedStatus.value = accepted;
				acceptedStatus.note = context.getResources().getString(
						R.string.task_accepted);
				statusItems.add(acceptedStatus);
				int pending = jsonObject.getInt("Pending");
				TaskStatus pendingStatus = new TaskStatus();
				pendingStatus.value = pending;
				pendingStatus.note = context.getResources().getString(
						R.string.task_partial_complete);
				statusItems.add(pendingStatus);
				int completed = jsonObject.getInt("Completed");
				TaskStatus completedStatus = new TaskStatus();
				completedStatus.value = completed;
				completedStatus.note = context.getResources().getString(
						R.string.task_complete);
				statusItems.add(completedStatus);
				return 3;
			} else if (status == 404)
			{
				return -1;
			} else if (status == 401)
			{
				return 404;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			// A malformed body still reaches the listener as 2.
			AppConstants.logDebug("GetTaskReportCoverage", "exception " + e);
		}
		return 2;
	}

	public void loadReport(int taskId)
	{
		request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT,
				context);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl
				+ "Task/StatusReport?taskId=" + taskId);
	}

	@Override
	public void onProgress(Double arg0)
	{
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int responseCode)
	{
		if (listener != null)
		{
			// Always reports code 1 (connection error), whatever the load status or response code.
			listener.onReportReady(1, statusItems);
		}
		request = null;
	}

	public void setListener(CoverageReportListener listener)
	{
		this.listener = listener;
	}

	protected void deliverResult(Integer result)
	{
		super.onPostExecute(result);
		if (listener != null)
		{
			listener.onReportReady(result, statusItems);
		}
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		deliverResult(result);
	}

	@Override
	public void onData(byte[] data, int responseCode)
	{
		responseBody = new String(data);
		AppConstants.logDebug("GetTaskReportCoverage", responseBody);
		// Runs only after the body is stored, since doInBackground parses it.
		execute();
	}
}
