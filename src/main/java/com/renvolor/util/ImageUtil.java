package com.renvolor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for the photo screens.
 */
public class ImageUtil {

	/** Turns a landscape camera picture upright: a quarter turn clockwise. */
	public static Bitmap rotateBitmap(Bitmap bmp) {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		// createBitmap may return the same bitmap; recycling it then would destroy the result.
		if (rotated != bmp) {
			bmp.recycle();
		}
		return rotated;
	}

	/**
	 * Shrinks the picture in the file to fit width x height (either way round, following the
	 * picture's own orientation) and writes it back as a JPEG. A picture that already fits is left
	 * as it is. Returns false when the file cannot be read or written.
	 */
	public static boolean resizeBitmap(String path, int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		int w = opt.outWidth;
		int h = opt.outHeight;
		if (w <= 0 || h <= 0) {
			return false;
		}
		// Bounds follow the picture's orientation: a 3000x4000 picture into 1280x720 is fitted to
		// 720x1280.
		if ((w > h) != (width > height)) {
			int t = width;
			width = height;
			height = t;
		}
		// 4000x3000 into 1280x720: min(0.32, 0.24) = 0.24, giving 960x720.
		float scale = Math.min(width / (float) w, height / (float) h);
		if (scale >= 1) {
			return true;
		}

		opt.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(path, opt);
		if (bmp == null) {
			return false;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, Math.round(w * scale), Math.round(h * scale), true);
		bmp.recycle();
		try {
			FileOutputStream out = new FileOutputStream(path);
			// Always written as JPEG over the same path, whatever the file held before.
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			scaled.recycle();
		}
		return true;
	}
}
