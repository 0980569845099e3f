/*
 * Fetches counts for one post type over a date range and turns them into a list of labelled counts
 * for a listener. requestStatistics starts a GET through the loader. onData keeps the reply and
 * starts the task, and doInBackground parses it off the UI thread into the statistics field.
 * deliverResult then runs on the UI thread and sends either that list or an error code, so the
 * field is shared between the two threads. An instance can execute only once.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class PostStatisticsTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {

	public interface StatisticsListener {
		public void onStatisticsLoaded(ArrayList<PollStat> statistics);
		public void onStatisticsError(int errorType);
	}

	AsyncLoader request;
	String responseString;
	ArrayList<PollStat> statistics;
	Context context;
	private StatisticsListener listener;

	public PostStatisticsTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Void... param) {

		// 6 on success, 404 when the server answers 401, 2 otherwise
		int result = 2;
		statistics = new ArrayList<PollStat>();

		try {
			JSONObject jsonStatistics = new JSONObject(responseString);
			int status = jsonStatistics.getInt("Status");
			if (status == 200) {
				JSONObject jsonData = jsonStatistics.getJSONObject("data");
				// Each count is added only if its key is present, so a 200 reply with none of the
				// three keys gives an empty list and still returns 6.
				if (jsonData.has("PostCount")) {
					PollStat postCount = new PollStat();
					postCount.num = jsonData.getInt("PostCount");
					postCount.label = "Total Post";
					statistics.add(postCount);
				}
				if (jsonData.has("CommentCount")) {
					PollStat commentCount = new PollStat();
					commentCount.num = jsonData.getInt("CommentCount");
					commentCount.label = "Total Comment";
					statistics.add(commentCount);
				}
				if (jsonData.has("ReadCount")) {
					PollStat readCount = new PollStat();
					readCount.num = jsonData.getInt("ReadCount");
					readCount.label = "Total Read";
					statistics.add(readCount);
				}
				result = 6;
			}
			else if(status == 401){
				result = 404;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new Integer(result);
	}

	@Override
	protected void onPostExecute(Integer result) {
		deliverResult(result);
	}
	
	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			// Only code 6 delivers the list; 2, 404 and the 1 sent from onStatus all go to
			// onStatisticsError.
			if (result == 6) {
				listener.onStatisticsLoaded(statistics);
			}
			else {
				listener.onStatisticsError(result);
			}
		}
	}

	public void requestStatistics(int postTypeId, String startDate, String endDate) {
		request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
		request.setResultListener(this);
		// Both dates are appended without encoding, so they must already be text that is valid in
		// a URL query.
		request.loadUrl(AppConstants.apiBaseUrl + "SchedulePostTypeStatistics" + "?PostTypeId=" + postTypeId + "&StartDate=" + startDate + "&EndDate=" + endDate);
	}

	public void setListener(StatisticsListener listener) {
		this.listener = listener;
	}

	@Override
	public void onData(byte[] data, int size) {
		// Decodes the whole array with the platform default charset; size is not used.
		responseString = new String(data);
		AppConstants.logDebug("getPostTypeStatistics", "responseString " + responseString);
		request = null;
		execute();
	}

	@Override
	public void onProgress(Double progress) {

	}

	@Override
	public void onStatus(LoadStatus status, int errorCode) {
		if (listener != null) {
			listener.onStatisticsError(1);
		}
		request = null;
	}
}
