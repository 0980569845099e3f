/*
 * Sends the post types a user is not interested in for an intercom group and then rebuilds the
 * group's locally stored category entries. sendNotInterested records the group id and posts the
 * list; onData runs this AsyncTask, and applyResponse clears and refills the entries from the
 * reply on 200, or from the stored post type mappings on 404. onPostExecute then passes the code
 * to the listener.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColourModel;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotInterestedCategoriesTask extends AsyncTask implements AsyncLoader.ResultListener{

	
	Context context;
	String responseBody;
	AsyncLoader loader;
	/**
	 * Group id of the request, used to clear entries before refilling and as the source group when
	 * the server answers 404.
	 */
	int groupId;
	
	private OnCategoriesSavedListener listener;
	
	public NotInterestedCategoriesTask(Context context){
		this.context = context;
	}
	
	/**
	 * Returns 3 after either rebuild, 404 for server status 401, and 2 for other statuses or JSON
	 * errors.
	 */
	protected Integer applyResponse(Void... params) {

		try{
			JSONObject jsonObject = new JSONObject(responseBody);
			int status = jsonObject.getInt("Status");
			VendorDatabaseHelper helper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
			if(status == 200){
				VendorDatabaseHelper helper2 = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
				// Entries are cleared for the requested group before the reply's data is read, so
				// a reply missing data or PostTypeIds leaves the group empty and returns 2.
				helper2.deleteInterestedCategories(groupId);
				JSONObject dataObject = jsonObject.getJSONObject("data");
				// This local shadows the field, so entries are added under the id the server
				// returns, which can differ from the one just cleared.
				int groupId = dataObject.getInt("IntercomGroupId");
				JSONArray categoryIds = dataObject.getJSONArray("PostTypeIds");
				
				// The has-check skips repeats: PostTypeIds [4, 4, 7] adds 4 once and 7 once.
				for(int i=0; i<categoryIds.length(); i++){
					if(!helper2.hasInterestedCategory(groupId, categoryIds.getInt(i))){
						helper2.addInterestedCategory(groupId, categoryIds.getInt(i));
					}
				}
				return 3;
			}else if(status == 401){
				return 404;
			}else if(status == 404){
				// Rebuild the local entries from the stored post type mappings
				helper.deleteInterestedCategories(groupId);
				ArrayList<CategoryColourModel> categories = new ArrayList<CategoryColourModel>();
				// The empty list created above is replaced by the helper's result; this branch
				// uses the field groupId, as the shadowing local exists only in the 200 branch.
				categories = helper.getPostTypeMappings(groupId);
				for(CategoryColourModel category : categories){
					if(!helper.hasInterestedCategory(category.intercomGroupId, category.postTypeId)){
						helper.addInterestedCategory(category.intercomGroupId, category.postTypeId);
					}
				}
				return 3;
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return 2;
	}

	public void sendNotInterested(int intercomGroupId,
			ArrayList<Integer> notInterested) {
		groupId = intercomGroupId;
		loader = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
		loader.setResultListener(this);
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.accumulate("IntercomGroupId", intercomGroupId);
			// The Integer list becomes a JSON array, for example [2,5], sent under PostTypeIds.
			JSONArray categoryIds = new JSONArray(notInterested);
			jsonobject.put("PostTypeIds", categoryIds);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonString = jsonobject.toString();
		AppConstants.logDebug("NotInterestedCategories", "jsonString " + jsonString);
		loader.requestBody = jsonString;
		loader.label = "";
		loader.loadUrl(AppConstants.apiBaseUrl+"IntercomGroupUserNotInterestedCategory");
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int result) {
		// Reports 1 for every status, without parsing.
		if(listener != null) listener.onResult(1);
		loader = null;
		
	}

	@Override
	public void onProgress(Double percent) {
		
	}
	
	public interface OnCategoriesSavedListener{
		public void onResult(int result);
	}

	public void setListener(OnCategoriesSavedListener listener) {
		this.listener = listener;
	}

	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if(listener != null) listener.onResult(result);		
	}

	@Override
	public void onData(byte[] data, int result) {
		responseBody = new String(data);
		AppConstants.logDebug("NotInterestedCategories", "responseString " + responseBody);
		loader = null;
		this.execute(new Void[0]);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return applyResponse((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer) result);
	}

}
