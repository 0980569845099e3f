/*
 * Holds one task status, built from a server JSON item, from an id and value, or from a Parcel so
 * it can be passed between Android components.
 */
package com.pritarex.vendorapp.taskstatusmasterscreen.tasks;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pritarex.vendorapp.global.util.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class TaskStatus implements Parcelable {
	public int statusId = -1;
	public int value;
	public String note;
	public String deviceInfo;
	public boolean selected;

	public TaskStatus() {

	}

	public static final Creator<TaskStatus> CREATOR = new Creator<TaskStatus>() {
		@Override
		public TaskStatus createFromParcel(Parcel in) {
			return new TaskStatus(in);
		}

		@Override
		public TaskStatus[] newArray(int size) {
			return new TaskStatus[size];
		}
	};

	public TaskStatus(int id, int value) {
		this.statusId = id;
		this.value = value;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; note is not parcelled and
	 * comes back null.
	 */
	protected TaskStatus(Parcel in) {
		statusId = in.readInt();
		value = in.readInt();
		deviceInfo = in.readString();
		selected = in.readByte() != 0x00;
	}

	public TaskStatus(JSONObject object, Context context) {
		// A missing or non-integer key stops the remaining assignments, which leaves statusId at
		// -1, value at 0 or deviceInfo null.
		try {
			statusId = object.getInt("Id");
			value = object.getInt("Value");
			// Each JSON construction takes a fresh color from AppConstants; GetTaskStatusTask
			// swaps it for the stored color when the id is already known.
			deviceInfo = AppConstants.randomSubscriptionColor(context);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(statusId);
		dest.writeInt(value);
		dest.writeString(deviceInfo);
		dest.writeByte((byte) (selected ? 0x01 : 0x00));
	}
}
