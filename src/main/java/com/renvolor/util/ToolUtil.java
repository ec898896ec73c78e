/*
 * Provides logging and image file helpers. getFilePath builds a timestamped .jpg path under
 * DCIM/yaopai on external storage. decodeImageFile subsamples a large image and scales it so its
 * longest side is 800 pixels, then writes it as JPEG. decodeCopyImageFile validates the files,
 * calls decodeImageFile under a class-wide lock and turns any failure into false. storeInSD writes
 * a bitmap as JPEG at quality 50.
 */
package com.renvolor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

public class ToolUtil {

	/**
	 * Quality and format used only by decodeImageFile when writing the scaled image.
	 */
	private static int mCompressQuality = 100;
	private static Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
	private static final int IO_BUFFER_SIZE = 4 * 1024;

	/**
	 * Target length in pixels of the longer side after scaling.
	 */
	private static final int maxDiem = 800;

	public static void log(Object obj) {
		if (obj != null) {
			Log.e("yaopai", obj.toString());
		} else {
			Log.e("yaopai", "null");
		}
	}

	/**
	 * Returns null when external storage is not mounted; a failed folder creation is only logged,
	 * and the path is still returned without creating the file.
	 */
	public static String getFilePath(Context context) {
		String path = null;

		// 判断存储卡是否已经挂载
		String state = Environment.getExternalStorageState();
		if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {

			// 首先判断保存路径的文件夹是否存在,即DCIM/yaopai这个文件夹是否存在
			String foldname = Environment.getExternalStorageDirectory()
					+ File.separator + "DCIM" + File.separator + "yaopai";
			File f = new File(foldname);
			if (!f.exists()) {
				boolean mnt = f.mkdir();
				if (mnt) {
					log("创建文件夹成功！");
				} else {
					log("创建文件夹失败！");
				}
			}

			// The name has one-second resolution, so two calls within the same second return the
			// same path.
			Long date_str = System.currentTimeMillis();
			String filename = "yaopai_"
					+ new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
							.format(date_str) + ".jpg";

			path = foldname + File.separator + filename;
		}

		return path;
	}

	/**
	 * Decode and sample down a file
	 */
	public static void decodeImageFile(File fromFile, File toFile)
			throws IOException, FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// With inJustDecodeBounds set, only the dimensions are read and no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fromFile.getPath(), options);
		// Estimates the memory at 4 bytes per pixel; a 4000x3000 image gives 48,000,000.
		int size = options.outHeight * options.outWidth * 4;
		log("bitmapSize:" + size);

		// 图片进行压缩
		options.inSampleSize = size / (5 * 1000 * 1000);
		log("Image2:" + "opt.inSampleSize:" + options.inSampleSize);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(fromFile.getPath(), options);
		log("bitmap size1   :" + bitmap.getRowBytes() * bitmap.getHeight());

		int newWidth = 0;
		int newHeight = 0;
		// Example: a 1500x2000 portrait image becomes 600x800 (1500*800/2000); smaller images are
		// scaled up to 800 on their long side.
		if (bitmap.getHeight() > bitmap.getWidth()) {
			newHeight = maxDiem;
			newWidth = bitmap.getWidth() * maxDiem / bitmap.getHeight();
		} else {
			newWidth = maxDiem;
			newHeight = bitmap.getHeight() * maxDiem / bitmap.getWidth();
		}
		int bitmap_width = bitmap.getWidth();
		// The target size keeps the decoded aspect ratio, so the centred crop of extractThumbnail
		// removes at most a rounding pixel.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, newWidth, newHeight,2);

		log("bitmap size2   :" + bitmap.getRowBytes() * bitmap.getHeight());

		OutputStream outputStream = null;
		try {
			outputStream = new BufferedOutputStream(new FileOutputStream(
					toFile.getPath()), IO_BUFFER_SIZE);
			bitmap.compress(mCompressFormat, mCompressQuality, outputStream);
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}

	/**
	 * Decode and sample down a file
	 */
	public static synchronized boolean decodeCopyImageFile(File fromFile,
			File toFile, Boolean overwriteExisting) {

		// Missing, non-regular or unreadable sources are rejected before anything is created or
		// deleted.
		if (!fromFile.exists()) {
			log("!fromFile.exists()");
			return false;
		}

		if (!fromFile.isFile()) {
			log("!fromFile.isFile()");
			return false;
		}
		if (!fromFile.canRead()) {
			log("!fromFile.canRead()");
			return false;
		}

		if (!toFile.getParentFile().exists()) {
			if (toFile.getParentFile().mkdirs()) {
				log("mnt 文件夹创建成功");
			}
		}

		// An existing target is deleted only when overwriteExisting is true.
		if (toFile.exists() && overwriteExisting) {
			toFile.delete();
		}

		// Static synchronized, so only one decode runs at a time across threads; every exception
		// and OutOfMemoryError becomes false.
		try {
			decodeImageFile(fromFile, toFile);
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} catch (Exception e) {
			return false;
		} catch (OutOfMemoryError e) {
			return false;
		}

		return true;
	}

	public static void storeInSD(Bitmap bitmap, String fileDirString,
			String filePath) {
		File fileDir = new File(fileDirString);
		// mkdir creates only the last directory level, so a missing parent leaves the directory
		// uncreated and the write below fails.
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}
		File file = new File(filePath);
		// Failures are printed and swallowed, so the caller cannot tell whether the file was
		// written.
		try {
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
