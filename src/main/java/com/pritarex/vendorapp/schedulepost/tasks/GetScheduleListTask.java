/*
 * Downloads the scheduled posts for a group and mirrors them into the local vendorappdb.db tables
 * for scheduled posts and their poll options. fetchScheduleList sends the GET, and onData stores
 * the reply and executes the task. doInBackground clears both local tables, then inserts or
 * updates one row per post and one per option, converting the dates on the way. onPostExecute
 * passes only a result code to the ScheduleListListener; the posts themselves stay in the
 * database. A loader status callback reports 1 instead.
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
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;
import com.pritarex.vendorapp.pollingscreen.listener.PollOption;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetScheduleListTask extends AsyncTask<Void, Void, Integer> implements
		ResultListener {

	private ScheduleListListener listener;
	AsyncLoader request;
	Context context;
	String response;
	int groupId;

	public GetScheduleListTask(Context context) {
		this.context = context;
	}

	/**
	 * Result codes: 200 gives 3 after syncing, 401 gives 404, 404 gives 4, and any other status or
	 * a JSON error gives 2. A missing key in any post throws JSONException and ends the sync
	 * part-way, so the tables keep only the rows written before it.
	 */
	@Override
	protected Integer doInBackground(Void... params) {
		try {

			JSONObject obj = new JSONObject(response);
			int status = obj.getInt("Status");
			if (status == 200) {
				VendorDatabaseHelper db = new VendorDatabaseHelper(context,
						"vendorappdb.db", null, 1);

				JSONArray posts = obj.getJSONArray("data");
				// Both tables are emptied before the loop, so afterwards they hold only what this
				// response contains. Posts absent from the response disappear locally.
				db.deleteSchedulePollPosts();
				db.deleteSchedulePollPostOptions();
				for (int i = 0; i < posts.length(); i++) {
					JSONObject post = posts.getJSONObject(i);
					PostItem postItem = new PostItem();
					// The server ScheduledId is kept in displayIndex. Together with groupId it
					// keys both the post row and its option rows.
					postItem.displayIndex = post.getInt("ScheduledId");
					postItem.userId = post.getInt("UserId");
					postItem.text = post.getString("Text");
					postItem.extraInfo = post.getString("CronExpression");
					postItem.groupId = post.getInt("IntercomGroupId");
					postItem.imagePath = post.getString("Image");
					postItem.messageType = post.getString("MessageType");
					postItem.postTypeId = post.getInt("PostTypeId");
					postItem.pollTypeId = post.getInt("PollTypeId");
					postItem.modifiedDate = post.getString("ModifiedDate");
					postItem.createdDate = post.getString("CreatedDate");
					postItem.latitude = post.getDouble("Latitude");
					postItem.longitude = post.getDouble("Longitude");
					postItem.location = post.getString("Location");
					postItem.locationAddress = post.getString("LocationAddress");
					postItem.expiryUnit = post.getString("ExpiryUnit");
					postItem.expiryValue = post.getDouble("ExpiryValue");
					postItem.expiryDate = post.getString("ExpiryDate");

					// No JSON field is read for this; the flag comes from postItem.isActive as
					// PostItem sets it, with true stored as 1.
					int isActive = 1;
					if (!postItem.isActive)
						isActive = 0;
					int canViewDetails = 0;
					// The boolean flags are stored as 1 or 0; a missing flag key throws
					// JSONException.
					if (post.getBoolean("IsViewDetailResult")) {
						canViewDetails = 1;
					} else {
						canViewDetails = 0;
					}
					int canViewPoll = 1;
					if (post.getBoolean("IsViewPollingResult")) {
						canViewPoll = 1;
					} else {
						canViewPoll = 0;
					}
					int isCommentOnPoll = 1;
					if (post.getBoolean("IsCommentOnPoll")) {
						isCommentOnPoll = 1;
					} else {
						isCommentOnPoll = 0;
					}
					int isRecurring = 0;
					if (post.getBoolean("IsRecurringPost")) {
						isRecurring = 1;
					} else {
						isRecurring = 0;
					}
					// Server dates use a 12-hour US pattern and are stored in a 24-hour,
					// year-first pattern, so a time of 01:05:00 PM is stored as 13:05:00. Both
					// strings are reformatted only after both parse; if either fails, both keep
					// their server form.
					SimpleDateFormat serverFormat = new SimpleDateFormat(
							"MM/dd/yyyy hh:mm:ss a", Locale.US);
					SimpleDateFormat storedFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.US);
					Date modified, created;
					try {
						modified = serverFormat.parse(postItem.modifiedDate);
						created = serverFormat.parse(postItem.createdDate);
						postItem.modifiedDate = storedFormat.format(modified);
						postItem.createdDate = storedFormat.format(created);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Upsert keyed on group and schedule id. After the clear above this normally
					// inserts; the update path is taken when the same ScheduledId repeats within
					// one group in the response.
					if (db.hasSchedulePost(postItem.groupId, postItem.displayIndex)) {
						db.updateSchedulePollPost(postItem.displayIndex, postItem.userId,
								postItem.text, postItem.groupId, postItem.imagePath, isActive,
								postItem.messageType, postItem.postTypeId, postItem.pollTypeId,
								canViewDetails, canViewPoll, isCommentOnPoll,
								isRecurring, postItem.extraInfo, postItem.modifiedDate,
								postItem.createdDate, postItem.latitude, postItem.longitude,
								postItem.location, postItem.locationAddress, postItem.expiryUnit,
								postItem.expiryValue, postItem.expiryDate);
					} else {
						db.insertSchedulePollPost(postItem.displayIndex, postItem.userId,
								postItem.text, postItem.groupId, postItem.imagePath, isActive,
								postItem.messageType, postItem.postTypeId, postItem.pollTypeId,
								canViewDetails, canViewPoll, isCommentOnPoll,
								isRecurring, postItem.extraInfo, postItem.modifiedDate,
								postItem.createdDate, postItem.latitude, postItem.longitude,
								postItem.location, postItem.locationAddress, postItem.expiryUnit,
								postItem.expiryValue, postItem.expiryDate);
					}

					PollOption option = new PollOption();
					JSONArray options = post.getJSONArray("Options");
					for (int j = 0; j < options.length(); j++) {
						JSONObject op = options.getJSONObject(j);
						option.id = op.getInt("Id");
						option.text = op.getString("Text");
						// Options are matched by group, schedule id and option id. A match gets
						// its text rewritten; otherwise a new row is added.
						if (db.hasScheduleOption(postItem.groupId, postItem.displayIndex,
								option.id)) {
							db.updatePollOption(postItem.displayIndex, option.id,
									option.text, postItem.groupId);
						} else {
							db.insertSchedulePollOption(postItem.displayIndex,
									option.id, option.text, postItem.groupId);

						}
					}
				}
				// 3 is the success code that onPostExecute forwards.
				return new Integer(3);
			} else if (status == 401) {
				return new Integer(404);
			} else if (status == 404) {
				return new Integer(4);
			}

		} catch (JSONException e) {
			AppConstants.logDebug("GetScheduleList e", "e " + e);
			e.printStackTrace();

		}
		return 2;
	}

	public void fetchScheduleList(int groupId) {
		this.groupId = groupId;
		request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl
				+ "GetScheduledIntercomPostList?groupdId=" + groupId);

	}

	@Override
	public void onStatus(LoadStatus loadStatus, int resultCode) {
		if (listener != null) {
			listener.onResult(1);
		}
		request = null;
	}

	public void setListener(ScheduleListListener listener) {
		this.listener = listener;
	}

	public interface ScheduleListListener {
		public void onResult(int status);
	}

	@Override
	public void onProgress(Double progress) {

	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onResult(result);

		}

	}

	@Override
	public void onData(byte[] result, int resultCode) {
		response = new String(result);
		AppConstants.logDebug("GetScheduleList", "responseString " + response);
		request = null;
		execute();

	}
}
