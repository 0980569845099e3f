/*
 * Pushes an intercom group's settings or flags to the IntercomGroupSetting endpoint and, on a 200
 * reply, writes the returned flags back into the local database. A post method builds a JSON body
 * and hands it to an AsyncLoader with this object as listener. The loader's onData stores the
 * reply in responseBody and starts this AsyncTask; doInBackground parses it through applyResponse,
 * and onPostExecute reports the code to the registered listener. Because an AsyncTask can be
 * executed only once, each instance serves a single request, and a load failure skips parsing and
 * reports 1 through onStatus.
 */
package com.pritarex.vendorapp.intercompostscreen.model;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;

import org.json.JSONException;
import org.json.JSONObject;

public class IntercomGroupSettingsTask extends AsyncTask implements AsyncLoader.ResultListener{
	
	/**
	 * Receives the outcome: 1 from onStatus, or the code from applyResponse after a reply.
	 */
	private OnSettingsSavedListener listener;
	Context context;
	String responseBody;
	AsyncLoader loader;
	/**
	 * Passed back unchanged with every result; only postGroupSettings sets it, so postGroupFlags
	 * reports the empty string unless postGroupSettings was called first on the same instance.
	 */
	String message = "";
	
	public IntercomGroupSettingsTask(Context context){
		this.context = context;
	}
	
	/**
	 * Runs on the background thread and maps the reply in responseBody to a result code: 3 after
	 * saving the settings, 404 when the server status is 401, and 2 for any other status, a body
	 * that isn't JSON, or a missing key.
	 */
	protected Integer applyResponse(Void... params) {

		try{
			JSONObject jsonObject = new JSONObject(responseBody);
			int status = jsonObject.getInt("Status");
			if(status == 200){
				VendorDatabaseHelper helper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
				JSONObject dataObject = jsonObject.getJSONObject("data");
				
				// The first four flags are read as strings and lowered, so "True" or "TRUE" give 1
				// and anything else, such as "false" or "yes", gives 0; a JSON boolean also works,
				// since getString renders it as "true" or "false".
				int onlyOwnerCanPost = dataObject.getString("OnlyOwnerCanPost").toLowerCase().equals("true") ? 1 :0;
				int canDealersChat = dataObject.getString("CanDealersChat").toLowerCase().equals("true") ? 1 :0;
				int isDealerVisible = dataObject.getString("IsDealerVisible").toLowerCase().equals("true") ? 1 :0;
				int acknowledgeComments = dataObject.getString("IsAcknowledgeComment").toLowerCase().equals("true") ? 1 :0;
				// The remaining flags use getBoolean, which takes a JSON boolean or the strings
				// "true"/"false" in any case and throws otherwise; the exception ends in result 2
				// with nothing saved.
				int shareExternal = dataObject.getBoolean("ShareExternal") ? 1 :0;
				int shareViaCog = dataObject.getBoolean("ShareViaCog") ? 1 :0;
				int canMembersCreatePoll = dataObject.getBoolean("CanMembersCreatePoll") ? 1 :0;
				int acknowledgePost = dataObject.getBoolean("IsAcknowledgePost") ? 1 :0;
				int notifyOnAllComment = dataObject.getBoolean("NotificationOnAllComment") ? 1 :0;
				int geoTagging = dataObject.getBoolean("IsGeoTagging") ? 1 :0;
				int onlyJacUsersAllowed = dataObject.getBoolean("OnlyJACUsersAllowed") ? 1 :0;
				int notifyOnPost = dataObject.getBoolean("NotificationOnPost") ? 1 :0;
				int allowComments = dataObject.getBoolean("AllowComments") ? 1 :0;
				
				// Every value is read before this single update, so a missing key throws before
				// anything is written.
				helper.updateIntercomGroupSettings(dataObject.getInt("IntercomGroupId"), 
						dataObject.getInt("UserId"), 
						onlyOwnerCanPost, 
						canDealersChat, 
						isDealerVisible,
						acknowledgeComments,
						shareExternal,
						shareViaCog, 
						canMembersCreatePoll, 
						acknowledgePost, 
						notifyOnAllComment,
						geoTagging, 
						onlyJacUsersAllowed, 
						dataObject.getString("Caption"), 
						notifyOnPost, 
						allowComments);
				// 3 is the success code the listener receives from this task.
				return 3;
			}else if(status == 401){
				return 404;
			}
		}catch(JSONException e){
			// A parse failure is only logged; control falls through to return 2.
			AppConstants.logDebug("e", "e " + e);
		}
		return 2;
	}

	/**
	 * Sends every stored field of the group plus the new caption, so the group must already exist
	 * in the local database, since its fields are read directly; msg is kept only to be handed
	 * back with the result.
	 */
	public void postGroupSettings(int intercomGroupId, String caption, String msg) {
		this.message = msg;
		// POST_HEADER with the JSON text as body; this object receives the loader's callbacks.
		loader = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
		loader.setResultListener(this);
		VendorDatabaseHelper helper = new VendorDatabaseHelper(context, "vendorappdb.db", null, 1);
		
		IntercomGroup group = helper.getGroupById(intercomGroupId);
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.accumulate("IntercomGroupId", intercomGroupId);
			jsonobject.accumulate("IntercomGroupName", group.groupName);
			jsonobject.accumulate("BusinessCategoryId", group.categoryId);
			jsonobject.accumulate("BusinessCategoryName", group.categoryName);
			jsonobject.accumulate("MemberCount", group.memberCount);
			jsonobject.accumulate("LastUpdatedDate", group.lastUpdatedDate);
			jsonobject.accumulate("IsGroupMute", group.isMuted);
			jsonobject.accumulate("ShopId", group.shopId);
			jsonobject.accumulate("NotificationCount", group.notificationCount);
			jsonobject.accumulate("PostCount", group.postCount);
			jsonobject.accumulate("CommentCount", group.commentCount);
			jsonobject.accumulate("IntercomGroupImage", group.imageUrl);
			jsonobject.accumulate("Info", group.info);
			
			// The local store keeps flags as integers where 1 means true; any other value is sent
			// as false.
			if(group.isActive == 1 ){
				jsonobject.accumulate("IsActive", true);
			}else{
				jsonobject.accumulate("IsActive", false);
			}
			
			// put replaces the integer accumulated under IsGroupMute above with a boolean; a
			// second accumulate would have turned the key into an array holding both values.
			if(group.isMuted == 1){
				jsonobject.put("IsGroupMute", true);
			}else{
				jsonobject.put("IsGroupMute", false);
			}
			
			if(group.isPrivate == 1){
				jsonobject.accumulate("IsPrivate", true);
			}else{
				jsonobject.accumulate("IsPrivate", false);
			}
			
			if(group.isOwner == 1){
				jsonobject.accumulate("IsOwner", true);
			}else{
				jsonobject.accumulate("IsOwner", false);
			}
			
			if(group.onlyOwnerCanPost == 1){
				jsonobject.accumulate("OnlyOwnerCanPost", true);
			}else{
				jsonobject.accumulate("OnlyOwnerCanPost", false);
			}
			
			if(group.canDealersChat == 1){
				jsonobject.accumulate("CanDealersChat", true);
			}else{
				jsonobject.accumulate("CanDealersChat", false);
			}
			
			if(group.isDealerVisible == 1){
				jsonobject.accumulate("IsDealerVisible", true);
			}else{
				jsonobject.accumulate("IsDealerVisible", false);
			}
			
			if(group.acknowledgeComments == 1){
				jsonobject.accumulate("IsAcknowledgeComment", true);
			}else{
				jsonobject.accumulate("IsAcknowledgeComment", false);
			}
			
			if(group.shareExternal == 1){
				jsonobject.accumulate("ShareExternal", true);
			}else{
				jsonobject.accumulate("ShareExternal", false);
			}
			
			if(group.shareViaCog == 1){
				jsonobject.accumulate("ShareViaCog", true);
			}else{
				jsonobject.accumulate("ShareViaCog", false);
			}
			
			if(group.canMembersCreatePoll == 1){
				jsonobject.accumulate("CanMembersCreatePoll", true);
			}else{
				jsonobject.accumulate("CanMembersCreatePoll", false);
			}
			
			if(group.acknowledgePost == 1){
				jsonobject.accumulate("IsAcknowledgePost", true);
			}else{
				jsonobject.accumulate("IsAcknowledgePost", false);
			}
			
			if(group.notifyOnAllComment == 1){
				jsonobject.accumulate("NotificationOnAllComment", true);
			}else{
				jsonobject.accumulate("NotificationOnAllComment", false);
			}
			
			if(group.geoTagging == 1){
				jsonobject.accumulate("IsGeoTagging", true);
			}else{
				jsonobject.accumulate("IsGeoTagging", false);
			}
			
			if(group.onlyJacUsersAllowed == 1){
				jsonobject.accumulate("OnlyJACUsersAllowed", true);
			}else{
				jsonobject.accumulate("OnlyJACUsersAllowed", false);
			}
			
			if(group.notifyOnPost == 1){
				jsonobject.accumulate("NotificationOnPost", true);
			}else{
				jsonobject.accumulate("NotificationOnPost", false);
			}
			
			if(group.allowComments == 1){
				jsonobject.accumulate("AllowComments", true);
			}else{
				jsonobject.accumulate("AllowComments", false);
			}
			
			// The caption comes from the argument rather than from the stored group.
			jsonobject.accumulate("Caption", caption);
			
		} catch (JSONException e) {
			// If building fails, the stack trace is printed and the fields added so far are still
			// sent.
			e.printStackTrace();
		}
		String chatmsg = jsonobject.toString();
		AppConstants.logDebug("intecomGroupSettings", "jsonString " + chatmsg);
		loader.requestBody = chatmsg;
		loader.label = "";
		loader.loadUrl(AppConstants.apiBaseUrl+"IntercomGroupSetting");

	}

	/**
	 * Sends only the group id, the current user as owner and the thirteen given flags, without
	 * reading the local group; the user id is read from preferences with -1 passed as the default.
	 */
	public void postGroupFlags(int intercomGroupId, boolean onlyOwnerCanPost,
			boolean canDealersChat, boolean isDealerVisible,
			boolean acknowledgeComments, boolean shareExternal,
			boolean shareViaCog, boolean canMembersCreatePoll,
			boolean acknowledgePost, boolean notifyOnAllComment,
			boolean geoTagging, boolean onlyJacUsersAllowed,
			boolean notifyOnPost, boolean allowComments) {
		loader = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
		loader.setResultListener(this);
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.accumulate("IntercomGroupId", intercomGroupId);
			jsonobject.accumulate("OwnerId", PreferenceUtils.getInt2(context, "userID", -1));
			jsonobject.accumulate("OnlyOwnerCanPost", onlyOwnerCanPost);
			jsonobject.accumulate("CanDealersChat", canDealersChat);
			jsonobject.accumulate("IsDealerVisible", isDealerVisible);
			jsonobject.accumulate("IsAcknowledgeComment", acknowledgeComments);
			jsonobject.accumulate("ShareExternal", shareExternal);
			jsonobject.accumulate("ShareViaCog", shareViaCog);
			jsonobject.accumulate("CanMembersCreatePoll", canMembersCreatePoll);
			jsonobject.accumulate("IsAcknowledgePost", acknowledgePost);
			jsonobject.accumulate("NotificationOnAllComment", notifyOnAllComment);
			jsonobject.accumulate("IsGeoTagging", geoTagging);
			jsonobject.accumulate("OnlyJACUsersAllowed", onlyJacUsersAllowed);
			jsonobject.accumulate("NotificationOnPost", notifyOnPost);
			jsonobject.accumulate("AllowComments", allowComments);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String chatmsg = jsonobject.toString();
		AppConstants.logDebug("intecomGroupSettings", "jsonString " + chatmsg);
		loader.requestBody = chatmsg;
		loader.label = "";
		loader.loadUrl(AppConstants.apiBaseUrl+"IntercomGroupSetting");
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int result) {
		if(listener != null) listener.onSaved(1, message);
		loader = null;
		
	}

	@Override
	public void onProgress(Double percent) {

	}
	
	public interface OnSettingsSavedListener{
		public void onSaved(int result, String message);
	}

	public void setListener(OnSettingsSavedListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Runs on the UI thread via onPostExecute and forwards the code from applyResponse;
	 * super.onPostExecute is the AsyncTask default and does nothing.
	 */
	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		if(listener != null) listener.onSaved(result, message);
	}

	@Override
	public void onData(byte[] data, int result) {
		// Decodes with the platform default charset.
		responseBody = new String(data);
		AppConstants.logDebug("intecomGroupSettings", "responseString " + responseBody);
		loader = null;
		// Starts background parsing of responseBody; a second execute on the same instance throws,
		// since an AsyncTask runs only once.
		this.execute(new Void[0]);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// params is the empty Void array from onData and is not used by applyResponse.
		return applyResponse((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Integer) result);
	}

}
