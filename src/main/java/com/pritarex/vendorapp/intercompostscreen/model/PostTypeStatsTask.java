/*
 * Fetches per-user statistics for a post type over a date range and shapes them for the listener
 * according to statsType. requestStats stores the type and issues a GET; onData runs this
 * AsyncTask, and parseStats builds either one list in posts for a single type or three lists in
 * statsByType for "All", dropping zero counts. deliverResult then picks the matching callback,
 * while errors, including load failures reported through onStatus, arrive through onError.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.global.util.AppConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostTypeStatsTask extends AsyncTask implements AsyncLoader.ResultListener {
	
	private OnStatsLoadedListener listener;
	/**
	 * Filled only for "Total Post", "Total Read" and "Total Comment"; reset at the start of each
	 * parse.
	 */
	ArrayList<PollStat> posts;
	String responseBody;
	AsyncLoader request;
	Context context;
	/**
	 * Expected to be "Total Post", "Total Read", "Total Comment" or "All"; any other value still
	 * parses to 7 but triggers no callback.
	 */
	String statsType = "";
	/**
	 * Filled only for "All"; as a LinkedHashMap it gives the listener the keys in the order Post,
	 * Comment, Read.
	 */
	LinkedHashMap<String, ArrayList<PollStat>> statsByType = new LinkedHashMap<String, ArrayList<PollStat>>();
	 
	public PostTypeStatsTask(Context context){
		this.context = context;
	}
	
	protected Integer parseStats(Void...params){
		
		posts = new ArrayList<PollStat>();
		// These locals shadow the field; in "All" mode they collect the three lists, while the
		// single-type branches add to this.posts.
		ArrayList<PollStat> posts = new ArrayList<PollStat>();
		ArrayList<PollStat> reads = new ArrayList<PollStat>();
		ArrayList<PollStat> comments = new ArrayList<PollStat>();
		try {
			JSONObject jsonObject = new JSONObject(responseBody);
			int status = jsonObject.getInt("Status");
			if(status == 200){
				JSONArray data = jsonObject.getJSONArray("data");
				for(int i=0; i<data.length(); i++){
					JSONObject stat = data.getJSONObject(i);
					if(statsType.equals("Total Post")){
						PollStat userStat = new PollStat();
						userStat.userId = stat.getInt("UserId");
						userStat.userName = stat.getString("UserName");
						userStat.count = stat.getInt("PostCount");
						
						// Zero counts are skipped, so a user with PostCount 0 does not appear.
						if(userStat.count != 0){
							this.posts.add(userStat);
						}
					}else if(statsType.equals("Total Read")){
						PollStat userStat = new PollStat();
						userStat.userId = stat.getInt("UserId");
						userStat.userName = stat.getString("UserName");
						userStat.count = stat.getInt("ReadCount");
						
						if(userStat.count != 0){
							this.posts.add(userStat);
						}
					}else if(statsType.equals("Total Comment")){
						PollStat userStat = new PollStat();
						userStat.userId = stat.getInt("UserId");
						userStat.userName = stat.getString("UserName");
						userStat.count = stat.getInt("CommentCount");
						
						if(userStat.count != 0){
							this.posts.add(userStat);
						}
					}else if(statsType.equals("All")){
						// has guards each count, so an entry without ReadCount still contributes
						// its post and comment counts; a missing UserId or UserName still throws
						// and returns 2.
						if(stat.has("PostCount")) {
							PollStat userStat = new PollStat();
							userStat.userId = stat.getInt("UserId");
							userStat.userName = stat.getString("UserName");
							userStat.count = stat.getInt("PostCount");
							
							if(userStat.count != 0){
								posts.add(userStat);
							}
						}
						if(stat.has("ReadCount")) {
							PollStat userStat = new PollStat();
							userStat.userId = stat.getInt("UserId");
							userStat.userName = stat.getString("UserName");
							userStat.count = stat.getInt("ReadCount");
							
							if(userStat.count != 0){
								reads.add(userStat);
							}
						}
						if(stat.has("CommentCount")) {
							PollStat userStat = new PollStat();
							userStat.userId = stat.getInt("UserId");
							userStat.userName = stat.getString("UserName");
							userStat.count = stat.getInt("CommentCount");
							
							if(userStat.count != 0){
								comments.add(userStat);
							}
						}
					}
					
				}
				// The lists are stored even when empty, so all three keys are present after a 200
				// reply.
				if(statsType.equals("All")){
					statsByType.put("Total Post", posts);
					statsByType.put("Total Comment", comments);
					statsByType.put("Total Read", reads);
				}
				// 7 is the success code that deliverResult checks.
				return 7;
			}else if(status == 401){
				return 404;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		return 2;
	}

	public void requestStats(int postTypeId, String startDate, String endDate, String statsType){
		this.statsType = statsType;
		request = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
		request.setResultListener(this);
		// Dates are appended as given, so they must already be in the format the endpoint expects.
		request.loadUrl(AppConstants.apiBaseUrl+"SchedulePostTypeDetailStatistics?PostTypeId="+postTypeId+"&StartDate="+startDate+"&EndDate="+endDate);
	}
	
	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int result) {
		// Every status becomes onError(1), with no parsing.
		if(listener != null) listener.onError(1);
		request = null;
	}

	@Override
	public void onProgress(Double percent) {
		
	}
	
	public interface OnStatsLoadedListener{
		public void onPostsLoaded(ArrayList<PollStat> posts);
		public void onStatsMapLoaded(LinkedHashMap<String, ArrayList<PollStat>> posts);
		public void onError(int result);
	}

	public void setListener(OnStatsLoadedListener listener) {
		this.listener = listener;
	}
	
	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if(listener != null){
			// Any code other than 7, such as 404 for server status 401 or 2 for a parse error,
			// goes to onError.
			if(result == 7){
				if(statsType.equals("Total Post") || statsType.equals("Total Read") || statsType.equals("Total Comment")){
					listener.onPostsLoaded(posts);
				}else if(statsType.equals("All")){
					listener.onStatsMapLoaded(statsByType);
				}
			}else listener.onError(result);
		}
	}

	@Override
	public void onData(byte[] data, int result) {
		responseBody = new String(data);
		AppConstants.logDebug("getPostTypeDetailStats", "responseString " + responseBody);
		request = null;
		this.execute(new Void[0]);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return parseStats((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer) result);
	}

}
