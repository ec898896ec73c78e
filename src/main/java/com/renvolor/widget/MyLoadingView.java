/*
 * A full-screen loading dialog with a spinning image and a message, managed through one static
 * instance. showLoadingDialog reuses that instance for the same activity, builds a new one for a
 * different activity, then shows it and sets the message. setPromptMsg changes the text only while
 * the dialog is showing. cancelDialog closes and forgets the instance. Back presses reach an
 * optional listener after the dialog's own handling.
 */
package com.renvolor.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvolor.R;

public class MyLoadingView extends Dialog {

	private static MyLoadingView instance;
	/**
	 * Static, so each construction points it at the newest dialog's text view; showLoadingDialog
	 * builds before it writes, so the text lands on the dialog being shown.
	 */
	private static TextView promptMsg;
	private LinearLayout promptLayout;
	private ImageView promptImg;
	private OnBackPressedListener mOnBackPressedListener;
	
	public MyLoadingView(Context context) {
		super(context, R.style.loading_dialog);
		init(context);
	}
	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.v_loadingview, null);
		promptLayout = (LinearLayout) view.findViewById(R.id.dialog_view);
		promptImg = (ImageView) view.findViewById(R.id.progressbar);
		promptMsg = (TextView) view.findViewById(R.id.prompt_context);

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		promptImg.startAnimation(hyperspaceJumpAnimation);
		// Starts not cancellable; showLoadingDialog then sets the flag from its touchCancel
		// argument.
		setCancelable(false);
		setContentView(promptLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	boolean isTimeout = false;
	

	public static void showLoadingDialog(Context context, String msg) {
		showLoadingDialog(context, msg, false);
	}
	public static void showLoadingDialog(Context context, String msg, boolean touchCancel) {
		// The context must be an Activity, since it is cast without a check; a null or finishing
		// activity gets no dialog.
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}
		if (instance != null && instance.isShowing()) {
			// A showing instance is cancelled and shown again; it is rebuilt when the context
			// is a different activity.
			instance.cancel();
		}
		// Compares identity, so any other activity object gets a fresh dialog owned by it.
		if (instance == null || instance.getOwnerActivity() != context) {
			instance = new MyLoadingView(context);
			instance.setOwnerActivity((Activity) context);
		}
		// setCancelable decides whether the back key cancels the dialog.
		instance.setCancelable(touchCancel);
		instance.show();
		promptMsg.setText(msg);
	}
	
	public static void setPromptMsg(String msg) {
		if (instance != null && isShow()) {
			promptMsg.setText(msg);
		}
	}

	public static void cancelDialog() {
		if (instance == null) {
			return;
		}else if (instance.isShowing()) {
			instance.cancel();
			// The reference is dropped only when the dialog was showing; a hidden instance is kept
			// for reuse.
			instance = null;
		}
	}

	public interface OnBackPressedListener {
		public void onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// The superclass cancels only when the dialog is cancellable, but the listener runs on
		// every back press either way.
		super.onBackPressed();
		if (mOnBackPressedListener != null) {
			mOnBackPressedListener.onBackPressed();
		}
	}
	public static boolean isShow() {
		if (instance == null) {
			return false;
		}
		return instance.isShowing();
	}

	public static MyLoadingView getInstance() {
		return instance;
	}

	/**
	 * Replaces the static reference without cancelling the dialog it held.
	 */
	public static void setInstance(MyLoadingView instance) {
		MyLoadingView.instance = instance;
	}

	public void setOnBackPressedListener(OnBackPressedListener mOnBackPressedListener) {
		this.mOnBackPressedListener = mOnBackPressedListener;
	}
	
}
