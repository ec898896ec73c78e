/*
 * Integer marks for whether a stored device or scene awaits server sync.
 */
package com.renvolor.data;

public class UserDataStatus {

	public static final int kStatusNormal = 0;
	public static final int kStatusAdd = 1;
	public static final int kStatusUpdate = 2;
	public static final int kStatusDelete = -1;
	
}
