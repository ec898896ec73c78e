/*
 * Shows and edits which of a scene's two devices handle its power, channel, volume and direction
 * buttons, plus its input source. initValue looks up the scene from the "activity_id" extra and
 * picks the first button id of each group. refreshSceneSettings labels each row as device 0,
 * device 1, both or none, and runs again on every resume. Tapping a row opens an editor with the
 * scene id and that group's first and last button ids. A delete button removes the scene after a
 * confirmation.
 */
package com.renvolor.scene;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.app.Trace;
import com.renvolor.data.UserScene;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.MyDialog;

public class SceneSettingsActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Stays null when no scene matches the id; initValue and refreshSceneSettings then return
	 * early.
	 */
	private UserScene mScene = null;
	
	/**
	 * Button ids that start each group in the scene. The group sizes are implied by the second id
	 * passed in onClick: channel covers 2 ids, volume 3 and direction 5.
	 */
	private int mPowerId;
	private	int mChannelId;
	private	int mVolumeId;
	private	int mDirectionId;

    private TextView mPowerDevices;
    private TextView mInputSource;
    private TextView mChannelDevices;
    private TextView mVolumeDevices;
    private TextView mDirectionDevices;

    
	@Override
	public int contentView() {
		return R.layout.scene_settings;
	}

	@Override
	public void findViewsById() {
        mPowerDevices = (TextView)findViewById(R.id.power_devices_content);
        mInputSource = (TextView)findViewById(R.id.input_devices_content);
        mChannelDevices = (TextView)findViewById(R.id.channel_devices_content);
        mVolumeDevices = (TextView)findViewById(R.id.volume_devices_content);
        mDirectionDevices = (TextView)findViewById(R.id.direction_devices_content);
	}

	@Override
	public void initListener() {
    	findViewById(R.id.back_btn).setOnClickListener(this);
    	findViewById(R.id.power_devices_content).setOnClickListener(this);
    	findViewById(R.id.input_devices_content).setOnClickListener(this);
    	findViewById(R.id.channel_devices_content).setOnClickListener(this);
    	findViewById(R.id.volume_devices_content).setOnClickListener(this);
    	findViewById(R.id.direction_devices_content).setOnClickListener(this);
	}

	@Override
    public void onResume() {
        super.onResume();
        TraceUtil.onPageStart("SceneSettings");
        TraceUtil.onResume(this);
        
        // Runs on every resume, so choices made in the edit screens show up when the user comes
        // back.
        refreshSceneSettings();
    }
	@Override
    public void onPause() {
        super.onPause();
        TraceUtil.onPageEnd("SceneSettings");
        TraceUtil.onPause(this);
    }
	@Override
	public void onClick(View v) {
		 if(v.getId()==R.id.back_btn){
	    		onBackPressed();}
		else
		{
			Intent intent = new Intent(this, EditSceneSettingItemActivity.class);
			intent.putExtra("scene_id", mScene.getId());
			if(v.getId()==R.id.power_devices_content)
			{
				intent.putExtra("button_id",mPowerId);
				intent.putExtra("button_id2",mPowerId);
			}
			else if(v.getId()==R.id.channel_devices_content)
			{
				intent.putExtra("button_id",mChannelId);
				// Channel starting at 1 covers ids 1..2.
				intent.putExtra("button_id2",mChannelId + 1);
			}
			else if(v.getId()==R.id.volume_devices_content)
			{
				intent.putExtra("button_id",mVolumeId);
				// Volume starting at 3 covers ids 3..5, so the direction group starts at 6.
				intent.putExtra("button_id2",mVolumeId + 2);
			}
			else if(v.getId()==R.id.direction_devices_content)
			{
				intent.putExtra("button_id",mDirectionId);
				// Direction starting at 6 gives 6..10 (UP, LEFT, OK, RIGHT, DOWN). Power is a single
				// id, so both extras carry the same value.
				intent.putExtra("button_id2",mDirectionId + 4);
			}
			else if(v.getId()==R.id.input_devices_content)
			{
				// The input row replaces the intent built above, so the source editor gets only
				// the scene id and no button ids.
				intent = new Intent(this,EditSourceSettingItemActivity.class);
				intent.putExtra("scene_id", mScene.getId());
			}
			startActivity(intent);
		}
	}

	@Override
	public void initValue() {
		// The id arrives as a long extra and is narrowed to int for the lookup; a missing extra
		// gives -1.
		mScene = Globals.getUserScene((int)getIntent().getLongExtra("activity_id",-1L));
		
		if(null == mScene)
		{
			return;
		}
		
    	// All three known types use the same layout of ids; "Watch TV" also hides the power,
    	// channel and direction rows. A type matching none of these leaves every group id at 0.
    	if(mScene.getType().equals("Watch TV"))
    	{

			mPowerId = 0;
			mChannelId = 1;
			mVolumeId = 3;
			mDirectionId = 6;

			findViewById(R.id.power_setting).setVisibility(View.GONE);
			findViewById(R.id.channel_setting).setVisibility(View.GONE);
			findViewById(R.id.direction_setting).setVisibility(View.GONE);
    	}
		else if( mScene.getType().equals("Watch Disk"))
		{
			mPowerId = 0;
			mChannelId = 1;
			mVolumeId = 3;
			mDirectionId = 6;
		}
		else if(mScene.getType().equals("Online Video"))
		{
			mPowerId = 0;
			mChannelId = 1;
			mVolumeId = 3;
			mDirectionId = 6;
		}
		Trace.getInstance().trace(getClass().getName());
		/** init widget*/
    	initWidget();
    	
    	refreshSceneSettings();
	}

	private void initWidget(){
		Button btn = (Button)findViewById(R.id.deleteActivity);
		btn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				MyDialog.showChooseDialog(
						getActivity(),
				getString(R.string.confirm_delete_activity),
				new OnClickListener() {
			        // On confirm, the scene is removed through the data manager, the deletion flag
			        // is set in Globals and this screen closes.
			        public void onClick(View v) {
						DataManager.getInstance().getUserDataManager()
						   .removeUserScene(mScene);
						Globals.isSceneDeleted = true;
						finish();
			        }
                }, new OnClickListener() {
                	// Cancel does nothing in this listener.
                	public void onClick(View v) {
                		
                	}
		    });
			}
			
		});
	}
	
	private void refreshSceneSettings()
	{
        // no scene was found for the given id
        if(null == mScene)
        {
            return;
        }

        // Only the first id of each group is checked. For example, volume (id 3) used by device 1
        // alone shows device 1's display type, used by both shows device_both, and used by neither
        // shows device_none.
        if(mScene.isDeviceUsedForButton(0,mPowerId)&&mScene.isDeviceUsedForButton(1,mPowerId))
        {mPowerDevices.setText(getApplicationContext().getString(R.string.device_both));}
        else if(mScene.isDeviceUsedForButton(0,mPowerId))
        {mPowerDevices.setText(mScene.getDevice(0).getDisplayType());}
        else if(mScene.isDeviceUsedForButton(1,mPowerId))
        {mPowerDevices.setText(mScene.getDevice(1).getDisplayType());}
        else
        {mPowerDevices.setText(getApplicationContext().getString(R.string.device_none));}

        // The input row shows the scene's custom name for its input-source button rather than a
        // device.
        int inputID = mScene.getInputSourceId();
        mInputSource.setText(mScene.getButtonCustomName(inputID));

        if(mScene.isDeviceUsedForButton(0,mChannelId)&&mScene.isDeviceUsedForButton(1,mChannelId))
        {mChannelDevices.setText(getApplicationContext().getString(R.string.device_both));}
        else if(mScene.isDeviceUsedForButton(0,mChannelId))
        {mChannelDevices.setText(mScene.getDevice(0).getDisplayType());}
        else if(mScene.isDeviceUsedForButton(1,mChannelId))
        {mChannelDevices.setText(mScene.getDevice(1).getDisplayType());}
        else
        {mChannelDevices.setText(getApplicationContext().getString(R.string.device_none));}

        if(mScene.isDeviceUsedForButton(0,mVolumeId)&&mScene.isDeviceUsedForButton(1,mVolumeId))
        {mVolumeDevices.setText(getApplicationContext().getString(R.string.device_both));}
        else if(mScene.isDeviceUsedForButton(0,mVolumeId))
        {mVolumeDevices.setText(mScene.getDevice(0).getDisplayType());}
        else if(mScene.isDeviceUsedForButton(1,mVolumeId))
        {mVolumeDevices.setText(mScene.getDevice(1).getDisplayType());}
        else
        {mVolumeDevices.setText(getApplicationContext().getString(R.string.device_none));}

        if(mScene.isDeviceUsedForButton(0,mDirectionId)&&mScene.isDeviceUsedForButton(1,mDirectionId))
        {mDirectionDevices.setText(getApplicationContext().getString(R.string.device_both));}
        else if(mScene.isDeviceUsedForButton(0,mDirectionId))
        {mDirectionDevices.setText(mScene.getDevice(0).getDisplayType());}
        else if(mScene.isDeviceUsedForButton(1,mDirectionId))
        {mDirectionDevices.setText(mScene.getDevice(1).getDisplayType());}
        else
        {mDirectionDevices.setText(getApplicationContext().getString(R.string.device_none));}
	}
}
