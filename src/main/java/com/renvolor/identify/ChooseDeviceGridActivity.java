/*
 * Lets the user pick a device kind from a grid and starts the brand chooser for it. Each open
 * method starts a brand screen. Most pass a "Device" extra naming the kind, while the TV and DVD
 * choices go to their own screens with no extra. App.shouldFinish is cleared when the screen is
 * set up and checked in onRestart, so if it was set true while this screen was in the background,
 * the screen closes on return.
 */
package com.renvolor.identify;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.renvolor.App;
import com.renvolor.R;
import com.renvolor.adapter.DeviceGridAdapter;
import com.renvolor.app.ActivityTracker;

import org.normelor.lib.base.BaseActivity;

public class ChooseDeviceGridActivity extends BaseActivity implements
		View.OnClickListener {
	private GridView gridView;
	private DeviceGridAdapter adapter;
	
	@Override
	public int contentView() {
		return 2130903086;
	}

	@Override
	public void findViewsById() {
		gridView = (GridView) findViewById(R.id.device_grid);	
	}

	@Override
	public void initListener() {
		findViewById(R.id.take_photo_toolbar_back).setOnClickListener(this);
		// Grid taps go to GridItemClickListener, which is given this activity.
		gridView.setOnItemClickListener(new GridItemClickListener(this));
	}

	final void openCommonTvBrands() {
		Intent intent = new Intent(this, ChooseCommonTvBrandFragment.class);
		startActivity(intent);
	}

	final void openCableBrands() {
		Intent intent = new Intent(this, ChooseBrandFragment.class);
		intent.putExtra("Device", "CABLE");
		startActivity(intent);
	}

	final void openCommonDvdBrands() {
		Intent intent = new Intent(this, ChooseCommonDvdBrandFragment.class);
		startActivity(intent);
	}

	final void openNetboxBrands() {
		Intent intent = new Intent(this, ChooseBrandFragment.class);
		intent.putExtra("Device", "NETBOX");
		startActivity(intent);
	}

	final void openProjectorBrands() {
		Intent intent = new Intent(this, ChooseBrandFragment.class);
		intent.putExtra("Device", "PROJ");
		startActivity(intent);
	}

	final void openPowerAmpBrands() {
		Intent intent = new Intent(this, ChooseBrandFragment.class);
		intent.putExtra("Device", "PA");
		startActivity(intent);
	}

	final void openAcBrands() {
		Intent intent = new Intent(this, ChooseBrandFragment.class);
		intent.putExtra("Device", "AC");
		startActivity(intent);
	}

	final void openFanBrands() {
		Intent intent = new Intent(this, ChooseBrandFragment.class);
		intent.putExtra("Device", "FAN");
		startActivity(intent);
	}
	
	@Override
	public void initValue() {
		ActivityTracker.getInstance().add(this.getClass().getName());
		App.shouldFinish = false;
		
		adapter = new DeviceGridAdapter(this, true);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_photo_toolbar_back: {
			// The toolbar back button behaves like the system back key.
			onBackPressed();
			break;

		}
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		// Checked before super.onRestart, so the activity is already finishing when the restart
		// completes.
		if(true == App.shouldFinish){
			finish();
		}
		super.onRestart();
	}

}
