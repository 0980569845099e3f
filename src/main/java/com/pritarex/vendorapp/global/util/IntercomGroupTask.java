/*
 * Starts one of two server calls, CreateIntercomChatGroup as a GET or ShopAnalytics as a POST, and
 * both share one response path. onData stores the reply and executes this task, and parseResponse
 * writes each returned group's user mappings and new messages into ChatHistoryDatabase. The
 * listener then gets a result code with the groupId and groupName left from the last group parsed.
 * The users list is created only by the two start methods, which seed it with the current user
 * from preferences. One of them must therefore run before a reply is parsed. Each instance handles
 * a single reply.
 */
package com.pritarex.vendorapp.global.util;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.api.model.PreferenceUtils;
import com.pritarex.vendorapp.mainchatscreen.history.ChatHistoryDatabase;
import com.pritarex.vendorapp.mainchatscreen.history.GroupUser;

public class IntercomGroupTask extends AsyncTask implements AsyncLoader.ResultListener 
{
    public static interface GroupSyncListener {
        public void onSyncComplete(int result, int groupId, String groupName);
    }

    AsyncLoader loader;
    Context context;
    String response;

    /**
     * Overwritten for each group and user while parsing, then passed to the listener.
     */
    private int groupId;
    String groupName;
	private ArrayList<GroupUser> users;
	/**
	 * 1 when the current group's IsCallEnable is true, otherwise 0; stored with every mapping row
	 * of that group.
	 */
	int callEnabled=0;
    private GroupSyncListener listener;

    public IntercomGroupTask(Context context) {
        this.context = context;
    }

    

    @Override
    protected Object doInBackground(Object[] params) {
        return parseResponse((Void[]) params);
    }
    
    /**
     * Returns 3 after storing all groups, and 4 when data is an empty array or Status is 404. It
     * returns 404 when Status is 401, and 2 for other statuses or a JSON error. A JSON error part
     * way through leaves rows already written for earlier groups in the database.
     */
    protected Integer parseResponse(Void... params){
        try {
            JSONObject json = new JSONObject(response);
            int status = json.getInt("Status");
            if (status == 200) { //Status == OK.
            	
            	JSONArray jsonArray = json.getJSONArray("data"); 
				
				if(jsonArray.length()==0)
					return 4;
				
				// Opens the database as "chatdb.db" with version 1, once per parse, and reuses it
				// for every group.
				ChatHistoryDatabase db=new ChatHistoryDatabase(context, "chatdb.db", null, 1);
				for(int i=0;i<jsonArray.length();i++){
					
					JSONObject object=jsonArray.getJSONObject(i);
					groupId=object.getInt("GroupId");
					groupName=object.getString("GroupName");
					if(object.getBoolean("IsCallEnable"))
						callEnabled=1;
					else callEnabled=0;
					
					JSONArray  messageArray=object.getJSONArray("Messages");					
					JSONArray  userArray=object.getJSONArray("Users");					
					
					for(int n=0;n<userArray.length();n++){
						JSONObject userObject=userArray.getJSONObject(n);
						GroupUser user=new GroupUser();
						user.userId=userObject.getInt("UserId");
						user.userName=userObject.getString("UserName");
						user.image=userObject.getString("Image");
						user.modifiedDate=userObject.getString("ModifiedDate");
						user.mobileNo=userObject.getString("MobileNo");
						// groupName takes each user's name in turn, so each mapping row stores
						// that user's name as its group name. Messages use the last user's name.
						// Example: users "A" then "B" give mapping names "A" and "B", and every
						// message stored for the group uses "B".
						groupName=user.userName;
						// Updates when any mapping for the group already exists, otherwise
						// inserts.
						if(db.hasGroupMapping(groupId)){
							db.updateUserGroupMapping(groupId, user.userId, user.userName, groupName, 0, user.mobileNo,callEnabled);
						}
						else db.insertUserGroupMapping(groupId, user.userId, user.userName, groupName, 0, user.mobileNo,callEnabled);
						
						users.add(user);						
					}
					
					
					//messages
					
					for(int m=0;m<messageArray.length();m++){
						JSONObject messages=messageArray.getJSONObject(m);
						
						int messageId=messages.getInt("MessageId");
						String mobileNo=messages.getString("MobileNo");
						int isUser=0;
						// Marks the message as the current user's when the trimmed sender number
						// equals the stored mobileNo, which defaults to "0".
						if(mobileNo.trim().equals(PreferenceUtils.getString2(context, "mobileNo", "0")))
							isUser=1;
						String message=messages.getString("Message");
						String messageType=messages.getString("MessageType");
						String messageDate=messages.getString("Date");
						
						int userId=messages.getInt("UserId");
						String userName=messages.getString("UserName");
						String image="na";
						String modifiedDate="na";
						
						
						// Looks up image and modifiedDate by userId across the seeded current user
						// and all users parsed so far, including earlier groups. Both stay "na"
						// when nothing matches.
						for(int n=0;n<users.size();n++){
							GroupUser user=users.get(n);
							if(user.userId==userId){
								image=user.image;
								modifiedDate=user.modifiedDate;
								break;
							}
						}
						// Messages already stored under the same id are skipped, so repeated syncs
						// do not duplicate history.
						if(!db.hasMessageId(messageId))
							db.insertHistory(messageId,mobileNo,message,messageDate,messageType,isUser,groupId,userId,userName,groupName,image,modifiedDate,0);												
						
					}
					
				}
				
				return 3;
				//end parse
            }else if(status==404){
            	return 4;
            }else if(status==401){
            	return 404;	
            }

        } catch (JSONException e) {

            AppConstants.logDebug("e", "e "+e);
        }
    	
    	return 2;
    }
    
    
    
    /**
     * The groupId parameter hides the field and is used only in the URL. The user id in the URL
     * comes from preferences, not from a parameter.
     */
    public void createChatGroup(int vendorId, int groupId){
    	users=new ArrayList<GroupUser>();
		GroupUser user=new GroupUser();
		user.userId=PreferenceUtils.getInt2(context, "userID", -1);
		user.userName=PreferenceUtils.getString2(context, "name", "na");
		user.image=PreferenceUtils.getString2(context,"image","na");
		user.modifiedDate=PreferenceUtils.getString2(context, "modifiedDate","na");
		
		users.add(user);
    	
        loader = new AsyncLoader(AsyncLoader.RequestMethod.GET, AsyncLoader.ContentType.TEXT, context);
        loader.setResultListener(this);
        loader.requestBody = "";
        loader.label = "";
        loader.loadUrl(AppConstants.apiBaseUrl + "CreateIntercomChatGroup?VendorId=" + vendorId + "&UserId="
                + PreferenceUtils.getInt2(context, "userID", -1) + "&IntercomGroupId="+groupId);
    }
    

    @Override
    public void onStatus(AsyncLoader.LoadStatus status, int code) {
        loader = null;
        if (listener != null) {
            listener.onSyncComplete(1, -1, "");
        }
    }

    @Override
    public void onProgress(Double progress) {

    }

    public void setListener(GroupSyncListener listener) {
        this.listener = listener;
    }

    protected void deliverResult(Integer result) {
        super.onPostExecute(result);
        int res=result;

        if (listener != null) {
            listener.onSyncComplete(res, groupId, groupName);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Integer) result);
    }

    @Override
    public void onData(byte[] data, int requestCode) {
        loader = null;

        response = new String(data);
        
        AppConstants.logDebug("bannerAnalytic", "responseString " + response);
        execute(new Void[0]);
    }
    
    private int shopId;
	/**
	 * Posts the UserId and ShopId given as arguments, while the seeded users entry still uses the
	 * stored userID. The reply goes through the same group parser as createChatGroup.
	 */
	public void sendShopAnalytics(int shopId, int userId){//shopId,userId
		users=new ArrayList<GroupUser>();
		GroupUser user=new GroupUser();
		user.userId=PreferenceUtils.getInt2(context, "userID", -1);
		user.userName=PreferenceUtils.getString2(context, "name", "na");
		user.image=PreferenceUtils.getString2(context,"image","na");
		user.modifiedDate=PreferenceUtils.getString2(context, "modifiedDate","na");
		
		users.add(user);
		loader = new AsyncLoader( AsyncLoader.RequestMethod.POST_HEADER, AsyncLoader.ContentType.TEXT, context);
        loader.setResultListener(this);
        JSONObject json = new JSONObject();
        try {
        	this.shopId=shopId;
        	json.accumulate("UserId", userId);
        	json.accumulate("ShopId", shopId);
        	
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        AppConstants.logDebug("ShopAnalytics", "jsonString " + jsonString);

        loader.requestBody = jsonString;
        loader.label = "";
        loader.loadUrl(AppConstants.apiBaseUrl + "ShopAnalytics");
	}
    

}
