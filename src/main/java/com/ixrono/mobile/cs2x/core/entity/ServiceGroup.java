package com.ixrono.mobile.cs2x.core.entity;

/**
 * Represents the membership of a {@link Service} in a {@link Group}
 *
 */
public class ServiceGroup {

	private Group group;

	private int rank;

	public Group getGroup() {
		return group;
	}

	public int getRank() {
		return rank;
	}
}
