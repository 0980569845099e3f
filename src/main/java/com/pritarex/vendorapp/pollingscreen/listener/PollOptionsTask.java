/*
 * Fetches the options of one poll post over HTTP and stores them locally on a background thread.
 * Callers set a listener and then call fetchOptions; the loader's onData keeps the body and starts
 * the task. doInBackground parses the body, and onPostExecute reports the status together with the
 * poll type. Options are inserted only if not already stored, and the not-replied count is copied
 * onto a matching intercom or news-feed post. Statuses sent: 3 on server 200, 404 on server 401, 2
 * on any other status or a JSON error, and 1 with type -1 from onStatus.
 */
package com.pritarex.vendorapp.pollingscreen.listener;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollOptionsTask extends AsyncTask<Void, Void, Integer> implements
	AsyncLoader.ResultListener {

    public interface PollOptionsListener {
	void onOptionsLoaded(int status, int pollType);
    }

    Context context;
    AsyncLoader loader;
    String responseBody; // response string received from the loader
    
    int pollTypeId = -1;        
    /**
     * Only groupId starts at -1; postId starts at 0 until fetchOptions sets both.
     */
    int postId,groupId = -1;
    private PollOptionsListener listener;


    public PollOptionsTask(Context context) {
	this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... params) {
	try {
	    JSONObject respObj = new JSONObject(responseBody);
	    VendorDatabaseHelper vendorDb = new VendorDatabaseHelper(context,"vendorappdb.db", null, 1);
	    // The database is opened with the same file name and version that UpdatePostTask uses.
	    int statusCode = respObj.getInt("Status");

	    switch (statusCode) {
	    case 200:
		JSONArray optionsArray = respObj.getJSONArray("data");
		int notReplyCount = 0;
		for (int i = 0; i < optionsArray.length(); i++) {
		    JSONObject optionObj = (JSONObject) optionsArray.getJSONObject(i);
		    PollOption option = new PollOption(optionObj);
		    // Each option overwrites the count, so the last option's value is the one stored; an
		    // empty array leaves 0.
		    notReplyCount = optionObj.getInt("NotReplyUserCount");
		    if (!vendorDb.hasPollOption(postId, option.id)) {
			vendorDb.insertPollOption(postId, option);
		    }
		}
		AppConstants.logDebug("Not Reply Count", String.valueOf(notReplyCount));
		if(vendorDb.hasIntercomPost(groupId, postId)){
		vendorDb.updateNotReplyUserCount(notReplyCount, postId, groupId);
		}
		if(vendorDb.hasNewsFeedPost(groupId, postId)){
		vendorDb.updateNewsFeedNotReplyCount(notReplyCount, postId, groupId);
		}
		return new Integer(3);

	    case 401:
		return 404;

	    }
	} catch (JSONException jsonEx) {
	    AppConstants.logDebug("GetIntercomGroups e", "e " + jsonEx);
	    jsonEx.printStackTrace();
	}
	return new Integer(2);
    }
    
    public void fetchOptions(int postId, int pollTypeId, int groupId) {
	this.postId = postId;
	this.pollTypeId = pollTypeId;
	this.groupId   = groupId;
	loader = new AsyncLoader(AsyncLoader.RequestMethod.GET,
		AsyncLoader.ContentType.TEXT, context);
	loader.setResultListener(this);
	loader.requestBody = "";
	loader.label = "";
	loader.loadUrl(AppConstants.apiBaseUrl + "PollOptions?PostId="
		+ postId);
    }

    @Override
    public void onProgress(Double progress) {

    }

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int dataLength) {
	if (listener != null) {
	    listener.onOptionsLoaded(1, -1);
	}
	// Dropping the loader here and in onData releases the finished request.
	loader = null;
    }

    public void setListener(PollOptionsListener l) {
	this.listener = l;

    }

    @Override
    protected void onPostExecute(Integer result) {
	super.onPostExecute(result);
	
	int status = result.intValue();
	
	if (listener != null) {
	    listener.onOptionsLoaded(status, pollTypeId);
	}
    }

	@Override
	public void onData(byte[] data, int dataLength) {

		responseBody = new String(data);
		AppConstants.logDebug("getPollOptions", "responseString "+ this.responseBody);
		loader = null;
		// An AsyncTask runs only once, so each instance serves a single fetch; a second onData
		// would throw IllegalStateException.
		execute();

}
}
