/*
 * Grid of device types, under a title header, from which the user starts adding a device; tapping
 * a type swaps in that type's brand chooser. The cable type first resolves an area code, from the
 * device location or the phone, and then either opens the camera-based identification screen,
 * falls back to the cable brand chooser, or asks for a city. Globals.addDevice can preselect TV or
 * CABLE, skipping the grid entirely.
 */
package com.renvolor.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.activity.MainFragmentActivity;
import com.renvolor.activity.SelectCityActivity;
import com.renvolor.adapter.DeviceGridAdapter;
import com.renvolor.app.Trace;
import com.renvolor.base.BaseFragment;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.identify.ChooseBrandFragment;
import com.renvolor.identify.ChooseCommonAcBrandFragment;
import com.renvolor.identify.ChooseCommonBoxBrandFragment;
import com.renvolor.identify.ChooseCommonDvdBrandFragment;
import com.renvolor.identify.ChooseCommonFanBrandFragment;
import com.renvolor.identify.ChooseCommonPaBrandFragment;
import com.renvolor.identify.ChooseCommonProjBrandFragment;
import com.renvolor.identify.ChooseCommonTvBrandFragment;
import com.renvolor.identify.TakePhotoActivity;
import com.renvolor.util.NumberUtil;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.HeaderGridView;

public class ChooseDeviceFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private HeaderGridView mDeviceGridView;
	private DeviceGridAdapter mDeviceGridAdapter;
	private View titleBarLayout;
	private String mBrand;

	@SuppressLint("InflateParams")
	@Override
	public void findViewsById() {
		mDeviceGridView= (HeaderGridView) findViewById(R.id.device_grid);
		titleBarLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_titlebar_for_header, null);
		((TextView) (titleBarLayout.findViewById(R.id.title_text))).setText(getString(R.string.choose_device_title));
		mDeviceGridView.addHeaderView(titleBarLayout, null, false);
		mDeviceGridView.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.v_footview, null));
	}

	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());
		Globals.addDeviceFlag=false;
		mDeviceGridAdapter=new DeviceGridAdapter(getActivity(),true);
		mDeviceGridView.setAdapter(mDeviceGridAdapter);
		// Only "TV" and "CABLE" preselect a flow, and the grid stays invisible for it; null or any
		// other value leaves the grid showing.
		if(Globals.addDevice!=null) {
			if (Globals.addDevice.equals("TV")) {
				mDeviceGridView.setVisibility(View.INVISIBLE);
				openTv();
			} else if (Globals.addDevice.equals("CABLE")) {
				mDeviceGridView.setVisibility(View.INVISIBLE);
				openCable();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("ChooseDevice");
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("ChooseDevice");
	}

	@Override
	public void initListener() {
		titleBarLayout.findViewById(R.id.back_btn).setOnClickListener(this);
		mDeviceGridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			// Opened from the home tab, the chain runs in its own screen, which back closes.
			if (!(getActivity() instanceof MainFragmentActivity)) {
				getActivity().finish();
				return;
			}
			// Inside the main activity this page sits in an overlay, so back hides the add dialog
			// and the guide view instead of finishing.
			MainFragmentActivity activity=(MainFragmentActivity)getActivity();
			activity.hideAddDialogAnimation();
			activity.hideGuideView();
		}
	}

	private void openTv() {
		BDLocation loc = Globals.myLocation.getLocation();
		changeFragment(R.id.container_layout, new ChooseCommonTvBrandFragment(),7);
	}

	/**
	 * A location is usable only when province, city and district are all non-null. A phone area
	 * code also counts when it is a positive integer string: "0" fails the > 0 test, and "abc" is
	 * rejected by isInteger before parseInt is reached.
	 */
	private void openCable() {
		BDLocation loc = Globals.myLocation.getLocation();
		Boolean areaCodeVaild = false;
		if (loc != null) {
			String province = loc.getProvince();
			String city = loc.getCity();
			String district = loc.getDistrict();
			if (province != null && city != null && district != null) {
				areaCodeVaild = true;
			}
		}
		String areaCode = Globals.myPhone.getAreaCode();
		if (areaCode != null && !areaCode.isEmpty() && NumberUtil.isInteger(areaCode) && Integer.parseInt(areaCode) > 0) {
			areaCodeVaild = true;
		}
		Boolean skipCity = false;
		// skipCity is always false here, so only areaCodeVaild decides the branch.
		if (areaCodeVaild && !skipCity) {
			// The location is preferred whenever it exists, even when only the phone code passed
			// the check above; the code is then looked up from its province, city and district.
			if (loc != null) {
				String province = loc.getProvince();
				String city = loc.getCity();
				String district = loc.getDistrict();
				WebDataManager mWebDataManager = new WebDataManager();
				areaCode = mWebDataManager.getAreaCode(province, city, district);
			} else {
				areaCode = Globals.myPhone.getAreaCode();
			}
			// The resolved area code is what travels on as the "Brand" extra; a null or empty
			// result falls back to picking a cable brand by hand.
			mBrand = areaCode;
			if (mBrand == null || mBrand.isEmpty()) {
				changeFragment(R.id.container_layout, new ChooseBrandFragment("CABLE"),7);
			} else
				takePhoto();
		} else {
			// Neither source gave a usable area, so the user chooses a city instead.
			startActivity(SelectCityActivity.class);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position numbers are tied to the order in which the grid shows its items: 0 runs the
		// cable flow, 2 the TV flow, and 1 and 3 to 7 open the Ac, Box, Dvd, Proj, Fan and Pa
		// brand choosers in that order. Any other position does nothing.
		switch (position) {
		case 0: {
			openCable();
			break;
		}

		case 2: {
			openTv();
			break;
		}

		case 1: {
			changeFragment(R.id.container_layout, new ChooseCommonAcBrandFragment(),7);
			break;
		}

		case 3: {
			changeFragment(R.id.container_layout, new ChooseCommonBoxBrandFragment(),7);
			break;
		}

		case 4: {
			changeFragment(R.id.container_layout, new ChooseCommonDvdBrandFragment(),7);
			break;
		}

		case 5: {
			changeFragment(R.id.container_layout, new ChooseCommonProjBrandFragment(),7);
			break;
		}

		case 6: {
			changeFragment(R.id.container_layout, new ChooseCommonFanBrandFragment(),7);
			break;
		}

		case 7: {
			changeFragment(R.id.container_layout, new ChooseCommonPaBrandFragment(),7);
			break;
		}

		default:
			break;

		}

	}

	private void takePhoto() {
		// The identification screen receives the device type and the area code held in mBrand.
		Intent takePhotoIntent = new Intent(getActivity(), TakePhotoActivity.class);
		takePhotoIntent.putExtra("Device", "CABLE");
		takePhotoIntent.putExtra("Brand", mBrand);
		Log.v("attention", mBrand);
		startActivity(takePhotoIntent);
	}

	@Override
	public int contentView() {
		return R.layout.identify_choose_device;
	}
}
