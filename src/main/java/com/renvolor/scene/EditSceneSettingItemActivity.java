/*
 * Lets the user switch each of a scene's two devices on or off for a range of its buttons, from
 * "button_id" to "button_id2" inclusive. initValue loads the scene by "scene_id" and reads the
 * range from the intent. It stops early if any value is missing. Each switch image shows whether
 * that device is used for the first button of the range. A tap flips that device's flag for every
 * button in the range.
 */
package com.renvolor.scene;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.data.UserScene;
import com.renvolor.util.TraceUtil;

/**
 * 场景编辑详细设置页面
 */
public class EditSceneSettingItemActivity extends BaseActivity implements
		View.OnClickListener {

	private UserScene mScene = null;
	private int mButtonId;
	private int mButtonId2;
	private ImageView mFirstDeviceSwitch;
	private ImageView mSecondDeviceSwitch;

	@Override
	public void findViewsById() {
	    
		mFirstDeviceSwitch = (ImageView) findViewById(R.id.first_device_switch);
		mSecondDeviceSwitch = (ImageView) findViewById(R.id.second_device_switch);
	}

	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());
		Intent intent = getIntent();
        // The id arrives as a long extra and is narrowed to int; a missing extra gives -1.
        mScene = Globals.getUserScene((int) intent.getLongExtra("scene_id", -1L));
        // Each early return leaves both switches without a listener or an image set here.
        if (mScene == null) return;
        
        mButtonId = intent.getIntExtra("button_id", -1);
        if (mButtonId<0) return;
        
        mButtonId2 = intent.getIntExtra("button_id2", -1);
        if (mButtonId2<0) return;
        
        // Only the first button of the range decides the shown state, even if later buttons in the
        // range differ.
        if (mScene.isDeviceUsedForButton(0, mButtonId)) {
        	mFirstDeviceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
        } else {
        	mFirstDeviceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
        }

        mFirstDeviceSwitch.setOnClickListener(new View.OnClickListener() {
            
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The whole range is set to the opposite of the first button's state; e.g. with
				// range 3..5 and button 3 on, buttons 3, 4 and 5 are all switched off. The change
				// is made on mScene only.
				if (mScene.isDeviceUsedForButton(0, mButtonId)) {
					for(int i=mButtonId; i<=mButtonId2; i++) {
						mScene.setDeviceUsedForButton(0, i, false);
					}
					mFirstDeviceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				} else {
					for(int i=mButtonId; i<=mButtonId2; i++) {
						mScene.setDeviceUsedForButton(0, i, true);
					}
					mFirstDeviceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				}
				
			}
        });
        
        // Same logic for the second device, index 1.
        if (mScene.isDeviceUsedForButton(1, mButtonId)) {
        	mSecondDeviceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
        } else {
        	mSecondDeviceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
        }
        
        mSecondDeviceSwitch.setOnClickListener(new View.OnClickListener() {
            
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (mScene.isDeviceUsedForButton(1, mButtonId)) {
					for(int i=mButtonId; i<=mButtonId2; i++) {
						mScene.setDeviceUsedForButton(1, i, false);
					}
					mSecondDeviceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
				} else {
					for(int i=mButtonId; i<=mButtonId2; i++) {
						mScene.setDeviceUsedForButton(1, i, true);
					}
					mSecondDeviceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
				}
				
			}
        });
		
	}
	
	@Override
	public void onResume(){
		super.onResume();

		TraceUtil.onPageStart("EditSceneSettings");
		TraceUtil.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		TraceUtil.onPageEnd("EditSceneSettings");
		TraceUtil.onPause(this);
	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			onBackPressed();
		}
		
	}

	@Override
	public int contentView() {
		return R.layout.scene_setting_item_edit;
	}

}
