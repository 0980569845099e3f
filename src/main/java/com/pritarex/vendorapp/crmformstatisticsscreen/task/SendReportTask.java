/*
 * Asks the server to email a form's answer report to a list of addresses and reports a result code
 * to a SendReportCallback. sendReport issues an AsyncLoader GET. onData stores the body and
 * executes this AsyncTask, which parses the body off the main thread, and onPostExecute hands the
 * code to the listener. onStatus reports a failed download directly as 1. Each instance can
 * execute only once, so one is created for every send.
 */
package com.pritarex.vendorapp.crmformstatisticsscreen.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class SendReportTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

	private SendReportCallback listener;
	AsyncLoader request;
	String responseBody;
	private Context context;

	public SendReportTask(Context context) {
		this.context = context;
	}

	public void sendReport(int formId, String toEmailList) {
		request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
		request.setResultListener(this);
		request.loadUrl(AppConstants.apiBaseUrl + "DynamicForm/EmailFormAnswerReport?formId=" + formId + "&EmailIds=" + Uri.encode(toEmailList));
	}

	// Result codes: 3 = success, 404 = unauthorized, 2 = processing error
	protected Integer parseResponse(Void... params) {
		try {
			JSONObject obj = new JSONObject(responseBody);
			// Only the Status field of the JSON body decides the result: 200 maps to 3, 401 maps
			// to 404, and anything else, including unparsable text, maps to 2.
			int httpStatusCode = obj.getInt("Status");
			if (httpStatusCode == 200) {
				return 3;
			} else if (httpStatusCode == 401) {
				return 404;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 2;
	}

	public void setListener(SendReportCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(Double progress) {

	}

	public interface SendReportCallback {
		public void onResult(Integer result);
	}

	// Download failed: reported as connection error (1)
	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {
		if (this.listener != null) {
			this.listener.onResult(1);
		}
		request = null;
	}

	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			this.listener.onResult(result);
		}
	}

	@Override
	public void onData(byte[] data, int responseCode) {
		responseBody = new String(data);
		AppConstants.logDebug("SendStatisticsScreen", "responseString " + responseBody);
		request = null;
		execute();
	}

	@Override
	protected Integer doInBackground(Void... voids) {
		return parseResponse(voids);
	}

	@Override
	protected void onPostExecute(Integer result) {
		deliverResult(result);
	}
}
