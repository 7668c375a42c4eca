package com.ixrono.mobile.cs2x.core.entity;

/**
 * Represents a region of the operator, as listed by the <i>CS2X</i> server
 *
 */
public class Region {

}
