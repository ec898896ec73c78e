package com.renvolor.aquery.callback;

import android.graphics.Bitmap;

/**
 * Settings for one image load. Both caches start enabled and anchor starts at Float.MAX_VALUE
 * unless changed.
 */
public class ImageOptions {

	/** Target width to load the image at. */
	public int targetWidth;
	/** Round the corners */
	public int round;
	/** View load animation. */
	public int animation;
	/** Fallback image resource id if load failed. */
	public int fallback;
	/** Anchor of a bitmap region for aspect ratio based cropping. */
	public float anchor = Float.MAX_VALUE;
	/** Bitmap to be used as place holder. */
	public Bitmap preset;
	/** Enable image memory cache. Default true. */
	public boolean memCache = true;
	/** Enable image file cache. Default true. */
	public boolean fileCache = true;
	/** Aspect ratio of the image width and height. */
	public float ratio;
	public int policy;
	
}
