/*
 * Requests a client's balance for a date range and returns it through a
 * TransactionsBetweenDatesListener. loadBalance issues an AsyncLoader GET. onData keeps the body
 * and executes the task, and parseResponse reads the Status field on a background thread and
 * stores the number in the shared balance field. handleResult then calls onBalance for code 12, or
 * onError with the code otherwise. A loader status event calls onError(1) without parsing.
 */
package com.pritarex.vendorapp.account.service;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A task to fetch balance in between two dates.
 * 
 */
public class TransactionsBetweenDatesTask extends AsyncTask implements
    AsyncLoader.ResultListener {

  public interface TransactionsBetweenDatesListener {

    public void onBalance(Double balance);

    public void onError(int result);

  }

  Context context;
  private TransactionsBetweenDatesListener listener;
  AsyncLoader request;
  String responseBody;
  /**
   * Holds 0.0 until a status 200 response sets it; it reaches the listener only with code 12.
   */
  double balance = 0.0;

  /**
   * Instantiates the task to fetch balance in between two dates.
   *
   * @param context App context
   */
  public TransactionsBetweenDatesTask(Context context) {

    this.context = context;
  }

  /**
   * Status 200 gives 12, 401 gives 404 and 404 gives 13. Any other status, or a JSON error such as
   * a non-numeric data field, gives 2.
   */
  protected Integer parseResponse(Void... arg0) {

    try {

      JSONObject responseObject = new JSONObject(responseBody);

      int status = responseObject.getInt("Status");

      if (status == 200) {

        // getDouble also accepts a numeric string, so "250.5" is read as 250.5.
        this.balance = responseObject.getDouble("data");
        return new Integer(12);

      } else if (status == 401) {

        return 404;

      } else if (status == 404) {

        return 13;

      }

    } catch (JSONException e) {

      e.printStackTrace();
    }

    return 2;
  }

  /**
   * Loads the balance in between two dates.
   *
   * @param clientId
   * @param fromDate
   * @param toDate
   */

  public void loadBalance(int clientId, String fromDate, String toDate) {

    request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
    request.setResultListener(this);
    AppConstants.logDebug(
        "GetTransBetweenTwoDates",
        "URL " + AppConstants.apiBaseUrl
            + "GetTransactionsBetweenTwoDates?clientId=" + clientId
            + "startDate=" + fromDate + "&endDate=" + toDate);
    // Dates are appended as given, without URL encoding, so they must already be valid in a query
    // string.
    request.loadUrl(AppConstants.apiBaseUrl
        + "GetTransactionsBetweenTwoDates?clientId=" + clientId + "&startDate="
        + fromDate + "&endDate=" + toDate);
  }

  /**
   * Any loader status, whatever its code, is reported as onError(1).
   */
  @Override
  public void onStatus(LoadStatus status, int code) {

    if (listener != null) {

      listener.onError(1);

    }
    request = null;
  }

  /**
   * Sets the listener to notify about the balance.
   *
   * @param listener
   */
  public void setListener(TransactionsBetweenDatesListener listener) {

    this.listener = listener;
  }

  @Override
  public void onProgress(Double progress) {

  }

  protected void handleResult(Integer result) {

    super.onPostExecute(result);

    if (listener != null) {

      // Example: status 200 with data 1250.5 yields 12 and onBalance(1250.5); status 404 yields
      // onError(13).
      if (result == 12) {

        listener.onBalance(balance);

      } else {

        listener.onError(result);

      }

    }
  }

  @Override
  public void onData(byte[] data, int code) {

    responseBody = new String(data);
    AppConstants.logDebug("GetTransBetweenTwoDates", "responseString "
        + responseBody);
    request = null;
    // Runs parseResponse in the background; a task instance can be executed only once.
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
