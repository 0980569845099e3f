package com.pritarex.vendorapp.mainchatscreen.history;

import com.pritarex.vendorapp.api.model.AsyncLoader;

/**
 * One chat row or contact. The string fields that callers trim start as "", while groupName, image
 * and modifiedDate start as null.
 */
public class ChatContact {

	public boolean isSelected=false;
	public String mobileNo="";
	public String message="";
	public int userType=0;
	public int groupId=0;

	public int userId=0;
	public String timestamp="";
	public String userName="";
	public String groupName;
	public String messageType;
	public String filePath;
	public String image;
	public String modifiedDate;

	public boolean isDownloading=false;
	public boolean isUploading=false;
	public boolean showDate=true;
	public String dateLabel="";
	public int unreadCount=0;

	public String sortKey="T";

	public int messageId;
	public int localId;
	public AsyncLoader request;

	public String thumbnail;
	public String duration;
	public float progress=0;
	
	
}
