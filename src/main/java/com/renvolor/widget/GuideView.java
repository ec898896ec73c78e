/*
 * Shows a text hint in a popup above an anchor view, can bounce that popup with a repeating slide
 * animation, and hides it. The popup and handler are built by the first showGuideView call, and
 * later calls reuse them. The popup is positioned only once the anchor has a nonzero size.
 * jumpGuidView and hideGuideView do nothing until a show call has built the popup.
 */
package com.renvolor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvolor.R;

/**
 * Holds one shared popup, handler and flag in static fields, so every caller works on
 * the same guide popup.
 */
public class GuideView {
	private static PopupWindow popupWindow;
	private static Handler mHandler;
	/**
	 * Becomes true after the first animation or after a dismiss through hideGuideView, and from
	 * then on blocks jumpGuidView.
	 */
	private static boolean addBtnClicked;

	@SuppressLint("InflateParams")
	public static void showGuideView(Context context, final View parent,
			String text) {
		// The text is applied only when the popup is first built, so later calls keep the first
		// call's text.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.layout_guide_view, null);
			TextView guideTextV = (TextView) view.findViewById(R.id.guide_text);
			guideTextV.setText(text);
			mHandler = new Handler();

			// Fixed size of 600 by 200 pixels; the placement below reads these values back through
			// getWidth and getHeight.
			popupWindow = new PopupWindow(view, 600, 200);
			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							Log.d("popup window", "dismiss");
						}
					});
		}
		// A focusable, outside-touchable popup with a background drawable lets a touch outside it
		// or the back key close it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// The position depends on the anchor's size, so the runnable re-posts itself every
				// 5 ms until layout has given the anchor a nonzero width and height.
				if (parent == null || parent.getWidth() <= 0
						|| parent.getHeight() <= 0) {
					mHandler.postDelayed(this, 5);
					return;
				}

				int[] location = new int[2];
				parent.getLocationOnScreen(location);
				// Centres the 600-px popup on the anchor, offset by the anchor's screen x: an
				// anchor at x 100 and 800 px wide gives 100 + (800 - 600) / 2 = 200.
				int x = location[0]
						+ (parent.getWidth() - popupWindow.getWidth()) / 2;
				// The offset is measured from the anchor's bottom edge, so subtracting the anchor
				// height and then 200 lifts the popup above the anchor.
				int y = -parent.getHeight() - popupWindow.getHeight();
				popupWindow.showAsDropDown(parent, x, y);
				// Drops any other pending copy of this runnable, so the popup is shown once per
				// call.
				mHandler.removeCallbacks(this);
			}
		};
		mHandler.post(r);
	}

	public static void jumpGuidView() {

		// Runs at most once, because the flag is never reset to false, and only on a guide popup
		// that showGuideView has built.
		if (!addBtnClicked && popupWindow != null) {
			addBtnClicked = true;
			TranslateAnimation animation = new TranslateAnimation(500, 500,
					1200, 200);

			// 动画持续时间
			animation.setDuration(2000);
			// 重复播放的次数
			animation.setRepeatCount(10);
			// With REVERSE, odd repeats run back from 200 to 1200, so the view moves up and down;
			// 10 repeats give 11 passes of 2000 ms, about 22 seconds.
			animation.setRepeatMode(Animation.REVERSE);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());

			// Animates the popup's own view, the one on screen.
			View view = popupWindow.getContentView();
			view.setAnimation(animation);
			// setAnimation only attaches the animation; startNow starts it at once when the view
			// is already visible.
			if (view.isShown()) {
				animation.startNow();
			}
		}
	}

	public static void hideGuideView() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			addBtnClicked = true;
		}
	}
}
