/*
 * Loads vote totals per option and the users who did not reply for one scheduled post between two
 * dates. fetchStatistics sends the GET, and onData keeps the reply and executes the task.
 * doInBackground fills pollOptions and groups the noReplyStats entries by user name in insertion
 * order. onPostExecute gives both to the StatisticsListener. A loader status callback reports
 * failure 1, and the task does not run.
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
import com.pritarex.vendorapp.intercompostscreen.model.NotRepliedUser;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleStatisticsTask extends AsyncTask<Void, Void, Integer>
		implements ResultListener {

	private StatisticsListener listener;

	String response;

	/**
	 * Rebuilt on each doInBackground run, with one PollOption per replyStats element holding its
	 * Text and Count.
	 */
	ArrayList<PollOption> pollOptions;
	ArrayList<NotRepliedUser> noReplyUsers;
	AsyncLoader request;

	Context context;
	/**
	 * Keys are the user Name values from noReplyStats, each mapped to that user's entries in
	 * response order.
	 */
	LinkedHashMap<String, ArrayList<NotRepliedUser>> noReplyByDate;

	public ScheduleStatisticsTask(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Codes: 200 gives 8, 404 gives 9, 401 gives 404, and any other status or a JSON error gives
	 * 2.
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		pollOptions = new ArrayList<PollOption>();
		noReplyByDate = new LinkedHashMap<String, ArrayList<NotRepliedUser>>();
		int status;
		try {

			JSONObject obj = new JSONObject(response);
			status = obj.getInt("Status");
			if (status == 200) {
				JSONObject data = obj.getJSONObject("data");
				JSONArray replytStats = data.getJSONArray("replyStats");
				for (int i = 0; i < replytStats.length(); i++) {
					PollOption option = new PollOption();
					JSONObject op = replytStats.getJSONObject(i);
					option.text = op.getString("Text");
					option.votes = op.getInt("Count");
					pollOptions.add(option);
				}

				// Entries of the same user are grouped under that user's name
				JSONArray noReplyStats = data.getJSONArray("noReplyStats");
				noReplyUsers = new ArrayList<NotRepliedUser>();
				int prevId = noReplyStats.getJSONObject(0).getInt("UserId");
				String prevName = noReplyStats.getJSONObject(0).getString(
						"Name");
				// Runs of the same user are merged, and a later run is appended to that user's
				// existing list. UserIds 5,5,8,5 produce name5 with three entries and name8 with one.
				for (int j = 0; j < noReplyStats.length(); j++) {
					JSONObject userJson = noReplyStats.getJSONObject(j);
					NotRepliedUser user = new NotRepliedUser();
					// Same user id as before, so the current run continues.
					if (userJson.getInt("UserId") == prevId) {
						user.userId = userJson.getInt("UserId");
						user.name = userJson.getString("Name");
						user.createdDate = userJson.getString("CreatedDate");
						noReplyUsers.add(user);

					} else {
						// Closes the previous run under its name before switching. A name seen
						// before gets its stored list back, so its entries keep accumulating
						// there.
						noReplyByDate.put(prevName, noReplyUsers);
						prevId = userJson.getInt("UserId");
						prevName = userJson.getString("Name");
						noReplyUsers = noReplyByDate.containsKey(prevName) ? noReplyByDate
								.get(prevName) : new ArrayList<NotRepliedUser>();
						user.userId = userJson.getInt("UserId");
						user.name = userJson.getString("Name");
						user.createdDate = userJson.getString("CreatedDate");
						noReplyUsers.add(user);
					}

					// Stores the final run, which no later id change would save.
					if (j == noReplyStats.length() - 1) {
						noReplyByDate.put(prevName, noReplyUsers);

					}
				}
				return new Integer(8);
			} else if (status == 404) {
				return 9;
			} else if (status == 401) {
				return 404;
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}

		return 2;
	}

	public void fetchStatistics(int postId,String startDate,String endDate) {
		request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
		request.setResultListener(this);

		// startDate and endDate are appended to the query as given.
		request.loadUrl(AppConstants.apiBaseUrl
				+ "SchedulePostStatistics?SchedulePostId=" + postId+"&StartDate="+startDate+"&EndDate="+endDate);

	}

	/**
	 * Status callbacks, whatever their values, report onFailure(1).
	 */
	@Override
	public void onStatus(LoadStatus loadStatus, int resultCode) {

		if (listener != null) {
			listener.onFailure(1);
		}
		request = null;
	}

	public void setListener(StatisticsListener listener) {
		this.listener = listener;
	}

	public interface StatisticsListener {
		public void onStatisticsLoaded(ArrayList<PollOption> pollOptions,
				LinkedHashMap<String, ArrayList<NotRepliedUser>> noReply);

		public void onFailure(int status);
	}

	@Override
	public void onProgress(Double progress) {

	}

	/**
	 * Success is judged by result 8 or by pollOptions holding at least one entry.
	 */
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			// pollOptions is filled before noReplyStats is read, so a JSON error after the options
			// still reaches onStatisticsLoaded. For example, result 2 with two options parsed
			// counts as loaded, and noReplyByDate may be only partly filled.
			if (result == 8 || this.pollOptions.size() > 0) {
				listener.onStatisticsLoaded(pollOptions, noReplyByDate);
			} else {

				listener.onFailure(result);
			}

		}
	}

	@Override
	public void onData(byte[] result, int resultCode) {

		// Decoded with the platform default charset. response must be assigned before execute,
		// because doInBackground parses it.
		response = new String(result);
		AppConstants.logDebug("getScheduleStatistics", "responseString "
				+ response);
		request = null;
		execute();
	}

}
