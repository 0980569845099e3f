/*
 * Holds one comment on a social post, as parsed from the server, together with flags the comment
 * list uses on screen, and lets Android pass it between components as a Parcel. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. Request handles and the
 * image sizing and request flags are never written, so they come back as defaults after a round
 * trip.
 */
package com.pritarex.vendorapp.socialcommentscreen.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.api.model.AsyncLoader;

public class Comment implements Parcelable {

  public int commentId;
  public int postId;
  public String comment;
  public int userId;
  public boolean selected = false;
  public boolean expanded = false;
  public int viewType = 0;
  public int userTypeId;
  public String userName;
  public String userImage;
  public boolean isActive;
  public String createdDate;
  public String modifiedDate;
  public int mentionUserId;
  public int mentionUserTypeId;
  public String mentionUserName;

  public String messageType;
  public String image;
  /**
   * Loader handles for this comment's images; they are not written to the Parcel, so an
   * unparcelled copy has both null.
   */
  public AsyncLoader request;
  public AsyncLoader requestCopy;
  // Screen state of the comment list, not parcelled either.
  public int imageHeight, groupId;
  public boolean imageRequested, userImageRequested;

  /**
   * Reads in the same order writeToParcel writes, since a Parcel has no field names. A field added
   * to one method must go into the same position in the other, or every later value is read from
   * the wrong slot.
   */
  protected Comment(Parcel in) {

    commentId = in.readInt();
    postId = in.readInt();
    comment = in.readString();
    userId = in.readInt();
    userTypeId = in.readInt();
    userName = in.readString();
    userImage = in.readString();
    // Booleans travel as one byte, and any nonzero byte reads back as true.
    isActive = in.readByte() != 0;
    createdDate = in.readString();
    modifiedDate = in.readString();
    mentionUserId = in.readInt();

    mentionUserTypeId = in.readInt();
    mentionUserName = in.readString();
    messageType = in.readString();
    image = in.readString();
    selected = in.readByte() != 0;
    expanded = in.readByte() != 0;
    viewType = in.readInt();
  }

  /**
   * Android calls this to rebuild comments, singly or as arrays, from a Parcel.
   */
  public static final Creator<Comment> CREATOR = new Creator<Comment>() {
    @Override
    public Comment createFromParcel(Parcel in) {
      return new Comment(in);
    }

    @Override
    public Comment[] newArray(int size) {
      return new Comment[size];
    }
  };

  public Comment() {

  }


  @Override
  public int describeContents() {
    // No file descriptors are held, so no content flags are set.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(commentId);
    dest.writeInt(postId);
    dest.writeString(comment);
    dest.writeInt(userId);
    dest.writeInt(userTypeId);
    dest.writeString(userName);
    dest.writeString(userImage);
    dest.writeByte((byte) (isActive ? 1 : 0));
    dest.writeString(createdDate);
    dest.writeString(modifiedDate);
    dest.writeInt(mentionUserId);

    dest.writeInt(mentionUserTypeId);
    dest.writeString(mentionUserName);
    dest.writeString(messageType);
    dest.writeString(image);
    // The list's selected and expanded flags and view type go last, after the server fields.
    dest.writeByte((byte) (selected ? 1 : 0));
    dest.writeByte((byte) (expanded ? 1 : 0));
    dest.writeInt(viewType);
  }
}
