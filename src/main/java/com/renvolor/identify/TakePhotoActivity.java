/*
 * Shows a live camera preview on a GL surface, repeatedly saves preview frames as JPEG files and
 * uploads each one to a photo-matching web service. The server's answers lead either to a
 * matched-device screen or to a step-by-step identification screen. MyHandler messages pace the
 * capture: in caffe mode a coarse frame goes out every second until a result reports a remote,
 * then scan mode sends consecutive frames every 500 ms until the same name comes back three times.
 * Each frame passes through SaveImageThread, saveData2BitmapOnSDCardWithCertainName,
 * UploadBitmapTask and uploadBitmap on a pool thread, then reaches a handle*MatchResult method
 * through onPostExecute. Shoot mode, match status and the flash flag are shared across threads
 * behind Mutex objects, and the match counters are static. Gallery picks and the system camera
 * feed single mode instead.
 */
package com.renvolor.identify;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.testin.agent.TestinAgent;
import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.activity.CheckDeviceForWorking;
import com.renvolor.app.DataManager;
import com.renvolor.app.FilePath;
import com.renvolor.app.Trace;
import com.renvolor.camera.CameraHolder;
import com.renvolor.camera.CameraParameters;
import com.renvolor.camera.CameraPreviewHandler;
import com.renvolor.camera.CameraStatus;
import com.renvolor.camera.CameraUtils;
import com.renvolor.data.Device;
import com.renvolor.data.PhotoMatchResult;
import com.renvolor.data.PhotoRequest;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.gles.render.HSRenderer;
import com.renvolor.layout.MyToast;
import com.renvolor.util.AlbumUtil;
import com.renvolor.util.ImageUtil;
import com.renvolor.util.Mutex;
import com.renvolor.util.NetUtil;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.MyDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.normelor.lib.util.AppUtil;
import org.normelor.lib.util.SystemOut;

/**
 * The activity is its own click, touch, animator and surface listener, so clicks, touches,
 * animation ends and the surface lifecycle all arrive at methods of this one object.
 */
public class TakePhotoActivity extends BaseActivity implements android.view.View.OnClickListener, android.view.View.OnTouchListener,
		AnimatorListener, SurfaceHolder.Callback{

	/**
	 * Request codes for startActivityForResult; onActivityResult branches on them, and any other
	 * code that returns without RESULT_OK finishes the activity.
	 */
	private final int TAKE_PHOTO = 1;
	private final int BROWSE_PICTURE = 2;
	
	/**
	 * Records whether mCamera came from CameraHolder, so closeCamera releases it through the
	 * holder instead of calling release on the camera directly.
	 */
	private boolean fromHolder = true;

	/**
	 * Counts permission prompts after a failed camera open; only the first failure gets the
	 * device-specific prompt, and later failures get the choose dialog.
	 */
	private int mPermissionCount = 0;

	// textureView and camera stuff
	private SurfaceTexture mSurfaceTexture = null;
	private GLSurfaceView mGLView;
	private Camera mCamera;
	/**
	 * Shared with CameraPreviewHandler; openCamera sets previewing and stopPreview clears it,
	 * which lets stopPreview skip a camera that never started.
	 */
	private CameraStatus camStatus = new CameraStatus();
	private CameraPreviewHandler cameraHandler;
	/**
	 * Its isPauseCamera flag, set through pauseCamera in onPause, makes takeShot refuse to start a
	 * capture.
	 */
	private HSRenderer mRenderer;
	private int mPreviewWidth;
	private int mPreviewHeight;
	/**
	 * Starts at 4:3 but initValue overwrites it with screen height divided by width; photoW and
	 * photoH are replaced by the screen size in openCamera.
	 */
	private float ratio = 4.0f / 3;
	private float photoW = 1080;
	private float photoH = photoW * ratio;
	/**
	 * Multiplies the seven mask parameters into view pixels for the mask edges and the rotation
	 * pivot; for example an edge value of 200 becomes 300.
	 */
	private float photoScale = 1.5f;

	// ui
	private ImageView flashBtn, focusImg, shareImageV;
	private RelativeLayout  shareLayout;
	private View topMaskV, bottomMaskV, leftMaskV, rightMaskV, scanLineV;
	private ShimmerTextView remoteText, caffeText;

	// animation
	private AnimatorSet focusAnimator, maskAnimator;
	private ObjectAnimator shareImageRotationAnimator;
	private Shimmer shimmer ;
	/**
	 * Holds -1 until the first tap; startFocusAnimation then fills it with 46 dp in pixels and
	 * subtracts it from the tap point so the focus image is centred on the finger.
	 */
	private int focusWHhaft = -1;

	/**
	 * Target file URI handed to the system camera; onActivityResult only treats TAKE_PHOTO as a
	 * photo when this is non-null.
	 */
	private Uri mSystemCameraUri = null;
	/**
	 * Lets openSystemCamera run once; openSystemCamera clears it and openStepIdentifyView sets it
	 * again.
	 */
	private boolean firstTimeOpenSystemCamera = true;
	private Context mContext = this;

	private String mDeviceName;
	private String mBrandName;

	/**
	 * Guarded by the static mMutex, so only the first autofocus callback after a reset saves and
	 * uploads the flash image; initValue and onRestart clear it.
	 */
	boolean has_flash_pic = false;

	/**
	 * kStatusSucceed stops further work: SaveImageThread returns early and the ScanRemote and
	 * ShootRemote loops stop rescheduling; takeConsecutivePictures resets it to kStatusUnmatched.
	 */
	private enum MatchStatus {
		kStatusUnmatched, kStatusSucceed, kStatusFailed
	};

	private enum FailedReason {
		kFailedUnknown, kFailedUpload, kFailedNotRemote
	};

    /**
     * MODE_CAFFE is the automatic coarse search, MODE_SCAN and MODE_DOUBLE send bursts of
     * consecutive frames, and MODE_SINGLE handles one picked or system-camera photo.
     */
    public enum ShootMode {
        MODE_SINGLE, MODE_DOUBLE, MODE_SCAN, MODE_CAFFE
    }

    private ShootMode mShootMode = ShootMode.MODE_CAFFE;
    /**
     * Locks the mode because it is read from SaveImageThread, from pool threads in
     * getUploadParams, and from the main thread.
     */
    private Mutex mModeMutex = new Mutex();

    void setShootMode(ShootMode mode) {
        mModeMutex.lock();
        mShootMode = mode;
        mModeMutex.unlock();
    }

    ShootMode getShootMode() {
        mModeMutex.lock();
        ShootMode mode = mShootMode;
        mModeMutex.unlock();
        return mode;
    }

    /**
     * While false, initValue hides both hint texts; when true, the activity starts in MODE_DOUBLE
     * with MAX_SCAN_COUNT lowered to 4.
     */
    boolean useModeDouble = false;

	MatchStatus mMatchStatus = MatchStatus.kStatusUnmatched;
	private Mutex mMatchMutex = new Mutex();

	void setMatchStatus(MatchStatus _status) {
		mMatchMutex.lock();
		mMatchStatus = _status;
		mMatchMutex.unlock();
	}

	MatchStatus getMatchStatus() {
		mMatchMutex.lock();
		MatchStatus status = mMatchStatus;
		mMatchMutex.unlock();
		return status;
	}

	private static int mMaxFailedCount = 1; // 2 times
    /**
     * Caps the caffe search at 10 coarse frames one second apart; MAX_SCAN_COUNT caps a burst at
     * 12 frames 500 ms apart, or 4 in double mode.
     */
    private final int MAX_CAFFE_COUNT = 10;
    private int MAX_SCAN_COUNT = 12;

	/**
	 * Static counters shared by every instance, so initValue zeroes them on each start;
	 * mMatchReturnCount counts scan or double results and mCaffeReturnCount counts coarse results
	 * of the current burst.
	 */
	private static int mMatchReturnCount = 0;
	private static int mCaffeReturnCount = 0;
	private static int mMatchFailedCount = 0;

	/**
	 * Stays true until turnOnFlash runs; saveData2BitmapOnSDCardWithCertainName only measures
	 * frame brightness while it is true.
	 */
	boolean mFlashOff = true;
	private Mutex mFlashMutex = new Mutex();

	/**
	 * Maps a matched device name (scan mode) or model (double mode) to how many results named it;
	 * the handlers declare success when a count reaches 3 or 2.
	 */
	protected HashMap<String, Integer> mDeviceMap = new HashMap();

	/**
	 * Sizes maskParams to seven entries, the length that startMaskAnimation and the Get_CutParams
	 * branch require.
	 */
	public TakePhotoActivity() {
        maskParams = new int[7];
	}

	@Override
	public int contentView() {
		return R.layout.identify_take_photo_fragment;
	}

	/**
	 * -1 means no failed upload yet; the first picId from a non-matching result is kept and passed
	 * as "PicId1" to step identification, and onRestart resets it.
	 */
	private long mFailedPicId = -1;

	@Override
	public void findViewsById() {
		mGLView = (GLSurfaceView) findViewById(R.id.cameraPreview_surfaceView);
        flashBtn = (ImageView)findViewById(R.id.flash_btn);
		focusImg = (ImageView)findViewById(R.id.focus_img);

        shareImageV = (ImageView)findViewById(R.id.share_img);
        shareLayout = (RelativeLayout)findViewById(R.id.share_layout);
		topMaskV = findViewById(R.id.top_mask);
		bottomMaskV = findViewById(R.id.bottom_mask);
		leftMaskV = findViewById(R.id.left_mask);
		rightMaskV = findViewById(R.id.right_mask);
        scanLineV = findViewById(R.id.scan_line);
		remoteText = (ShimmerTextView)findViewById(R.id.looking_for_remote);
		caffeText = (ShimmerTextView)findViewById(R.id.caffe_text);

	}

	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());

        setFullscreen();

        scanLineV.setVisibility(View.INVISIBLE);

        // The counters are static and outlive a previous instance, so each new screen starts from
        // zero.
        mMatchFailedCount = 0;
        mMatchReturnCount = 0;
        mCaffeReturnCount = 0;

		// get device name
		Intent intent = getIntent();
		mDeviceName = intent.getStringExtra("Device");
		mBrandName = intent.getStringExtra("Brand");

		// The preview, the share image and the GL view all take the full screen size, and
		// mBmpWidth and mBmpHeight hold these values until a frame is saved.
		mPreviewWidth = (int) AppUtil.getScreenWidth(getActivity());
		mPreviewHeight = (int) AppUtil.getScreenHeight(getActivity());
		mBmpWidth = mPreviewWidth;
		mBmpHeight = mPreviewHeight;

		has_flash_pic = false;

		ratio = mPreviewHeight / (float) mPreviewWidth;
		SystemOut.print("----previewWidth---==" + mPreviewWidth + "----previewHeight---==" + mPreviewHeight);

		shareImageV.setLayoutParams(new RelativeLayout.LayoutParams(mPreviewWidth, mPreviewHeight));
		mGLView.setLayoutParams(new RelativeLayout.LayoutParams(mPreviewWidth, mPreviewHeight));

		// The GLES 2 context version has to be chosen before setRenderer, and WHEN_DIRTY means the
		// view redraws only when a render is requested.
		mGLView.setEGLContextClientVersion(2);
		mRenderer = new HSRenderer(getActivity());
		cameraHandler = new CameraPreviewHandler(mGLView, mRenderer, camStatus);
		mGLView.setRenderer(mRenderer);
		mGLView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        findViewById(R.id.key_recognition_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.model_input_btn).setVisibility(View.INVISIBLE);

        if (Globals.FOR_INTERNAL_TEST)
            flashBtn.setVisibility(View.VISIBLE);

		// Registering the surface callback is what later opens the camera, in surfaceCreated, once
		// the GL surface exists.
		mGLView.getHolder().addCallback(this);

        // A missing network only produces a warning here; the dialog's button does nothing, and
        // takeShot repeats the check before any capture.
        if (!NetUtil.isNetAvaiable()) {
            MyDialog.showConfirmDialog(getActivity(), getString(R.string.please_connect_network),
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
        }

        DataManager.getInstance().getUserDataManager().checkInThisPhone(false);

        if (!useModeDouble) {
            remoteText.setVisibility(View.INVISIBLE);
            caffeText.setVisibility(View.INVISIBLE);
        }
        else {
            setShootMode(ShootMode.MODE_DOUBLE);
            remoteText.setText(getString(R.string.put_remote_in_box));
            MAX_SCAN_COUNT = 4;
        }

	}

	@Override
	public void onResume() {
        super.onResume();
		TraceUtil.onPageStart("TakePhoto");
		TraceUtil.onResume(this);

		CameraUtils.startFrame();
		mRenderer.resumeCamera();
	}

	@Override
	public void onPause() {
        super.onPause();
		TraceUtil.onPageEnd("TakePhoto");
		TraceUtil.onPause(this);
		mRenderer.pauseCamera();
		CameraUtils.stopFrame();
		SystemOut.print("onPause complete");
		// Turning the flash off on pause stops a torch turned on during a scan from staying lit
		// while the screen is hidden.
		turnOffFlash();
	}

	@Override
	public void onDestroy() {
      if (mRenderer != null) {
        // The renderer is released before the base class tears the activity down; it may be null
        // if initValue never ran.
        mRenderer.release();
      }
        super.onDestroy();
	}

    @Override
    public void onRestart() {
        // When the add-device flag is set, the screen finishes, but the rest of the restart still
        // runs on the closing instance.
        if (Globals.addDeviceFlag) {
            finish();
        }

        super.onRestart();
        // Clears state from the last burst: the remembered failed picture, the one-shot flash
        // capture and the hidden photo button and hint texts.
        mFailedPicId = -1;
        if (mMatchFailedCount >= 2) {
            mMatchFailedCount = 0;
        }

        has_flash_pic = false;
        showPhotoButton();
        remoteText.setText(getString(R.string.looking_for_remote));
        remoteText.setVisibility(View.INVISIBLE);
        scanLineV.setVisibility(View.INVISIBLE);
    }

	/**
	 * Used in double mode and by manualFocus. Whatever the focus outcome, the first callback saves
	 * the current frame as the flash image, uploads it, shows it and starts the ShootRemote loop;
	 * the has_flash_pic check under mMutex drops any later callbacks.
	 */
	private AutoFocusCallback mAutoFocusCallBack = new AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			mMutex.lock();
			if (has_flash_pic) {
				mMutex.unlock();
				return;
			} else {
				has_flash_pic = true;
				mMutex.unlock();
			}

			if (success) {
				Log.d("autoFocus", " success success success success success success");
			}
			else {
				Log.d("autoFocus", " failed failed failed failed failed");
			}
			saveData2BitmapOnSDCardWithCertainName(FilePath.flash_image);
			UploadTask task = new UploadTask();
			task.setFileName(FilePath.flash_image);
			// The bare file name is the upload argument, so uploadBitmap resolves it against
			// FilePath.root; the full path given to setFileName is only used to route the result.
			task.execute("flash_image.jpg");
			showShootImage(FilePath.flash_image);
			mHandler.sendEmptyMessageDelayed(ShootRemote, 0);
		}

	};

	@Override
	public void initListener() {
        flashBtn.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        // The photo button takes a touch listener instead of a click listener, so capture starts
        // on ACTION_DOWN through onTouch.
        findViewById(R.id.take_photo_btn).setOnTouchListener(this);
        findViewById(R.id.key_recognition_btn).setOnClickListener(this);
        findViewById(R.id.model_input_btn).setOnClickListener(this);
        findViewById(R.id.touch_layout).setOnTouchListener(this);
        // A long press on back opens the gallery picker; the chosen image comes back through
        // onActivityResult with BROWSE_PICTURE and is matched in single mode.
        findViewById(R.id.back_btn).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(pickIntent, BROWSE_PICTURE);
                return true;
            }
        });
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flash_btn: {
			this.switchFlashMode();
		}
			break;
		case R.id.back_btn: {
            onBackPressed();
		}
			break;
        case R.id.key_recognition_btn: {
			// Step identification is only offered when the phone has an internal or external IR
			// emitter or the paired device type is "airPadPro"; otherwise a dialog asks for a
			// transmitter and its second button opens a fixed web link in the browser.
			if (Globals.myPhone.hasInternalIR() || Globals.myPhone.hasExternalIR() || Globals.myPhone.getPiDeviceType().equals("airPadPro")) {
					openStepIdentifyView();
			}
			else {
				MyDialog.showInsertPiDialog(this, mContext
								.getString(R.string.please_plug_in_infrared_transmitter), new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						TraceUtil.onEvent(mContext, "ActionTaobao");
						Uri uri = Uri.parse("http://c.tb.cn/c.ZfYTP");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);

					}
				}
				);
			}
        }
			break;
		case R.id.model_input_btn: {
			openModelChooseView();
		}
			break;
		}
	}

	/**
	 * Returns true only when a burst actually starts. The checks run in order: no network shows a
	 * warning, no camera offers step identification or leaving, and a paused renderer silently
	 * refuses.
	 */
	private boolean takeShot(boolean caffeMode) {
        if (!NetUtil.isNetAvaiable()) {
            MyDialog.showConfirmDialog(getActivity(), getString(R.string.please_connect_network),
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
        }
		else if (mCamera == null) {
			MyDialog.showChooseDialog(getActivity(), getString(R.string.camera_permission_msg),
					new OnClickListener() {
						@Override
						public void onClick(View view) {
							openStepIdentifyView();
							finish();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View view) {
							onBackPressed();
						}
					});
		}
		else if (mRenderer != null && !mRenderer.isPauseCamera) {

			// Location fields are added to the tracking event only when a location has already
			// been obtained.
			if (Globals.myLocation != null && Globals.myLocation.getGetedLocation() != null) {
				TraceUtil.addParam("Province", Globals.myLocation.getGetedLocation().getProvince());
				TraceUtil.addParam("City", Globals.myLocation.getGetedLocation().getCity());
				TraceUtil.addParam("District", Globals.myLocation.getGetedLocation().getDistrict());
			}
			TraceUtil.addParam("DeviceName", mDeviceName);
			TraceUtil.addParam("BrandName", mBrandName);
			TraceUtil.addParam("UserName", Globals.myPhone.key());
			TraceUtil.onEvent(this, "ActionMatch");

            // caffeMode comes from the automatic TakeShot message; a manual press switches to scan
            // unless double mode is already active, and hides the hint and the button so a second
            // burst cannot start.
            if (caffeMode) {
                setShootMode(ShootMode.MODE_CAFFE);
            }
            else {
                if (getShootMode() != ShootMode.MODE_DOUBLE) {
                    setShootMode(ShootMode.MODE_SCAN);
                }
                remoteText.setVisibility(View.GONE);
                hidePhotoButton();
            }

			takeConsecutivePictures();
			return true;
		}
		return false;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN is handled; returning takeShot's result consumes the touch only when a
		// capture started, and a tap on the touch layer just animates the focus ring, whose end
		// triggers the autofocus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.getId() == R.id.take_photo_btn) {
                return takeShot(false);
			}
			else if (v.getId() == R.id.touch_layout) {
				startFocusAnimation(event.getX(), event.getY());
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}

    private void showPhotoButton() {
        ((ShimmerTextView)findViewById(R.id.take_photo_text)).setVisibility(View.VISIBLE);
        findViewById(R.id.take_photo_btn).setEnabled(true);
        findViewById(R.id.take_photo_btn).setVisibility(View.VISIBLE);
    }

    private void hidePhotoButton() {
        ((ShimmerTextView)findViewById(R.id.take_photo_text)).setVisibility(View.INVISIBLE);
        // Disabling the button as well as hiding it keeps a second burst from being started while
        // one is running.
        findViewById(R.id.take_photo_btn).setEnabled(false);
        findViewById(R.id.take_photo_btn).setVisibility(View.INVISIBLE);
    }

    private void hideShareLayout() {
        if (shareLayout.isShown()) {
            // The bitmap is detached before the layout is hidden, so the view no longer holds the
            // shown frame.
            shareImageV.setImageBitmap(null);
            shareLayout.setVisibility(View.INVISIBLE);
        }
    }

	private void openCamera() {
		// Photo size is the screen size; the two-argument openCamera hands it on with height
		// before width.
		photoW = (int) AppUtil.getScreenWidth(getActivity());
		photoH = (int) AppUtil.getScreenHeight(getActivity());
		openCamera((int) photoW, (int) photoH);
	}

	/**
	 * Opens the camera at most once. CameraHolder is tried first and Camera.open second, and
	 * exceptions are swallowed so that a null camera leads into the permission handling below.
	 */
	private void openCamera(int w, int h) {
		if (mCamera == null) {
			try {
				mCamera = CameraHolder.instance().open();
				fromHolder = true;
				if (mCamera == null) {
					mCamera = Camera.open();
					fromHolder = false;
				}
			} catch (Exception e) {
			}
			if (mCamera == null) {
				SystemOut.print("No front-facing camera found; opening default");
				// The first failure gets a device-specific prompt: a vendor permission editor, an
				// explicit permission screen, a plain notice, or the system camera as a fallback;
				// later failures offer step identification or leaving.
				if (mPermissionCount < 1) {
					if (isMIUI(this)) {
						MyDialog.showConfirmDialog(getActivity(), getString(R.string.please_grant_permission),
								new OnClickListener() {
									@Override
									public void onClick(View view) {
										go2MiUIAppPermissionsEditor();
									}
								});
					} else if (Globals.myPhone.isHuawei()) {
						MyDialog.showConfirmDialog(getActivity(), getString(R.string.please_grant_permission),
								new OnClickListener() {
									@Override
									public void onClick(View view) {
										go2huawei();
									}
								});
					} else if (Globals.myPhone.isVivo()) {
						MyDialog.showConfirmDialog(getActivity(), getString(R.string.please_grant_permission),
								new OnClickListener() {
									@Override
									public void onClick(View view) {

									}
								});
					} else if (Globals.myPhone.isLetv()) {
						openSystemCamera();
					} else {
						MyDialog.showConfirmDialog(getActivity(), getString(R.string.please_grant_permission),
								new OnClickListener() {
									@Override
									public void onClick(View view) {
										onBackPressed();
									}
								});
					}
					mPermissionCount++;
				}
				else {
                    MyDialog.showChooseDialog(getActivity(), getString(R.string.camera_permission_msg),
                            new OnClickListener() {
                                @Override
                                public void onClick(View view) {
									openStepIdentifyView();
									finish();
                                }
                            }, new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    onBackPressed();
                                }
                            });
                }
				return;
			}
			// Parameters are set before the preview texture is attached, and cameraHandler.init
			// gets the camera only after both.
			CameraParameters.setCameraParameters(mCamera, h, w);

			try {
				mCamera.setPreviewTexture(mSurfaceTexture);
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (cameraHandler != null) {
				cameraHandler.init(mCamera);
			}

		}
		// Set even when the camera was already open, so a repeated surface creation keeps
		// previewing marked true.
		camStatus.previewing = true;
	}

	/**
	 * Switches to auto focus when supported and then focuses with mAutoFocusCallBack, so a
	 * completed focus also captures and uploads the flash image.
	 */
	public void manualFocus() {
		if (mCamera != null) {
			Parameters parameters = mCamera.getParameters();
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			mCamera.setParameters(parameters);

			if (cameraHandler != null) {
				cameraHandler.performAutoFocus(mAutoFocusCallBack);
			}
		}
	}

	/**
	 * Toggles the flash. From any mode but off it picks off if supported, otherwise the last
	 * supported mode that differs; from off it picks torch if supported, otherwise the last
	 * differing mode. Example: supported [off, auto, on] while off has no torch, so it picks "on".
	 */
	private boolean switchFlashMode() {
		if (mCamera != null) {
			Parameters param = mCamera.getParameters();
			if (param == null) {
				return false;
			}
			List<String> flashModes = param.getSupportedFlashModes();
			if (flashModes == null) {
				return false;
			}
			String flashMode = param.getFlashMode();
			String newMode = null;
			if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
				for (String mode : flashModes) {
					if (Camera.Parameters.FLASH_MODE_OFF.equals(mode)) {
						newMode = mode;
						break;
					}
					if (!mode.equals(flashMode)) {
						newMode = mode;
					}

				}

			} else {

				for (String mode : flashModes) {
					if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode)) {
						newMode = mode;
						break;
					}
					if (!mode.equals(flashMode)) {
						newMode = mode;
					}

				}
			}
			if (newMode != null) {
				param.setFlashMode(newMode);
			}
			// Parameters are written back even when newMode stayed null, in which case the camera
			// gets its current settings again.
			mCamera.setParameters(param);
			return true;
		}
		return false;
	}

	/**
	 * Changes the mode only when the flash is currently off, preferring torch, but marks mFlashOff
	 * false whenever the camera has flash modes, which also stops the darkness check in later
	 * frame saves.
	 */
	private boolean turnOnFlash() {
		if (mCamera != null && mCamera.getParameters() != null && mCamera.getParameters().getSupportedFlashModes() != null) {
			Parameters param = mCamera.getParameters();
			String flashMode = param.getFlashMode();
			String newMode = null;
			List<String> flashModes = param.getSupportedFlashModes();
			if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
				for (String mode : flashModes) {
					if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode)) {
						newMode = mode;
						break;
					}
					if (!mode.equals(flashMode)) {
						newMode = mode;
					}

				}
			}

			if (newMode != null) {
				param.setFlashMode(newMode);
			}
			mCamera.setParameters(param);
			mFlashMutex.lock();
			mFlashOff = false;
			mFlashMutex.unlock();
			return true;
		}
		return false;
	}

	/**
	 * Mirror of turnOnFlash: prefers off and marks mFlashOff true, so the next saved frame is
	 * tested for darkness again.
	 */
	private boolean turnOffFlash() {
		if (mCamera != null && mCamera.getParameters() != null && mCamera.getParameters().getSupportedFlashModes() != null) {
			Parameters param = mCamera.getParameters();
			String flashMode = param.getFlashMode();
			String newMode = null;
			List<String> flashModes = param.getSupportedFlashModes();
			if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
				for (String mode : flashModes) {
					if (Camera.Parameters.FLASH_MODE_OFF.equals(mode)) {
						newMode = mode;
						break;
					}
					if (!mode.equals(flashMode)) {
						newMode = mode;
					}

				}
			}

			if (newMode != null) {
				param.setFlashMode(newMode);
			}
			mCamera.setParameters(param);
			mFlashMutex.lock();
			mFlashOff = true;
			mFlashMutex.unlock();
			return true;
		}
		return false;
	}

	private void startFocusAnimation(float x, float y) {
        if (focusWHhaft == -1)
            focusWHhaft = AppUtil.dip2px(this, 46);
		RelativeLayout.LayoutParams paras = (RelativeLayout.LayoutParams) focusImg.getLayoutParams();
		paras.leftMargin = (int) x - focusWHhaft;
		paras.topMargin = (int) y - focusWHhaft;
		focusImg.setLayoutParams(paras);
		focusImg.setVisibility(View.VISIBLE);
		// The animator is built once and shrinks the ring from full to 20% size in 300 ms; the
		// activity is its listener, so onAnimationEnd hides the ring and starts autofocus.
		if (focusAnimator == null) {
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(focusImg, "scaleX", 1f, 0.2f);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(focusImg, "scaleY", 1f, 0.2f);
			focusAnimator = new AnimatorSet();
			focusAnimator.play(scaleX).with(scaleY);
			focusAnimator.setDuration(300);
			focusAnimator.addListener(this);
		}
		focusAnimator.start();

	}

	private int[] maskParams;

	/**
	 * params holds rotation at 0, the left, right, top and bottom edges at 1 to 4, and the pivot
	 * at 5 and 6. The animator is built only when none exists, so later calls do nothing.
	 */
	private synchronized void startMaskAnimation(int[] params) {
		if (params == null || params.length != 7) {
			return;
		}
		if (maskAnimator == null) {
			float left = params[1] * photoScale;
			float right = params[2] * photoScale;
			float top = params[3] * photoScale;
			float bottom = params[4] * photoScale;

            SystemOut.print("----top---==" + top + "----left---==" + left +
            		"----bottom---==" + bottom + "----right---==" + right);

			// Each mask slides from a full screen length outside its edge to the scaled edge; for
			// top = 300 the top mask moves from -H to 300 - H, where H is the screen height.
			ObjectAnimator maskTop = ObjectAnimator.ofFloat(topMaskV, "translationY", -AppUtil.getScreenHeight(this), top
					- AppUtil.getScreenHeight(this));
			ObjectAnimator maskBottom = ObjectAnimator.ofFloat(bottomMaskV, "translationY", AppUtil.getScreenHeight(this), bottom);
			ObjectAnimator maskLeft = ObjectAnimator.ofFloat(leftMaskV, "translationX", -AppUtil.getScreenWidth(this), left
					- AppUtil.getScreenWidth(this));
			ObjectAnimator maskRight = ObjectAnimator.ofFloat(rightMaskV, "translationX", AppUtil.getScreenWidth(this), right);

			if (maskAnimator == null) {
				maskAnimator = new AnimatorSet();
				maskAnimator.setDuration(1000);
				maskAnimator.addListener(this);

                topMaskV.setVisibility(View.VISIBLE);
                bottomMaskV.setVisibility(View.VISIBLE);
                leftMaskV.setVisibility(View.VISIBLE);
                rightMaskV.setVisibility(View.VISIBLE);

				maskAnimator.play(maskTop).with(maskBottom).with(maskLeft).with(maskRight);
			}

			maskAnimator.start();
		}
	}

	/**
	 * Starts a burst. Counters and match status are reset first, because the result handlers
	 * compare their counts against the burst limits.
	 */
	private void takeConsecutivePictures() {
		mMatchReturnCount = 0;
        mCaffeReturnCount = 0;
		setMatchStatus(MatchStatus.kStatusUnmatched);
		// An empty frame buffer means no preview frame was ever delivered, which this screen
		// treats like a missing camera permission.
		if (CameraUtils.data == null || CameraUtils.data.length == 0) {
			MyDialog.showChooseDialog(getActivity(), getString(R.string.camera_permission_msg),
					new OnClickListener() {
						@Override
						public void onClick(View view) {
							openStepIdentifyView();
							finish();
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View view) {
							onBackPressed();
						}
					});
			return;
		}

		Globals.takePhotoDemoFlag = false; // reset this flag
        // Scheduling per mode: caffe starts coarse frames now; double turns the flash on and waits
        // for autofocus; scan starts frames now with flash after 2 s; single shoots now with flash
        // after 500 ms.
        if (getShootMode() == ShootMode.MODE_CAFFE) {
            mHandler.resetCaffeCount();
            mHandler.sendEmptyMessageDelayed(SearchRemote, 0);
        }
        else if (getShootMode() == ShootMode.MODE_DOUBLE) {
            mHandler.resetScanCount();
            if (cameraHandler != null) {
                mHandler.sendEmptyMessageDelayed(TurnOnFlash, 0);
                cameraHandler.performAutoFocus(mAutoFocusCallBack);
            }
        }
        else {
            TraceUtil.addParam("DeviceName", mDeviceName);
            TraceUtil.addParam("BrandName", mBrandName);
            TraceUtil.addParam("UserName", Globals.myPhone.key());
            TraceUtil.onEvent(this, "ActionTakePhoto");

            mHandler.resetScanCount();

            if (getShootMode() == ShootMode.MODE_SCAN) {
                mHandler.sendEmptyMessageDelayed(ScanRemote, 0);
                mHandler.sendEmptyMessageDelayed(TurnOnFlash, 2000);
            }
            else {
                mHandler.sendEmptyMessageDelayed(ShootRemote, 0);
                mHandler.sendEmptyMessageDelayed(TurnOnFlash, 500);
            }
        }
	}

	/**
	 * Posting through handler moves the image display onto the main thread, because callers
	 * include the autofocus callback.
	 */
	private void showShootImage(String imgName) {
        if (imgName != null) {
            Message msg = handler.obtainMessage();
            msg.what = Show_Shoot_Image;
            msg.obj = imgName;
            handler.sendMessage(msg);
        }
        else {
            SystemOut.print("failed");
        }
	}

	/**
	 * Static lock shared by the frame saver, the image display and the has_flash_pic check, so a
	 * file is not read while it is being written.
	 */
	private static Mutex mMutex = new Mutex();

	int mBmpWidth;
	int mBmpHeight;

    /**
     * Encodes the newest preview frame to a JPEG file. The NV21 buffer is cloned under mMutex so
     * the preview cannot change it mid-encode, and any exception is only logged before the lock is
     * released.
     */
    public void saveData2BitmapOnSDCardWithCertainName(String imageName) {
        if (mCamera == null) {
            return;
        }
        Size prevSize = mCamera.getParameters().getPreviewSize();
        mMutex.lock();
        try {
            mBmpWidth = prevSize.width;
            mBmpHeight = prevSize.height;
            byte[] data = CameraUtils.data.clone();
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, prevSize.width, prevSize.height, null);
            // Frames up to 600 px high are written directly at quality 33; taller ones are encoded
            // in memory, decoded and scaled before saving at quality 50.
            if (prevSize.height <= 600) {
                FileOutputStream out = new FileOutputStream(imageName);
                yuvImage.compressToJpeg(new android.graphics.Rect(0, 0, prevSize.width, prevSize.height), 33, out);
                out.close();
            }
            else {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                yuvImage.compressToJpeg(new android.graphics.Rect(0, 0, prevSize.width, prevSize.height), 50, bos);
                byte[] tempdata = bos.toByteArray();
                Bitmap bmp0 = BitmapFactory.decodeByteArray(tempdata, 0, tempdata.length);
                int w = prevSize.width;
                int h = prevSize.height;

                // Coarse frames become 256 x 256. Other tall frames are halved, and if the half
                // height is under 480 they grow by 3/2: 1280 x 720 gives 640 x 360 and then 960 x
                // 540, while 1920 x 1080 stays at 960 x 540.
                if (imageName.contains("coarse_image")) {
                    w = 256;
                    h = 256;
                }
                else if (h > 600) {
                    w /= 2;
                    h /= 2;
                    if (h < 480) {
                        w = w * 3 / 2;
                        h = h * 3 / 2;
                    }
                }

                Bitmap bmp1 = Bitmap.createScaledBitmap(bmp0, w, h, true);
                bmp0.recycle();
                FileOutputStream fos = new FileOutputStream(imageName);
                bmp1.compress(Bitmap.CompressFormat.JPEG, 50, fos);

                if (mFlashOff) { // while the flash is off, turn it on if the frame is too dark
                    // Brightness is averaged over a 32 x 32 thumbnail using 299/587/114 luma
                    // weights with integer rounding; white gives (255000 + 500) / 1000 = 255, and
                    // an average of 48 or less turns the flash on.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp1, 32, 32, true);
                    double ave = 0;
                    for (int u = 0; u < 32; ++u)
                    for (int v = 0; v < 32; ++v) {
                        int color = thumbBmp.getPixel(u,v);
                        color &= 0x00ffffff;
                        int r = (color >> 16) & 255; // convert to unsigned
                        int g = (color >> 8) & 255;
                        int b = color & 255;
                        double gray = (r * 299 + g * 587 + b * 114 + 500) / 1000;
                        ave += gray;
                    }
                    ave /= (32 * 32);
                    if (ave <= 48.0) {
                        turnOnFlash();
                    }
                }

                bmp1.recycle();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMutex.unlock();
    }

	/**
	 * Message codes for MyHandler. They overlap the codes used by handler, which is safe only
	 * because each set goes to its own handler.
	 */
	private static final int ShowText = 1;
	private static final int HideText = 2;
	private static final int TurnOnFlash = 3;
	private static final int SearchRemote = 4;
	private static final int ScanRemote = 5;
	private static final int ShootRemote = 6;
	private static final int TakeShot = 7;

	protected MyHandler mHandler = new MyHandler(this);

    /**
     * Static with a weak reference, so delayed messages do not keep a finished activity alive. Its
     * counters belong to the handler and are reset only through the reset methods.
     */
    static class MyHandler extends Handler{
		WeakReference<TakePhotoActivity> mActivity;
		private int showTextCount = 0;
		private int caffeCount = 0;
        private int scanCount = 0;

        MyHandler(TakePhotoActivity activity) {
			mActivity = new WeakReference<TakePhotoActivity>(activity);
		}

        public void resetCaffeCount() {
            caffeCount = 0;
        }

        public void resetScanCount() {
            scanCount = 0;
        }

		@Override
		public void handleMessage(Message msg) {

			// Messages delivered after the activity has been collected are dropped.
			TakePhotoActivity activity = mActivity.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// Blinks the hint one second on and one second off. HideText stops rescheduling after
			// 15 cycles (60 / 4), and setting the text to GONE ends the loop early.
			case ShowText: {
				if (activity.remoteText.getVisibility() != View.GONE) {
					activity.remoteText.setVisibility(View.VISIBLE);
					sendEmptyMessageDelayed(HideText, 1000);
				}
			} break;
			case HideText: {
				if (activity.remoteText.getVisibility() != View.GONE) {
					showTextCount += 1;
					activity.remoteText.setVisibility(View.INVISIBLE);
					if (showTextCount <= 60 / 4) {
						sendEmptyMessageDelayed(ShowText, 1000);
					}
				}
			}
				break;
			case TurnOnFlash: {
				activity.turnOnFlash();
			}
				break;
			case SearchRemote: {

				// Every tick saves and uploads on a fresh thread and reschedules itself each
				// second while fewer than 10 coarse frames went out and the mode is still caffe.
				String coarse_name = "coarse_image_" + caffeCount + ".jpg";

                SaveImageThread saveImageThread = activity.getSaveImageThread();
				saveImageThread.setImageName(coarse_name);
                saveImageThread.start();

				caffeCount += 1;
				if (caffeCount < activity.MAX_CAFFE_COUNT && activity.getShootMode() == ShootMode.MODE_CAFFE) {
					sendEmptyMessageDelayed(SearchRemote, 1000 * 1);
				}

			}
				break;
			case ScanRemote: {
                // The first scan tick shows the scan line and starts its sweep; ticks repeat every
                // 500 ms until MAX_SCAN_COUNT frames or a successful match.
                if (activity.scanLineV.getVisibility() == View.INVISIBLE) {
                    activity.scanLineV.setVisibility(View.VISIBLE);
                    activity.showScanLineAnimation();
                }
				String file_name = "consecutive_image_" + scanCount + ".jpg";
                SaveImageThread saveImageThread = activity.getSaveImageThread();
                saveImageThread.setImageName(file_name);
                saveImageThread.start();
                scanCount += 1;
                if (scanCount < activity.MAX_SCAN_COUNT && activity.getMatchStatus() != MatchStatus.kStatusSucceed)
                    sendEmptyMessageDelayed(ScanRemote, 500);
			}
				break;
            // Same loop as ScanRemote without the scan line; both share scanCount, so file names
            // continue from wherever the count stands.
            case ShootRemote: {
                String file_name = "consecutive_image_" + scanCount + ".jpg";
                SaveImageThread saveImageThread = activity.getSaveImageThread();
                saveImageThread.setImageName(file_name);
                saveImageThread.start();
                scanCount += 1;
                if (scanCount < activity.MAX_SCAN_COUNT && activity.getMatchStatus() != MatchStatus.kStatusSucceed)
                    sendEmptyMessageDelayed(ShootRemote, 500);
            }
                break;
			case TakeShot: {
			    // Fired once after surfaceCreated in caffe mode, so the coarse search starts
			    // without a button press.
			    activity.takeShot(true);
            }
                break;
			}
		}

	}

	/**
	 * Codes for handler, the main-thread handler that uploads chosen files, shows captured frames
	 * and applies mask parameters.
	 */
	private static final int Load_Saved_Image = 1;
	private static final int Show_Shoot_Image = 3;
	private static final int Get_CutParams = 4;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Load_Saved_Image:
				if (msg.obj != null) {
					// A chosen file goes through the same upload path as captured frames and is
					// also shown on screen.
					UploadTask task = new UploadTask();
					task.setFileName((String) msg.obj);
					task.execute((String) msg.obj);
					showShootImage((String) msg.obj);
				}
				break;
			case Show_Shoot_Image: {
				if (msg.obj != null) {
					topMaskV.setVisibility(View.INVISIBLE);
					bottomMaskV.setVisibility(View.INVISIBLE);
					leftMaskV.setVisibility(View.INVISIBLE);
					rightMaskV.setVisibility(View.INVISIBLE);
					shareImageV.setRotation(0);

					// The frame is decoded under mMutex so it is not read while the saver rewrites
					// the same file.
					mMutex.lock();
					String imgName = (String) msg.obj;
					Bitmap bmp = loadImageFromSDCard(imgName);
					shareImageV.setImageBitmap(bmp);
					shareLayout.setVisibility(View.VISIBLE);
					mMutex.unlock();
				}
			}
				break;
			case Get_CutParams: {
				if (maskParams.length == 7) {
					SystemOut.print("-----maskParams[5]----" + maskParams[5] + "---maskParams[6]---" + maskParams[6]);
					// Pivot and rotation come from mask entries 5, 6 and 0, so the image turns by
					// the negated angle around the scaled pivot before the masks close in.
					shareImageV.setPivotX(maskParams[5] * photoScale);
					shareImageV.setPivotY(maskParams[6] * photoScale);
					shareImageV.setRotation(-maskParams[0]);
					startMaskAnimation(maskParams);
				}
			}
				break;
			}
		}
	};

	private void openStepIdentifyView() {
		Intent intent;
		// Air conditioners use their own step activity; both receive device, brand and the first
		// failed picture id, and the system camera is re-armed for the next visit.
		if (mDeviceName.equals("AC")) {
			intent = new Intent(this, StepIdentifyACActivity.class);
		} else {
			intent = new Intent(this, StepIdentifyActivity.class);
		}
		intent.putExtra("Device", mDeviceName);
		intent.putExtra("Brand", mBrandName);
		intent.putExtra("PicId1", mFailedPicId);
		firstTimeOpenSystemCamera = true;
		startActivity(intent);
	}
	private void openModelChooseView() {
		Intent intent;
		intent = new Intent(this, ChooseModelActivity.class);
		intent.putExtra("Device", mDeviceName);
		intent.putExtra("Brand", mBrandName);
		startActivity(intent);
	}

	/**
	 * True when at least one activity answers the intent with default-category matching.
	 */
	private boolean isIntentAvailable(Context context, Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
		return resolveInfo.size() > 0;
	}

	/**
	 * Detects the vendor only by whether any installed activity answers the custom
	 * permission-editor action.
	 */
	private boolean isMIUI(Context context) {
		Intent intent = new Intent();
		intent.setAction("miui.intent.action.APP_PERM_EDITOR");
		return isIntentAvailable(context, intent);
	}

	// MIUI的权限管理页面
	private void go2MiUIAppPermissionsEditor() {

		// Opens the vendor permission editor for this package; startActivity throws when nothing
		// answers, which is shown as a toast.
		Intent intent = new Intent();
		intent.setAction("miui.intent.action.APP_PERM_EDITOR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("extra_pkgname", getPackageName());
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "只有MIUI才可以设置哦", Toast.LENGTH_SHORT).show();
		}
	}

	// MIUI auto-start page intent; built but never started
	private void go2MiUIAutoStart() {

		Intent intent = new Intent();
		intent.setAction("miui.intent.action.OP_AUTO_START");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
	}

	public void go2WirelessSettingsEditor() {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void go2huawei() {
		Intent intent = new Intent();
		// Targets an explicit system-manager component, so startActivity fails where it is absent
		// and the catch shows a toast.
		ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");//华为权限管理
		intent.setComponent(comp);
		intent.putExtra("package_name", this.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "只有Huawei才可以设置哦", Toast.LENGTH_SHORT).show();
		}
	}

	public void go2ApplicationSettings () {
		// Opens the standard app details settings page through a package: URI.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Returns a new thread each time because a Thread can be started only once.
	 */
	public SaveImageThread getSaveImageThread() {
		return new SaveImageThread();
	}

	private class SaveImageThread extends Thread {

		private String mImageName = null;

		public void setImageName(String imageName) {
			mImageName = imageName;
		}

		@Override
		public  void run() {
			// Skips the save when a match already succeeded, when no name was set, or when a
			// coarse frame arrives after caffe mode has ended.
			if (getMatchStatus() == MatchStatus.kStatusSucceed) {
				return;
			} else if (mImageName == null || mImageName.equals("")) {
				return;
			} else if (getShootMode() != ShootMode.MODE_CAFFE && mImageName.contains("coarse_image")) {
				return;
            }
			saveData2BitmapOnSDCardWithCertainName(FilePath.root_ + mImageName);
			UploadTask task = new UploadTask();
			task.setFileName(FilePath.root_ + mImageName);
			task.execute(mImageName);
		}
	}

	/**
	 * Wraps one UploadBitmapTask, which can execute only once, so every upload builds a new
	 * UploadTask. The thread pool lets uploads overlap instead of queuing on the serial default
	 * executor.
	 */
	private class UploadTask {
		private UploadBitmapTask mUploadBitmapTask = new UploadBitmapTask();

		public UploadTask() {

		}

		public void setFileName(String fileName) {
			mUploadBitmapTask.setFileName(fileName);
		}

		public void execute(Object... obj) {
			mUploadBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, obj);
		}

		public boolean finish() {
			return mUploadBitmapTask.cancel(true);
		}
	}

	class UploadParams {

		/**
		 * picId -1 keeps getUploadParams from sending a picId, and paramBoundarys is never set in
		 * the code shown.
		 */
		public Long picId = -1L;

		public Double paramRatio = 0.0;
		public String paramBoundarys;
		public String paramBkgColor = "N/A";
		public String paramColors = "0";
	}

	/**
	 * Splits the path at the last '/': "/a/b/x.jpg" gives folder "/a/b" and name "x.jpg", while a
	 * bare name uses FilePath.root. Returns null if the folder cannot be created.
	 */
	private PhotoMatchResult uploadBitmap(String imgName) {
		String picName = imgName;
		String picFolder = FilePath.root;

		if (imgName.contains("/")) {
			int pos = imgName.lastIndexOf('/');
			picFolder = imgName.substring(0, pos);
			picName = imgName.substring(pos + 1);
		}

		File folder = new File(picFolder);
		if (!folder.exists()) {
			if (!folder.mkdirs()) {
				return null;
			}
		}

		UploadParams params = new UploadParams();
		// The ratio uses the last saved preview size, not the scaled file; a 1280 x 720 preview
		// sends 0.5625.
		params.paramRatio = (double)mBmpHeight / mBmpWidth;

		File file = null;
		try {
			file = new File(folder, picName);
		} catch (Exception e) {
			e.printStackTrace();
			Throwable throwable = new Throwable(e);
			String error = new String("uploadBitmap : save bmps to files");
			TestinAgent.uploadException(getApplicationContext(), error, throwable);
		}

		Map<String, String> map = getUploadParams(params);
		// The upload params are built on this background thread; for TV and NETBOX this can
		// include a network area-code lookup. Outside single mode the local capture is deleted right
		// after the match call whether or not it succeeded; a file picked in single mode is kept.
		PhotoMatchResult pmr = new WebDataManager().matchPhoto(file, null, map);
		if (getShootMode() != ShootMode.MODE_SINGLE) {
			file.delete();
		}
		return pmr;
	}

	/**
	 * Builds the match request: device type and brand, a caffe flag in caffe mode, an area code
	 * for TV and NETBOX, the phone key, a non-empty client id, ratio and boundaries, and picId
	 * only when positive.
	 */
	private Map<String, String> getUploadParams(UploadParams params) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", mDeviceName);
		map.put("brand", mBrandName);
		if (getShootMode() == ShootMode.MODE_CAFFE) {
			map.put("caffe", "true");
		}

		//For Netbox and tv, collect area code.
		if (mDeviceName.equals("TV") || mDeviceName.equals("NETBOX")) {
			// With a location, the area code comes from a web lookup by province, city and
			// district; without one, the phone's stored code is used if non-empty.
			BDLocation getedLoc = Globals.myLocation.getGetedLocation();
			if (getedLoc != null) {
				String province = getedLoc.getProvince();
				String city = getedLoc.getCity();
				String district = getedLoc.getDistrict();
				String areaCode = new WebDataManager().getAreaCode(province, city, district);
				if (areaCode != null) {
					map.put("brandCable", areaCode);
				}
			} else {
				String areaCode = Globals.myPhone.getAreaCode();
				if (areaCode != null && !areaCode.isEmpty()) {
					map.put("brandCable", areaCode);
				}
			}
		}

		map.put("from", Globals.myPhone.key());
		if (Globals.myPhone.getGtClientID() != null && !Globals.myPhone.getGtClientID().isEmpty()) {
			map.put("clientId", Globals.myPhone.getGtClientID());
		}

		map.put("ratio", params.paramRatio.toString());
		map.put("boundarys", params.paramBoundarys);
		if (params.picId > 0) {
			map.put("picId", params.picId.toString());
		}

		return map;
	}

	private class UploadBitmapTask extends AsyncTask<Object, Object, PhotoMatchResult> {

		private String mFileName;

		public void setFileName(String fileName) {
			mFileName = fileName;
		}

		/**
		 * Any exception is reported to the crash agent and turns into a null result, which the
		 * handlers treat as "failed".
		 */
		@Override
		protected PhotoMatchResult doInBackground(Object... objs) {
			try {
				return uploadBitmap((String) objs[0]);
			}
			catch (Exception e) {
				e.printStackTrace();
				Throwable throwable = new Throwable(e);
				String error = new String("uploadBitmap : out of memeory.");
				TestinAgent.uploadException(getApplicationContext(), error, throwable);
				return null;
			}
		}

		@Override
		protected void onPostExecute(PhotoMatchResult pmr) {
            // Results are routed by the mode current when they arrive and by the file name, so
            // coarse results that come back after the switch to scan are dropped.
            if (getShootMode() == ShootMode.MODE_SINGLE) {
                handleSingleMatchResult(pmr, mFileName);
            }
            else if (getShootMode() == ShootMode.MODE_CAFFE && mFileName.contains("coarse_image")) {
                handleCaffeMatchResult(pmr, mFileName);
            }
            else if (getShootMode() == ShootMode.MODE_SCAN && mFileName.contains("consecutive_image")) {
                handleScanMatchResult(pmr, mFileName);
            }
            else if (getShootMode() == ShootMode.MODE_DOUBLE && mFileName.contains("consecutive_image")) {
                handleDoubleMatchResult(pmr, mFileName);
            }
        }

	}

	/**
	 * Reads the bounds first, then samples by shorter side divided by preview width, with at least
	 * 2. Example: 1440 x 1080 with width 1080 gives 1, raised to 2, so the image decodes at 720 x
	 * 540 and is rotated because it is wider than tall.
	 */
	private Bitmap loadImageFromSDCard(String imageName) {
		if (imageName == null) {
			return null;
		}
		Options opt = new Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageName, opt);

		int h = opt.outHeight;
		int w = opt.outWidth;
		w = w > h ? h : w;
		int scale = w / mPreviewWidth;
        scale = Math.max(scale, 2);

		opt.inJustDecodeBounds = false;
		opt.inSampleSize = scale;
		opt.inDither = false;
		opt.inPreferredConfig = null;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		Bitmap bmp = BitmapFactory.decodeFile(imageName, opt);
		if (bmp == null) {
			return null;
		}
		h = bmp.getHeight();
		w = bmp.getWidth();
		if (w > h) {
			bmp = ImageUtil.rotateBitmap(bmp);
		}
		return bmp;
	}

    /**
     * A null result or missing status counts as "failed". A match with a device opens the check
     * screen; anything else records the photo request, keeps the first failed picId and counts a
     * failure.
     */
    private synchronized void handleSingleMatchResult(PhotoMatchResult pmr, String fileName) {
        if (getShootMode() != ShootMode.MODE_SINGLE) {
            return;
        }

        String result = "failed";

        if (pmr != null && pmr.getStatus() != null) {
            result = pmr.getStatus();
        }
        if (result.equals("matched") && pmr.getDevice() != null) {
            setMatchStatus(MatchStatus.kStatusSucceed);
            hideShareLayout();
            onMatchSuccess(pmr.getDevice());
            return;
        } else if (result.equals("failed")) {
            if (mCamera != null) {
                MyToast.show(getApplicationContext(), getString(R.string.phototake_toast_uploadFailed));
            }
        } else if (result.equals("notRemote")) {
        }

		if (pmr != null) {
			UserDataManager dataManager = DataManager.getInstance().getUserDataManager();
			Long picId = pmr.getPicId();
			dataManager.addPhotoRequest(new PhotoRequest(mDeviceName, mBrandName, picId, -1L));

			if (mFailedPicId == -1) {
				mFailedPicId = picId;
			}
		}

        mMatchFailedCount++;
        hideShareLayout();
        // mMaxFailedCount is 1, so the first failure opens the step test through onMatchFailed,
        // and the second through openStepIdentifyView, which also re-arms the system camera.
        // onRestart clears the count once it reaches 2.
        if (mMatchFailedCount > mMaxFailedCount) {
            openStepIdentifyView();
        } else {
            onMatchFailed(fileName);
        }
    }

    /**
     * Counts every coarse result. A remote found while still in caffe mode switches to scan once,
     * starts the scan now and the flash after 2 s if it is off; the mode check keeps later results
     * from switching again.
     */
    private synchronized void handleCaffeMatchResult(PhotoMatchResult pmr, String fileName) {
        if (getShootMode() != ShootMode.MODE_CAFFE) {
            return;
        }

        mCaffeReturnCount += 1;
        String result = "failed";

        if (pmr != null && pmr.getStatus() != null) {
            result = pmr.getStatus();
        }

        if (result.equals("caffe_remote") || result.equals("caffe_not_remote")) {
            if (pmr.hasRemote() && getShootMode() == ShootMode.MODE_CAFFE) {
                remoteText.setText(getString(R.string.found_remote));
                remoteText.setVisibility(View.VISIBLE);
                hidePhotoButton();

                TraceUtil.addParam("DeviceName", mDeviceName);
                TraceUtil.addParam("BrandName", mBrandName);
                TraceUtil.addParam("UserName", Globals.myPhone.key());
                TraceUtil.onEvent(this, "ActionTakePhoto");

                setShootMode(ShootMode.MODE_SCAN);
                mHandler.resetScanCount();
                mHandler.sendEmptyMessageDelayed(ScanRemote, 0);

                if (mFlashOff) {
                    mHandler.sendEmptyMessageDelayed(TurnOnFlash, 2000);
                }
            }
        } else if (result.equals("failed")) {
            if (mCamera != null) {
                MyToast.show(getApplicationContext(), getString(R.string.phototake_toast_uploadFailed));
            }
        } else if (result.equals("notRemote")) {
        }

        // After all 10 coarse results, the hint is set to GONE, which also stops the blink loop.
        if (mCaffeReturnCount == MAX_CAFFE_COUNT) {
            remoteText.setVisibility(View.GONE);
        }
    }

    /**
     * Success needs the same device name three times. For example, results A, B, A, A succeed on
     * the fourth. Other results are recorded as photo requests, and the burst is judged failed
     * when result MAX_SCAN_COUNT - 1, the 11th of 12, arrives unmatched.
     */
    private synchronized void handleScanMatchResult(PhotoMatchResult pmr, String fileName) {
        if (getShootMode() != ShootMode.MODE_SCAN) {
            return;
        }

        mMatchReturnCount += 1;
        String result = "failed";

        if (pmr != null && pmr.getStatus() != null) {
            result = pmr.getStatus();
        }

        if (result.equals("matched") && pmr.getDevice() != null) {
            String model = pmr.getDevice().getName();
            if (!mDeviceMap.containsKey(model)) {
                mDeviceMap.put(model, 1);
            }
            else {
                int count = mDeviceMap.get(model) + 1;
                mDeviceMap.put(model, count);
                if (count >= 3) {
                    if (getMatchStatus() != MatchStatus.kStatusSucceed) {
                        setMatchStatus(MatchStatus.kStatusSucceed);
                        hideShareLayout();
                        onMatchSuccess(pmr.getDevice());
                    }
                    return;
                }
            }
        }
        else {
            if (result.equals("failed")) {
                if (mCamera != null) {
                    MyToast.show(getApplicationContext(), getString(R.string.phototake_toast_uploadFailed));
                }
            } else if (result.equals("notRemote")) {
            }

            if (pmr != null) {
                UserDataManager dataManager = DataManager.getInstance().getUserDataManager();
                Long picId = pmr.getPicId();
                dataManager.addPhotoRequest(new PhotoRequest(mDeviceName, mBrandName, picId, -1L));

                if (mFailedPicId == -1) {
                    mFailedPicId = picId;
                }
            }
        }

        if (mMatchReturnCount == MAX_SCAN_COUNT - 1 && getMatchStatus() != MatchStatus.kStatusSucceed) {
            mMatchFailedCount++;
            hideShareLayout();
            if (mMatchFailedCount > mMaxFailedCount) {
                openStepIdentifyView();
            } else {
                onMatchFailed(fileName);
            }
        }
    }

    /**
     * Like scan mode but keyed by model: two matching models succeed, and failure is judged on
     * result MAX_SCAN_COUNT itself, the 4th in double mode.
     */
    private synchronized void handleDoubleMatchResult(PhotoMatchResult pmr, String fileName) {
        if (getShootMode() != ShootMode.MODE_DOUBLE) {
            return;
        }

        mMatchReturnCount += 1;
        String result = "failed";

        if (pmr != null && pmr.getStatus() != null) {
            result = pmr.getStatus();
        }

        if (result.equals("matched") && pmr.getDevice() != null) {
            String brand = pmr.getDevice().getModel();
            if (!mDeviceMap.containsKey(brand)) {
                mDeviceMap.put(brand, 1);
            }
            else {
                int count = mDeviceMap.get(brand) + 1;
                mDeviceMap.put(brand, count);
                if (count >= 2) {
                    if (getMatchStatus() != MatchStatus.kStatusSucceed) {
                        setMatchStatus(MatchStatus.kStatusSucceed);
                        hideShareLayout();
                        onMatchSuccess(pmr.getDevice());
                    }
                    return;
                }
            }
        }
        else {
            if (result.equals("failed")) {
                if (mCamera != null) {
                    MyToast.show(getApplicationContext(), getString(R.string.phototake_toast_uploadFailed));
                }
            } else if (result.equals("notRemote")) {
            }

            if (pmr != null) {
                UserDataManager dataManager = DataManager.getInstance().getUserDataManager();
                Long picId = pmr.getPicId();
                dataManager.addPhotoRequest(new PhotoRequest(mDeviceName, mBrandName, picId, -1L));

                if (mFailedPicId == -1) {
                    mFailedPicId = picId;
                }
            }
        }

        if (mMatchReturnCount == MAX_SCAN_COUNT && getMatchStatus() != MatchStatus.kStatusSucceed) {
            mMatchFailedCount++;
            hideShareLayout();
            if (mMatchFailedCount > mMaxFailedCount) {
                openStepIdentifyView();
            } else {
                onMatchFailed(fileName);
            }
        }
    }

	/**
	 * Opens the same step activity as openStepIdentifyView but leaves firstTimeOpenSystemCamera
	 * unchanged.
	 */
	private void onMatchFailed(String fileName) {
		Intent intent = new Intent(getActivity(), mDeviceName.equals("AC") ? StepIdentifyACActivity.class
				: StepIdentifyActivity.class);
		intent.putExtra("Device", mDeviceName);
		intent.putExtra("Brand", mBrandName);
		intent.putExtra("PicId1", mFailedPicId);
		startActivity(intent);
	}

	/**
	 * Passes the matched device object together with the requested type, brand and the device's
	 * model to the working-check screen.
	 */
	private void onMatchSuccess(Device device) {
		Intent intent = new Intent(this, CheckDeviceForWorking.class);
		intent.putExtra("mDevice", device);
		intent.putExtra("Device", mDeviceName);
		intent.putExtra("Brand", mBrandName);
		intent.putExtra("model", device.getModel());
		startActivity(intent);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The texture must exist before openCamera, which attaches the preview to it.
		mSurfaceTexture = new SurfaceTexture(10);

		openCamera();
		if (mCamera != null && cameraHandler != null) {

			cameraHandler.startThreads();
		}

        // In caffe mode with a camera, the search starts by itself after 1 s and the hint starts
        // blinking after 500 ms.
        if (getShootMode() == ShootMode.MODE_CAFFE && mCamera != null) {
            mHandler.sendEmptyMessageDelayed(TakeShot, 1000);
            mHandler.sendEmptyMessageDelayed(HideText, 500);
        }
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null) {
			return;
		}
		try {
			// Preview starts only once the surface has a size; failures are only logged.
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// Handler threads stop first so they no longer use the camera, then the preview stops
			// and the camera is released.
			if (cameraHandler != null) {
				cameraHandler.stopThreads();
			}

			stopPreview();
			closeCamera();
			mSurfaceTexture = null;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopPreview() {
		if (mCamera != null && camStatus.previewing) {
			// The buffer callback is cleared before stopping, so no frame arrives after previewing
			// is marked false.
			mCamera.setPreviewCallbackWithBuffer(null);
			camStatus.previewing = false;
			mCamera.stopPreview();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			// Release must match how openCamera got the camera; nulling it lets the next
			// surfaceCreated open it again.
			if (fromHolder) {
				CameraHolder.instance().release();
			} else {
				mCamera.release();
			}
			mCamera = null;
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {

		// shareImageRotationAnimator is the scan-line sweep that showScanLineAnimation starts.
		if (animation == shareImageRotationAnimator) {
			startMaskAnimation(maskParams);

		} else if (animation == focusAnimator) {
			focusImg.setVisibility(View.GONE);
			focusImg.clearAnimation();

			// The focus ring's end starts autofocus with a null callback, so a tap focuses without
			// capturing, unlike mAutoFocusCallBack.
			if (cameraHandler != null) {
				cameraHandler.performAutoFocus(null);
			}

		}
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	/**
	 * Each call with on creates a new Shimmer, and a later off cancels only the most recent one.
	 */
	public void toggleAnimation(ShimmerTextView t, boolean on) {
		if (on) {
			shimmer = new Shimmer();
			shimmer.start(t);
		} else {
			if (shimmer != null && shimmer.isAnimating()) {
				shimmer.cancel();
			}

		}
	}

	private void showScanLineAnimation() {
		int deltaY = AppUtil.dip2px(this, 300);
        shareImageRotationAnimator = ObjectAnimator.ofFloat(scanLineV, "translationY", -deltaY, deltaY).setDuration(4000);
        shareImageRotationAnimator.setRepeatMode(2);
        shareImageRotationAnimator.setRepeatCount(-1);
        shareImageRotationAnimator.start();
    }

	/**
	 * Runs only while firstTimeOpenSystemCamera is set. It recreates an empty regular_image file
	 * as the capture target and clears the flag even when no camera app resolves the intent.
	 */
	private void openSystemCamera() {
		if (!firstTimeOpenSystemCamera)
			return;

		String picture_path = FilePath.regular_image;
		File folder = null;
		if (picture_path.contains("/")) {
			int pos = picture_path.lastIndexOf('/');
			String picFolder = picture_path.substring(0, pos);
			folder = new File(picFolder);
		}
		else {
			folder = new File(FilePath.root);
		}

		if (!folder.exists()) {
			if (!folder.mkdirs()) {
				return;
			}
		}

		File recFile = new File(picture_path);
		try {
			if (recFile.exists())
				recFile.delete();
			recFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mSystemCameraUri = Uri.fromFile(recFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mSystemCameraUri);

		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivityForResult(intent, TAKE_PHOTO);
		}

		firstTimeOpenSystemCamera = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed system capture offers step identification or leaving; any other
		// unsuccessful request, such as a cancelled gallery pick, finishes the screen.
		if (resultCode != Activity.RESULT_OK) {
			if (requestCode == TAKE_PHOTO) {
				MyDialog.showChooseDialog(getActivity(), getString(R.string.camera_permission_msg),
						new OnClickListener() {
							@Override
							public void onClick(View view) {
								openStepIdentifyView();
								finish();
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View view) {
								onBackPressed();
							}
						});
			}
			else {
				finish();
			}
			return;
		}

		switch (requestCode) {
			case BROWSE_PICTURE:
				// A gallery pick switches to single mode and uploads the file at the resolved real
				// path, which uploadBitmap keeps afterwards.
				setShootMode(ShootMode.MODE_SINGLE);
				String path = AlbumUtil.getRealFilePath(this, data.getData());
				Message msg = handler.obtainMessage();
				msg.what = Load_Saved_Image;
				msg.obj = path;
				handler.sendMessage(msg);
				break;

			case TAKE_PHOTO:
				if (mSystemCameraUri != null) {
					setShootMode(ShootMode.MODE_SINGLE);

                    // The captured photo is resized to 1080 x 1440 on disk before its path is
                    // resolved and uploaded in single mode.
                    ImageUtil.resizeBitmap(FilePath.regular_image, 1080, 1440);

					String mPicPath = AlbumUtil.getRealFilePath(this, mSystemCameraUri);

					msg = handler.obtainMessage();
                    msg.what = Load_Saved_Image;
                    msg.obj = mPicPath;
                    handler.sendMessage(msg);

                    if (Globals.myLocation != null && Globals.myLocation.getGetedLocation() != null) {
                        TraceUtil.addParam("Province", Globals.myLocation.getGetedLocation().getProvince());
                        TraceUtil.addParam("City", Globals.myLocation.getGetedLocation().getCity());
                        TraceUtil.addParam("District", Globals.myLocation.getGetedLocation().getDistrict());
                    }
                    TraceUtil.addParam("DeviceName", mDeviceName);
                    TraceUtil.addParam("BrandName", mBrandName);
                    TraceUtil.addParam("UserName", Globals.myPhone.key());
                    TraceUtil.onEvent(this, "ActionTakePhotoSystem");
                }
				break;
		}

	}

}
