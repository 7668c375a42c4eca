package com.ixrono.mobile.cs2x.core.entity;

/**
 * Represents a balance of a subscriber or of a service
 *
 */
public class Balance {

	private int id;

	private String name;

	/**
	 * Balance type, e.g. CURRENCY or AMOUNT
	 */
	private String type;

	private String unit;

	private double balance;

	private double initialBalance;

	/**
	 * Expiration date in epoch milliseconds
	 */
	private String expirationDate;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getUnit() {
		return unit;
	}

	public double getBalance() {
		return balance;
	}

	public double getInitialBalance() {
		return initialBalance;
	}

	public String getExpirationDate() {
		return expirationDate;
	}
}
