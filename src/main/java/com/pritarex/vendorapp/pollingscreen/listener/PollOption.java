/*
 * Holds one poll option that can be built from a server JSON object, rebuilt from a Parcel, or
 * written to one for passing between components.
 */
package com.pritarex.vendorapp.pollingscreen.listener;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PollOption implements Parcelable {

	public int id;
	public int pollId;
	public String text;		
	public int votes;
	public int isAnswer;
	public int selected;
	public String label;
	public int notRepliedCount;
	public String imageUrl;
	public String extra;
	
	public PollOption() {
		
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field in
	 * one without the other shifts every later value.
	 */
	protected PollOption(Parcel in) {
		pollId = in.readInt();
		id = in.readInt();
		text = in.readString();		
		votes = in.readInt();
		isAnswer = in.readInt();
		selected = in.readInt();
		label = in.readString();
		notRepliedCount = in.readInt();
		imageUrl = in.readString();
		extra = in.readString();
	}
	/**
	 * Any missing key throws JSONException. pollId, selected, imageUrl and extra are not read from
	 * the JSON and stay 0 or null.
	 */
	public PollOption(JSONObject optionObj) throws JSONException {
		id = optionObj.getInt("Id");
		text = optionObj.getString("Text");
		label = optionObj.getString("Label");		
		votes = optionObj.getInt("Votes");
		isAnswer = optionObj.getInt("IsAnswer");
		notRepliedCount = optionObj.getInt("NotReplyUserCount");
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pollId);
		dest.writeInt(id);
		dest.writeString(text);
		dest.writeInt(votes);
		dest.writeInt(isAnswer);
		dest.writeInt(selected);
		dest.writeString(label);
		dest.writeInt(notRepliedCount);
		dest.writeString(imageUrl);
		dest.writeString(extra);
	}
	
	public static final Parcelable.Creator<PollOption> CREATOR = new Parcelable.Creator<PollOption>() {
		@Override
		public PollOption createFromParcel(Parcel source) {
			return new PollOption(source);
		}

		@Override
		public PollOption[] newArray(int size) {
			return new PollOption[size];
		}	
	};	
}
