/*
 * Sends the user's app rating and review to the server and reports a numeric result to a listener.
 * sendRating posts the JSON through an AsyncLoader with this object as its listener; onData stores
 * the reply and calls execute(), so doInBackground parses it and onPostExecute forwards the code.
 * onStatus reports 1 without parsing, and since an AsyncTask runs once, each instance handles one
 * rating.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RateAppTask extends AsyncTask<Void, Void, Integer> implements
		AsyncLoader.ResultListener {

	public interface ResultListener {
		public void onRateAppResult(int result);
	}

	Context context;
	String responseBody;

	AsyncLoader request;

	private ResultListener listener;

	public RateAppTask(Context context2) {
		context = context2;
	}

	@Override
	protected Integer doInBackground(Void... params) {

		try {

			JSONObject httpResponse = new JSONObject(responseBody);
			int responseCode = httpResponse.getInt("Status");
			if (responseCode == 200) {
				return new Integer(3);
			}

			else if (responseCode == 401) {
				return new Integer(404);
			}

			else if (responseCode == 404) {
				return new Integer(4);
			}

		} catch (JSONException jsonException) {

			jsonException.printStackTrace();
		}

		return new Integer(2);

	}

	@Override
	public void onStatus(LoadStatus status, int code) {
		if (listener != null) {
			listener.onRateAppResult(1);
		}
		request = null;

	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	@Override
	public void onProgress(Double progress) {

	}

	@Override
	protected void onPostExecute(Integer data) {
		super.onPostExecute(data);
		if (listener != null) {
			listener.onRateAppResult(data.intValue());
		}

	}

	/**
	 * Rating and comment are sent as the given strings alongside UserId (-1 if none saved),
	 * UserTypeId 1, OsType "A" and the app versionName.
	 */
	public void sendRating(final String _rate, final String _review) {

		request = new AsyncLoader(RequestMethod.POST_HEADER,
				ContentType.TEXT, context);
		request.setResultListener(this);

		String jsonString = null;

		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.accumulate("UserId", PreferenceUtils.getInt2(
					context, "userID", -1));
			jsonObject.accumulate("UserTypeId", 1);

			jsonObject.accumulate("OsType", "A");

			jsonObject.accumulate(
					"AppVersion",
					context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0).versionName);

			jsonObject.accumulate("Rating", _rate);
			jsonObject.accumulate("Comment", _review);

		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		jsonString = jsonObject.toString();

		AppConstants.logDebug("LoginUserParser", "jsonString " + jsonString);

		request.requestBody = jsonString;
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "RateTheApp");

	}

	@Override
	public void onData(byte[] data, int status) {

		responseBody = new String(data);
		AppConstants.logDebug("LoginUserParser", "responseString "
				+ responseBody);
		request = null;
		// Must follow the responseBody assignment, since doInBackground parses that field.
		execute();

	}

}
