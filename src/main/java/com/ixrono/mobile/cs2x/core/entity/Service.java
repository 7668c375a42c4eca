/*
 * Holds one catalogue service with its subscription, groups, commands and balances, and carries it
 * across Android Parcels. Only id, description and available are parceled, in the same order on
 * both sides.
 */
package com.ixrono.mobile.cs2x.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Represents a service of the operator's catalogue, with the subscription
 * of the MSISDN to it, if any
 *
 */
public class Service implements Parcelable {

	private int id;

	private String description;

	private boolean available;

	private Subscription subscription;

	private List<ServiceGroup> serviceGroups;

	private List<Command> commands;

	private List<Balance> balances;

	public int getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public boolean isAvailable() {
		return available;
	}

	public Subscription getSubscription() {
		return subscription;
	}

	/**
	 * The only setter, so the subscription can be replaced after the service is built.
	 */
	public void setSubscription(Subscription subscription) {
		this.subscription = subscription;
	}

	public List<ServiceGroup> getServiceGroups() {
		return serviceGroups;
	}

	public List<Command> getCommands() {
		return commands;
	}

	public List<Balance> getBalances() {
		return balances;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Subscription, serviceGroups, commands and balances are not written, so a Service rebuilt
	 * through CREATOR has all of them null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(description);
		// The boolean travels as an int, 1 for true and 0 for false; the constructor turns only 1
		// back into true.
		dest.writeInt(available ? 1 : 0);
	}

	private Service(Parcel in) {
		id = in.readInt();
		description = in.readString();
		available = in.readInt() == 1;
	}

	public static final Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>() {
		public Service createFromParcel(Parcel in) {
			return new Service(in);
		}

		public Service[] newArray(int size) {
			return new Service[size];
		}
	};
}
