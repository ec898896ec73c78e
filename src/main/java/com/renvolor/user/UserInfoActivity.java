/*
 * Profile screen that shows the current user's name or nickname and avatar from User's static
 * state. It refreshes that state on creation and on every resume, after first asking the server
 * for the session status. Its rows open the profile editor, the feedback agent, the remote-control
 * QR screen or the appointment list.
 */
package com.renvolor.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.lanvetix.zxing.app.QRCodeShowActivity;
import com.renvolor.BaseActivity;
import com.renvolor.R;
import com.renvolor.activity.MainFragmentActivity;
import com.renvolor.app.Trace;
import com.renvolor.util.BitmapUtil;
import com.renvolor.util.TraceUtil;

/**
 * 用户信息
 */

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView usrHeadIImageView;
	private TextView userNameTextView;
	
	/**
	 * Holds the bitmap decoded from User's icon string and is replaced on each refresh that finds
	 * an icon.
	 */
	private Bitmap usrHeadIcon;  
	
	public int contentView() {
		return R.layout.user_info;
	}
	
	@Override
	public void findViewsById() {
		usrHeadIImageView = (ImageView) findViewById(R.id.user_photo);
		userNameTextView=(TextView) findViewById(R.id.user_name);
	}
	
	
	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());
		
		refreshInfos();
	}
	
	
	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.setting_btn).setOnClickListener(this);
		
		findViewById(R.id.user_photo).setOnClickListener(this);
		findViewById(R.id.user_name).setOnClickListener(this);
		
		findViewById(R.id.my_appointment_layout).setOnClickListener(this);
		findViewById(R.id.remote_mode_layout).setOnClickListener(this);
		findViewById(R.id.yipai_layout).setOnClickListener(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		TraceUtil.onPageStart("UserInfo");
        TraceUtil.onResume(this);
        
        // Refreshing here as well as in initValue picks up changes made in EditUserInfoActivity
        // when the user returns.
        refreshInfos();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		TraceUtil.onPageEnd("UserInfo");
        TraceUtil.onPause(this);
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_btn) {  
			Intent intent = new Intent(UserInfoActivity.this, MainFragmentActivity.class); 
			// With CLEAR_TOP, the activities above an existing MainFragmentActivity in the task
			// are removed instead of a new copy being stacked on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			startActivity(intent);
			
		} else if (view.getId() == R.id.setting_btn)				// 编辑用户信息 
		{
			// The settings button, the photo and the name all open the same editor.
			startActivity(EditUserInfoActivity.class);
		}
		else if(view.getId() == R.id.user_photo){ 
			startActivity(EditUserInfoActivity.class);
		}
		else if(view.getId() == R.id.user_name){ 
			startActivity(EditUserInfoActivity.class);
		}
		else if(view.getId() == R.id.yipai_layout){ 
			// 意见反馈 
			MyFeedbackAgent myFeedbackAgent = new MyFeedbackAgent(UserInfoActivity.this.getActivity()); 
			myFeedbackAgent.startFeedbackActivity();
		}
		else if(view.getId() == R.id.remote_mode_layout){ 
			// 遥控模式 
			Intent intent = new Intent(UserInfoActivity.this, QRCodeShowActivity.class);
			startActivity(intent); 
		}
		else if(view.getId() == R.id.my_appointment_layout){ 
			// 我的预约 
			startActivity(UserAlarmActivity.class);
		}
	}
	
	@Override
    public void onBackPressed() {
		this.finish();
    }
	
	private void refreshInfos()  
	{
		// The result is ignored; the call may mark the session as logged out, but the fields below
		// are still shown.
		User.getUserInfos();

		// The null check guards a call made before findViewsById has assigned the views.
		if (userNameTextView != null) 
		{
			if (User.getName() != null)  
				userNameTextView.setText(User.getName());
			else
				userNameTextView.setText("未设置");
			
			// A non-null nickname overrides the name or placeholder set just above.
			if (User.getNickName() != null)  
				userNameTextView.setText(User.getNickName());
		}
		
		// The icon is a base64 string; when it is null or empty, the image view keeps whatever it
		// showed before.
		if (User.getIcon() != null && !User.getIcon().isEmpty()) 
		{
			usrHeadIcon = BitmapUtil.base64ToBitmap(User.getIcon());
			usrHeadIImageView.setImageBitmap(usrHeadIcon);  
		}
	}

}
