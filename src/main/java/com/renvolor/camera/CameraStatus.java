/*
 * Holds a public previewing flag, false at construction, which the autofocus thread reads.
 */
package com.renvolor.camera;

public class CameraStatus {
	public CameraStatus() {
		previewing = false;
	}
	public boolean previewing ;
}
