/*
 * Asks the server to share a post to a given channel, either as a social post or as an intercom
 * post, and reports a result code to a listener. shareIntercomPost builds a JSON body and POSTs it
 * through the loader. onData keeps the reply and starts the task, parseResponse reads its Status
 * off the UI thread, and deliverResult passes the code on the UI thread. Each instance can execute
 * once, so it performs one share.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareIntercomPostTask extends AsyncTask<Void, Void, Integer> implements AsyncLoader.ResultListener {
	public interface ShareListener {
		public void onShareResult(int status);
	}
	Context context;
	AsyncLoader client;
	String responseString;
	private ShareListener listener;

	public ShareIntercomPostTask(Context applicationContext) {
		this.context = applicationContext;
	}

	@Override
	protected Integer doInBackground(Void... param) {
		return parseResponse();
	}


	/**
	 * Yields 3 for Status 200, 404 for Status 401, and 2 for any other status or an unparsable
	 * reply; that 2 is autoboxed to Integer.
	 */
	protected Integer parseResponse() {
		try {
			JSONObject response = new JSONObject(responseString);
			int status = response.getInt("Status");
			if (status == 200) {
				return new Integer(3);
			}
			else if(status == 401){
				return new Integer(404);
			}
		} catch (JSONException e) {
			AppConstants.logDebug("e","e "+e);
		}
		return 2;
	}

	public void shareIntercomPost(int postId, int channel, boolean isSocial) {

		client = new AsyncLoader(RequestMethod.POST_HEADER, ContentType.TEXT, context);
		client.setResultListener(this);
		// isSocial picks both the id key and the endpoint. For postId 7 and channel 2, the
		// non-social path sends PostId 7 and SocialMediaType 2 to ShareIntercomPost, while the
		// social path sends SocialPostId 7 to ShareSocialPost.
		if (isSocial) {
			JSONObject jsonData = new JSONObject();
			try {
				// On a fresh object, accumulate stores a plain value, the same as put would.
				jsonData.accumulate("SocialPostId", postId);
				jsonData.accumulate("SocialMediaType", channel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String jsonString = jsonData.toString();
			AppConstants.logDebug("DeleteBusiness", "jsonString " + jsonString);
			client.requestBody = jsonString;
			client.label = "";
			client.loadUrl(AppConstants.apiBaseUrl + "ShareSocialPost");
		}
		else {
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.accumulate("PostId", postId);
				jsonData.accumulate("SocialMediaType", channel);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String jsonString = jsonData.toString();
			AppConstants.logDebug("DeleteBusiness", "jsonString " + jsonString);
			client.requestBody = jsonString;
			client.label = "";
			client.loadUrl(AppConstants.apiBaseUrl + "ShareIntercomPost");
		}
	}


	@Override
	public void onStatus(LoadStatus status, int errorCode) {
		if (listener != null) {
			listener.onShareResult(1);
		}
		client = null;
	}

	public void setListener(ShareListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(Double progress) {

	}

	@Override
	protected void onPostExecute(Integer result) {
		deliverResult(result);
	}

	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onShareResult(result);
		}
	}

	@Override
	public void onData(byte[] data, int size) {
		responseString = new String(data);
		AppConstants.logDebug("shareIntercomPost", "responseString " + responseString);
		client = null;
		execute();
	}
}
