/*
 * Static state shared between the camera callback and the renderer: the render buffer, the raw
 * frame array, and an on/off switch for frame updates. It also has helpers that set a preview size
 * and a fixed frame rate on camera parameters. The preview handler checks the switch before
 * passing each frame on.
 */
package com.renvolor.camera;

import android.hardware.Camera;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.List;

public class CameraUtils {

	private final static String TAG = CameraUtils.class.getName();

	public static ByteBuffer frameRenderBuffer ;
	private static boolean isUpdateFrame = true;
	public static byte[] data ;
	public static void startFrame() {
		isUpdateFrame = true;
	}

	public static void stopFrame() {
		isUpdateFrame = false;
	}

	public static boolean isUpdateFrame() {
		return isUpdateFrame;
	}

	/**
	 * Applies the preferred video size first, then overrides it with the closest-area candidate
	 * that has the same ratio and a large enough short side.
	 */
	public static void choosePreviewSize(android.hardware.Camera.Parameters parms, int width, int height) {
		android.hardware.Camera.Size videoPrefSize = parms.getPreferredPreviewSizeForVideo();
		if (videoPrefSize != null) {
			Log.d(TAG, "Camera preferred preview size for video is " + videoPrefSize.width + "x" + videoPrefSize.height);
		}

		if (videoPrefSize != null) {
			parms.setPreviewSize(videoPrefSize.width, videoPrefSize.height);
		}

		int bestX = 0;
		int bestY = 0;
		int diff = Integer.MAX_VALUE;
		// Use the smaller dimension as minimum candidate for efficiency
		int minSideTarget = width > height ? height : width;
		// Aspect ratio of the preferred video size if there is one, otherwise height / width
		float targetRatio = videoPrefSize != null ? videoPrefSize.width / (float) videoPrefSize.height : height / (float) width;
		for (android.hardware.Camera.Size candidateSize : parms.getSupportedPreviewSizes()) {
			int x = candidateSize.width;
			int y = candidateSize.height;
			// Reject candidate sizes that don't meet the minimum
			int minSideCandidate = x > y ? y : x;
			if (minSideCandidate < minSideTarget) {
				continue;
			}

			// Only accept candidates with exactly the target aspect ratio
			float candidateRatio = x / (float) y;
			if (targetRatio != candidateRatio)
				continue;

			// Example: preferred 1280x720 with a 1280x720 request; 1920x1080 differs by 1152000,
			// while 1280x720 differs by 0 and wins.
			int newDiff = Math.abs((width * height) - (x * y));

			if (newDiff < diff) {
				bestX = x;
				bestY = y;
				diff = newDiff;
			}
		}

		// If no candidate qualified, the size set earlier stays in place.
		if (bestX > 0 && bestY > 0)
			parms.setPreviewSize(bestX, bestY);

	}

	/**
	 * Values use the parameter API's units of frames per second times 1000. Only an exact fixed
	 * range is applied to the parameters; otherwise they are left untouched and an estimate is
	 * returned.
	 */
	public static int chooseFixedPreviewFps(android.hardware.Camera.Parameters parms, int desiredFps) {
		List<int[]> supportedFpsRanges = parms.getSupportedPreviewFpsRange();
		for (int[] fpsRange : supportedFpsRanges) {
			int thisMin = fpsRange[0];
			int thisMax = fpsRange[1];

			if (thisMin == thisMax && thisMin == desiredFps) {
				parms.setPreviewFpsRange(thisMin, thisMax);
				return thisMin;
			}
		}

		int[] range = new int[2];
		parms.getPreviewFpsRange(range);
		// A current range of 15000 to 30000 gives 15000; a fixed range of 30000 gives 30000.
		int bestEffort = range[0] == range[1] ? range[0] : range[1] / 2;
		Log.d(TAG, "Couldn't find match for " + desiredFps + ", using " + bestEffort);
		return bestEffort;
	}
}
