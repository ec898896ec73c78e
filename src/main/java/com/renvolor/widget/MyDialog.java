/*
 * Builds full-screen-width, top-aligned dialogs from layouts and keeps the most recent one in a
 * static field. Each method inflates a layout, shows the dialog, widens its window and blocks both
 * back-key and outside-touch cancelling. Only its buttons close it: each runs the caller's
 * listener, cancels its own dialog and clears the field if it still refers to that dialog. Both
 * confirm methods return without showing anything while the tracked dialog is showing. The choose,
 * input and insert methods always build a new dialog and overwrite the field. Listeners are called
 * without null checks, so callers must pass them.
 */
package com.renvolor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.util.TraceUtil;

import org.normelor.lib.util.AppUtil;

public class MyDialog {
	/**
	 * Tracks only the latest dialog; an earlier one stays on screen when this is overwritten.
	 */
	private static Dialog mDialog;

	public static void showChooseDialog(Context context, String message,
			OnClickListener leftOnClickListener, OnClickListener rightOnClickListener) {
		// No showing check here, so a second call stacks a new dialog over any shown one.
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		mDialog.getWindow().setWindowAnimations(R.style.dialog_headset_animstyle);
		mDialog.setContentView(R.layout.dialog_choose_dialog);//引用我们所写的Dialog Layout的布局
		// Click handlers close this captured dialog rather than the field, which a later show call
		// may have replaced.
		final Dialog dialog = mDialog;
		mDialog.show();
		WindowManager.LayoutParams wl = mDialog.getWindow().getAttributes();
		// The width comes from AppUtil's screen width, and the decor padding is zeroed so content
		// reaches the window edges.
		wl.width = (int) (AppUtil.getScreenWidth(context));
		wl.gravity = Gravity.TOP;
		mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		mDialog.getWindow().setAttributes(wl);
		mDialog.setCanceledOnTouchOutside(false); // 设置窗口外部点击后不可消失
		// Together with the line above, neither the back key nor an outside touch can close the
		// dialog, leaving the buttons as the only exit.
		mDialog.setCancelable(false);

		mDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});

		TextView messageTextview = (TextView) mDialog.findViewById(R.id.message);
		messageTextview.setText(message);
		
		mDialog.findViewById(R.id.ok_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The caller's listener runs before the dialog closes; the field is only
						// cleared while it still refers to this dialog.
						leftOnClickListener.onClick(v);
						dialog.cancel();
						if (mDialog == dialog) {
							mDialog = null;
						}
					}
				});

		mDialog.findViewById(R.id.cancel_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rightOnClickListener.onClick(v);

						dialog.cancel();
						if (mDialog == dialog) {
							mDialog = null;
						}
					}
				});

	}
	public static void showConfirmDialog(Context context, String message,
			OnClickListener leftOnClickListener) {
		// A request made while any tracked dialog is showing, including a choose or input dialog,
		// is dropped, not queued.
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		mDialog.getWindow().setWindowAnimations(R.style.dialog_headset_animstyle);
		mDialog.setContentView(R.layout.dialog_confirm_dialog);//引用我们所写的Dialog Layout的布局
		final Dialog dialog = mDialog;
		mDialog.show();
		WindowManager.LayoutParams wl = mDialog.getWindow().getAttributes();
		wl.width = (int) (AppUtil.getScreenWidth(context));
		wl.gravity = Gravity.TOP;
		mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		mDialog.getWindow().setAttributes(wl);
		mDialog.setCanceledOnTouchOutside(false); // 设置窗口外部点击后不可消失
		mDialog.setCancelable(false);

		mDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});

		TextView messageTextview = (TextView) mDialog.findViewById(R.id.message);
		messageTextview.setText(message);
		mDialog.findViewById(R.id.ok_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						leftOnClickListener.onClick(v);
						// Only this dialog is closed; the field is cleared if it still refers to it.
						dialog.cancel();
						if (mDialog == dialog) {
							mDialog = null;
						}
					}
				});
	}
	public static void showConfirmDialogFullScreen(Context context,int layoutId, String message,
			OnClickListener leftOnClickListener) {
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		// Hides the status bar while the dialog is up; this variant also uses a different window
		// animation.
		mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mDialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 View layout = inflater.inflate(layoutId, null, false);//引用我们所写的Dialog View   Layout的布局
		//根据machineNmae设置对应的图片
		if(message.contains("AC") || message.contains("空调")){
			ImageView image = ((ImageView)layout.findViewById(R.id.photo_guide));
			image.setBackgroundResource(R.drawable.guide_step_ac);
		}else if(message.contains("CABLE") || message.contains("机顶盒")){
			ImageView image = ((ImageView)layout.findViewById(R.id.photo_guide));
			image.setBackgroundResource(R.drawable.guide_step_dvd);
		}else if(message.contains("NETBOX") || message.contains("盒子")){
			ImageView image = ((ImageView)layout.findViewById(R.id.photo_guide));
			image.setBackgroundResource(R.drawable.guide_step_dvd);
		}else if(message.contains("DVD")){
			ImageView image = ((ImageView)layout.findViewById(R.id.photo_guide));
			image.setBackgroundResource(R.drawable.guide_step_dvd);
		}else if(message.contains("PROJ") || message.contains("投影仪")){
			ImageView image = ((ImageView)layout.findViewById(R.id.photo_guide));
			image.setBackgroundResource(R.drawable.guide_step_dvd);
		}else{
			ImageView image = ((ImageView)layout.findViewById(R.id.photo_guide));
			image.setBackgroundResource(R.drawable.guide_step_tv);
		}
		// The content view is the layout inflated from layoutId, which must also contain the
		// message and ok_btn views used below.
		mDialog.setContentView(layout);//引用我们所写的Dialog Layout的布局
		final Dialog dialog = mDialog;
		mDialog.show();
		WindowManager.LayoutParams wl = mDialog.getWindow().getAttributes();
		wl.width = (int) (AppUtil.getScreenWidth(context));
		wl.gravity = Gravity.TOP;
		mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		mDialog.getWindow().setAttributes(wl);
		mDialog.setCanceledOnTouchOutside(false); // 设置窗口外部点击后不可消失
		mDialog.setCancelable(false);

		mDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});

		TextView messageTextview = (TextView) mDialog.findViewById(R.id.message);
		messageTextview.setText(message);
		mDialog.findViewById(R.id.ok_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						leftOnClickListener.onClick(v);
						dialog.cancel();
						if (mDialog == dialog) {
							mDialog = null;
						}
					}
				});
	}
	public static void showInputDialog(Context context, String hintMessage,
			OnClickListener okOnClickListener) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		mDialog.getWindow().setWindowAnimations(R.style.dialog_headset_animstyle);
		mDialog.setContentView(R.layout.dialog_input_dialog);//引用我们所写的Dialog Layout的布局
		final Dialog dialog = mDialog;
		mDialog.show();
		WindowManager.LayoutParams wl = mDialog.getWindow().getAttributes();
		wl.width = (int) (AppUtil.getScreenWidth(context));
		wl.gravity = Gravity.TOP;
		mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		mDialog.getWindow().setAttributes(wl);
		mDialog.setCanceledOnTouchOutside(false); // 设置窗口外部点击后不可消失
		mDialog.setCancelable(false);

		mDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		// The hint goes on an EditText, so the field starts empty and shows the hint.
		final EditText messageTextview = (EditText) mDialog.findViewById(R.id.message);
		messageTextview.setHint(hintMessage);
		mDialog.findViewById(R.id.ok_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener receives the EditText instead of the button, so it can cast
						// its View argument and read the typed text.
						okOnClickListener.onClick(messageTextview);
						
						// Cancelling after the listener keeps the EditText in an open dialog while
						// its text is read.
						dialog.cancel();
						if (mDialog == dialog) {
							mDialog = null;
						}
					}
				});
	}
	public static void showInsertPiDialog(final Context context, String message,
			OnClickListener leftOnClickListener, OnClickListener rightOnClickListener) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		mDialog.getWindow().setWindowAnimations(R.style.dialog_headset_animstyle);
		mDialog.setContentView(R.layout.dialog_insert_pi_dialog);//引用我们所写的Dialog Layout的布局
		final Dialog dialog = mDialog;
		mDialog.show();
		WindowManager.LayoutParams wl = mDialog.getWindow().getAttributes();
		wl.width = (int) (AppUtil.getScreenWidth(context));
		wl.gravity = Gravity.TOP;
		mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		mDialog.getWindow().setAttributes(wl);
		mDialog.setCanceledOnTouchOutside(false); // 设置窗口外部点击后不可消失
		mDialog.setCancelable(false);

		mDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		// Records a trace event and opens a link through ACTION_VIEW; this button leaves the
		// dialog open.
		mDialog.findViewById(R.id.pi).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TraceUtil.onEvent(context, "ActionTaobao");
						Uri uri = Uri.parse("http://shop.example/pi");
						Intent it = new Intent(Intent.ACTION_VIEW,uri);
						context.startActivity(it);
					}
				});
		TextView messageTextview = (TextView) mDialog.findViewById(R.id.message);
		messageTextview.setText(message);
		mDialog.findViewById(R.id.ok_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						leftOnClickListener.onClick(v);

						dialog.cancel();
						if (mDialog == dialog) {
							mDialog = null;
						}
					}
				});

		// Same close path as ok_btn, but with the second listener.
		mDialog.findViewById(R.id.cancel_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rightOnClickListener.onClick(v);

						dialog.cancel();
						if (mDialog == dialog) {
							mDialog = null;
						}
					}
				});

	}
}
