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

public class DeleteTransactionsByDateTask extends AsyncTask implements
    AsyncLoader.ResultListener {

  public interface DeleteTransactionsByDateListener {

    public void onDeleteResult(int result);

  }

  Context context;
  private DeleteTransactionsByDateListener listener;
  AsyncLoader request;
  String responseBody;

  /**
   * Instantiates a new task to delete transactions by date.
   *
   * @param context App context
   */
  public DeleteTransactionsByDateTask(Context context) {

    this.context = context;
  }

  /**
   * Result codes: 3 for status 200, 404 for status 401, and 2 for any other status or a body that
   * fails to parse.
   */
  protected Integer parseResponse(Void... arg0) {

    try {

      JSONObject responseObject = new JSONObject(responseBody);
      int status = responseObject.getInt("Status");

      if (status == 200) {

        return new Integer(3);

      } else if (status == 401) {
        return 404;
      }

    } catch (JSONException e) {

      e.printStackTrace();
    }

    return new Integer(2);
  }

  /**
   * Deletes the client's transactions between two dates.
   *
   * @param clientId
   * @param startDate
   * @param endDate
   *
   */

  public void deleteBetweenDates(int clientId, String startDate, String endDate) {

    request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
    request.setResultListener(this);
    // The dates are joined into the query without encoding, so they must already be URL-safe (no
    // spaces or '&').
    request.loadUrl(AppConstants.apiBaseUrl
        + "DeleteTransactionsBetweenTwoDates?clientId=" + clientId + "&startDate="
        + startDate + "&endDate=" + endDate);
  }

  @Override
  public void onStatus(LoadStatus status, int code) {

    if (listener != null) {

      // Reports 1 through the same callback that carries parsed results.
      listener.onDeleteResult(1);
    }
    request = null;
  }

  /**
   * Sets the listener to be notified when the task is finished.
   *
   * @param listener
   */
  public void setListener(DeleteTransactionsByDateListener listener) {

    this.listener = listener;
  }

  @Override
  public void onProgress(Double progress) {

  }

  protected void handleResult(Integer result) {

    super.onPostExecute(result);

    if (listener != null) {

      listener.onDeleteResult(result);
    }
  }

  @Override
  public void onData(byte[] data, int code) {

    responseBody = new String(data);
    AppConstants.logDebug("getDeletedTransacDates", "responseString "
        + responseBody);
    request = null;
    // execute can be called once per instance, so create a new task for every request.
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
