/*
 * Sends a poll selection to the SelectPollOption endpoint, then parses the reply on a background
 * thread, updates local database rows and reports back to a listener. sendSelection builds the
 * JSON body and starts an AsyncLoader with this object as its result listener. onData stores the
 * reply and calls execute(), so doInBackground only runs once data has arrived, and onPostExecute
 * passes the outcome to the listener. A load failure goes through onStatus instead, and the task
 * never runs. Since an AsyncTask can execute only once, each instance serves a single request.
 */
package com.pritarex.vendorapp.pollingscreen.listener;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.AsyncLoader.ResultListener;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPollOptionTask extends AsyncTask<Void, Void, Integer> implements
		ResultListener
{
	Context context;
	AsyncLoader request;
	String responseBody;
	private PollOptionListener listener;
	/**
	 * postId, pollId and pollTypeId are set by sendSelection and read back in doInBackground as
	 * keys for local rows; selectedOptionId stays -1 until a selection is sent.
	 */
	int postId, selectedOptionId = -1, pollId, pollTypeId;
	ArrayList<PollOption> options = new ArrayList<PollOption>();
	/**
	 * replied becomes 1 only after a 200 reply; totalVotes sums the votes of every returned
	 * option, e.g. options with 3, 5 and 0 votes give 8.
	 */
	private int replied=0,totalVotes=0;

	public interface PollOptionListener
	{
		public void onSelectionResult(int result, int selectedOptionID,
				ArrayList<PollOption> options, int replied, int total);
	}

	public SelectPollOptionTask(Context context)
	{
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Void... param)
	{
		try
		{
			JSONObject json = new JSONObject(responseBody);
			// Overwritten on each loop pass, so the last option's NotReplyUserCount wins; an empty
			// data array leaves it at 0.
			int notReplyCount=0;

			VendorDatabaseHelper db = new VendorDatabaseHelper(context,
					"vendorappdb.db", null, 1);

			// Result codes: 200 gives 4, 401 gives 404, 702 gives 702, and any other status or a
			// JSONException falls through to 2.
			switch (json.getInt("Status"))
			{
			case 200:
				JSONArray array = json.getJSONArray("data");

				for (int i = 0; i < array.length(); i++)
				{
					JSONObject jsonObject = array.getJSONObject(i);
					PollOption option = new PollOption(jsonObject);
					totalVotes += option.votes;
					options.add(option);
					notReplyCount = jsonObject.getInt("NotReplyUserCount");
					AppConstants.logDebug("Select Poll Option", String.valueOf(option.id));
					// Only option rows already stored locally are updated; options missing from
					// the database are not inserted.
					if (db.hasPollOption(postId, option.id))
					{
						db.updatePollOption(postId, option.id,
								option.text, option.votes, option.selected,
								option.label);
					}
				}
				replied=1;

				// The answered flag and the not-reply count are written to whichever of the
				// intercom and news feed tables holds a row for this poll and post, possibly both.
				if (db.hasIntercomPost(pollId, postId))
				{
					db.updatePostAnswer(1, postId, pollId);
				}
				if (db.hasNewsFeedPost(pollId, postId))
				{
				    db.updateNewsFeedAnswer(1, postId, pollId);
				}
				
				AppConstants.logDebug("Not Reply Count",String.valueOf(notReplyCount));
				if(db.hasIntercomPost(pollId, postId))
				{
					db.updateNotReplyUserCount(notReplyCount, postId, pollId);
				}
				if(db.hasNewsFeedPost(pollId, postId))
				{
				    db.updateNewsFeedNotReplyCount(notReplyCount, postId, pollId);
				}
				
				return 4;
			case 401:
				return new Integer(404);
				
			// Status 702 marks the post as expired locally in both tables before returning.
			case 702:
				if (db.hasNewsFeedPost(pollId, postId))
				{
					db.updateNewsFeedExpired(1, postId,
							pollId);
				}
				if (db.hasIntercomPost(pollId, postId))
				{
					db.updatePostExpired(1, postId, pollId);
				}
				return new Integer(702);

			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return 2;
	}

	public void sendSelection(
			int pid, int postId, ArrayList<Integer> optionIds, int selectedOptionId, int pollType,
			int maxChoices, ArrayList<PollChoice> pollChoices)
	{
		this.postId = postId;
		this.selectedOptionId = selectedOptionId;
		this.pollId = pid;
		this.pollTypeId = pollType;

		request = new AsyncLoader(RequestMethod.POST_HEADER,
				ContentType.TEXT, context);
		request.setResultListener(this);

		JSONObject json = new JSONObject();
		try
		{
			json.accumulate("PostId", postId);
			json.accumulate("PollTypeId", pollType);
		    // OptionIds is always sent as an empty array; the chosen options travel in the Options
		    // array as id and text pairs.
		    ArrayList<Integer> tempOptions = new ArrayList<Integer>();
		    json.put("OptionIds", new JSONArray(tempOptions));
		    
		    JSONArray opt = new JSONArray();
		    for(PollChoice choice : pollChoices)
		    {
		    	JSONObject optJson = new JSONObject();
		    	optJson.put("OptionId", choice.optionId);
		    	optJson.put("Value", choice.optionText);
		    	opt.put(optJson);
		    }
		    json.put("Options", opt);
		    json.accumulate("Value", maxChoices);
		}
		catch (JSONException e)
		{
			// On a JSONException the partly built body is still sent.
			e.printStackTrace();
		}
		String jsonString = json.toString();
		AppConstants.logDebug("SelectPollOption", "jsonString " + jsonString);
		request.requestBody = jsonString;
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "SelectPollOption");
	}

	@Override
	public void onData(byte[] data, int result)
	{
		responseBody = new String(data);
		AppConstants.logDebug("SelectPollOption", "responseString " + responseBody);
		// execute() moves parsing off the UI thread; onPostExecute later runs back on the UI
		// thread.
		request = null;
		execute();
	}

	@Override
	public void onProgress(Double progress)
	{
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);
		if (listener != null)
		{
			listener.onSelectionResult(result, selectedOptionId, options, replied, totalVotes);
		}
	}

	@Override
	public void onStatus(LoadStatus status, int result)
	{

		if (listener != null)
		{
			// Failure path: reports result 1 with selection -1 and zero counts, since no reply was
			// parsed.
			listener.onSelectionResult(1, -1, options, 0, 0);
		}
		request = null;
	}

	public void setListener(PollOptionListener l)
	{
		this.listener = l;
	}
}
