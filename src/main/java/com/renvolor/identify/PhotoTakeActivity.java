/*
 * Opens the system camera so it writes a JPEG into a cache folder on external storage. When the
 * camera returns successfully, it decodes the photo and runs the native auto-cut to get a rotation
 * and a boundary. From these it builds two crops and an ordered boundary path, uploads them for a
 * device-model match, and opens a success or fail screen. Control runs from initValue to
 * startCamera, then onActivityResult, processCapturedPhoto, saveAndUpload and handleMatchResult.
 * photoFileName is set by startCamera and read by processCapturedPhoto, so a photo can only be
 * processed after a capture was started. Device and brand come from the launching intent and are
 * passed on to the server and to the next screen.
 */
package com.renvolor.identify;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvolor.App;
import com.renvolor.R;
import com.renvolor.data.DeviceModel;
import com.renvolor.data.MatchResult;
import com.renvolor.data.api.DeviceModelLookup;
import com.renvolor.image.ImageCut;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.normelor.lib.base.BaseActivity;
import org.normelor.lib.util.AppUtil;
import org.opencv.core.c;

public class PhotoTakeActivity extends BaseActivity {

	private String photoFileName;
	/**
	 * Both the captured photo and the files for upload go in this folder. The trailing slash lets
	 * names be appended directly.
	 */
	private static final String cameraCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BeeRemote/CameraCache/";
	
	private ImageView imageView;
	
	private String device ;
	private String brand;
	
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	@Override
	public int contentView() {
		return R.layout.activity_phototake;
	}

	@Override
	public void findViewsById() {
	}
	
	public String getTextById(int id) {
		return this.getResources().getText(id).toString();
	}

	@Override
	public void initValue() {
		// The screen is locked to portrait before the camera opens.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		imageView = (ImageView)findViewById(R.id.imageView);
		
		screenWidth = AppUtil.getScreenWidth(this);
		screenHeight = AppUtil.getScreenHeight(this);
		
		Intent in = getIntent();
		device = in.getStringExtra("Device");
		brand = in.getStringExtra("Brand");
		
		// The camera opens as soon as the activity initialises, with no user action.
		startCamera();
	}

	@Override
	protected void onRestart() {
		// A global flag lets other screens close this one when the user comes back to it.
		if ( true == App.shouldFinish ){
			PhotoTakeActivity.this.finish();
		}
		super.onRestart();
	}

	
	/**
	 * With EXTRA_OUTPUT set, the camera writes the full-size image to the file, which is why
	 * onActivityResult never reads the returned data.
	 */
	private Intent createCaptureIntent(File oFile){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(oFile));
		return intent;
	}
	
	private void startCamera() {
        try {
            File oDir = new File(cameraCacheDir);
            if (!oDir.exists()) {
            	oDir.mkdirs();
            }
            
            // A millisecond timestamp names the file. processCapturedPhoto rebuilds the same path
            // from this field.
            photoFileName = System.currentTimeMillis() + ".jpg";
            File oFile = new File(oDir, photoFileName);
            Intent intent = createCaptureIntent(oFile); 
            // The request code must match the case in onActivityResult, or the photo is never
            // processed.
            startActivityForResult(intent, 3023);
        } catch (ActivityNotFoundException e) {
            // If no camera app exists, only a toast is shown and the activity stays open.
            Toast.makeText(this, getTextById(R.string.ia_toast_camera_isnot_available), Toast.LENGTH_LONG).show();
        }
    }

	static {
	 // 加载OpenCV本地库，必须加载，否则无有关OpenCV方法不能用
		System.loadLibrary("opencv_java");
		// The native methods of ImageCut bind to this library. Loading it when this class
		// initialises makes it available before processCapturedPhoto builds an ImageCut.
		System.loadLibrary("ImageCut");
	}
	
	/**
	 * Only indexes after id that are not yet marked in bc are searched, using squared distance.
	 * For example, from (0,0) to the candidates (3,4) and (1,1) the distances are 25 and 2, so the
	 * second is chosen. A point needs a squared distance below 100000000 to be picked. Index 0 is
	 * never a candidate, so 0 serves as the "none found" result.
	 */
	private int findNearestPoint(int id, List<Integer> xc, List<Integer> yc, boolean[] bc) {
		int min_dist = 100000000;
		int mid = -1;
		int x1, y1, x2, y2;
		x1 = xc.get(id);
		y1 = yc.get(id);
		for ( int i = id + 1; i < bc.length; i++ ) {
			if ( bc[i] == false ) {
				x2 = xc.get(i);
				y2 = yc.get(i);
				int dist = (x1-x2)*(x1-x2) + (y1-y2)*(y1-y2);
				if ( min_dist > dist ) {
					min_dist = dist;
					mid = i;
				}
			}
		}
		
		return mid == -1 ? 0 : mid;
	}
	
	/**
	 * This steps one cell at a time along the longer axis and uses et to decide when to step the
	 * other axis. It appends every cell from id1 to id2 inclusive to the end of xc and yc. For
	 * example, (0,0) to (4,2) adds (0,0), (1,1), (2,1), (3,2), (4,2). Equal endpoints add a single
	 * cell.
	 */
	private void fillLinePoints(int id1, int id2, List<Integer> xc, List<Integer> yc) {
		int x1, y1, x2, y2;
		x1 = xc.get(id1);
		y1 = yc.get(id1);
		x2 = xc.get(id2);
		y2 = yc.get(id2);
		int xStep = (x2-x1) > 0 ? 1 : -1;
		int yStep = (y2-y1) > 0 ? 1 : -1;
		int dx = Math.abs(x2-x1);
		int dy = Math.abs(y2-y1);
		int xP = x1;
		int yP = y1;
		int et = 0;
		if ( dx > dy ) {
			while ( xP != x2+xStep ) {
				xc.add(xP);
				yc.add(yP);
				xP += xStep;
				et += dy;
				if ( et*2 >= dx ) {
					yP += yStep;
					et -= dx;
				}
			}
		} else {
			while ( yP != y2+yStep ) {
				xc.add(xP);
				yc.add(yP);
				yP += yStep;
				et += dx;
				if ( et*2 >= dy ) {
					xP += xStep;
					et -= dy;
				}
			}
		}
	}
	
	/**
	 * The input is a flat x,y list of even length. After sorting, a greedy nearest-neighbour walk
	 * starts at index 0 and draws a line to each next point, then closes back to index 0. Only the
	 * drawn cells are returned, flattened, and shared segment ends appear twice.
	 */
	private int[] orderPoints(List<Integer> points) {
		List<c> pl = new ArrayList<c>();
		for ( int i = 0; i < points.size(); i += 2 ) {
			c p = new c();
			p.a = points.get(i);
			p.b = points.get(i+1);
			pl.add(p);
		}
		
		Collections.sort(pl, new PointComparator(this));
		
		List<Integer> xc = new ArrayList<Integer>();
		List<Integer> yc = new ArrayList<Integer>();
		for ( int i = 0; i < pl.size(); i++ ) {
			xc.add((int)pl.get(i).a);
			yc.add((int)pl.get(i).b);
		}
		
		
		// bc covers only the original points. Every line cell is appended after them, so indexes
		// below bc.length always mean original points.
		boolean[] bc = new boolean[xc.size()];
		for ( int i = 0; i < bc.length; i++ ) {
			bc[i] = false;
		}
		
		int num = 0;
		int id = 0;
		while ( true ) {
			int mid = findNearestPoint(id, xc, yc, bc);
			if ( mid == 0 ) {
				// 没有剩余的近邻点,接下来连接回起点
				for ( int i = bc.length - 1; i > 0; i-- ) {
					int xl = xc.get(i);
					int xr = xc.get(id);
					System.out.println("i = " + i + " id = " + id + " xl = " + xl + " xr = " + xr);
					if (  xl == xr ) {
						continue;	// 跳过与当前点x相同的点
					} else {
						if ( id != (i+1) ) {
							fillLinePoints(id, i+1, xc, yc);
						}
						id = i+1;
						break;
					}
				}
				// Closes the path back to the start.
				fillLinePoints(id, 0, xc, yc);
				break;
			} else {
				fillLinePoints(id, mid, xc, yc);
				bc[mid] = true;
				num++;
				if ( num >= bc.length ) {
					break;
				}
				id = mid;
			}
		}
		
		// Skipping the first num1 entries drops the original points and keeps only the rasterised
		// path.
		int num1 = bc.length;
		int num2 = xc.size() - num1;
		int[] pArray = new int[num2*2];
		int k = 0;
		for ( int i = num1; i < xc.size(); i++ ) {
			pArray[k*2] = xc.get(i);
			pArray[k*2+1] = yc.get(i);
			k++;
		}
		
		return pArray;
	}
	
	/**
	 * Both bitmaps are saved as quality-100 JPEGs and sent with the request parameters. The method
	 * returns null if the folder cannot be created, and handleMatchResult treats null as a
	 * failure. Write errors are ignored, so the match request is still made.
	 */
	private MatchResult saveAndUpload(Bitmap bitmap, Bitmap bitmap2, String pointsStr) {
		File oDir = new File(cameraCacheDir);
		if (!oDir.exists()) {
			if(!oDir.mkdirs()){
				return null;
			}
		}
		
		MatchResult result = null;
		String tmpfilePath = System.currentTimeMillis()+ ".jpg" ;
		File oFile = new File(oDir, tmpfilePath) ;
		if(oFile.exists()){
			oFile.delete() ;
		}
		
		try {
			FileOutputStream fos = new FileOutputStream(oFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		}catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		
		String tmpfilePath2 = System.currentTimeMillis()+ ".jpg" ;
		File oFile2 = new File(oDir, tmpfilePath2) ;
		if(oFile2.exists()){
			oFile2.delete() ;
		}
		
		try {
			FileOutputStream fos = new FileOutputStream(oFile2);
			bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		}catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		
		Map<String,String> param = new HashMap<String, String>() ;
		param.put("type", device);
		param.put("brand", brand);
		param.put("from", App.AppChannel.getName());
		// This is the comma-separated "x,y,x,y" path built in processCapturedPhoto.
		param.put("boundarys", pointsStr);
		
		DeviceModelLookup dms = new DeviceModelLookup() ;
		result = dms.matchDevice(oFile,oFile2,param);
		
		if(oFile != null ){
			oFile.delete();
		}
		
		return result;
	}
	
	/**
	 * ImageCut returns its values in coordinates of the 800-wide copy. Dividing by scale maps them
	 * back to the original photo. For example, with a 3200-wide photo the scale is 0.25, so 400
	 * becomes 1600.
	 */
	private void processCapturedPhoto() {
		File oFile = new File(cameraCacheDir, photoFileName);
        if (oFile.exists()) {
        	Bitmap bitmap = BitmapFactory.decodeFile(oFile.getAbsolutePath());
        	if (bitmap == null) {
        		return;
        	}
        	int w = bitmap.getWidth();
        	int h = bitmap.getHeight();
        	
        	Matrix matrix = new Matrix();
		    float scale = (float)800/w;
			matrix.postScale(scale, scale);
			Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
			
			ImageCut cutter = new ImageCut(bitmap1, true);
			Bitmap cutBitmap = cutter.cropBitmap(getApplicationContext(),10);
			
			int[] rotate_params = cutter.getParams();
			
			Matrix matrix1 = new Matrix();
			// The full-size photo is rotated by the same negated angle around the centre, mapped
			// back to full-size pixels, so the crop box lines up.
			matrix1.setRotate(-rotate_params[0], rotate_params[5]/scale, rotate_params[6]/scale);
			Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix1, true);
			// createBitmap can hand back the source instance, so the source is recycled only when
			// a new bitmap was made.
			if ( rotateBitmap != bitmap ) { 	//release source bitmap
				bitmap.recycle();
				bitmap = null;
			}
			
			Matrix matrix2 = new Matrix();
			// This moves the top edge down by five sixths of the box height. For example, a top of
			// 100 and a bottom of 700 gives a new top of 600.
			rotate_params[3] = rotate_params[3] + (int)((rotate_params[4]-rotate_params[3])*5/6.0f); // 从图像下部分取屏幕
			Bitmap bitmap2 = Bitmap.createBitmap(rotateBitmap, (int)Math.floor(rotate_params[1]/scale), (int)(rotate_params[3]/scale), (int)((rotate_params[2] - rotate_params[1])/scale), (int)((rotate_params[4] - rotate_params[3])/scale), matrix2, true);
			rotateBitmap.recycle();
			rotateBitmap = null;
			System.out.println("width = " + bitmap2.getWidth() + " height = " + bitmap2.getHeight());
			
			// 取点
			int offset = (int)(4.0f/scale);
			List<Integer> points = new ArrayList<Integer>();
			List<Integer> points2 = cutter.getPoints();
			for ( int i = 0; i < points2.size(); i+=2 ) {
				int y0 = points2.get(i+1);
				// Points above the new top give negative values and are dropped. The rest are
				// clamped to the crop's last row and column, and x is raised to at least offset.
				int rotate_y = (int)((y0-rotate_params[3])/scale);
				if ( rotate_y >= 0 ) {
					if ( rotate_y >= bitmap2.getHeight() ) {
						rotate_y = bitmap2.getHeight() - 1;
					}
					
					int x0 = points2.get(i);
					int rotate_x = (int)((x0 - rotate_params[1])/scale);
					if ( rotate_x >= bitmap2.getWidth() ) {
						rotate_x = bitmap2.getWidth() - 1;
					} else if ( rotate_x < offset ) {
						rotate_x = offset;
					}
					
					points.add(rotate_x);
					points.add(rotate_y);
				}
			}
			
			// 添加约束点
			points.add(offset);
			points.add(0);
			points.add(bitmap2.getWidth()-1);
			points.add(0);
			
			// 点排序
			int[] pointArray = orderPoints(points);
			String pointStr = "";
			for ( int i = 0; i < pointArray.length; i++ ) {
				if ( i > 0 ) pointStr = pointStr + ",";
				pointStr = pointStr + pointArray[i];
			}
			
			MatchResult result = null;
			result = this.saveAndUpload(cutBitmap, bitmap2, pointStr);
			
			this.handleMatchResult(result);
        	
        } else {
        	// Reached when the camera reported success but no file exists at the expected path.
        	Toast.makeText(this, getTextById(R.string.ia_toast_data_empty_to_upload), Toast.LENGTH_SHORT).show();
        }
	}
	
	private void openFailActivity(){
		Intent inet = new Intent(this, TakePhotoFailActivity.class);	
		inet.putExtra("Device", device);
		inet.putExtra("Brand", brand);
		
		startActivity(inet);
	}
	
	private void openSuccessActivity(final DeviceModel dm) {
		Intent inet = new Intent(this, TakePhotoSuccessActivity.class);
		// The model is passed through a static field, which must be set before startActivity. Only
		// its name goes into the extras.
		TakePhotoSuccessActivity.deviceModel = dm;
		
		inet.putExtra("Device", device);
		inet.putExtra("Brand", brand);
		inet.putExtra("model", dm.getModelName());
		
		startActivity(inet);
	}
	
	/**
	 * Only the status "matched" with a non-null model opens the success screen. A null result, a
	 * null status, "failed", "success" and any other value all open the fail screen.
	 */
	private void handleMatchResult(MatchResult result) {
		if ( result != null && result.getStatus() != null && !result.getStatus().equals("failed") ) {
			String status = result.getStatus();
			if ( status.equals("success") ) {
				// 识别失败
				openFailActivity();
			} else if ( status.equals("matched") && result.getDeviceModel() != null ) {
				// 识别成功
				openSuccessActivity(result.getDeviceModel());
			} else {
				// 为识别成功,且可用型号为空
				openFailActivity();
			}
		} else {
			// 识别失败
			openFailActivity();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture does nothing, and the activity stays on screen.
		if (resultCode == Activity.RESULT_OK) {
	        switch (requestCode) {
	            case 3023:
	                processCapturedPhoto();
	                break;
	        }
	    }
	}

	@Override
	public void initListener() {
		
	}
}
