/*
 * Loads per-option reply details and the users who did not reply for one scheduled post over a
 * date range. fetchPostDetails sends the GET, and onData stores the reply and executes the task.
 * doInBackground builds two insertion-ordered maps: one from option text to the users who chose
 * it, with their counts, and one from user name to that user's no-reply entries. onPostExecute
 * hands both maps to the PostDetailsListener. A loader status callback reports failure 1 instead.
 */
package com.pritarex.vendorapp.schedulepost.tasks;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.intercompostscreen.model.NotRepliedUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSchedulePostDetailsTask extends AsyncTask<Void, Void, Integer>
		implements ResultListener {

	private PostDetailsListener listener;

	String response;
	/**
	 * Working list for the option being parsed. It is replaced for each option, so each map value
	 * is its own list.
	 */
	ArrayList<PollStatsEntry> optionUsers;
	/**
	 * Working list for the current no-reply user; it is the same list object stored in
	 * noReplyByDate under that name.
	 */
	ArrayList<NotRepliedUser> noReplyUsers;
	AsyncLoader request;

	Context context;

	/**
	 * Maps option text to its users in response order; a repeated option text replaces the earlier
	 * list.
	 */
	LinkedHashMap<String, ArrayList<PollStatsEntry>> repliesByOption;
	/**
	 * Keys are the Name of each user in noReplyStats, and values hold that user's entries with
	 * their CreatedDate. Two users who share a name share one list.
	 */
	LinkedHashMap<String, ArrayList<NotRepliedUser>> noReplyByDate;

	public GetSchedulePostDetailsTask(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Codes: 200 gives 7 once parsed, even when there are no non-repliers; 404 gives 5; 401 gives
	 * 404; any other status or a JSON error gives 2.
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		// Both maps are recreated on each run, so on any failure path onPostExecute sees empty
		// maps.
		repliesByOption = new LinkedHashMap<String, ArrayList<PollStatsEntry>>();
		noReplyByDate = new LinkedHashMap<String, ArrayList<NotRepliedUser>>();
		int status;
		try {

			JSONObject obj = new JSONObject(response);
			status = obj.getInt("Status");
			if (status == 200) {

				JSONObject data = obj.getJSONObject("data");
				JSONArray replytStats = data.getJSONArray("replyStats");
				for (int i = 0; i < replytStats.length(); i++) {
					optionUsers = new ArrayList<PollStatsEntry>();
					JSONObject op = replytStats.getJSONObject(i);
					String option = op.getString("Option");

					JSONArray users = op.getJSONArray("Users");
					for (int j = 0; j < users.length(); j++) {
						PollStatsEntry user = new PollStatsEntry();
						JSONObject userJson = users.getJSONObject(j);
						user.userId = userJson.getInt("UserId");
						user.userName = userJson.getString("UserName");
						user.count = userJson.getInt("Count");
						optionUsers.add(user);
					}
					repliesByOption.put(option, optionUsers);
				}

				// Entries of the same user are grouped under that user's name
				JSONArray noReplyStats = data.getJSONArray("noReplyStats");
				noReplyUsers = new ArrayList<NotRepliedUser>();
				// Element 0 is read before the loop, so an empty noReplyStats (everyone replied)
				// returns first.
				if (noReplyStats.length() == 0)
					return new Integer(7);
				int prevId = noReplyStats.getJSONObject(0).getInt("UserId");
				String prevName = noReplyStats.getJSONObject(0).getString(
						"Name");
				// Runs of the same user are merged, and a later run is appended to that user's
				// existing list. UserIds 5,5,8,5 produce name5 with three entries and name8 with one.
				for (int j = 0; j < noReplyStats.length(); j++) {
					JSONObject userJson = noReplyStats.getJSONObject(j);
					NotRepliedUser user = new NotRepliedUser();
					// Same user id as the previous entry, so the current list grows.
					if (userJson.getInt("UserId") == prevId) {
						user.userId = userJson.getInt("UserId");
						user.name = userJson.getString("Name");
						user.createdDate = userJson.getString("CreatedDate");
						noReplyUsers.add(user);

					} else {
						// The finished run is stored under the previous name before prevName moves
						// on. Taking the stored list back for a known name keeps a later run in
						// the same list object.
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

					// The last run is never followed by a different id, so it is stored here. With
					// a single entry, j 0 is both the first and the last.
					if (j == noReplyStats.length() - 1) {
						noReplyByDate.put(prevName, noReplyUsers);

					}
				}
				return new Integer(7);
			} else if (status == 404) {
				return 5;
			} else if (status == 401) {
				return 404;
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}

		return 2;
	}

	public void fetchPostDetails(int postId, String option, String fromDate,
			String toDate) {
		request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
		request.setResultListener(this);

		// Option is URI-encoded, while fromDate and toDate are appended as given.
		request.loadUrl(AppConstants.apiBaseUrl
				+ "SchedulePostStatisticsDetail?SchedulePostId=" + postId
				+ "&Option=" + Uri.encode(option) + "&StartDate=" + fromDate
				+ "&EndDate=" + toDate);

	}

	/**
	 * Any status callback reports 1 and skips execute.
	 */
	@Override
	public void onStatus(LoadStatus loadStatus, int resultCode) {

		if (listener != null) {
			listener.onDetailsFailed(1);
		}
		request = null;
	}

	public void setListener(PostDetailsListener listener) {
		this.listener = listener;
	}

	public interface PostDetailsListener {
		public void onDetailsLoaded(
				LinkedHashMap<String, ArrayList<PollStatsEntry>> repliesByOption,
				LinkedHashMap<String, ArrayList<NotRepliedUser>> noReply);

		public void onDetailsFailed(int status);
	}

	@Override
	public void onProgress(Double progress) {

	}

	/**
	 * Success is judged by result being 7. Any other result, including a JSON error, reports
	 * onDetailsFailed with that result.
	 */
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			if (result == 7) {
				listener.onDetailsLoaded(repliesByOption, noReplyByDate);
			} else {

				listener.onDetailsFailed(result);
			}

		}
	}

	@Override
	public void onData(byte[] result, int resultCode) {

		response = new String(result);
		AppConstants.logDebug("getSchedulePostDetails", "responseString "
				+ response);
		request = null;
		execute();
	}

}
