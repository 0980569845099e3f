/*
 * Holds one intercom group built from server JSON or from a Parcel. The JSON constructor fills a
 * different set of fields for each response type and turns boolean flags into 0/1 ints.
 * writeToParcel and the Parcel constructor copy a fixed subset of fields in one matching order, so
 * the object can be passed between Android components. Fields outside that subset come back at
 * their defaults after unparcelling.
 */
package com.pritarex.vendorapp.intercommainscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.assigncolorscreen.model.CategoryColor;
import com.pritarex.vendorapp.global.controller.Application;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class IntercomGroup implements Parcelable {
	public int rowNumber;
	public int groupId;
	public String groupName;
	public int categoryId;
	public String categoryName;
	public int isActive;
	public int shopId;
	public int notificationCount;
	public int postCount;
	public int commentCount;
	public String description;
	public String displayName;
	public boolean dataLoaded= false;
	public int isVisible;
	public int isMuted;
	public String lastUpdatedDate;
	public String subtitle;
	public String tag;
	public int isPrivate;
	/**
	 * The only flag kept as a boolean; it is parceled as a single byte.
	 */
	public boolean isMember;
	public int isOwner;
	public int onlyOwnerCanPost;
	public int canDealersChat;
	public int isDealerVisible;
	public int acknowledgeComments;
	public String imageUrl;
	public int memberCount;
	public int shareExternal;
	public int shareViaCog;
	public int canMembersCreatePoll;
	public int notifyOnPost;
	public int allowComments;
	public int acknowledgePost;
	public int notifyOnAllComment;
	public int geoTagging;
	public String info;
	public String caption;
	public int onlyJacUsersAllowed;
	public boolean isSynced = false;
	/**
	 * Created empty by the JSON constructor; after unparcelling it is null if it was null when
	 * written.
	 */
	public ArrayList<Integer> memberIds;
	/**
	 * Neither constructor fills this or groupOwners, and neither is parceled, so both stay null
	 * until other code sets them.
	 */
	public ArrayList<CategoryColor> postTypes;
	public ArrayList<GroupMember> groupOwners;
 
	public IntercomGroup() {

	}

	/**
	 * intercomType picks which keys are read. GetPublicGroups reads the list summary,
	 * GetUserModules reads only id and name, and any other string, such as
	 * GetVendorIntercomGroups, reads the full record. Every key read must be present and of the
	 * right type, or the getter throws JSONException and no object is built.
	 */
	public IntercomGroup(JSONObject group, String intercomType) throws JSONException {

		if (intercomType.equals("GetPublicGroups")) {

			this.rowNumber = group.getInt("RowNumber");
			this.groupId = group.getInt("IntercomGroupId");
			this.groupName = group.getString("IntercomGroupName");
			this.memberCount = group.getInt("MemberCount");
			this.isMember = group.getBoolean("IsMember");
			if (group.getBoolean("OnlyJACUsersAllowed")) {
				this.onlyJacUsersAllowed = 1;
			} else {
				this.onlyJacUsersAllowed = 0;
			}
			// displayName is set only in this branch, from the group name through
			// Application.getInitials.
			this.displayName = Application.getInitials(group.getString("IntercomGroupName"));

		} else if (intercomType.equals("GetUserModules")) {

			this.groupId = group.getInt("IntercomGroupId");
			this.groupName = group.getString("IntercomGroupName");

			// Marked hidden here, while the full-record branch marks groups visible with 1.
			this.isVisible = 0;

		} else {
			this.rowNumber = group.getInt("RowNumber");
			this.groupId = group.getInt("IntercomGroupId");
			this.groupName = group.getString("IntercomGroupName");
			this.categoryId = group.getInt("BusinessCategoryId");
			this.categoryName = group.getString("BusinessCategoryName");
			this.shopId = group.getInt("ShopId");
			this.notificationCount = group.getInt("NotificationCount");
			this.postCount = group.getInt("PostCount");
			this.commentCount = group.getInt("CommentCount");
			this.lastUpdatedDate = group.getString("LastUpdatedDate");
			this.memberCount = group.getInt("MemberCount");
			this.imageUrl = group.getString("IntercomGroupImage");
			this.info = group.getString("Info");
			this.caption = group.getString("Caption");

			// These flags arrive as strings and become 1 only when they read true in any letter
			// case. True gives isActive 1, while a string such as 1 gives 0.
			if (group.getString("IsActive").toLowerCase().equals("true")) {

				this.isActive = 1;

			} else {

				this.isActive = 0;
			}

			if (group.getString("IsGroupMute").toLowerCase().equals("true")) {

				this.isMuted = 1;

			} else {

				this.isMuted = 0;
			}

			if (group.getString("IsPrivate").toLowerCase().equals("true")) {

				this.isPrivate = 1;

			} else {

				this.isPrivate = 0;
			}

			if (group.getString("IsOwner").toLowerCase().equals("true")) {

				this.isOwner = 1;

			} else {

				this.isOwner = 0;
			}

			if (group.getString("OnlyOwnerCanPost").toLowerCase().equals("true")) {

				this.onlyOwnerCanPost = 1;

			} else {

				this.onlyOwnerCanPost = 0;
			}

			if (group.getString("CanDealersChat").toLowerCase().equals("true")) {

				this.canDealersChat = 1;

			} else {

				this.canDealersChat = 0;
			}

			if (group.getString("IsDealerVisible").toLowerCase().equals("true")) {

				this.isDealerVisible = 1;

			} else {

				this.isDealerVisible = 0;
			}

			if (group.getString("IsAcknowledgeComment").toLowerCase().equals("true")) {

				this.acknowledgeComments = 1;

			} else {

				this.acknowledgeComments = 0;
			}

			// These flags are read with getBoolean, which throws JSONException for a missing key
			// or for a value that is neither a boolean nor the text true or false.
			if (group.getBoolean("ShareExternal")) {

				this.shareExternal = 1;

			} else {

				this.shareExternal = 0;
			}

			if (group.getBoolean("ShareViaCog")) {

				this.shareViaCog = 1;

			} else {

				this.shareViaCog = 0;
			}

			if (group.getBoolean("CanMembersCreatePoll")) {

				this.canMembersCreatePoll = 1;

			} else {

				this.canMembersCreatePoll = 0;
			}

			if (group.getBoolean("IsAcknowledgePost")) {

				this.acknowledgePost = 1;

			} else {

				this.acknowledgePost = 0;
			}

			if (group.getBoolean("NotificationOnAllComment")) {

				this.notifyOnAllComment = 1;

			} else {

				this.notifyOnAllComment = 0;
			}

			if (group.getBoolean("IsGeoTagging")) {

				this.geoTagging = 1;

			} else {

				this.geoTagging = 0;
			}
			
			if (group.getBoolean("OnlyJACUsersAllowed")) {
				this.onlyJacUsersAllowed = 1;
			} else {
				this.onlyJacUsersAllowed = 0;
			}
			
			if (group.getBoolean("NotificationOnPost")) {
				this.notifyOnPost = 1;
			} else {
				this.notifyOnPost = 0;
			}
			
			if (group.getBoolean("AllowComments")) {
				this.allowComments = 1;
			} else {
				this.allowComments = 0;
			}
			this.isVisible = 1;

			// Convert the server date format into the stored one
			SimpleDateFormat initialDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
			SimpleDateFormat targetDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// Parsing uses a 12-hour clock with an AM/PM marker in the device's default locale,
			// and the output uses a 24-hour clock in year-month-day order, so 03:15:00 PM becomes
			// 15:15:00. If parsing fails, lastUpdatedDate keeps the raw server string.
			try {

				Date date = initialDateFormat.parse(this.lastUpdatedDate);
				this.lastUpdatedDate = targetDateFormat.format(date);

			} catch (ParseException e) {

				e.printStackTrace();
			}
		}

		// Runs for every branch, so a group built from JSON never has a null memberIds.
		memberIds = new ArrayList<Integer>();

	}

	/**
	 * Required by Parcelable; createFromParcel rebuilds the group through the Parcel constructor.
	 */
	public static final Creator<IntercomGroup> CREATOR = new Creator<IntercomGroup>() {
		@Override
		public IntercomGroup createFromParcel(Parcel in) {
			return new IntercomGroup(in);
		}

		@Override
		public IntercomGroup[] newArray(int size) {
			return new IntercomGroup[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the reads in the Parcel constructor field for field; a new
		// field has to go in at the same position in both.
		dest.writeInt(rowNumber);
		dest.writeInt(groupId);
		dest.writeString(groupName);
		dest.writeInt(categoryId);
		dest.writeString(categoryName);
		dest.writeInt(isActive);
		dest.writeInt(shopId);
		dest.writeInt(notificationCount);
		dest.writeInt(postCount);
		dest.writeInt(commentCount);
		dest.writeString(description);
		dest.writeString(displayName);
		dest.writeInt(isVisible);
		dest.writeInt(isMuted);
		dest.writeString(lastUpdatedDate);
		dest.writeString(subtitle);
		dest.writeString(tag);

		dest.writeInt(isPrivate);
		dest.writeInt(isOwner);
		dest.writeInt(onlyOwnerCanPost);
		dest.writeInt(canDealersChat);
		dest.writeInt(isDealerVisible);
		dest.writeInt(acknowledgeComments);
		dest.writeString(imageUrl);
		dest.writeInt(memberCount);
		dest.writeInt(shareExternal);
		dest.writeInt(shareViaCog);
		dest.writeInt(canMembersCreatePoll);
		dest.writeInt(acknowledgePost);
		dest.writeInt(notifyOnAllComment);
		dest.writeInt(geoTagging);
		dest.writeString(info);
		dest.writeByte((byte) (isMember ? 1 : 0));
		// A marker byte comes before the list so that a null memberIds survives the round trip: 0
		// means null, and 1 means a list follows.
		if (memberIds == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeList(memberIds);
		}
	}

	/**
	 * Reads fields in the exact order writeToParcel wrote them. Fields it does not write, such as
	 * caption, onlyJacUsersAllowed, notifyOnPost, allowComments and isSynced, keep their defaults.
	 */
	protected IntercomGroup(Parcel in) {

		rowNumber = in.readInt();
		groupId = in.readInt();
		groupName = in.readString();
		categoryId = in.readInt();
		categoryName = in.readString();
		isActive = in.readInt();
		shopId = in.readInt();
		notificationCount = in.readInt();
		postCount = in.readInt();
		commentCount = in.readInt();
		description = in.readString();
		displayName = in.readString();
		isVisible = in.readInt();
		isMuted = in.readInt();
		lastUpdatedDate = in.readString();
		subtitle = in.readString();
		tag = in.readString();
		isPrivate = in.readInt();
		isOwner = in.readInt();
		onlyOwnerCanPost = in.readInt();
		canDealersChat = in.readInt();
		isDealerVisible = in.readInt();
		acknowledgeComments = in.readInt();
		imageUrl = in.readString();
		memberCount = in.readInt();
		shareExternal = in.readInt();
		shareViaCog = in.readInt();
		canMembersCreatePoll = in.readInt();
		acknowledgePost = in.readInt();
		notifyOnAllComment = in.readInt();
		geoTagging = in.readInt();
		info = in.readString();
		isMember = in.readByte() != 0;
		// Any marker other than 1 leaves memberIds null.
		if(in.readByte() == 1){
		    memberIds = new ArrayList<>();
		    in.readList(memberIds, Integer.class.getClassLoader());

		} else{
		    memberIds = null;
		}
	}

    // Read by the group lists, settings, post screens and VendorDatabaseHelper.
    public int isJoin, muteStatus, approvalRequired, showNames, actionsForAll, memberActionsEnabled, namesVisible,
            showPosterName, acknowledgeRequired, allowMemberShare, allowPostOptions, groupType, locationRequired,
            shareEnabled, showReaders, smartMsgPermission;
    /**
     * Neither constructor sets these strings or the ints above them, and none of them are
     * parceled, so they start at 0 or null.
     */
    public String initials, avatarColor, image, name;
}
