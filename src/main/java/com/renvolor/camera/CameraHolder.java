package com.renvolor.camera;

import android.hardware.Camera;

/**
 * Keeps the one back-facing camera the app opens. Screens share it through open() and give it
 * back with release(); the camera itself is released when the last user has given it back.
 */
public class CameraHolder {
	private static CameraHolder sHolder;

	private Camera mCamera = null;
	private int mUsers = 0;

	public static synchronized CameraHolder instance() {
		if (sHolder == null) {
			sHolder = new CameraHolder();
		}
		return sHolder;
	}

	/**
	 * Returns null when the phone lists no back-facing camera. Camera.open throws when the camera
	 * is taken or access is refused.
	 */
	public synchronized Camera open() {
		if (mCamera == null) {
			int backId = -1;
			Camera.CameraInfo info = new Camera.CameraInfo();
			// The first back-facing camera in id order is used.
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					backId = i;
					break;
				}
			}
			if (backId < 0) {
				return null;
			}
			mCamera = Camera.open(backId);
		}
		// Every successful open counts one user, including the call that opened the camera. Each
		// user must call release once.
		mUsers++;
		return mCamera;
	}

	public synchronized void release() {
		// Releasing with no camera open does nothing, so extra calls cannot push the count below
		// zero.
		if (mCamera == null) {
			return;
		}
		mUsers--;
		if (mUsers <= 0) {
			mCamera.release();
			mCamera = null;
			mUsers = 0;
		}
	}
}
