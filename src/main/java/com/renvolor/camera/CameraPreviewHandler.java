/*
 * Receives camera preview frames into one reused buffer and hands them to a background worker
 * thread. The worker copies each frame into the shared render buffer in CameraUtils and asks the
 * GL view to redraw. init must run before preview starts, because it sizes the shared buffer from
 * the preview dimensions and registers this handler. startThreads must run before frames arrive,
 * because onPreviewFrame calls the worker directly. The camera reference is taken from the first
 * frame and later used for autofocus and picture taking; stopThreads clears it along with the
 * worker.
 */
package com.renvolor.camera;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.renvolor.gles.GraphicsUtil;
import com.renvolor.gles.render.HSRenderer;

import java.util.Iterator;
import java.util.List;

public class CameraPreviewHandler implements Camera.PreviewCallback, Camera.AutoFocusCallback {
	private ProcessWorker processWorker = null;
	private Camera mCamera = null;
	
	private int previewFrameWidth = 240;
	private int previewFrameHeight = 160;
	/**
	 * A quarter of the pixel count, so six times this is an NV21 frame at 1.5 bytes per pixel:
	 * 240x160 gives 9600, and 57600 bytes.
	 */
	private int bwSize = (previewFrameWidth / 2) * (previewFrameHeight / 2);
	private Object processLock = new Object();
	/**
	 * Loop flag read by both inner threads; clearing it ends their loops after the current pass.
	 */
	private boolean threadsRunning = true;
	
	private GLSurfaceView glSurfaceView;
	private HSRenderer  hsarRenderer;
	private CameraStatus  camStatus;
	
	
	public CameraPreviewHandler( GLSurfaceView mGlSurfaceView , HSRenderer mRenderer,CameraStatus mCamStatus) {
		glSurfaceView = mGlSurfaceView;
		hsarRenderer = mRenderer;
		camStatus = mCamStatus;
		
	}
	
	/**
	 * Returns NV21 when the list contains it and -1 otherwise; no other format is ever chosen.
	 */
	public static int getBestSupportedFormat(List<Integer> nbk_list) {
		Iterator<?> it = nbk_list.iterator();
		while (it.hasNext()) {
			if (((Integer) it.next()).intValue() == ImageFormat.NV21)
				return ImageFormat.NV21;
		}
		return -1;

	}

	
	
	public void init(android.hardware.Camera camera) {
		android.hardware.Camera.Parameters cParams = camera.getParameters();
		Camera.Size mSize = cParams.getPreviewSize();
		previewFrameWidth = mSize.width;
		previewFrameHeight = mSize.height;
		bwSize = (previewFrameWidth / 2) * (previewFrameHeight / 2);
		
		// The old buffer is dropped so the replacement can match a changed preview size.
		if (CameraUtils.frameRenderBuffer != null) {
			CameraUtils.frameRenderBuffer.clear();
			CameraUtils.frameRenderBuffer = null;
		}
		
		CameraUtils.frameRenderBuffer = GraphicsUtil.makeByteBuffer( bwSize * 6 );
		
		hsarRenderer.setPreviewFrameSize(previewFrameWidth, previewFrameHeight);
		int previewFormat = cParams.getPreviewFormat();
		PixelFormat pixelinfo = new PixelFormat();
		PixelFormat.getPixelFormatInfo(previewFormat, pixelinfo);
		// Sized from the format's bits per pixel; for example, NV21 at 12 bits and 640x480 gives
		// 460800 bytes. Only this one buffer is queued, so frames are discarded while it is out.
		int bufSize = previewFrameWidth * previewFrameHeight * pixelinfo.bitsPerPixel / 8;
		byte[] cbBuffer = new byte[bufSize];
		camera.addCallbackBuffer(cbBuffer);
		camera.setPreviewCallbackWithBuffer(this);
		
	}


	@Override
	public void onPreviewFrame(byte[] frame, android.hardware.Camera camera) {
		if (frame == null)
			return;
		
		// The camera is captured from the first delivered frame; autofocus and takePicture do
		// nothing until then.
		if( mCamera == null)
			mCamera = camera ;
		
		if(CameraUtils.isUpdateFrame()) {
			processWorker.nextFrame(frame);
		}
		// Requeues the array so the camera can fill it again; without this no further frames are
		// delivered.
		camera.addCallbackBuffer(frame);
	}
	
	/**
	 * Copies into the render buffer only when the frame fits, and rewinds to 0 afterwards so the
	 * reader starts at the beginning. CameraUtils.data gets the raw array either way.
	 */
	private void updataFrameRenderBuffer( byte [] frame ) {
		CameraUtils.frameRenderBuffer.position( 0 );
		if (frame.length <= bwSize * 6) {
			CameraUtils.frameRenderBuffer.put(frame);
		} 
		 
		CameraUtils.frameRenderBuffer.position( 0 );
		CameraUtils.data = frame;

	}
	/**
	 * Clears the loop flag and interrupts the worker's wait so it returns; startThreads creates a
	 * fresh worker.
	 */
	public void stopThreads() {
		threadsRunning = false;
		if (processWorker != null) {
			processWorker.free();
			processWorker = null;
		}
		mCamera = null;
	}
	
	public void startThreads() {
		threadsRunning = true;
		if (processWorker == null) {
			processWorker = new ProcessWorker();
		}
	}
	
	/**
	 * Switches to auto focus mode when supported and starts a focus pass. The result goes to the
	 * given callback, or to onAutoFocus here when it is null.
	 */
	public void performAutoFocus( Camera.AutoFocusCallback callback ) {
		if (mCamera != null) {
			Camera.Parameters p = mCamera.getParameters();
	        if (p.getSupportedFocusModes().contains(
	                Camera.Parameters.FOCUS_MODE_AUTO)) {
	        	p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	        }
	        mCamera.setParameters(p);
	        if( callback != null )
	        	mCamera.autoFocus( callback);
	        else {
	        	mCamera.autoFocus( this );
	        }
	        
		}
	}
	
	/**
	 * Waits 2 s the first time and 5 s after that. It triggers autofocus only when more than 5 s
	 * have passed since the last scan, preview is on, the loop flag is set, and visible is false.
	 */
	class AutoFocusHandler extends Thread {
		private static final int ENSURE_TIME = 5000;
		private long lastScan;
		private boolean isFirstTime = true;
		private boolean visible = false;
		@Override
		synchronized public void run() {
			this.setName("Autofocus handler");
			if (camStatus.previewing) {
				lastScan = System.currentTimeMillis();
			}
			while (threadsRunning) {
				try {
					if (isFirstTime) {
						wait(2000);
						isFirstTime = false;
					} else
						wait(ENSURE_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				long curTime = System.currentTimeMillis();
				if (!visible && (curTime - lastScan > ENSURE_TIME) && camStatus.previewing && threadsRunning) {
					performAutoFocus( null);
					lastScan = curTime;
				}
				yield();
			}
		}
	}
	
	/**
	 * Starts itself as a daemon in the constructor and holds at most one pending frame.
	 */
	class ProcessWorker extends Thread {
		private byte[] curFrame;
		private boolean newFrame = false;

		public ProcessWorker() {
			this.setDaemon(true);
			start();
		}

		public void free() {
			curFrame = null;
			interrupt();
		}

		@Override
		synchronized public void run() {
			this.setName("ProcessWorker");
			while (threadsRunning) {
				// Loop guards against spurious wakeups; only nextFrame sets newFrame. free
				// interrupts the wait, which ends this worker.
				while (!newFrame)
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				// Cleared before processing so that only a later nextFrame call wakes the next
				// pass.
				newFrame = false;
				// Holds processLock while the shared render buffer is rewritten.
				synchronized (processLock) {
					try {
						updataFrameRenderBuffer(curFrame);
						glSurfaceView.requestRender();
					} catch (Exception e) {
						e.printStackTrace();
					}
					yield();
				}
			}
		}

		/**
		 * Acts only while the worker is parked in wait. Frames arriving while it is busy are
		 * dropped. The wait releases the worker's monitor, so notify can acquire it here.
		 */
		void nextFrame(byte[] frame) {
			if (this.getState() == Thread.State.WAITING) {
				if( !CameraUtils.isUpdateFrame() )
					return;
				curFrame = frame;
				newFrame = true;
				synchronized (this) {
					notify();
				}
			}
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// After a failed focus pass, switches to continuous picture focus when the device supports
		// it.
		if( !success && mCamera != null) {
			Camera.Parameters p = mCamera.getParameters();
	        if (p.getSupportedFocusModes().contains(
	                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
	        	p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE );
	        }
	        
	        mCamera.setParameters(p);
		} else {
			Log.d( "onAutoFocus", "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		}
			
	}
	
	/**
	 * Ignored until a camera has been captured or when no callback is given; only the JPEG
	 * callback is passed on.
	 */
	public void takePicture( Camera.PictureCallback mCallBack ) {
		if( mCamera == null || mCallBack == null)
			return ;
		mCamera.takePicture( null, null, mCallBack);
	}
}
