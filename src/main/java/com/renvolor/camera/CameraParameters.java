package com.renvolor.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.renvolor.gles.GraphicsUtil;

import java.util.List;

/**
 * Sets up the camera for the portrait photo screen: an NV21 preview whose size is closest to the
 * screen, continuous focus when the camera offers it, and the picture turned upright.
 */
public class CameraParameters {

	/**
	 * width and height are in the camera's own landscape orientation, so a portrait screen passes
	 * its height as the width.
	 */
	public static void setCameraParameters(Camera camera, int width, int height) {
		Camera.Parameters params = camera.getParameters();

		List<Camera.Size> sizes = params.getSupportedPreviewSizes();
		if (sizes != null && !sizes.isEmpty()) {
			// The size comes from the camera's own list. When the list is missing or empty, the
			// current preview size stays.
			Camera.Size size = GraphicsUtil.getOptimalPreviewSize(sizes, width, height);
			params.setPreviewSize(size.width, size.height);
		}

		// CameraPreviewHandler renders NV21 frames only; NV21 is every camera's default.
		List<Integer> formats = params.getSupportedPreviewFormats();
		if (formats != null && CameraPreviewHandler.getBestSupportedFormat(formats) == ImageFormat.NV21) {
			params.setPreviewFormat(ImageFormat.NV21);
		}

		List<String> focusModes = params.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			// Continuous-picture focus is preferred, then auto. If the camera offers neither, its
			// current mode stays.
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		} else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}

		// All changes go in one call, which throws if the camera rejects any value.
		camera.setParameters(params);
		// This turns only the preview display a quarter turn. The preview frame data and the
		// picture keep the camera's orientation.
		camera.setDisplayOrientation(90);
	}
}
