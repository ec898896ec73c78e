/*
 * Shown after photo identification fails; it offers retry, cancel, key-by-key identification and
 * manual model selection for the device and brand taken from the intent. A non-empty ErrMsg extra
 * replaces the status text. Retry simply finishes this screen, while cancel first sets
 * Globals.addDeviceFlag so screens that check it on restart close too. Key-by-key identification
 * opens StepIdentifyACActivity for device AC or AC2 and StepIdentifyActivity otherwise, passing on
 * the picture id when one is present.
 */
package com.renvolor.identify;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.util.TraceUtil;

public class TakePhotoFailActivity extends BaseActivity implements View.OnClickListener{
	private String device_name;
	private String brand_name;
	
	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());
		
		 Intent intent = getIntent();
         // Absent extras leave the name fields null, and null is what the later intents carry.
         if(intent.hasExtra("Device")){
         	device_name = intent.getStringExtra("Device");
         }
         if(intent.hasExtra("Brand")){
         	brand_name = intent.getStringExtra("Brand");
         }
         
         // An empty or null message keeps the layout's default status text.
         if(intent.hasExtra("ErrMsg")){
          	String errMsg = intent.getStringExtra("ErrMsg");
          	if(errMsg != null && !errMsg.isEmpty()){
          	  ((TextView)findViewById(R.id.fail_status)).setText(errMsg);
          	}
          }
        
	}

    @Override
    public void onResume() {
        super.onResume();
        TraceUtil.onPageStart("TakePhotoFail");
        TraceUtil.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        TraceUtil.onPageEnd("TakePhotoFail");
        TraceUtil.onPause(this);
    }
    
	@Override
	public void onRestart() {
		 if (true == Globals.addDeviceFlag){
			finish();
	     }
		super.onRestart();
	}
	
	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.fail_try_again).setOnClickListener(this);		
		findViewById(R.id.model_input_btn).setOnClickListener(this);		
		findViewById(R.id.key_recognition_btn).setOnClickListener(this);
		findViewById(R.id.fail_cancel).setOnClickListener(this);
        int mRes = R.id.back_btn;
		// A long press on back opens manual model selection, as model_input_btn does.
		findViewById(mRes).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Intent intent = new Intent(TakePhotoFailActivity.this,
						ChooseModelActivity.class);

				intent.putExtra("Device", device_name);
				intent.putExtra("Brand", brand_name);

				startActivity(intent);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fail_try_again:
				this.finish();
				break;
			case R.id.fail_cancel:
				// The flag is set before finishing so screens that check it on restart also close.
				Globals.addDeviceFlag = true;
				this.finish();
				break;
			case R.id.key_recognition_btn:
				openStepIdentifyView();
				break;
			case R.id.model_input_btn:
				// Manual model selection goes through the back button's long-press listener, so
				// both paths build the ChooseModelActivity intent in one place.
				findViewById(R.id.back_btn).performLongClick();
				break;
			case R.id.back_btn:
				onBackPressed();
				break;
		}
	}
	
	private void openStepIdentifyView() {
		Intent intent = null;
		// PicId1 defaults to 0 and is forwarded only when positive, so the next screen otherwise
		// falls back to its own default.
		Long picId = getIntent().getLongExtra("PicId1", 0L);

		// Both air-conditioner device names use the AC-specific step screen.
		if (device_name.equals("AC") || device_name.equals("AC2")) {
			intent = new Intent(TakePhotoFailActivity.this,
					StepIdentifyACActivity.class);
		} else {
			intent = new Intent(TakePhotoFailActivity.this,
					StepIdentifyActivity.class);
		}
		intent.putExtra("Device", device_name);
		intent.putExtra("Brand", brand_name);
		if (picId > 0)
			intent.putExtra("PicId1", picId);
		startActivity(intent);
	}

	@Override
	public int contentView() {
		return R.layout.identify_take_photo_fail;
	}

	@Override
	public void findViewsById() {
		
	}
}
