/*
 * Sends a create-intercom-group request to the server and stores the returned group in the local
 * database. sendCreateRequest builds a JSON body and starts an AsyncLoader with this object as its
 * listener. When the loader delivers bytes, onData keeps the text and calls execute, so
 * parseResponse runs on a background thread. parseResponse inserts or updates the group, its
 * owners and its post-type colours. onPostExecute then passes a status code to the ResultListener.
 * An AsyncTask can be executed only once, so each instance handles a single response.
 */
package com.pritarex.vendorapp.addintercomgroupscreen.parser;

import android.content.Context;
import android.os.AsyncTask;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.global.util.AppConstants;
import com.pritarex.vendorapp.global.util.ContactInfo;
import com.pritarex.vendorapp.global.util.VendorDatabaseHelper;
import com.pritarex.vendorapp.intercommainscreen.model.GroupMember;
import com.pritarex.vendorapp.intercommainscreen.model.IntercomGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddIntercomGroupTask extends AsyncTask<Void, Void, Integer>
		implements AsyncLoader.ResultListener {

	/**
	 * Set by onData just before execute, and read by parseResponse on the worker thread.
	 */
	String responseBody;

	private ResultListener listener;

	/**
	 * Holds the loader while a request is in flight; onStatus and onData set it back to null.
	 */
	AsyncLoader request;

	Context context;

	public AddIntercomGroupTask(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Returns 3 when the body has Status 200 and is fully stored. Returns 404 when Status is 401,
	 * and 2 for any other status or a JSONException.
	 */
	protected Integer parseResponse(Void... params) {
		try {

			JSONObject responseJsonObj = new JSONObject(responseBody);
			int status = responseJsonObj.getInt("Status");

			if (status == 200) {

				VendorDatabaseHelper dbHandler = new VendorDatabaseHelper(
						context, "vendorappdb.db", null, 1);

				
				JSONObject groupObj = responseJsonObj.getJSONObject("data");
				IntercomGroup intercomGroup = new IntercomGroup(groupObj,"GetVendorIntercomGroups");
				// Update or insert, so receiving the same group twice does not duplicate its row.
				if (dbHandler.isIntercomGroupExists(intercomGroup.groupId)) {
					AppConstants.logDebug("AddGroupParser ", "Group Updated");
					dbHandler.updateIntercomGroup(intercomGroup, 0);
					
				} else {
					AppConstants.logDebug("AddGroupParser ", "Group Addded");
					dbHandler.insertIntercomGroup(intercomGroup, 0);
				}

				
				
				// If GroupOwnerData or PostType is absent, getJSONArray throws and the method
				// returns 2, but the group row written above stays in the database.
				JSONArray groupAdminMapArray = groupObj.getJSONArray("GroupOwnerData");
				for (int i = 0; i < groupAdminMapArray.length(); i++) {
					JSONObject groupAdminMapObj = groupAdminMapArray
							.getJSONObject(i);
					GroupMember groupMember = new GroupMember(
							groupAdminMapObj);
					// Owners are keyed by group id plus user id, so each owner is updated in place
					// or inserted once.
					if (dbHandler.isGroupOwner(intercomGroup.groupId,
							Integer.parseInt(groupMember.userId)) ) {
						dbHandler.updateGroupMember(groupMember,
								intercomGroup.groupId);

					} else {
						dbHandler.insertGroupMember(groupMember,
								intercomGroup.groupId);
					}
				}

	
				
				JSONArray postTypeArray = groupObj.getJSONArray("PostType");

				for (int i = 0; i < postTypeArray.length(); i++) {
					JSONObject postTypeObj = postTypeArray.getJSONObject(i);
					CategoryColor categoryColor = new CategoryColor(postTypeObj);
					// The same upsert pattern, keyed by group id and the colour entry's id.
					if (dbHandler.isPostTypeMappedToGroup(
							intercomGroup.groupId,
							categoryColor.id)) {
						dbHandler.updatePostTypeColor(categoryColor,
								intercomGroup.groupId,
								0);
					} else {
						dbHandler.insertPostTypeIntercomGroupMapping(
								categoryColor, intercomGroup.groupId, 0);
					}

				
				}

				return new Integer(3);

			} else if (status == 401) {

				// A server 401 reaches the listener as 404, which keeps it apart from the 1, 2 and
				// 3 codes used elsewhere.
				return new Integer(404);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			AppConstants.logDebug("AddShopParser", "e " + e);
		}
		return new Integer(2);
	}

	public interface ResultListener {
		void onSaveFinished(int status);
	}

	public void setResultListener(ResultListener listener) {
		this.listener = listener;
	}

	@Override
	public void onStatus(AsyncLoader.LoadStatus status, int responseCode) {
		if (listener != null) {
			listener.onSaveFinished(1);
		}
		request = null;
	}

	@Override
	public void onProgress(Double bytesRead) {

	}

	/**
	 * Unpacks the Integer and forwards it to the listener; nothing is reported if no listener was
	 * set.
	 */
	protected void deliverResult(Integer flag) {
		super.onPostExecute(flag);
		int status = flag;
		if (listener != null) {
			listener.onSaveFinished(status);
		}
	}

	/**
	 * Must be called after setResultListener if the caller wants the outcome. The listener
	 * receives 1 from onStatus, or the code from parseResponse once onData has run.
	 */
	public void sendCreateRequest(String groupName, boolean isPrivate,
			boolean tf_isOwner, boolean onlyOwnerPost,
			boolean canDealerchat, boolean isDealerVisible,
			boolean isAcknowldgComment, boolean isShareExternal,
			boolean isShareviaCog, int businessCategoryid, int companyId,
			boolean canCreatePoll, boolean isAcknowldgePost,
			boolean isNotificationOnAllPost,
			ArrayList<ContactInfo> selectInvitedContactList,
			boolean isGeoTagged, String info, String caption,
			boolean jacUser, boolean isOnPost, boolean isAllowComment, int shopId) {

		request = new AsyncLoader(AsyncLoader.RequestMethod.POST_HEADER,
				AsyncLoader.ContentType.TEXT, context);
		request.setResultListener(this);

		JSONObject addShopObj = new JSONObject();
		try {
			addShopObj.accumulate("IntercomGroupId", 0);
			addShopObj.accumulate("Name", groupName);
			addShopObj.accumulate("IsActive", true);
			addShopObj.accumulate("CreatedDate", "");
			addShopObj.accumulate("ModifiedDate", "");
			addShopObj.accumulate("LastUpdatedDate", "");
			addShopObj.accumulate("IsPrivate", isPrivate);
			addShopObj.accumulate("IsOwner", tf_isOwner);
			addShopObj.accumulate("OnlyOwnerCanPost", onlyOwnerPost);
			addShopObj.accumulate("CanDealersChat", canDealerchat);
			addShopObj.accumulate("IsDealerVisible", isDealerVisible);
			addShopObj.accumulate("IsAcknowledgeComment", isAcknowldgComment);
			addShopObj.accumulate("GroupImage", "NA");
			addShopObj.accumulate("ShareExternal", isShareExternal);
			addShopObj.accumulate("ShareViaCog", isShareviaCog);
			addShopObj.accumulate("CanMembersCreatePoll", canCreatePoll);

			// Falls back to -1 when no userID is stored in preferences; the same value is sent
			// again as Contacts.UserId.
			addShopObj.accumulate("VendorId",
					PreferenceUtils.getInt2(context, "userID", -1));
			addShopObj.accumulate("BusinessCategoryId", businessCategoryid);
			addShopObj.accumulate("ShopId", shopId);
			addShopObj.accumulate("CompanyId", companyId);
			addShopObj.accumulate("IsAcknowledgePost", isAcknowldgePost);
			addShopObj.accumulate("NotificationOnAllComment",
					isNotificationOnAllPost);

			// Contacts is a nested object holding the user id and a contactsdata array. An empty
			// invite list gives an empty array.
			JSONObject userContactJsonObj = new JSONObject();
			userContactJsonObj.accumulate("UserId",
					PreferenceUtils.getInt2(context, "userID", -1));
			JSONArray contactJsonArray = new JSONArray();

			for (ContactInfo contactInfoObj : selectInvitedContactList) {
				JSONObject obj = new JSONObject();
				obj.put("ContactName", contactInfoObj.getRawName());
				obj.put("EmailId", contactInfoObj.getSecondaryText());
				obj.put("ContactNum", contactInfoObj.getPhoneNumber());
				obj.put("Remark", contactInfoObj.status);
				obj.put("PhoneId", contactInfoObj.getDisplayName());
				contactJsonArray.put(obj);

			}

			userContactJsonObj.put("contactsdata", contactJsonArray);

			addShopObj.put("Contacts", userContactJsonObj);
			addShopObj.accumulate("IsGeoTagging", isGeoTagged);
			addShopObj.accumulate("Info", info);
			addShopObj.accumulate("OnlyJACUsersAllowed", jacUser);
			addShopObj.accumulate("Caption", caption);
			addShopObj.accumulate("NotificationOnPost", isOnPost);
			addShopObj.accumulate("AllowComments", isAllowComment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonString = addShopObj.toString();
		AppConstants.logDebug("AddShopParser", "jsonString " + jsonString);
		request.requestBody = jsonString;
		request.label = "";
		request.loadUrl(AppConstants.apiBaseUrl + "CreateIntercomGroup");
	}

	@Override
	public void onData(byte[] data, int num) {
		// Decodes with the platform default charset; the num argument is not used.
		responseBody = new String(data);
		AppConstants.logDebug("AddShopParser", "responseString "
				+ responseBody);
		request = null;
		// Starts the background parse. Because the task runs only once, a second onData on the
		// same instance would make execute throw.
		execute(new Void[0]);
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return parseResponse(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Runs on the UI thread, so the listener may update views directly.
		deliverResult(result);
	}
}
