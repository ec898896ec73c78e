/*
 * Wraps a native auto-cut routine. Construction resets the native state, optionally shrinks the
 * image to 200 pixels wide, saves it as a JPEG under AppConfig.dataDir and loads that file
 * natively. cropBitmap runs the cut, scales the angle, centre and boundary points back to the
 * input size, rotates the image and crops it with a margin. getParams and getPoints hold values
 * only after cropBitmap, so they must be called after it.
 */
package com.renvolor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.testin.agent.TestinAgent;
import com.renvolor.app.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.normelor.lib.util.SystemOut;

public class ImageCut {
	
	// Native functions
	public static native void reset();
	public static native void loadFile(String filePath);
	public static native int[] doAutoCut();
	
	private static final String outputDir = AppConfig.dataDir + "/";
	
	private Bitmap sourceBitmap = null;
	private Bitmap resultBitmap = null;
	private boolean normalizeScale = true;
	
	/**
	 * After cropBitmap this holds: angle in degrees, min x, max x, min y, max y, centre x, centre
	 * y. All values are in input-bitmap pixels.
	 */
	int cutParams[] = new int[7];
	/**
	 * Flat x,y pairs in input pixels. Each call to cropBitmap appends to it and never clears it.
	 */
	List<Integer> scaledPoints = new ArrayList<Integer>();
	
	/**
	 * sourceBitmap stays null here, so cropBitmap returns null.
	 */
	public ImageCut() {
		reset();
	}
	
	public ImageCut(Bitmap b, boolean normalize) {
		reset();
		
		cutParams[0] = cutParams[1] = cutParams[2] = cutParams[3] = cutParams[4] = cutParams[5] = cutParams[6] = 0;
		normalizeScale = normalize;
		setImage(b);
	}
	
	/**
	 * Returning from finally discards any exception. Every failure therefore yields null after
	 * being reported.
	 */
	@SuppressWarnings("finally")
	public Bitmap cropBitmap(Context context, int outputMargin) {
		Bitmap outBitmap = null;
		try {
			if (this.sourceBitmap == null) {
				return outBitmap;
			}
			
			// This local shadows the field. The native layout is angle, centre x, centre y, then
			// x,y pairs from index 3, all in the 200-wide space.
			int[] cutParams = doAutoCut();
			int width = sourceBitmap.getWidth();
			int height = sourceBitmap.getHeight();
			SystemOut.print("----width---==" + width + "----height---==" + height);
			
			float scaleWidth = 1.0f;
			if ( normalizeScale ) {
				// This undoes the shrink in setImage. For example, an 800-wide image gives 4.0, so
				// a native x of 50 becomes 200.
				scaleWidth = (float)width/200.0f;
			}
			
			
			// 根据比例调整裁剪框
			int rotate_angle = cutParams[0];
			int rotate_center_x = cutParams[1];
			int rotate_center_y = cutParams[2];
			int rotate_min_x = cutParams[3];
			// The x bounds start from the first x and the y bounds from the first y.
			// Each pair then updates them.
			int rotate_min_y = cutParams[4];
			int rotate_max_x = cutParams[3];
			int rotate_max_y = cutParams[4];
			for ( int i = 3; i < cutParams.length; i++ ) {
				int x = cutParams[i];
				if ( rotate_min_x > x ) {
					rotate_min_x = x;
				} else if ( rotate_max_x < x ) {
					rotate_max_x = x;
				}
				scaledPoints.add((int)(x*scaleWidth));
				
				i++;
				int y = cutParams[i];
				if ( rotate_min_y > y ) {
					rotate_min_y = y;
				} else if ( rotate_max_y < y ) {
					rotate_max_y = y;
				}
				scaledPoints.add((int)(y*scaleWidth));
			}
			
			System.out.println("rotate_angle = " + rotate_angle + "rotate_center = (" + rotate_center_x + ", " + rotate_center_y);
			System.out.println("rotate_points = " + rotate_min_x + " " + rotate_min_y + " " + rotate_max_x + " " + rotate_max_y);
			
			this.cutParams[0] = rotate_angle;
			// Rounding min up and max down keeps the box inside the detected edges.
			this.cutParams[1] = (int)Math.ceil(rotate_min_x * scaleWidth);
			this.cutParams[2] = (int)Math.floor(rotate_max_x * scaleWidth);
			this.cutParams[3] = (int)Math.ceil(rotate_min_y * scaleWidth);
			this.cutParams[4] = (int)Math.floor(rotate_max_y * scaleWidth);
			this.cutParams[5] = Math.round(rotate_center_x * scaleWidth);
			this.cutParams[6] = Math.round(rotate_center_y * scaleWidth);
			
			Matrix matrix = new Matrix();
			matrix.setRotate(-rotate_angle, rotate_center_x * scaleWidth, rotate_center_y * scaleWidth);
		    Bitmap rotate_bitmap = Bitmap.createBitmap(this.sourceBitmap, 0, 0, width, height, matrix, true);
		    // A rotated bitmap is enlarged to fit, which shifts content. For example, width 800,
		    // rotated width 840 and centre x 400 give an offset of 20.
		    int offset_x = (rotate_bitmap.getWidth()-width)*this.cutParams[5]/width;
		    int offset_y = (rotate_bitmap.getHeight()-height)*this.cutParams[6]/height;
		    
			Matrix matrix2 = new Matrix();
			
			
			// A negative margin is treated as 0.
			if ( outputMargin < 0 ) {
				outputMargin = 0;
			}
			
			int x0 = this.cutParams[1] - outputMargin + offset_x;
			x0 = x0 < 0 ? 0 : x0;
			int y0 = this.cutParams[3] - outputMargin + offset_y;
			y0 = y0 < 0 ? 0 : y0;
			int w = this.cutParams[2] + offset_x - x0 + outputMargin;
			// The box is clamped to end before the last column. For example, width 840, x0 700 and
			// w 200 give w 139.
			if ( (w + x0) >= rotate_bitmap.getWidth() ) {
				w = rotate_bitmap.getWidth()-1-x0;
			}
			int h = this.cutParams[4] + offset_y - y0 + outputMargin;
			if ( (h + y0) >= rotate_bitmap.getHeight() ) {
				h = rotate_bitmap.getHeight()-1-y0;
			}
			// matrix2 is the identity, so this is a plain crop.
			outBitmap = Bitmap.createBitmap(rotate_bitmap, x0, y0, w, h, matrix2, true);
		} catch (Exception e) {
			e.printStackTrace();

			StringBuffer description = new StringBuffer("uploadBitmap : ") ;
			description.append("image cut.");

			// The failure is uploaded with a fixed description, and null is returned.
			TestinAgent.uploadException(context, description.toString(), new Throwable(e));
		} finally {
			return outBitmap;
		}
	}
	
	/**
	 * When normalising, the scale is 200/width, so 800x600 becomes 200x150. sourceBitmap is set
	 * only when the JPEG was written and loaded. Otherwise cropBitmap later returns null, but the
	 * scaled copy is still returned.
	 */
	public Bitmap setImage(Bitmap b) {
		int w, h;
	    w = b.getWidth();
	    h = b.getHeight();
	    
	    Matrix matrix = new Matrix();
	    if ( normalizeScale ) {
	    	float scale = 200.0f/w;
	    	matrix.postScale(scale, scale);
	    }
		resultBitmap = Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
		
		String outfile = "mincut_" + System.currentTimeMillis() + ".jpg";
		
		File outputFile = new File(outputDir, outfile);
	    try {
			FileOutputStream fos = new FileOutputStream(outputFile);
			if(resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				fos.flush();
				fos.close();
				loadFile(outputDir + outfile);
				
				sourceBitmap = b;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
		return resultBitmap;
	}
	
	/**
	 * This returns the live array. processCapturedPhoto writes index 3, which changes this
	 * object's values too.
	 */
	public int[] getParams() {
		return cutParams;
	}
	
	public List<Integer> getPoints() {
		return scaledPoints;
	}
}
