/*
 * Syncs every chat group of the signed-in vendor from the server into the local chat database.
 * fetchGroups seeds groupUsers with the own profile from preferences, then requests groups with
 * messages newer than the newest stored id; onData keeps the body and executes this task. On the
 * background thread, parseGroups upserts a user-group mapping for each listed user and collects
 * those users, then stores each unseen message with a reformatted date and the sender's image.
 * onPostExecute passes the result code to the listener; fetchGroups must come first because it
 * creates groupUsers, and each instance runs once.
 */
package com.pritarex.vendorapp.mainchatscreen.history;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupsFetcher extends AsyncTask implements AsyncLoader.ResultListener {

	public interface OnGroupsLoadedListener
	{
		void onGroupsLoaded(int result);
	}
	String responseBody;
	AsyncLoader request;
	Context context;
	private OnGroupsLoadedListener listener;
	public ChatGroupsFetcher(Context context)
	{
		super();

		this.context=context;
	}
	/**
	 * Accumulates the own user plus the users of every group in one response; it is used to look
	 * up a sender's image and modified date.
	 */
	private ArrayList<GroupUser> groupUsers;
	String groupName;
	/**
	 * unreadCount and callEnabled hold the current group's values and are overwritten for each
	 * group in the response.
	 */
	int unreadCount=0;
	int callEnabled=0;
/**
 * Returns 3 after storing, 4 for an empty data array or Status 404, 404 for Status 401, and 2 for
 * other statuses, malformed JSON or an unparsable date; rows written before a failure stay stored.
 */
protected Integer parseGroups(Void... params)
{
	try
	{
		JSONObject jSONObject = new JSONObject(responseBody);
		int statusCode = jSONObject.getInt("Status");
		if (statusCode == 200)
		{

			JSONArray jSONArray = jSONObject.getJSONArray("data");

			if (jSONArray.length()==0)
			{
				return new Integer(4);
			}
			else
			{
				ChatHistoryDatabase db = new ChatHistoryDatabase(context, "chatdb.db", null, 1);
				for (int i = 0; i < jSONArray.length(); i++)
				{
					JSONObject item = jSONArray.getJSONObject(i);

					int groupId = item.getInt("GroupId");
					groupName = item.getString("GroupName");
					unreadCount = item.getInt("UnreadCount");
					// Stored as 1 or 0 rather than as a boolean.
					boolean isCallEnabled=item.getBoolean("IsCallEnable");
					if (isCallEnabled)
					{
						callEnabled=1;
					}
					else
					{
						callEnabled=0;
					}


					JSONArray messages = item.getJSONArray("Messages");


					JSONArray users = item.getJSONArray("Users");

					for (int ui = 0; ui < users.length(); ui++)

					{

						JSONObject user = users.getJSONObject(ui);

						GroupUser groupUser = new GroupUser();

						groupUser.userId = user.getInt("UserId");
						groupUser.userName = user.getString("UserName");
						groupUser.image = user.getString("Image");
						groupUser.modifiedDate = user.getString("ModifiedDate");
						groupUser.mobileNo=user.getString("MobileNo");

						groupName = groupUser.userName;

						// The existence check uses only groupId, so whether this user's row is
						// inserted or updated depends on whether the group already has a mapping.
						if (db.hasGroupMapping(groupId))
						{
							db.updateUserGroupMapping(groupId, groupUser.userId, groupUser.userName, groupName,unreadCount,groupUser.mobileNo,callEnabled);
						}
						else
						{
							db.insertUserGroupMapping(groupId, groupUser.userId, groupUser.userName, groupName,unreadCount,groupUser.mobileNo,callEnabled);
						}

						groupUsers.add(groupUser);

					}
					for (int mi = 0; mi < messages.length(); mi++)

					{

						JSONObject message = messages.getJSONObject(mi);

						int messageId = message.getInt("MessageId");

						String number = message.getString("MobileNo");

						int received = 0;
						if (number.trim().equals(PreferenceUtils.getString2(context, "mobileNo", "0")))
						{
							received = 1;

						}
						String messageText = message.getString("Message");

						String messageType = message.getString("MessageType");


						int userId = message.getInt("UserId");
						String userName = message.getString("UserName");
						String messageDate = message.getString("Date");
						SimpleDateFormat serverDateFormat = new SimpleDateFormat("M/d/yyyy H:m:s");
						Date dateObj;

						String image = "na";
						String modifiedDate = "na";
						// A date that does not match the pattern throws ParseException, which ends
						// the whole parse with code 2.
						dateObj = serverDateFormat.parse(messageDate);
						SimpleDateFormat storedDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

						// Take the sender's image and modified date from the known group users
						user_loop:
						for (int gi = 0; gi < groupUsers.size(); gi++)
						{
							GroupUser groupUser = groupUsers.get(gi);
							{
								if (groupUser.userId == userId)
								{
									image = groupUser.image;
									modifiedDate = groupUser.modifiedDate;
									break user_loop;
								}
							}
						}

						// Rewrites the date in zero-padded form, e.g. month 3 and minute 5 become
						// 03 and 05.
						messageDate = storedDateFormat.format(dateObj);

						if (!db.hasMessageId(messageId))
						{
							// Senders not found in groupUsers are stored with "na" as image and
							// modified date.
							db.insertHistory(messageId, number, messageText, messageDate,messageType, received, groupId, userId,userName,groupName,image,modifiedDate,unreadCount);
						}

					}

				}
				return new Integer(3);
			}
		}
		else if (statusCode == 404)
		{
			return new Integer(4);
		}
		else if (statusCode == 401)
		{
			return new Integer(404);
		}
		else
			return new Integer(2);
	}
	catch (JSONException e)
	{
		AppConstants.logDebug("e","e "+e);
		return new Integer(2);
	}
	catch (ParseException e)
	{
		e.printStackTrace();
		return new Integer(2);
	}
}
	public void fetchGroups()
	{
		// A fresh list is made per fetch; parseGroups reads it, so it must exist before the task
		// executes.
		groupUsers=new ArrayList<GroupUser>();
		GroupUser ownUser=new GroupUser();
		// The own user comes first, so own messages resolve to the saved profile image; -1 is used
		// when no user id is saved.
		ownUser.userId= PreferenceUtils.getInt2(context,"userID",-1);
		ownUser.userName=PreferenceUtils.getString2(context,"name","na");
		ownUser.image=PreferenceUtils.getString2(context,"image","na");
		ownUser.modifiedDate=PreferenceUtils.getString2(context,"modifiedDate","na");
		groupUsers.add(ownUser);

		ChatHistoryDatabase db=new ChatHistoryDatabase(context,"chatdb.db",null,1);

		int lastMessageId=db.getLastMessageId();

		request=new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT,context);

		request.setResultListener(this);
		request.requestBody="";
		request.label="";

		// The newest id across all groups is the cursor, e.g. vendor 7 with last id 120 requests
		// GetVendorChatGroups?vendorId=7&messageId=120.
		request.loadUrl(AppConstants.apiBaseUrl+"GetVendorChatGroups?vendorId="+PreferenceUtils.getInt2(context,"userID",-1)+"&messageId="+lastMessageId);

	}
	/**
	 * Reports code 1 regardless of status, then drops the loader.
	 */
	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {

		if (listener!=null)
		{
			listener.onGroupsLoaded(1);
		}
		request=null;
	}

	public void setListener(OnGroupsLoadedListener listener)
	{
		this.listener=listener;
	}
	@Override
	public void onProgress(Double percent) {

	}

	@Override
	protected Object doInBackground(Object[] params) {

		return parseGroups((Void[])params);
	}
	protected void deliverResult(Integer result)
	{
		super.onPostExecute(result);
		int intResult=result;
		if (listener!=null)
			listener.onGroupsLoaded(intResult);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer)result);
	}

	/**
	 * Decodes with the platform default charset and starts the background parse; execute works
	 * only once per instance.
	 */
	@Override
	public void onData(byte[] data, int responseCode) {
	responseBody=new String(data);
		AppConstants.logDebug("GetChatMessage","responseString "+responseBody);
	request=null;
	execute(new Void[0]);
	}

}
