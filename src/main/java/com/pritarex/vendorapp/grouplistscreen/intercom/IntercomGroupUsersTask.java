/*
 * Fetches one page of a group's users from the server and stores them as dealer rows in the local
 * database file vendorappdb.db. loadUsers sets includeCurrentUser and calls requestUsers, which
 * keeps the group, name filter, clear flag and selected ids in fields and posts a JSON body
 * through AsyncLoader. When bytes arrive, onData keeps them and executes the task. parseResponse
 * then runs on a background thread, optionally deletes the group's old rows, and saves each user
 * through saveUser. handleResult reports the code and the server's total count, plus the name
 * filter when it is not empty.
 */
package com.pritarex.vendorapp.grouplistscreen.intercom;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.AsyncLoader.ContentType;
import com.pritarex.vendorapp.api.model.AsyncLoader.LoadStatus;
import com.pritarex.vendorapp.api.model.AsyncLoader.RequestMethod;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.dealerlistscreen.model.DealerInfo;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A task to load the users of a particular group from the server and 
 * insert them into the database.
 * 
 */
public class IntercomGroupUsersTask extends AsyncTask implements AsyncLoader.ResultListener {

	/**
	 * onUsersLoaded gets a result code and the server's TotalRecords; onUserName gets back the
	 * name filter used for the request.
	 */
	public interface GroupUsersCallback {

		public void onUsersLoaded(int result, int totalUsers);
		public void onUserName(String response);

	}

	private GroupUsersCallback listener;
	AsyncLoader request;
	/**
	 * Set from TotalRecords on a status 200 response; it stays 0 if no such response was parsed.
	 */
	private int totalRecords;
	Context context;
	String responseBody;
	VendorDatabaseHelper dbHelper;
	private int groupId;
	boolean clearExisting;
	/**
	 * Starts empty; handleResult compares it with "" to decide whether to call onUserName.
	 */
	String userName ="";
	private ArrayList<Integer> selectedUserIds;
	private boolean includeCurrentUser;

	/**
	 * Instantiates a new task to load the users of a group.
	 *
	 * @param context 		App context
	 */
	public IntercomGroupUsersTask(Context context) {

		this.context=context;
	}
	
	/**
	 * Stores its arguments in fields first, because parseResponse, saveUser and handleResult read
	 * them later in other callbacks. startIndex and endIndex go into From and To unchanged.
	 */
	private void requestUsers(int groupId, String userName , int startIndex, int endIndex, int statusId, 
			boolean clearExisting,ArrayList<Integer> selectedUserIds){
		
		this.groupId=groupId;
		this.userName=userName;
		this.clearExisting=clearExisting;
		this.selectedUserIds=selectedUserIds;

		request = new AsyncLoader(RequestMethod.POST_HEADER,ContentType.TEXT, context);
		request.setResultListener(this);
		JSONObject obj=new JSONObject();
		// Each key is new, so accumulate just sets it; a JSONException would only be logged, and
		// the request would still be sent.
		try {
			obj.accumulate("GroupId", groupId);
			obj.accumulate("UserName", userName);
			obj.accumulate("From", startIndex);
			obj.accumulate("To", endIndex);
			obj.accumulate("StatusId", statusId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonString=obj.toString();
		AppConstants.logDebug("GetIntercomGroupUsers", "jsonString "+jsonString);
		// The JSON goes out as the body of a POST_HEADER request.
		request.requestBody=jsonString;
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl+"GetIntercomGroupUsers_V1");
		
	}
	
	

	protected Integer parseResponse(Void... params) {
		
		try {
			
			JSONObject responseObject= new JSONObject(responseBody);
			
			int status=responseObject.getInt("Status");
			
			if(status==200){
				
				JSONObject baseData=responseObject.getJSONObject("data");
				
				totalRecords=baseData.getInt("TotalRecords");
				
				// Opens a new helper for each parse; saveUser uses this field, so saveUser may run
				// only after this line.
				dbHelper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);

				//delete the dealer under the group before adding fresh ones
				if(clearExisting)
					dbHelper.deleteDealersByGroup(groupId);
				
				JSONArray userArray = baseData.getJSONArray("Users");
				for (int i = 0; i < userArray.length(); i++) {

					// optJSONObject returns null for an element that is not an object, and that
					// null is passed to DealerInfo as is.
					JSONObject userObject = userArray.optJSONObject(i);
					DealerInfo dealer = new DealerInfo(userObject, context,8);
					// When includeCurrentUser is false, the user whose id equals the stored userID
					// preference (default -1) is skipped.
					if(includeCurrentUser)
						saveUser(dealer);
					else{
						int userId = PreferenceUtils.getInt2(context,"userID", -1);
						if(dealer.userId!=userId)
							saveUser(dealer);
					}

				}

				// Status 200 gives 3, 401 gives 404 and 404 gives 4; any other status or a JSON
				// error gives 2.
				return 3;
			}else if(status==401){
				return 404;
			}else if(status==404){
				
				return 4;
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			AppConstants.logDebug("JSONException", "JSONException "+e);
		}

		return 2;
	}
	
	public void loadUsers(int groupId, String userName ,int startIndex, int endIndex, int statusId, 
			boolean clearExisting,ArrayList<Integer> selectedUserIds){

		this.includeCurrentUser=true;
		requestUsers(groupId,userName,startIndex,endIndex,statusId,clearExisting,selectedUserIds);
	}

	@Override
	public void onStatus(LoadStatus status, int code) {

		// A status event reports code 1 with the current totalRecords, which is 0 unless a
		// response was parsed.
		if (listener != null)
			listener.onUsersLoaded(1, totalRecords);

		request = null;
	}

	/**
	 * Marks the dealer as selected if its id is in the selected list, then
	 * inserts or updates it in the database.
	 *
	 */
	void saveUser(DealerInfo dealer) {

		// Example: with selected ids [5, 9] and dealer id 9, selected becomes true; a null or
		// empty list leaves the flag as DealerInfo set it.
		if (selectedUserIds != null)
			for (int i = 0; i < selectedUserIds.size(); i++)
				if (dealer.userId == selectedUserIds.get(i)) {

					dealer.selected=true;
					break;

				}

		// Updates the row when hasDealerData finds this dealer in the group, and inserts one
		// otherwise.
		if (dbHelper.hasDealerData(groupId, dealer)) 
			dbHelper.updateDealersData(groupId, dealer);
		else
			dbHelper.insertDealerData(groupId,dealer);
	}

	/**
	 * Sets the listener to be notified.
	 * 
	 * @param listener
	 */
	public void setListener(GroupUsersCallback listener) {

		this.listener = listener;
	}

	@Override
	public void onProgress(Double progress) {


	}

	protected void handleResult(Integer result) {

		super.onPostExecute(result);

		if (listener != null) {

			// The listener gets every code, errors included, together with totalRecords.
			listener.onUsersLoaded(result,totalRecords);
			
			if(!userName.equals(""))
			listener.onUserName(userName);


		}


	}

	@Override
	public void onData(byte[] data, int code) {

		responseBody = new String(data);
		AppConstants.logDebug("GetIntercomGroupUsers", "responseString "+responseBody);
		request = null;
		// Starts background parsing; each instance can be executed only once, so a new task is
		// needed for every page.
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
