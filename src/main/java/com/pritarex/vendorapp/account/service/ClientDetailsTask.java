/*
 * Fetches one client with its transaction list from the server and hands it to a
 * ClientDetailsListener. fetchClient starts an AsyncLoader GET; when the loader delivers bytes to
 * onData, the body is kept in responseBody and the task executes itself. parseResponse then runs
 * in doInBackground and fills the shared details field. onPostExecute passes the integer code to
 * handleResult, which calls onClientLoaded for code 9 and onError for any other code. An AsyncTask
 * can be executed only once, so each instance serves a single fetch.
 */
package com.pritarex.vendorapp.account.service;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.mmbclientscreen.model.Client;
import com.pritarex.vendorapp.mmbmakeentryscreen.model.EntryRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the loader's result listener and as the task that parses the body off the main
 * thread.
 */
public class ClientDetailsTask extends AsyncTask implements
    AsyncLoader.ResultListener {

  public interface ClientDetailsListener {

    public void onClientLoaded(Client details);

    /**
     * Receives 8 when the server reports status 404, and 2 for any other non-200 status or a JSON
     * error.
     */
    public void onError(int result);

  }

  Context context;
  private ClientDetailsListener listener;
  AsyncLoader request;
  String responseBody;
  /**
   * Written by parseResponse on the background thread and read by handleResult afterwards; it is
   * passed on only when the code is 9.
   */
  Client details = null;

  /**
   * A task to fetch client and his transaction details.
   *
   * @param context The app context
   */
  public ClientDetailsTask(Context context) {

    this.context = context;
  }

  /**
   * Maps the body's Status field to a code: 200 builds details and returns 9, 404 returns 8, and
   * any other status or any missing or mistyped key returns 2.
   */
  protected Integer parseResponse(Void... arg0) {

    try {

      JSONObject responseObject = new JSONObject(responseBody);

      int status = responseObject.getInt("Status");

      if (status == 200) {

        JSONObject data = responseObject.getJSONObject("data");
        details = new Client();
        details.id = data.getInt("Id");
        details.mobile = data.getString("MobileNo");
        details.email = data.getString("Email");
        details.name = data.getString("ClientName");
        // Balances are read with getInt, so a fractional value such as 150.75 becomes 150.
        details.openingBalance = data.getInt("OpeningBalance");
        details.currentBalance = data.getInt("CurrentBalance");
        details.openingDate = data.getString("OpeningDate");
        details.createdDate = data.getString("CreatedDate");
        details.modifiedDate = data.getString("ModifiedDate");
        // A missing Transactions array throws here, so the whole result becomes code 2 even though
        // details is already partly filled.
        JSONArray transactions = data.getJSONArray("Transactions");
        ArrayList<EntryRecord> list = new ArrayList<EntryRecord>();
        for (int i = 0; i < transactions.length(); i++) {

          EntryRecord record = new EntryRecord();
          JSONObject obj = transactions.getJSONObject(i);
          record.setClientId(obj.getInt("ClientId"));
          record.setAmount(obj.getDouble("Amount"));
          record.setTransactionDate(obj.getString("TransactionDate"));
          record.setId(obj.getInt("Id"));
          record.setType(obj.getString("Type"));
          record.setDescription(obj.getString("Description"));
          list.add(record);

        }
        details.entries = list;
        return new Integer(9);

      } else if (status == 404) {

        return 8;

      }

    } catch (JSONException e) {

      e.printStackTrace();
    }

    // Reached after a JSONException or for any status other than 200 and 404.
    return 2;
  }

  /**
   * Fetches the client and his transactions by client id.
   *
   * @param clientId
   */

  public void fetchClient(int clientId) {

    request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
    request.setResultListener(this);
    request.loadUrl(AppConstants.apiBaseUrl + "Client?ClientId=" + clientId);
  }

  /**
   * Status events are ignored here, so only onData leads to a listener call.
   */
  @Override
  public void onStatus(LoadStatus status, int code) {

  }

  /**
   * Sets the listener to be notified about the client details.
   *
   * @param listener
   */
  public void setListener(ClientDetailsListener listener) {

    this.listener = listener;
  }

  @Override
  public void onProgress(Double progress) {

  }

  protected void handleResult(Integer result) {

    super.onPostExecute(result);

    if (listener != null) {

      if (result == 9) {
        listener.onClientLoaded(details);

      } else {
        listener.onError(result);
      }
    }
  }

  @Override
  public void onData(byte[] data, int code) {

    // Decodes the bytes with the platform default charset.
    responseBody = new String(data);
    AppConstants.logDebug("getSpecificClientDtl", "responseString "
        + responseBody);
    request = null;
    // Runs parseResponse on a background thread; a second execute on the same instance throws
    // IllegalStateException.
    execute(new Void[0]);
  }

  @Override
  protected Object doInBackground(Object[] params) {

    return parseResponse((Void[]) params);
  }

  @Override
  protected void onPostExecute(Object result) {

    handleResult((Integer) result);
  }

}
