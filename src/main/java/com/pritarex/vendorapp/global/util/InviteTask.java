/*
 * Sends a module invitation for a list of contacts to the server and reports a numeric result to a
 * registered listener. sendInvite builds the JSON body, posts it through an AsyncLoader and
 * registers this object as the loader's listener. When the loader delivers bytes to onData, the
 * body is stored and execute() starts the AsyncTask, which parses it in doInBackground and hands
 * the code to onPostExecute for the listener. Because an AsyncTask instance can be executed only
 * once, each InviteTask serves a single invite request; onStatus reports 1 and skips parsing.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteTask extends AsyncTask<Void, Void, Integer> implements
		AsyncLoader.ResultListener {

	public interface ResultListener {
		public void onInviteContactsResult(int result);
	}

	Context context;
	String responseBody;

	AsyncLoader request;

	private ResultListener listener;

	public InviteTask(Context context2) {

		context = context2;

	}

	/**
	 * Builds the request body with Module and IntercomGroupIds arrays from the id lists, plus one
	 * contactsdata entry per contact.
	 */
	private JSONObject buildInviteJson(ArrayList<Integer> moduleIds,
			ArrayList<ContactInfo> contactInfo, ArrayList<Integer> group_ids) {

		JSONObject inviteJson = new JSONObject();

		try {

			inviteJson.accumulate("Module", new JSONArray(moduleIds));
			inviteJson.accumulate("IntercomGroupIds", new JSONArray(group_ids));

			JSONArray jsonContactArray = new JSONArray();
			for (ContactInfo contactInviteInfo : contactInfo) {
				JSONObject contactInfoJson = new JSONObject();
				contactInfoJson.put("ContactName", contactInviteInfo.userName);
				// Each contact is sent with an empty EmailId and a Remark of "-"; only name,
				// number and userId come from ContactInfo.
				contactInfoJson.put("EmailId", "");
				contactInfoJson.put("ContactNum", contactInviteInfo.mobileNo);
				contactInfoJson.put("Remark", "-");
				contactInfoJson.put("PhoneId", contactInviteInfo.userId);

				jsonContactArray.put(contactInfoJson);
			}

			inviteJson.put("contactsdata", jsonContactArray);

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return inviteJson;

	}

	@Override
	protected Integer doInBackground(Void... params) {

		try {

			JSONObject httpResponse = new JSONObject(responseBody);
			int responseCode = httpResponse.getInt("Status");
			if (responseCode == 200) {
				return 3;

			}
			else if (responseCode == 401) {
				return 404;

			}

		} catch (JSONException jsonException) {

			jsonException.printStackTrace();

		}
		return 2;

	}

	@Override
	public void onStatus(LoadStatus status, int code) {

		if (listener != null) {
			listener.onInviteContactsResult(1);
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
			listener.onInviteContactsResult(data);
		}

	}

	public void sendInvite(final ArrayList<Integer> moduleIds,
			ArrayList<ContactInfo> iDataList, ArrayList<Integer> group_ids) {

		request = new AsyncLoader(RequestMethod.POST_HEADER,
				ContentType.TEXT, context);
		request.setResultListener(this);

		String jsonString = buildInviteJson(moduleIds, iDataList, group_ids)
				.toString();

		AppConstants.logDebug("InviteUserToModule", "jsonString " + jsonString);

		request.requestBody = jsonString;
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "ModuleInvite");

	}

	@Override
	public void onData(byte[] data, int status) {

		// new String(data) decodes with the platform default charset.
		responseBody = new String(data);
		AppConstants.logDebug("InviteUserToModule", "responseString "
				+ responseBody);
		request = null;
		// Starts the background parse; this must come after responseBody is set, since
		// doInBackground reads it.
		execute();

	}

}
