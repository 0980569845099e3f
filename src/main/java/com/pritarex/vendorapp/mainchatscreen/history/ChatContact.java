/*
 * Plain mutable data holder for one chat entry, used for both message rows and chat-list rows. It
 * carries identity and content fields, transfer state such as downloading, uploading, progress and
 * pause flags, and display values like date labels, unread counts and colors. It has no behavior;
 * most strings default to empty, and sortKey starts as "T".
 */
package com.pritarex.vendorapp.mainchatscreen.history;

import com.pritarex.vendorapp.api.model.AsyncLoader;

public class ChatContact {

	public boolean isSelected=false;
	public String mobileNo="";
	public String content="";
	public int userType=0;
	public int groupId=0;

	public int userId=0;
	public String createdAt="";
	public String userName="";
	public String groupName;
	public String messageType;
	public String filePath;
	public String image;
	public String modifiedDate;

	public boolean downloading=false;
	public boolean isUploading=false;
	public boolean showDate=true;
	public String dateLabel="";
	public int unreadCount=0;

	public String sortKey="T";

	public int messageId;
	public int localId;
	public AsyncLoader loader;

	public String thumbnail;
	public String duration;
	public int progress=0;
	public float imageProgress=0;
	public boolean outgoing;
	public boolean loaded;
	public boolean paused=true;
	public String elapsedText;
	// Chat list row: -1 marks the "No Chats Found" placeholder.
	public int chatState;
	public String iconLabel;
	public String colorHex;
	public String lastDate="";
	public String lastMessage="";
	public AsyncLoader imageLoader;
	public boolean imageLoaded;
	
	
}
