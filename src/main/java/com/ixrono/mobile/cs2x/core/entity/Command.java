/*
 * Holds one command of a service as a value read through its getters, and carries it across
 * Android Parcels. writeToParcel writes id, type, rank, description and prepaidCost in that order,
 * and the private constructor reached through CREATOR reads them back in the same order, so the
 * two must change together.
 */
package com.ixrono.mobile.cs2x.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a command of a {@link Service}, e.g. ACTIVATE
 *
 */
public class Command implements Parcelable {

	private int id;

	private String type;

	private int rank;

	private String description;

	/**
	 * Cost for prepaid subscribers, in cents
	 */
	private Integer prepaidCost;

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public int getRank() {
		return rank;
	}

	public String getDescription() {
		return description;
	}

	public Integer getPrepaidCost() {
		return prepaidCost;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(type);
		dest.writeInt(rank);
		dest.writeString(description);
		// prepaidCost may be null, so it goes through writeValue and readValue, which store the
		// value's type with it, instead of writeInt.
		dest.writeValue(prepaidCost);
	}

	private Command(Parcel in) {
		id = in.readInt();
		type = in.readString();
		rank = in.readInt();
		description = in.readString();
		prepaidCost = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	public static final Parcelable.Creator<Command> CREATOR = new Parcelable.Creator<Command>() {
		public Command createFromParcel(Parcel in) {
			return new Command(in);
		}

		public Command[] newArray(int size) {
			return new Command[size];
		}
	};
}
