/*
 * Holds one service group and carries it across Android Parcels: writeToParcel writes id, name,
 * type and description, and the private constructor behind CREATOR must read them back in that
 * same order.
 */
package com.ixrono.mobile.cs2x.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a group of services
 *
 */
public class Group implements Parcelable {

	private int id;

	private String name;

	private String type;

	private String description;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns 0 because no field is a file descriptor or other special parcel object.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(type);
		dest.writeString(description);
	}

	private Group(Parcel in) {
		id = in.readInt();
		name = in.readString();
		type = in.readString();
		description = in.readString();
	}

	public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
		public Group createFromParcel(Parcel in) {
			return new Group(in);
		}

		public Group[] newArray(int size) {
			return new Group[size];
		}
	};
}
