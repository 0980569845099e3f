/*
 * Sends an edited scheduled poll post as a JSON POST to EditScheduledIntercomPost. On a background
 * thread it then parses the post the server returns and inserts or updates that post and its
 * options in the local database. Callers set a listener and then call submitUpdate; the loader's
 * onData keeps the body and starts the task, and onPostExecute reports the status. Statuses: 3
 * when saved, 404 on server 401, 4 on server 404, 2 for any other status or a JSON error, and 1
 * from onStatus.
 */
package com.pritarex.vendorapp.pollingscreen.listener;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.ImageProcessor;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercompostscreen.model.PostItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePostTask extends AsyncTask<Void, Void, Integer> implements
		AsyncLoader.ResultListener {

	public interface UpdateListener {
		void onUpdated(int status);
	}

	Context context;
	AsyncLoader loader;
	String operationName;
	String responseBody; // used to get the entire input stream string from the
							// loader
	private static String imagePath;
	private UpdateListener listener;
	private ImageProcessor imageProcessor;
	private int attempts = 0;

	public UpdatePostTask(Context context) {
		this.context = context;
	}



	@Override
	protected Integer doInBackground(Void... params) {
		PostItem post = new PostItem();
		try {

			JSONObject resp = new JSONObject(responseBody);
			int statusCode = resp.getInt("Status"); // 200, 401 etc.

			switch (statusCode) {

			case 200:

				VendorDatabaseHelper vendorDb = new VendorDatabaseHelper(
						context, "vendorappdb.db", null, 1);
				JSONObject data = resp.getJSONObject("data");

				// ScheduledId is kept in displayIndex and, together with groupId, keys the
				// insert-or-update of the post and its options below.
				post.displayIndex = data.getInt("ScheduledId");
				post.userId = data.getInt("UserId");
				post.text = data.getString("Text");
				post.extraInfo = data.getString("CronExpression");
				post.groupId = data.getInt("IntercomGroupId");
				post.imagePath = data.getString("Image");
				post.messageType = data.getString("MessageType");
				post.postTypeId = data.getInt("PostTypeId");
				post.pollTypeId = data.getInt("PollTypeId");
				post.modifiedDate = data.getString("ModifiedDate");
				post.createdDate = data.getString("CreatedDate");
				post.latitude = data.getDouble("Latitude");
				post.longitude = data.getDouble("Longitude");
				post.location = data.getString("Location");
				post.locationAddress = data.getString("LocationAddress");
				post.expiryUnit = data.getString("ExpiryUnit");
				post.expiryValue = data.getDouble("ExpiryValue");
				post.expiryDate = data.getString("ExpiryDate");
				// The active flag comes from the new PostItem, not from the response, and is
				// passed to the database as 1 or 0.
				int activeString = post.isActive ? 1:0;

				// The four permission flags are turned into 1 or 0 ints for the database calls.
				if (data.getBoolean("IsViewDetailResult")) {
					post.canViewDetailResult = 1;
				} else {
					post.canViewDetailResult = 0;
				}

				if (data.getBoolean("IsViewPollingResult")) {
					post.canViewPollResult = 1;
				} else {
					post.canViewPollResult = 0;
				}

				if (data.getBoolean("IsCommentOnPoll")) {
					post.canCommentOnPoll = 1;
				} else {
					post.canCommentOnPoll = 0;
				}

				if (data.getBoolean("IsRecurringPost")) {
					post.recurring = 1;
				} else {
					post.recurring = 0;
				}
				// Server dates use a 12-hour clock with AM/PM and are rewritten as 24-hour
				// yyyy-MM-dd HH:mm:ss, so 02:05:09 PM becomes 14:05:09.
				DateFormat readFormat = new SimpleDateFormat(
						"MM/dd/yyyy hh:mm:ss a", Locale.US);

				DateFormat writeFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.US);
				Date modified = null;
				Date created = null;
				// Both strings are rewritten only after both parse. If either fails, both keep the
				// server's text and the save still goes ahead.
				try {
					modified = readFormat.parse(post.modifiedDate);
					created = readFormat.parse(post.createdDate);

					post.modifiedDate = writeFormat.format(modified);
					post.createdDate = writeFormat.format(created);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Updates when a row for this group and schedule id exists and inserts otherwise,
				// so a repeated response updates the row rather than adding another.
				if (vendorDb.hasSchedulePost(post.groupId, post.displayIndex)) {
					vendorDb.updateSchedulePollPost(post.displayIndex,
							post.userId, post.text, post.groupId,
							post.imagePath, activeString, post.messageType,
							post.postTypeId, post.pollTypeId,
							post.canViewDetailResult, post.canViewPollResult,
							post.canCommentOnPoll, post.recurring,
							post.extraInfo, post.modifiedDate,
							post.createdDate, post.latitude, post.longitude,
							post.location, post.locationAddress,
							post.expiryUnit, post.expiryValue, post.expiryDate);
				} else {
					vendorDb.insertSchedulePollPost(post.displayIndex,
							post.userId, post.text, post.groupId,
							post.imagePath, activeString, post.messageType,
							post.postTypeId, post.pollTypeId,
							post.canViewDetailResult, post.canViewPollResult,
							post.canCommentOnPoll, post.recurring,
							post.extraInfo, post.modifiedDate,
							post.createdDate, post.latitude, post.longitude,
							post.location, post.locationAddress,
							post.expiryUnit, post.expiryValue, post.expiryDate);
				}

				// One PollOption is reused for every row. Only id and text are set, and each row
				// is written before the next iteration overwrites them.
				PollOption option = new PollOption();
				JSONArray optionsArray = data.getJSONArray("Options");

				for (int i = 0; i < optionsArray.length(); i++) {

					JSONObject optionObj = (JSONObject) optionsArray
							.getJSONObject(i);

					option.id = optionObj.getInt("Id");
					option.text = optionObj.getString("Text");
					// Options are inserted or updated by group, schedule id and option id; options
					// stored earlier but absent from this response are left as they are.
					if (vendorDb.hasScheduleOption(post.groupId,
							post.displayIndex, option.id)) {
						vendorDb.updatePollOption(post.displayIndex, option.id,
								option.text, post.groupId);
					} else {
						vendorDb.insertSchedulePollOption(post.displayIndex,
								option.id, option.text, post.groupId);
					}
				}

				return new Integer(3);

			case 401:
				return new Integer(404);
			case 404:
				return new Integer(4);
			}

		} catch (JSONException jsonEx) {
			// A JSON error, including a missing key, ends in status 2 after any database writes
			// already made.
			AppConstants.logDebug("e", "e " + jsonEx);
		}

		return new Integer(2);
	}

	/**
	 * Builds the JSON body and starts the POST; the reply arrives in onData. choices must be
	 * non-null, and each entry sends its optionId and optionText. The answer constructor of
	 * PollChoice fills these from pollId and selectedId.
	 */
	public void submitUpdate(int groupId, String chatText, boolean skipImage,
			String messageType,int posttype, int ScheduleId,int PollTypeId,
			boolean IsViewDetailResult,boolean IsViewPollingResult,boolean IsCommentOnPoll,boolean IsRecurringPost,
			String CronExpression,ArrayList<PollChoice> choices,double Latitude,double Longitude,String Location,
			String LocationAddress,String ExpiryUnit,double ExpiryValue,String ExpiryDate) {
		operationName = "updatePost";
		imagePath = "tempPostImage";
		loader = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT,context);
		loader.setResultListener(this);

		imageProcessor = new ImageProcessor(context);

		JSONObject jsonObj = new JSONObject();
		try {
			// VendorId is the stored userID preference, or -1 when none is saved.
			jsonObj.accumulate("VendorId",PreferenceUtils.getInt(context,
							"userID",-1));
			jsonObj.accumulate("GroupId", groupId);
			jsonObj.accumulate("Text", chatText);

			jsonObj.accumulate("MessageType", messageType);

			if(!skipImage){
				// Unless skipImage is set, the file named by imagePath is compressed to JPEG at
				// quality 20 and sent as Base64; otherwise Image is the text NA.
				byte[] imageBytes = imageProcessor.compressToJpegBytes(imagePath, 20);
				String imgString = Base64.encodeToString(imageBytes,Base64.DEFAULT);
				jsonObj.accumulate("Image", imgString);
			}else{
				jsonObj.accumulate("Image","NA");
			}
			jsonObj.accumulate("MultimediaExtension","");
			jsonObj.accumulate("MultimediaName","");
			jsonObj.accumulate("PostTypeId",posttype);
			jsonObj.accumulate("ScheduleId",ScheduleId);
			jsonObj.accumulate("PollTypeId",PollTypeId);
			jsonObj.accumulate("IsViewDetailResult",IsViewDetailResult);
			jsonObj.accumulate("IsViewPollingResult",IsViewPollingResult);
			jsonObj.accumulate("IsCommentOnPoll",IsCommentOnPoll);
			jsonObj.accumulate("IsRecurringPost",IsRecurringPost);
			jsonObj.accumulate("CronExpression", CronExpression);
			jsonObj.accumulate("Latitude", Latitude);
			jsonObj.accumulate("Longitude", Longitude);
			jsonObj.accumulate("Location", Location);
			jsonObj.accumulate("LocationAddress", LocationAddress);
			jsonObj.accumulate("ExpiryUnit", ExpiryUnit);
			jsonObj.accumulate("ExpiryValue", ExpiryValue);
			jsonObj.accumulate("ExpiryDate", ExpiryDate);

			JSONArray jsonArray = new JSONArray();
			for (PollChoice choice : choices) {
				JSONObject choiceObject = new JSONObject();
				choiceObject.put("Id", choice.optionId);
				choiceObject.put("Text", choice.optionText);

				jsonArray.put(choiceObject);
			}
			jsonObj.put("PollOptions", jsonArray);
		} catch (JSONException jsonEx) {
			// On a JSON error the request still goes out with the fields added so far.
			jsonEx.printStackTrace();
		}

		String jsonString = jsonObj.toString();
		AppConstants.logDebug("EditScheduledPost","jsonString " + jsonString);

		loader.requestBody = jsonString;
		loader.label = "";
		loader.loadUrl(AppConstants.apiBaseUrl + "EditScheduledIntercomPost");
	}

	@Override
	public void onProgress(Double progress) {
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int dataLength) {
		// Reports status 1 without running the task, then drops the loader.
		if (listener != null) {
			listener.onUpdated(1);
		}
		loader = null;
	}

	public void setListener(UpdateListener l) {
		this.listener = l;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		int status = result.intValue();

		if (listener != null) {
			listener.onUpdated(status);
		}
	}

	@Override
	public void onData(byte[] data, int dataLength) {
		responseBody = new String(data);
		AppConstants.logDebug("postIntercomGroup", "responseString "+ responseBody);
		loader = null;
		// An AsyncTask runs once, so each instance handles one submitUpdate; another onData on the
		// same instance would throw IllegalStateException.
		execute();


	}

}
