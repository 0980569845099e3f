/*
 * Syncs one chat group's new messages from the server into the local chat database. fetchGroup
 * reads the newest stored message id for the group and requests only later messages. The loader's
 * onData keeps the body and executes this task; doInBackground parses it and inserts unseen
 * messages, and onPostExecute passes a result code to the listener. An AsyncTask runs only once,
 * so each instance serves a single fetch, and the listener should be set before fetchGroup.
 */
package com.pritarex.vendorapp.mainchatscreen.history;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupFetcher extends AsyncTask implements AsyncLoader.ResultListener {

	public interface OnGroupLoadedListener
	{
		void onGroupsLoaded(int result);
	}
	String responseBody;
	AsyncLoader request;
	Context context;
	private OnGroupLoadedListener listener;
	public ChatGroupFetcher(Context context)
	{
		super();

		this.context=context;

	}
	/**
	 * Maps the reply to a listener code: 3 after storing messages, 4 for an empty data array or
	 * Status 404, 404 for Status 401, and 2 for any other status or malformed JSON.
	 */
	protected Integer parseGroup(Void... params)
	{
		try
		{
			JSONObject jSONObject = new JSONObject(responseBody);
			int statusCode = jSONObject.getInt("Status");
			if (statusCode == 200)
			{

				JSONArray jSONArray = jSONObject.getJSONArray("data");

				if (jSONArray.length() == 0)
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
						item.getString("GroupName");


						JSONArray messages = item.getJSONArray("Messages");

						for (int mi = 0; mi < messages.length(); mi++)

						{

							JSONObject message = messages.getJSONObject(mi);

							int messageId = message.getInt("MessageId");

							String number = message.getString("MobileNo");

							int received = 0;
							// A message counts as received (1) when its trimmed sender number
							// equals the saved mobileNo; when no number is saved, the default "0"
							// is compared.
							if (number.trim().equals(PreferenceUtils.getString2(context, "mobileNo", "0")))
							{
								received = 1;

							}
							String messageText = message.getString("Message");
							String messageType = message.getString("MessageType");
							String messageDate = message.getString("Date");
							int userId = message.getInt("UserId");
							String userName = message.getString("UserName");
							db.getLatestMessageByUser(userId);
							

							// Skipping ids that are already stored keeps overlapping fetches from
							// duplicating rows.
							if (!db.hasMessageId(messageId))
							{
								// The sender's name fills both name columns, image and modified
								// date are "na", and unread count is 0.
								db.insertHistory(messageId, number, messageText, messageDate,messageType, received, groupId, userId,userName,userName,"na","na",0);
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
	}
	public void fetchGroup(int groupId)
	{

		ChatHistoryDatabase db=new ChatHistoryDatabase(context,"chatdb.db",null,1);

		int lastMessageId=db.getLastMessageIdByGroup(groupId);

		request=new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT,context);

		request.setResultListener(this);
		request.requestBody="";
		request.label="";

		// The stored id acts as a cursor, e.g. group 12 with last id 340 requests
		// GetChatGroup?groupId=12&messageId=340.
		request.loadUrl(AppConstants.apiBaseUrl+"GetChatGroup?groupId="+groupId+"&messageId="+lastMessageId);

	}
	/**
	 * Reports code 1 whatever the status or response code is, then drops the loader reference.
	 */
	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {

		if (listener!=null)
		{
			listener.onGroupsLoaded(1);
		}
		request=null;
	}

	public void setListener(OnGroupLoadedListener listener)
	{
		this.listener=listener;
	}
	@Override
	public void onProgress(Double percent) {

	}

	@Override
	protected Object doInBackground(Object[] p) {
		return parseGroup((Void[])p);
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
	 * Decodes the body with the platform default charset and parses it off the UI thread; a second
	 * onData on the same instance would make execute throw IllegalStateException.
	 */
	@Override
	public void onData(byte[] data, int responseCode) {
	responseBody=new String(data);
		AppConstants.logDebug("ChatGroup","responseString "+responseBody);
	request=null;
		execute(new Void[0]);
	}

}
