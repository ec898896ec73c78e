/*
 * Shows a grid of popular DVD player brands, with its own title bar as a grid header, and starts
 * photo identification for the tapped one. The grid cells come from CommonBrandGridAdapter with
 * type "DVD". A tap inside brandNames sends that name to TakePhotoActivity, and any later position
 * opens the full ChooseBrandFragment list for "DVD".
 */
package com.renvolor.identify;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvolor.R;
import com.renvolor.adapter.CommonBrandGridAdapter;
import com.renvolor.app.Trace;
import com.renvolor.base.BaseFragment;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.HeaderGridView;

@SuppressLint("InflateParams")
public class ChooseCommonDvdBrandFragment extends BaseFragment implements
		View.OnClickListener {
	private View titleBarLayout;
	private HeaderGridView dvdFamousBrandGridView;
	private CommonBrandGridAdapter brandGridAdapter;
	/**
	 * Seven names, so positions 0 to 6 map to brands and every other position falls back to the
	 * full list.
	 */
	private String[] brandNames = { "BBK", "PHILIPS", "LG", "SAMSUNG",
			"PANASONIC", "SONY", "PIONEER" };
	private String mBrandName = null;

	@Override
	public int contentView() {
		return R.layout.identify_choose_popular_dvd_brand;
	}

	@SuppressLint("InflateParams")
	@Override
	public void findViewsById() {
		// Unlike the other popular-brand screens, the title bar is inflated here rather than found
		// in the layout, then attached as a header that cannot be selected.
		titleBarLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_titlebar_for_header, null);
		((TextView) titleBarLayout.findViewById(R.id.title_text))
				.setText(getString(R.string.famousdvd_modelchoose_dialog_title));

		dvdFamousBrandGridView = (HeaderGridView) findViewById(R.id.dvd_famousbrand_grid);
		dvdFamousBrandGridView.addHeaderView(titleBarLayout, null, false);
		dvdFamousBrandGridView.addFooterView(LayoutInflater.from(getActivity())
				.inflate(R.layout.v_footview, null));
	}

	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());
		brandGridAdapter = new CommonBrandGridAdapter(getActivity(), "DVD");
		dvdFamousBrandGridView.setAdapter(brandGridAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("ChooseDvdBrand");
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("ChooseDvdBrand");
	}

	@Override
	public void initListener() {
		// Works only after findViewsById, because titleBarLayout is created there.
		titleBarLayout.findViewById(R.id.back_btn).setOnClickListener(this);
		dvdFamousBrandGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < brandNames.length) {
							mBrandName = brandNames[position];
							takePhoto();
						} else {
							OpenDVDPage();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		int buttonId = v.getId();
		if (buttonId == R.id.back_btn) {
			backToLastFragment();
		}
	}

	private void OpenDVDPage() {
		changeFragment(R.id.container_layout, new ChooseBrandFragment("DVD"),
				7);
	}

	/**
	 * Sends the fixed device type "DVD" with the name set by the last grid tap.
	 */
	private void takePhoto() {
		Intent in = new Intent(getActivity(), TakePhotoActivity.class);
		in.putExtra("Device", "DVD");
		in.putExtra("Brand", mBrandName);
		Log.v("Brandname", mBrandName);
		startActivity(in);
	}
}
