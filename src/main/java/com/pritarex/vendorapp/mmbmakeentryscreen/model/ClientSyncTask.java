/*
 * Sends a client's balance details to the server and hands back the client that the server
 * returns. sendClient builds a JSON body and posts it through an AsyncLoader, with this object as
 * its result listener. onData stores the response text and starts this AsyncTask: doInBackground
 * parses the text off the main thread, and onPostExecute passes the result code to handleResult.
 * The listener then gets onSuccess with the parsed client for code 14, or onError with any other
 * code. Since an AsyncTask runs only once, one instance serves one request.
 */
package com.pritarex.vendorapp.mmbmakeentryscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.mmbclientscreen.model.Client;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientSyncTask extends AsyncTask implements
		AsyncLoader.ResultListener {

	private ClientListener listener;
	String responseBody;
	/**
	 * Filled by parseResponse on the background thread and read by handleResult on the main
	 * thread; it is replaced by a new empty Client at each parse.
	 */
	Client client = null;
	/**
	 * Set by sendClient and cleared by onData and onStatus.
	 */
	AsyncLoader request;
	Context context;
    

	public ClientSyncTask(Context context) {
		this.context = context;
	}

	// Maps the server status to a result code: 14 success, 404 unauthorized, 15 not found, 2 error
	protected Integer parseResponse(Void... nothing) {
		client = new Client();
		try {
			JSONObject jObject = new JSONObject(responseBody);
			int status = jObject.getInt("Status");

			// Example: Status 200 with a complete data object gives 14; Status 401 gives 404;
			// Status 500 falls through to 2.
			if (status == 200) {
				JSONObject jsonObject = jObject.getJSONObject("data");
				// Fields are read in order, so a missing key throws after the earlier ones are
				// set, and the result becomes 2.
				client.id = jsonObject.getInt("Id");
				// MobileNo is read as a long and stored as its decimal text.
				client.mobileNo = String.valueOf(jsonObject
						.getLong("MobileNo"));
				client.email = jsonObject
						.getString("Email");
				client.clientName= jsonObject
						.getString("ClientName");
				client.openingBalance= jsonObject
						.getDouble("OpeningBalance");
				client.currentBalance= jsonObject
						.getDouble("CurrentBalance");
				client.createdDate = jsonObject
						.getString("CreatedDate");
				client.modifiedDate = jsonObject
						.getString("ModifiedDate");
				return new Integer(14);

			} else if (status == 401) {
				return 404;
			} else if (status == 404) {
				return 15;
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return 2;

	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int resultCode) {

		
		// Reports code 1 whatever the status and result code are, then drops the request.
		if (listener != null)
			listener.onError(1);
		request = null;

	}

	public void sendClient(Client client) {

		request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT,
				context);
		request.setResultListener(this);
		JSONObject jObject = new JSONObject();
		try {

			// accumulate on a new, empty object stores each key once, the same as put.
			jObject.accumulate("Id", client.id);
			jObject.accumulate("ClientName", client.name);
			jObject.accumulate("MobileNo", client.mobile);
			jObject.accumulate("Email", client.email);
			jObject.accumulate("OpeningBalance", client.openingBalance);
			jObject.accumulate("CurrentBalance", client.currentBalance);
			jObject.accumulate("OpeningDate", client.createdDate);
			jObject.accumulate("IsActive", true);
			// CompanyId falls back to -1 when no company has been saved.
			jObject.accumulate("CompanyId",
					PreferenceUtils.getInt2(
							context,
							"company_id", -1));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If a call above threw, the body holds only the keys added before it.
		String jsonString = jObject.toString();
		AppConstants.logDebug("MmbAddClientParser", "jsonString " + jsonString);
		request.requestBody = jsonString;
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "UpdateOpeningBalance");
	}

	@Override
	public void onProgress(Double progress) {

	}

	@Override
	public void onData(byte[] buffer, int resultCode) {

		// Decoded with the platform default charset.
		responseBody = new String(buffer);

		AppConstants.logDebug("UpdateOpeningBalance", "responseString "
				+ responseBody);
		request = null;
		// Starts the parse on a background thread; calling execute a second time on this instance
		// throws IllegalStateException.
		execute(new Void[0]);
	}

	public void setListener(ClientListener listener) {
		this.listener = listener;

	}

	@Override
	protected Object doInBackground(Object[] params) {
		return parseResponse((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Integer)result);
	}

	protected void handleResult(Integer result) {
		super.onPostExecute(result);
		if (listener != null) {
			// Unboxed comparison; the codes 404, 15 and 2 from parseResponse go to onError.
			if (result == 14)
				listener.onSuccess(client);
			else
				listener.onError(result);
		}
	}

	public interface ClientListener {
		void onSuccess(Client user);

		void onError(int code);
	}
}
