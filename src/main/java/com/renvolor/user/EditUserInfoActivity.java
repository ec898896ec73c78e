/*
 * Lets a signed-in user view and edit their profile: name, nickname, e-mail and a round avatar.
 * Text fields are edited in EditUserInfoItemActivity and come back through onActivityResult,
 * matched by the request codes below. A new avatar comes from the camera or the gallery through a
 * dialog, goes through the system crop activity, and is then Base64-encoded, stored in User and
 * sent with User.update. takePicPath links the camera request to its result and is kept across
 * activity recreation.
 */
package com.renvolor.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.FilePath;
import com.renvolor.app.Trace;
import com.renvolor.data.UserDevice;
import com.renvolor.layout.MyToast;
import com.renvolor.util.AlbumUtil;
import com.renvolor.util.BitmapUtil;
import com.renvolor.util.ToolUtil;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.CircleImageView;
import com.renvolor.widget.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.normelor.lib.util.AppUtil;

/**
 * 编辑个人信息 页面
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView mUsrName, mUsrEmail, mUsrNickName, mUsrSign;
	private CircleImageView mUsrImageView;
	private String takePicPath;// 拍照的原图路径
	/**
	 * Base64 form of the current avatar, as read from or written to User.
	 */
	private String headIconInfo = null;
	private Dialog dialog;
	/**
	 * Path of the latest avatar image file, which the avatar view loads after a crop.
	 */
	private String imagePath;
	public List<UserDevice> userDevices;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; each must
	 * stay distinct.
	 */
	private final int PHOTOTAKE = 1;
	private final int CROP_PICTURE = 2;
	private final int GET_PICTURE = 3;
	private final int GET_USERNAME = 4;
	private final int GET_NICKNAME = 5;
	private final int GET_EMAIL = 6;
	private final int GET_SIGN = 7;

	@Override
	public void findViewsById() {
		mUsrName = (TextView) findViewById(R.id.edit_username_content);
		mUsrNickName = (TextView) findViewById(R.id.edit_nickname_content);
		mUsrEmail = (TextView) findViewById(R.id.edit_email_content);
		mUsrSign = (TextView) findViewById(R.id.edit_sign_content);
		mUsrImageView = (CircleImageView) findViewById(R.id.edit_photo);
	}

	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());
		refreshUserInfos();
	}

	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("EditUserInfo");
		TraceUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("EditUserInfo");
		TraceUtil.onPause(this);
	}

	/**
	 * 刷新页面的数据信息
	 */
	private void refreshUserInfos() {
		// If User.getUserInfos returns false the login screen opens, but the method still goes on
		// to fill whatever fields User holds.
		if (!User.getUserInfos()) {
			startActivity(new Intent(this, LoginActivity.class));
		}
		// A field is set only when User has a value, so a null leaves the layout's text in place.
		if (User.getName() != null) {
			mUsrName.setText(User.getName());
		}
		if (User.getNickName() != null) {
			mUsrNickName.setText(User.getNickName());
		}
		if (User.getEmail() != null) {
			mUsrEmail.setText(User.getEmail());
		}
		if (User.getIcon() != null && !User.getIcon().isEmpty()) {
			headIconInfo = User.getIcon();
			// The stored icon is a Base64 string, decoded back to a bitmap here.
			mUsrImageView.setImageBitmap(BitmapUtil.base64ToBitmap(headIconInfo));
		}
	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.edit_photo).setOnClickListener(this);
		findViewById(R.id.reset_photo_text).setOnClickListener(this);
		findViewById(R.id.user_logout).setOnClickListener(this);
		findViewById(R.id.edit_username_info).setOnClickListener(this);
		findViewById(R.id.edit_nickname_info).setOnClickListener(this);
		findViewById(R.id.edit_email_info).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			onBackPressed();
		} else if (v.getId() == R.id.edit_photo) {
			showDialog();
		} else if (v.getId() == R.id.reset_photo_text) {
			showDialog();
		} else if (v.getId() == R.id.edit_username_info) {
			Intent intent = new Intent(this, EditUserInfoItemActivity.class);
			intent.putExtra("ItemId", "UserId");
			// The user name can only be set while none exists; once one is stored, the tap does
			// nothing.
			if (User.getName() == null) {
				startActivityForResult(intent, GET_USERNAME);
			}
		} else if (v.getId() == R.id.edit_nickname_info) {
			Intent intent = new Intent(this, EditUserInfoItemActivity.class);
			intent.putExtra("ItemId", "NickName");
			startActivityForResult(intent, GET_NICKNAME);
		} else if (v.getId() == R.id.edit_email_info) {
			Intent intent = new Intent(this, EditUserInfoItemActivity.class);
			intent.putExtra("ItemId", "Email");
			startActivityForResult(intent, GET_EMAIL);
		} else if (v.getId() == R.id.user_logout) {
			MyDialog.showChooseDialog(getActivity(), getString(R.string.confirm_logout), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Finishes this screen, logs out and opens login; the empty user name and
					// password extras go to LoginActivity.
					finish();
					User.logout();
					Intent intent = new Intent(EditUserInfoActivity.this, LoginActivity.class);
					intent.putExtra("Username", "");
					intent.putExtra("Password", "");
					startActivity(intent);
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// Cancelled results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTOTAKE:// 拍照返回
				new AsyncTask<Void, Void, String>() {
					String destPath;

					@Override
					protected void onPreExecute() {
						// Runs on the UI thread before doInBackground and picks a timestamped jpg
						// name under FilePath.root_.
						destPath = FilePath.root_ + System.currentTimeMillis() + ".jpg";
					}

					@Override
					protected String doInBackground(Void... params) {
						// takePicPath is null if the camera was never started or the path was not
						// restored, and then nothing is copied and no crop starts.
						if (takePicPath != null) {
							// Copies the camera's full-size file to destPath and, on success,
							// hands the copy to the crop activity, whose result comes back as
							// CROP_PICTURE.
							if (ToolUtil.decodeCopyImageFile(new File(takePicPath), new File(destPath), true)) {
								ToolUtil.log("拍照复制文件成功：destPath" + destPath);
								imagePath = destPath;
								Uri uri = Uri.fromFile(new File(destPath));
								cropImage(uri);
								return destPath;
							} else {
								ToolUtil.log("复制文件失败！");
								return null;
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(String result) {
						if (getActivity() != null && !getActivity().isFinishing() && result != null) {
							return;
						}
					}

				}.execute();
				break;
			case CROP_PICTURE:
				Uri uri = data.getData();
				Bitmap bitmap, photo;
				if (uri != null) {
					// A Uri from the crop is decoded straight from its path, and imagePath takes
					// that path even when decoding returns null, in which case the bitmap extra is
					// tried next.
					bitmap = BitmapFactory.decodeFile(uri.getPath());
					imagePath = uri.getPath();
				} else {
					bitmap = null;
				}
				// In the bitmap-extra path the icon is saved under the app files dir,
				// Base64-encoded and pushed to User; in the file-URI path the decoded file is
				// Base64-encoded and pushed to User.
				if (bitmap == null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// 取得裁剪后的图片并保存到应用目录
						photo = (Bitmap) extras.get("data");
						// Saved as <files dir>/dcim/<millis>.jpg so the avatar view can load it by
						// path.
						String dir = getActivity().getFilesDir().getAbsolutePath() + File.separator + "dcim" + File.separator;
						String path = dir + System.currentTimeMillis() + ".jpg";
						ToolUtil.storeInSD(photo, dir, path);
						imagePath = path;
						headIconInfo = BitmapUtil.bitmap2Base64(photo);
						User.setIcon(headIconInfo);
						User.update(null, null, null, headIconInfo);
					}
					aq.find(R.id.edit_photo).image(imagePath);
				} else {
					headIconInfo = BitmapUtil.bitmap2Base64(bitmap);
					User.setIcon(headIconInfo);
					User.update(null, null, null, headIconInfo);
					aq.find(R.id.edit_photo).image(imagePath);
				}
				break;
			case GET_PICTURE:
				Uri originalUri = data.getData();
				// A gallery pick is not used as is; it goes through the same crop step as a camera
				// shot.
				cropImage(originalUri);
				break;
			case GET_USERNAME:
				// EditUserInfoItemActivity returns the edited text in the "UserItem" extra, and
				// only the view is updated here.
				String userName = data.getStringExtra("UserItem");
				mUsrName.setText(userName);
				break;
			case GET_NICKNAME:
				String nickName = data.getStringExtra("UserItem");
				mUsrNickName.setText(nickName);
				break;
			case GET_EMAIL:
				String email = data.getStringExtra("UserItem");
				mUsrEmail.setText(email);
				break;
			case GET_SIGN:
				String sign = data.getStringExtra("UserItem");
				mUsrSign.setText(sign);
				break;
			default:
				break;
			}
		}
	}

	public void cropImage(Uri uri) {
		// 剪切图片的意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// From API 19 the picker may return a content Uri, so AlbumUtil resolves it to a real file
		// path that is passed on as a file Uri.
		if (Build.VERSION.SDK_INT >= 19) {
			String realPath = AlbumUtil.getRealFilePath(this, uri);
			Uri imageuri1 = Uri.fromFile(new File(realPath));
			intent.setDataAndType(imageuri1, "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_PICTURE);
	}

	private void showDialog() {
		// The dialog and the device list are built only once, and later calls just show the same
		// dialog again.
		if (dialog == null) {
			userDevices = Globals.getUserDevices();
			if (userDevices == null) {
				userDevices = new ArrayList<UserDevice>();
			}
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setWindowAnimations(R.style.dialog_headset_animstyle);
			dialog.setContentView(R.layout.layout_edit_photo_from_camera);
		}
		dialog.show();
		// On every show the window is set to full screen width, pinned to the top with no padding,
		// and made non-cancelable, so only the cancel button closes it.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = AppUtil.getScreenWidth(this);
		lp.gravity = Gravity.TOP;
		dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// The three buttons get a new listener on each show.
		OnCameraClickListener listener = new OnCameraClickListener();
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(listener);
		dialog.findViewById(R.id.camera_btn).setOnClickListener(listener);
		dialog.findViewById(R.id.photo_btn).setOnClickListener(listener);
	}

	private class OnCameraClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.cancel_btn) {
				dialog.dismiss();
			} else if (v.getId() == R.id.camera_btn) {
				dialog.dismiss();
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				takePicPath = ToolUtil.getFilePath(getActivity());
				// With no storage path the user is asked to insert a memory card and the camera is
				// not opened; the dialog is already closed by then.
				if (takePicPath == null || takePicPath.equals("")) {
					MyToast.show(getActivity(), "请插入内存卡");
					return;
				}
				Uri imageUri = Uri.fromFile(new File(takePicPath));
				// EXTRA_OUTPUT makes the camera write the full image to takePicPath, which the
				// PHOTOTAKE branch reads back.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, PHOTOTAKE);
			} else if (v.getId() == R.id.photo_btn) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, GET_PICTURE);
				dialog.dismiss();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The system may destroy this activity while the camera runs; saving takePicPath lets the
		// PHOTOTAKE branch still find the photo after recreation.
		outState.putString("takePicPath", takePicPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		takePicPath = savedInstanceState.getString("takePicPath");
	}

	@Override
	public int contentView() {
		return R.layout.user_info_edit;
	}

}
