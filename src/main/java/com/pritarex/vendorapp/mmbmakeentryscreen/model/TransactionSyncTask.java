/*
 * Adds or updates a client transaction on the server and returns the saved record. addTransaction
 * and updateTransaction build the same JSON body and differ only in endpoint and log tag. Each
 * posts through an AsyncLoader that calls back into this object. onData keeps the response and
 * executes this AsyncTask, which parses it in doInBackground and sends the code through
 * onPostExecute to handleResult. The listener then gets onSuccess with the parsed SaveResult for
 * code 11, or onError otherwise, and calls to onStatus report code 1.
 */
package com.pritarex.vendorapp.mmbmakeentryscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionSyncTask extends AsyncTask implements
AsyncLoader.ResultListener{
	
	private TransactionListener listener;
	String responseBody;
	 AsyncLoader request;
	 /**
	  * Created fresh at each parse; it holds the server's copy of the transaction for onSuccess.
	  */
	 SaveResult transaction = null;
	 Context context;

	public TransactionSyncTask(Context context) {
		this.context = context;
		
	}
	
	 // Maps the server status to a result code: 11 success, 404 unauthorized, 10 not found, 2 error
	 protected Integer parseResponse(Void... nothing) {
		 transaction = new SaveResult();
		 try {
				JSONObject jObject = new JSONObject(responseBody);
				int status = jObject.getInt("Status");

				// Example: Status 401 returns 404 and Status 404 returns 10, so code 404 means
				// unauthorized here. Any other status, or a missing field, gives 2.
				if (status == 200) {
					JSONObject jsonObject = jObject.getJSONObject("data");
					// Amount is sent but not read back; the record keeps the id, client,
					// description, type and dates.
					transaction.id = jsonObject.getInt("Id");
					transaction.clientId = jsonObject.getInt("ClientId");
					transaction.description = jsonObject
							.getString("Description");
					transaction.type = jsonObject
							.getString("Type");
					transaction.transactionDate = jsonObject
							.getString("TransactionDate");
					transaction.createdDate = jsonObject
							.getString("CreatedDate");
					transaction.modifiedDate = jsonObject
							.getString("ModifiedDate");
					return 11;

				} else if (status == 401) {
					return 404;
				} else if (status == 404) {
					return 10;
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			return 2;
	 }
	 
	 public void addTransaction(int id, int clientId, double amount,
				String description, String type, String txnDate) {

			request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER,
					AsyncLoader.ContentType.TEXT, context);
			request.setResultListener(this);
			JSONObject jObject = new JSONObject();
			try {

				jObject.accumulate("Id", id);
				jObject.accumulate("ClientId", clientId);
				// JSONObject rejects NaN or infinite doubles with a JSONException, which leaves
				// Amount and the later keys out of the body.
				jObject.accumulate("Amount", amount);
				jObject.accumulate("Description", description);
				jObject.accumulate("Type", type);
				jObject.accumulate("TransactionDate", txnDate);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String jsonString = jObject.toString();
			AppConstants.logDebug("MmbAddTransactionParser",
					"jsonString " + jsonString);
			request.requestBody = jsonString;
			request.label = "";
			// The response comes back through onData or onStatus.
			request.loadUrl(AppConstants.apiBaseUrl + "AddClientTransaction");
		}
	 
	 /**
	  * Builds the same body as addTransaction; only the endpoint and log tag differ, so a change
	  * to the fields must be made in both.
	  */
	 public void updateTransaction(int id, int clientId, double amount,
				String description, String type, String txnDate) {

			request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER,
					AsyncLoader.ContentType.TEXT, context);
			request.setResultListener(this);
			JSONObject jObject = new JSONObject();
			try {

				jObject.accumulate("Id", id);
				jObject.accumulate("ClientId", clientId);
				jObject.accumulate("Amount", amount);
				jObject.accumulate("Description", description);
				jObject.accumulate("Type", type);
				jObject.accumulate("TransactionDate", txnDate);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String jsonString = jObject.toString();
			AppConstants.logDebug("MmbUpdatetransctionPars",
					"jsonString " + jsonString);
			request.requestBody = jsonString;
			request.label = "";
			request.loadUrl(AppConstants.apiBaseUrl + "UpdateClientTransaction");
		}

		@Override
		public void onStatus(AsyncLoader.LoadStatus status, int resultCode) {

			// Every status callback reports code 1 and drops the request.
			if (listener != null)
				listener.onError(1);
			request = null;

		}

		@Override
		public void onProgress(Double progress) {

		}

		@Override
		public void onData(byte[] buffer, int resultCode) {

			// Decoded with the platform default charset; the text stays in the field for
			// doInBackground to read.
			responseBody = new String(buffer);

			AppConstants.logDebug("MmbAddClientTransaction", "responseString "
					+ responseBody);
			request = null;
			// Because an AsyncTask executes once, a second response on the same instance would
			// throw here.
			execute(new Void[0]);

		}

		@Override
		protected Object doInBackground(Object[] params) {
			return parseResponse((Void[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((Integer)result);
		}
		
		/**
		 * Runs on the main thread after doInBackground. Code 11 goes to onSuccess with the parsed
		 * record; 404, 10 and 2 go to onError.
		 */
		protected void handleResult(Integer result) {
			super.onPostExecute(result);
			if (listener != null) {
				if (result == 11)
					listener.onSuccess(transaction);
				else
					listener.onError(result);
			}
		}
		/**
		 * Set this before a request is sent; with no listener, results are dropped after the
		 * response is logged.
		 */
		public void setListener(TransactionListener listener) {
			this.listener = listener;

		}
		 public interface TransactionListener {
			 void onSuccess(SaveResult user);

			void onError(int code);
		}

}
