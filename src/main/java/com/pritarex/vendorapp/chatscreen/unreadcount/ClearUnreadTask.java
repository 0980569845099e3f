package com.pritarex.vendorapp.chatscreen.unreadcount;

import android.app.Activity;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that the user has read a chat group, so its unread count there drops to 0.
 * Nobody waits for the answer.
 */
public class ClearUnreadTask implements AsyncLoader.ResultListener {

	private Activity activity;
	private AsyncLoader request;

	public ClearUnreadTask(Activity activity) {
		this.activity = activity;
	}

	public void clearUnreadCount(int groupId) {
		JSONObject body = new JSONObject();
		try {
			body.put("GroupId", groupId);
			body.put("UserId", PreferenceUtils.getInt2(activity, "userID", -1));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, activity);
		request.setResultListener(this);
		request.requestBody = body.toString();
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "ClearChatUnreadCount");
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int requestCode) {
		request = null;
	}

	@Override
	public void onProgress(Double progress) {
	}

	@Override
	public void onData(byte[] data, int requestCode) {
		AppConstants.logDebug("ClearUnreadTask", "responseString " + new String(data));
		request = null;
	}
}
