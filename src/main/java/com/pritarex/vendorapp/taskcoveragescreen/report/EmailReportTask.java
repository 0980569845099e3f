/*
 * Asks the server to email a task's detail report to given addresses and reports a single result
 * code to the listener. sendEmail issues a GET with the addresses in the query; onData hands the
 * body to this AsyncTask, which maps the JSON Status field to a code delivered through
 * onEmailResult on the main thread, while onStatus reports 1 for a failed request. Each instance
 * can be executed only once.
 */
package com.pritarex.vendorapp.taskcoveragescreen.report;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailReportTask extends AsyncTask<Void, Integer, Integer> implements AsyncLoader.ResultListener
{
	AsyncLoader request;
	Context context;
	String responseBody;
	private EmailReportListener listener;

	public EmailReportTask(Context context)
	{
		this.context = context;
	}

	public interface EmailReportListener
	{
		// 3 success, -1 no data, 404 unauthorized, 2 processing error, 1 connection error
		public void onEmailResult(int statusCode);
	}

	@Override
	protected Integer doInBackground(Void... params)
	{
		JSONObject jsonObject;
		try
		{
			jsonObject = new JSONObject(responseBody);
			int status = jsonObject.getInt("Status");
			// Server status 200 maps to 3, 401 to 404 and 404 to -1; any other status or a parse
			// failure gives 2.
			if (status == 200)
				return 3;
			else if (status == 401)
			{
				return 404;
			} else if (status == 404)
			{
				return -1;
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
			AppConstants.logDebug("JSONException", "JSONException " + e);
		}

		return 2;
	}

	public void sendEmail(int taskId, String emailId)
	{
		request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT,
				context);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl
				+ "Task/EmailTaskDetailReport?taskId=" + taskId
				+ "&EmailIds=" + Uri.encode(emailId));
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
			// Always reports code 1, whatever the load status or response code.
			listener.onEmailResult(1);
		}
		request = null;
	}

	public void setListener(EmailReportListener listener)
	{
		this.listener = listener;
	}

	protected void deliverResult(Integer result)
	{
		super.onPostExecute(result);
		if (listener != null)
		{
			listener.onEmailResult(result);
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
		AppConstants.logDebug("EmailTaskDetailReportParser", "responseString " + responseBody);
		request = null;
		execute();
	}
}
