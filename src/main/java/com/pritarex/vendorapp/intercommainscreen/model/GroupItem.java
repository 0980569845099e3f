package com.pritarex.vendorapp.intercommainscreen.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.global.controller.Application;
import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONObject;

/**
 * One row of a people or group list: a user who liked or read a post (postId, userId, userName,
 * initials, color), a liker by id and name, or a group to pick (groupId, groupName, label, color).
 * Passed in intents as a Parcelable.
 */
public class GroupItem implements Parcelable {

    public int id;
    public String name;
    public String userUniqueId;
    public String image;
    public int postId;
    public int userId;
    public String userName;
    public String initials;
    public String color;
    public int groupId;
    public String groupName;
    public String label;

    public GroupItem() {
    }

    /**
     * A PostReadData entry: the reader's id and name, with initials and a colour for the avatar.
     */
    public GroupItem(JSONObject object, Context context) {
        userId = object.optInt("UserId");
        userName = object.optString("UserName");
        initials = Application.getInitials(userName);
        color = AppConstants.randomCrmSubscriptionColor(context);
    }

    protected GroupItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        userUniqueId = in.readString();
        image = in.readString();
        postId = in.readInt();
        userId = in.readInt();
        userName = in.readString();
        initials = in.readString();
        color = in.readString();
        groupId = in.readInt();
        groupName = in.readString();
        label = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(userUniqueId);
        dest.writeString(image);
        dest.writeInt(postId);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(initials);
        dest.writeString(color);
        dest.writeInt(groupId);
        dest.writeString(groupName);
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupItem> CREATOR = new Creator<GroupItem>() {
        @Override
        public GroupItem createFromParcel(Parcel in) {
            return new GroupItem(in);
        }

        @Override
        public GroupItem[] newArray(int size) {
            return new GroupItem[size];
        }
    };
}
