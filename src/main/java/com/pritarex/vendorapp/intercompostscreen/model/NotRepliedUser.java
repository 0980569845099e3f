package com.pritarex.vendorapp.intercompostscreen.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group member who has not replied to a poll (ViewPollResult "noReply", schedule statistics
 * "noReplyStats"). Handed to ViewWhoNotRepliedActivity as a parcelable list.
 */
public class NotRepliedUser implements Parcelable {

	public int userId;
	public String name;
	public String createdDate;

	public NotRepliedUser() {
	}

	protected NotRepliedUser(Parcel in) {
		userId = in.readInt();
		name = in.readString();
		createdDate = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(userId);
		dest.writeString(name);
		dest.writeString(createdDate);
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
