package com.renvolor.user;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the feedback conversation (意见反馈) over the given screen.
 */
public class MyFeedbackAgent {
	private Activity mActivity;

	public MyFeedbackAgent(Activity activity) {
		mActivity = activity;
	}

	public void startFeedbackActivity() {
		// The feedback screen opens on top of the activity given to the constructor.
		mActivity.startActivity(new Intent(mActivity, UserFeedBackActivity.class));
	}
}
