/*
 * Fetches statistics for one form and passes them to a FormStatsCallback. fetchStats starts an
 * AsyncLoader GET, and the loader answers with onData for a body or onStatus for a failure. onData
 * stores the body and runs this AsyncTask, whose doInBackground parses it off the main thread and
 * whose onPostExecute passes the code and stats to the listener. An AsyncTask can execute only
 * once, so each instance serves a single fetch.
 */
package com.pritarex.vendorapp.crmformstatisticsscreen.task;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.crm.model.FormStats;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class FormStatsTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

	private FormStatsCallback listener;
	AsyncLoader ignored;
	String responseBody;
	FormStats stats = null;
	private Context context;

	public FormStatsTask(Context context) {
		this.context = context;
	}

	public void fetchStats(int formId) {
		ignored = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
		ignored.setResultListener(this);
		String jsonString = "";
		AppConstants.logDebug("ViewStatisticsScreen", "jsonString " + jsonString);
		ignored.requestBody = jsonString;
		ignored.label = "";
		// The form id is a plain query value; for example, 42 gives CRM/FormStats?formId=42.
		ignored.loadUrl(AppConstants.apiBaseUrl + "CRM/FormStats?formId=" + formId);
	}

	// Result codes: 3 = success, 404 = unauthorized, 2 = processing error
	protected Integer parseResponse(Void... params) {
		try {
			JSONObject obj = new JSONObject(responseBody);
			// This reads the Status field of the JSON body, not the HTTP code. 200 maps to 3, 401
			// maps to 404, and any other value or a parse failure maps to 2.
			int httpStatusCode = obj.getInt("Status");
			if (httpStatusCode == 200) {
				// getJSONObject throws instead of returning null when data is missing or is not an
				// object. That throw lands in the catch and yields 2.
				JSONObject userObj = obj.getJSONObject("data");
				if (userObj != null) {
					stats = new FormStats(userObj);

					AppConstants.logDebug("StatsParser", "mViewStat " + stats.usersFilledCount);
				}
				return 3;
			} else if (httpStatusCode == 401) {
				return 404;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 2;
	}

	public void setListener(FormStatsCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(Double progress) {

	}

	public interface FormStatsCallback {
		public void onResult(Integer result, FormStats stats);
	}

	// Download failed: reported as connection error (1)
	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {
		if (this.listener != null) {
			// stats is still null on this path, because parsing happens only after onData.
			this.listener.onResult(1, stats);
		}
		ignored = null;
	}

	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			this.listener.onResult(result, stats);
		}
	}

	@Override
	public void onData(byte[] data, int responseCode) {
		// Decodes the bytes with the platform's default charset.
		responseBody = new String(data);
		AppConstants.logDebug("ViewStatisticsScreen", "responseString " + responseBody);
		ignored = null;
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
