package com.pritarex.vendorapp.chatscreen.unreadcount;

import android.app.Activity;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server how many chat messages wait unread for the user. The listener receives 4 with
 * the count (Status 200) or with 0 (Status 404: nothing unread on the server), 404 (Status 401),
 * 2 (other status or parse error) or 1 (connection error).
 */
public class UnreadCountTask extends AsyncTask implements AsyncLoader.ResultListener {

	public interface UnreadCountListener {
		void onUnreadCountResult(int result, int chatCount);
	}

	private Activity activity;
	private AsyncLoader request;
	private UnreadCountListener listener;
	private String responseBody;
	private int chatCount;

	public UnreadCountTask(Activity activity) {
		this.activity = activity;
	}

	public void setListener(UnreadCountListener listener) {
		this.listener = listener;
	}

	public void fetchUnreadCount(int category) {
		request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, activity);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "GetChatUnreadCount?userId=" + PreferenceUtils.getInt2(activity, "userID", -1)
				+ "&category=" + category);
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int requestCode) {
		request = null;
		if (listener != null)
			listener.onUnreadCountResult(1, 0);
	}

	@Override
	public void onProgress(Double progress) {
	}

	@Override
	public void onData(byte[] data, int requestCode) {
		responseBody = new String(data);
		AppConstants.logDebug("UnreadCountTask", "responseString " + responseBody);
		request = null;
		execute(new Void[0]);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		try {
			JSONObject json = new JSONObject(responseBody);
			int status = json.getInt("Status");
			if (status == 200) {
				chatCount = json.getJSONObject("data").getInt("Count");
				return 4;
			} else if (status == 404) {
				return 4;
			} else if (status == 401) {
				return 404;
			}
			return 2;
		} catch (JSONException e) {
			return 2;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (listener != null)
			listener.onUnreadCountResult((Integer) result, chatCount);
	}
}
