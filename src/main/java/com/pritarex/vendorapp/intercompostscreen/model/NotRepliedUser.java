package com.pritarex.vendorapp.intercompostscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group member who has not replied to a poll (ViewPollResult "noReply", schedule statistics
 * "noReplyStats"). Handed to ViewWhoNotRepliedActivity as a parcelable list.
 */
public class NotRepliedUser implements Parcelable {

	public int userId;
	public String userName;
	public String name;
	public String createdDate;
	public String detail;

	public NotRepliedUser() {
	}

	protected NotRepliedUser(Parcel in) {
		userId = in.readInt();
		userName = in.readString();
		name = in.readString();
		createdDate = in.readString();
		detail = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(userId);
		dest.writeString(userName);
		dest.writeString(name);
		dest.writeString(createdDate);
		dest.writeString(detail);
	}

	public static final Parcelable.Creator<NotRepliedUser> CREATOR = new Parcelable.Creator<NotRepliedUser>() {
		@Override
		public NotRepliedUser createFromParcel(Parcel source) {
			return new NotRepliedUser(source);
		}

		@Override
		public NotRepliedUser[] newArray(int size) {
			return new NotRepliedUser[size];
		}
	};
}
