/*
 * Asks the server to delete one transaction by its server id and reports an integer code to a
 * DeleteTransactionListener. deleteTransaction starts an AsyncLoader GET. onData stores the body
 * and executes the task, parseResponse maps the Status field off the main thread, and
 * onPostExecute hands the code to handleResult. A status event from the loader instead reports 1
 * at once and skips parsing.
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

public class DeleteTransactionTask extends AsyncTask implements
    AsyncLoader.ResultListener {

  public interface DeleteTransactionListener {

    public void onDeleteResult(int result);

  }

  Context context;
  private DeleteTransactionListener listener;
  AsyncLoader request;
  String responseBody;

  /**
   * Instantiates a new task to delete transaction.
   *
   * @param context App context
   */
  public DeleteTransactionTask(Context context) {

    this.context = context;
  }

  /**
   * Status 200 gives 1, status 401 gives 404, and any other status or a JSON error gives 2.
   */
  protected Integer parseResponse(Void... arg0) {

    try {

      JSONObject responseObject = new JSONObject(responseBody);
      int status = responseObject.getInt("Status");

      if (status == 200) {

        return new Integer(1);

      } else if (status == 401) {
        return 404;
      }

    } catch (JSONException e) {

      e.printStackTrace();
    }

    return new Integer(2);
  }

  /**
   * Deletes transaction by id.
   *
   * @param serverTransId
   */

  public void deleteTransaction(int serverTransId) {

    // The id is sent in the query string of a GET request.
    request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
    request.setResultListener(this);
    request.loadUrl(AppConstants.apiBaseUrl + "DeleteClientTransaction?id="
        + serverTransId);
  }

  /**
   * Reports code 1, the same value parseResponse returns for status 200, without looking at status
   * or code.
   */
  @Override
  public void onStatus(LoadStatus status, int code) {

    if (listener != null) {

      listener.onDeleteResult(1);

    }
    request = null;
  }

  /**
   * Sets the listener to be notified when the task is finished.
   *
   * @param listener
   */
  public void setListener(DeleteTransactionListener listener) {

    this.listener = listener;
  }

  @Override
  public void onProgress(Double progress) {

  }

  /**
   * Passes every code to the listener unchanged.
   */
  protected void handleResult(Integer result) {

    super.onPostExecute(result);

    if (listener != null) {

      listener.onDeleteResult(result);

    }
  }

  @Override
  public void onData(byte[] data, int code) {

    responseBody = new String(data);
    AppConstants.logDebug("getDeletedtransaction", "responseString "
        + responseBody);
    request = null;
    // Starts background parsing; an AsyncTask runs only once, so each instance handles one delete.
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
