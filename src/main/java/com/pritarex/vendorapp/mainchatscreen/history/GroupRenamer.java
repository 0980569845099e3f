/*
 * Renames a chat group on the server and mirrors the new name locally. renameGroup keeps the id
 * and name in fields, URL-encodes the name and sends a GET; onData stores the body and executes
 * this task. Its background parse updates the local group name on Status 200 when the history
 * holds that group. The listener then receives 3 on success, 404 for Status 401 and 2 otherwise,
 * or 1 from onStatus; each instance handles one rename.
 */
package com.pritarex.vendorapp.mainchatscreen.history;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupRenamer extends AsyncTask implements AsyncLoader.ResultListener {

	public interface OnRenameListener
	{
		void onRenamed(int result);
	}
	String responseBody;
	AsyncLoader request;
	Context context;
	private OnRenameListener listener;
	int groupId;
	String newName;
	public GroupRenamer(Context context)
	{
		super();

		this.context=context;

		
	}

	protected Integer parseResult(Void... params)
	{
		try
		{
			JSONObject jSONObject = new JSONObject(responseBody);
			int statusCode = jSONObject.getInt("Status");
			// Returns 3 on Status 200 even when there is no local group row to update.
			if (statusCode == 200)
			{
				ChatHistoryDatabase db=new ChatHistoryDatabase(context,"chatdb.db",null,1);
				if (db.hasHistoryGroup(groupId))
				{
					db.updateGroupName(groupId, newName);
				}
				return new Integer(3);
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
			e.printStackTrace();

			AppConstants.logDebug("JSONException","JSONException "+e);
			return new Integer(2);
		}
	}
	public void renameGroup(int groupId, String newName)
	{
		this.groupId=groupId;
		this.newName=newName;

		request=new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT,context);

		request.setResultListener(this);
		request.requestBody="";
		request.label="";

		// The name goes into the query string, so it is URL-encoded
		String encodedName=newName;
		if (newName!=null)
		{
			try
			{
				// For example, "Sales Team" becomes "Sales+Team".
				encodedName=URLEncoder.encode(newName,"UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				// UTF-8 is always available; the raw name is sent otherwise
			}
		}

		// For example, group 5 with that name requests
		// RenameChatGroup?groupId=5&groupName=Sales+Team.
		request.loadUrl(AppConstants.apiBaseUrl+"RenameChatGroup?groupId="+groupId+"&groupName="+encodedName);

	}
	/**
	 * Reports code 1 whatever the status is, then drops the loader.
	 */
	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {

		if (listener!=null)
		{
			listener.onRenamed(1);
		}
		request=null;
	}

	public void setListener(OnRenameListener listener)
	{
		this.listener=listener;
	}
	@Override
	public void onProgress(Double percent) {

	}

	@Override
	protected Object doInBackground(Object[] p) {
		return parseResult((Void[])p);
	}
	protected void deliverResult(Integer result)
	{
		super.onPostExecute(result);
		int intResult=result;
		if (listener!=null)
			listener.onRenamed(intResult);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer)result);
	}

	/**
	 * Decodes with the platform default charset; execute may run only once per instance.
	 */
	@Override
	public void onData(byte[] data, int responseCode) {
	responseBody=new String(data);
	request=null;
	execute(new Void[0]);
	}

}
