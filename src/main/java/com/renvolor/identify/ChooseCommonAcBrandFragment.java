/*
 * Shows a grid of popular air-conditioner brands and starts photo identification for the tapped
 * one. The grid cells come from CommonBrandGridAdapter with type "AC", while taps are resolved by
 * index into brandNames. Any position past that array opens the full ChooseBrandFragment list for
 * "AC" instead.
 */
package com.renvolor.identify;

import android.annotation.SuppressLint;
import android.content.Intent;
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
public class ChooseCommonAcBrandFragment extends BaseFragment implements
		View.OnClickListener {
	private View titleBarLayout;
	private HeaderGridView acFamousBrandGridView;
	private CommonBrandGridAdapter brandGridAdapter;
	/**
	 * The order must follow the adapter's cells, since a tap's position is used directly as an
	 * index here; the 12 names cover positions 0 to 11.
	 */
	private String[] brandNames = { "GREE", "MIDEA", "HAIER", "HISENSE",
			"CHIGO", "DAIKIN", "AUX", "PANASONIC", "GALANZ", "CHUNLAN",
			"KELON", "TCL" };

	private String mBrandName = null;

	@Override
	public int contentView() {
		return R.layout.identify_choose_popular_tv_brand;
	}

	@Override
	public void findViewsById() {
		// The title bar is part of the layout, so only its text is set here; its back button is
		// wired in initListener.
		titleBarLayout = findViewById(R.id.tv_famousbrand_title);
		((TextView) titleBarLayout.findViewById(R.id.title_text))
				.setText(getString(R.string.famousac_modelchoose_dialog_title));

		acFamousBrandGridView = (HeaderGridView) findViewById(R.id.tv_famousbrand_grid);
		acFamousBrandGridView.addFooterView(LayoutInflater.from(getActivity())
				.inflate(R.layout.v_footview, null));
	}

	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());
		brandGridAdapter = new CommonBrandGridAdapter(getActivity(), "AC");
		acFamousBrandGridView.setAdapter(brandGridAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("ChooseAcBrand");
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("ChooseAcBrand");
	}

	@Override
	public void initListener() {
		titleBarLayout.findViewById(R.id.back_btn).setOnClickListener(this);
		acFamousBrandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, position 3 gives the fourth name, while position 12 or later opens
				// the full list.
				if (position < brandNames.length) {
					mBrandName = brandNames[position];
					takePhoto();
				} else {
					OpenAcPage();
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

	private void OpenAcPage() {
		changeFragment(R.id.container_layout, new ChooseBrandFragment("AC"),
				7);
	}

	/**
	 * mBrandName must be set before this call, and the click handler assigns it just before
	 * calling.
	 */
	private void takePhoto() {
		Intent in = new Intent(getActivity(), TakePhotoActivity.class);
		in.putExtra("Device", "AC");
		in.putExtra("Brand", mBrandName);
		startActivity(in);
	}
}
