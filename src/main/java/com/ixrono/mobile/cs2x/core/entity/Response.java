package com.ixrono.mobile.cs2x.core.entity;

import java.util.List;

/**
 * Represents a response of the <i>CS2X</i> REST server
 *
 */
public class Response {

	/**
	 * Result code of the request, 0 when successful
	 */
	private int code;

	private List<Service> services;

	private List<Balance> balances;

	private List<Region> regions;

	public int getCode() {
		return code;
	}

	public List<Service> getServices() {
		return services;
	}

	public void setServices(List<Service> services) {
		this.services = services;
	}

	public List<Balance> getBalances() {
		return balances;
	}

	public List<Region> getRegions() {
		return regions;
	}
}
