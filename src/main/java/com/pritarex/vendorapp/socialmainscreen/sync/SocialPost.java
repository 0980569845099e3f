/*
 * Holds one social post's data, filled from the server or the local database and passed between
 * Android components as a Parcelable. The Parcel constructor reads fields in the same order
 * writeToParcel writes them, with booleans as single bytes and the comment list read through
 * IntercomComment.CREATOR. The local flags, the title and category fields, likes and the two
 * loaders are not parceled, so they come back at their defaults.
 */
package com.pritarex.vendorapp.socialmainscreen.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.api.model.AsyncLoader;
import com.pritarex.vendorapp.intercommainscreen.model.GroupItem;
import com.pritarex.vendorapp.intercompostscreen.model.IntercomComment;

import java.util.ArrayList;

public class SocialPost implements Parcelable {
	public int rowNumber;
	public int socialPostId;
	public int shopId;
	public int businessCategoryId;
	public int userId;
	public String userName;
	public boolean isPublic;
	public boolean isLocked;
	/**
	 * Stored as 1 when the current user has liked the post and 0 otherwise, the same value the
	 * sync tasks write to the database.
	 */
	public int liked;
	public int likeCount = 0;
	public String text;
	public String messageType;
	public String image;
	public String userImage;
	public boolean isReported;
	public String label;
	public String modifiedDate;
	public int commentCount;
	public int shareCount = 0;
	public String note;
	public String extraText;
	public String summary;
	public boolean isHidden = false;
	public boolean isPinned = false;
	public boolean isEdited;
	// Local state from the SocialPosts table; not parceled.
	public boolean isActive, isUserMute, isCommentDownload, isPostMute;
	public String title, categoryName, categoryHexCode;
	public ArrayList<GroupItem> likes;

	/**
	 * Loaders attached to the post; they are left out of the parcel, so a copy rebuilt from a
	 * Parcel has both null.
	 */
	public AsyncLoader request;
	public AsyncLoader backupRequest;
	public ArrayList<IntercomComment> intercomPosts;

	public SocialPost(){

	}

	/**
	 * Any field added here must be read at the same position where writeToParcel writes it;
	 * otherwise every later field is read from the wrong offset.
	 */
	protected SocialPost(Parcel in) {
		rowNumber = in.readInt();
		socialPostId = in.readInt();
		shopId = in.readInt();
		businessCategoryId = in.readInt();
		userId = in.readInt();
		userName = in.readString();
		isPublic = in.readByte() != 0;
		isLocked = in.readByte() != 0;
		liked = in.readInt();
		likeCount = in.readInt();
		text = in.readString();
		messageType = in.readString();
		image = in.readString();
		userImage = in.readString();
		isReported = in.readByte() != 0;
		label = in.readString();
		modifiedDate = in.readString();
		commentCount = in.readInt();
		shareCount = in.readInt();
		note = in.readString();
		extraText = in.readString();
		summary = in.readString();
		isHidden = in.readByte() != 0;
		isPinned = in.readByte() != 0;
		isEdited = in.readByte() != 0;
		intercomPosts = in.createTypedArrayList(IntercomComment.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rowNumber);
		dest.writeInt(socialPostId);
		dest.writeInt(shopId);
		dest.writeInt(businessCategoryId);
		dest.writeInt(userId);
		dest.writeString(userName);
		dest.writeInt((byte) (isPublic ? 1 : 0));
		dest.writeByte((byte) (isLocked? 1 : 0));
		dest.writeInt(liked);
		dest.writeInt(likeCount);
		dest.writeString(text);
		dest.writeString(messageType);
		dest.writeString(image);
		dest.writeString(userImage);
		dest.writeByte((byte) (isReported ? 1 : 0));
		dest.writeString(label);
		dest.writeString(modifiedDate);
		dest.writeInt(commentCount);
		dest.writeInt(shareCount);
		dest.writeString(note);
		dest.writeString(extraText);
		dest.writeString(summary);
		dest.writeByte((byte) (isHidden ? 1 : 0));
		dest.writeByte((byte) (isPinned ? 1 : 0));
		dest.writeByte((byte) (isEdited ? 1 : 0));
		dest.writeTypedList(intercomPosts);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<SocialPost> CREATOR = new Parcelable.Creator<SocialPost>() {
		@Override
		public SocialPost createFromParcel(Parcel in) {
			return new SocialPost(in);
		}

		@Override
		public SocialPost[] newArray(int size) {
			return new SocialPost[size];
		}
	};
}
