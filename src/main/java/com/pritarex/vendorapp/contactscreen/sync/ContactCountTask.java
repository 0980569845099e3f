/*
 * Fetches the current user's contact count from the API. requestCount sends a GET through
 * AsyncLoader, and onData stores the response body and executes this same object as an AsyncTask.
 * parseCount then runs in doInBackground and showCount delivers the count to the CountListener on
 * the main thread. Because an AsyncTask can execute only once, each instance serves a single
 * request. onStatus reports 0 instead.
 */
package com.pritarex.vendorapp.contactscreen.sync;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactCountTask extends AsyncTask implements ResultListener {

	//	"Status": 200,
	//	"data": 3
	private AsyncLoader request;
	private CountListener listener;
	String responseString;
	private Context context;

	public ContactCountTask (Context context)
	{
		this.context = context;
	}

	/**
	 * Returns "data" only when "Status" is 200. For example, {"Status":200,"data":3} gives 3,
	 * while a 401, any other status or unparsable JSON gives 0.
	 */
	protected Integer parseCount(Void... params) {
        if (responseString != "") {
            try {
                JSONObject resultJs = new JSONObject(responseString);
                int status = resultJs.getInt("Status");
                
                if (status == 200) {
 				    	return resultJs.getInt("data");
                } else if (status == 401) { 
						return 0;
				}
            } catch (JSONException ex) {
                    ex.printStackTrace();
            } 
        }
		return 0;
    }

	public void requestCount () {
		request = new AsyncLoader(RequestMethod.GET, ContentType.TEXT, context);
		request.setResultListener(this);
		request.requestBody = "";
		request.label = "";
		// Uses the stored "userID", or -1 when none is stored.
		request.loadUrl(AppConstants.apiBaseUrl + "GetUserContactListCount?UserId=" + PreferenceUtils.getInt(context, "userID",-1));
	}

	public void setCountListener (CountListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onStatus(LoadStatus status, int responseStatus) {
		if(listener != null)
			listener.onCountLoaded(0);
		request = null;
	}

	@Override
	public void onProgress(Double progress) {}

    protected void showCount(Integer result) {
        super.onPostExecute(result);
        int count = result;
        if(listener != null) {
        		listener.onCountLoaded(count);
        }
    }
	
	@Override
	public void onData(byte[] data, int requestId) {
		responseString = new String(data);
		AppConstants.logDebug("GetContactsCountParser","responseString " + responseString);
		request = null;
		execute(new Void[0]);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return parseCount((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showCount((Integer) result);
	}

	public interface CountListener
	{
		void onCountLoaded (int count);
	}
}
