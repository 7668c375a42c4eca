package com.ixrono.mobile.cs2x.core.entity;

import java.util.Date;

/**
 * Represents a collection of properties for <i>CS2X</i>
 *
 */
public class Properties {
	
	/**
	 * Represents IMSI parameter
	 * 
	 */
	private String IMSI;
	
	/**
	 * Represents the expiration date
	 */
	private Date expirationDate;
	
	/**
	 * Represents the account type
	 * */
	private int accountType;
	
	/**
	 * Default Constructor
	 * 
	 */
	public Properties() {

	}

	/**
	 * Returns the IMSI
	 * 
	 * @return The IMSI
	 */
	public String getIMSI() {
		return IMSI;
	}

	/**
	 * Sets IMSI value
	 * 
	 * @param iMSI
	 *            The IMSI
	 */
	public void setIMSI(String iMSI) {
		IMSI = iMSI;
	}

	/**
	 * Return the expiration date
	 * 
	 * @return The expiration date
	 */
	public Date getExpirationDate() {
		return expirationDate;
	}
	
	/**
	 * Set the expiration date
	 * @param expirationDate
	 * 		The Expiration date
	 * */
	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	/**
	 * Return the account type
	 * 
	 * @return The account type
	 */
	public int getAccountType() {
		return accountType;
	}

	/**
	 * Sets account type value
	 * 
	 * @param accountType
	 *            The account type
	 */
	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}
}
