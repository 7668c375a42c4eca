package com.ixrono.mobile.cs2x.core.entity;

/**
 * Represents the subscription of a MSISDN to a {@link Service}
 *
 */
public class Subscription {

	private int id;

	private long msisdn;

	/**
	 * Status, e.g. ACTIVE, ACTIVATING or TERMINATED
	 */
	private String status;

	private String statusDate;

	private String endDate;

	private String description;

	public Subscription(int id, long msisdn, String status, String statusDate, String endDate, String description) {
		this.id = id;
		this.msisdn = msisdn;
		this.status = status;
		this.statusDate = statusDate;
		this.endDate = endDate;
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public String getEndDate() {
		return endDate;
	}
}
