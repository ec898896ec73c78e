/*
 * Shows a full-screen prompt to scan the remote and leads the user to photo-based identification,
 * passing on the device and brand extras it received. On first start-up on Android 4.4 or later it
 * opens GuideActivity instead and closes itself. Otherwise it opens TakePhotoActivity at once
 * unless Globals.takePhotoDemoFlag is set, and either of its two buttons opens it again. Opening
 * that screen needs a network connection; without one, a confirm dialog asks the user to connect.
 */
package com.renvolor.identify;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.activity.GuideActivity;
import com.renvolor.app.Trace;
import com.renvolor.util.NetUtil;
import com.renvolor.util.SharedPreferencesUtil;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.MyDialog;

public class TakePhotoDemoActivity extends BaseActivity implements View.OnClickListener{
    private String mDeviceName, mBrandName;
    @Override
    public void findViewsById() {
       
        
    }

    @Override
    public void initValue() {
        Trace.getInstance().trace(getClass().getName());
        setFullscreen();
        Intent intent = getIntent();
        mDeviceName = intent.getStringExtra("Device");
        mBrandName = intent.getStringExtra("Brand");
        
        String msg = getString(R.string.please_scan_remote);
        ((TextView) findViewById(R.id.message)).setText(msg);
        SharedPreferencesUtil util = new SharedPreferencesUtil();
        // A missing "isFirstStartUp" preference counts as true, so a fresh install on KitKat or
        // later always sees the guide first; this class only reads the flag.
        if (util.getBoolean("isFirstStartUp", true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intentGuide = new Intent(this, GuideActivity.class);
            intentGuide.putExtra("Device", mDeviceName);
            intentGuide.putExtra("Brand", mBrandName);
            startActivity(intentGuide);
            finish();
        } else {
            if (!Globals.takePhotoDemoFlag) {
                openTakePhotoActivity();
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        TraceUtil.onPageStart("TakePhotoDemo");
        TraceUtil.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        TraceUtil.onPageEnd("TakePhotoDemo");
        TraceUtil.onPause(this);
    }
    
	@Override
	public void onRestart() {
		 // With the flag false this screen closes when the user comes back to it; with it true the
		 // screen stays so its buttons can start another attempt.
		 if (false == Globals.takePhotoDemoFlag){
			finish();
	     }
		super.onRestart();
	}

    @Override
    public void initListener() {
        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.photo_guide).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:    // 完成
            // Both buttons fall through to the same action.
            case R.id.photo_guide: 
                 openTakePhotoActivity();
                 break;
        }   
    }
    
    private void openTakePhotoActivity() 
    {
        if (NetUtil.isNetAvaiable()) {
            Intent intent = new Intent(TakePhotoDemoActivity.this.getActivity(),
                    TakePhotoActivity.class);
            
            intent.putExtra("Device", mDeviceName);
            intent.putExtra("Brand", mBrandName);
            
            startActivity(intent);
        } else {
            // The dialog's click handler is empty, so confirming only dismisses it and the user
            // must tap again after connecting.
            MyDialog.showConfirmDialog(getActivity(),
                    getString(R.string.please_connect_network),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        }
    }

	@Override
	public int contentView() {
		return R.layout.dialog_confirm_dialog_fullscreen;
	}
}
