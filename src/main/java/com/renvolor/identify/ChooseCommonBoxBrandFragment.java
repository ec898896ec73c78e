/*
 * Shows a grid of popular network box brands and starts photo identification for the tapped one.
 * The grid cells come from CommonBrandGridAdapter with type "NETBOX", while taps are resolved by
 * index into brandNames. Positions past the array open the full ChooseBrandFragment list for
 * "NETBOX".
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
public class ChooseCommonBoxBrandFragment extends BaseFragment implements
		View.OnClickListener {

	private View titleBarLayout;
	private HeaderGridView boxFamousBrandGridView;
	private CommonBrandGridAdapter brandGridAdapter;
	/**
	 * The index order must match the adapter's cells; the 12 names map positions 0 to 11.
	 */
	private String[] brandNames = { "HUAWEI", "TMBOX", "XIAOMI", "DIYOMATE",
			"LETV", "BAIDU", "KAIBOER", "HIMEDIA", "INPHIC", "10MOONS",
			"MANGOHIQ", "MYGICA" };

	/**
	 * Set by each grid tap and read by takePhoto; it stays null until the first tap on a named
	 * brand.
	 */
	private String mBrandName = null;

	@Override
	public int contentView() {
		return R.layout.identify_choose_popular_tv_brand;
	}

	@Override
	public void findViewsById() {
		// Looked up in the inflated layout, so the back-button lookup in initListener depends on
		// findViewsById having run first.
		titleBarLayout = findViewById(R.id.tv_famousbrand_title);
		((TextView) titleBarLayout.findViewById(R.id.title_text))
				.setText(getString(R.string.famousbox_modelchoose_dialog_title));

		boxFamousBrandGridView = (HeaderGridView) findViewById(R.id.tv_famousbrand_grid);
		boxFamousBrandGridView.addFooterView(LayoutInflater.from(getActivity())
				.inflate(R.layout.v_footview, null));
	}

	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());
		brandGridAdapter = new CommonBrandGridAdapter(getActivity(), "NETBOX");
		boxFamousBrandGridView.setAdapter(brandGridAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("ChooseBoxBrand");
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("ChooseBoxBrand");
	}

	@Override
	public void initListener() {
		titleBarLayout.findViewById(R.id.back_btn).setOnClickListener(this);
		boxFamousBrandGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// For example, position 11 gives the last name, and position 12 or later
						// opens the full list.
						if (position < brandNames.length) {
							mBrandName = brandNames[position];
							takePhoto();
						} else {
							OpenBoxPage();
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

	private void OpenBoxPage() {
		changeFragment(R.id.container_layout, new ChooseBrandFragment(
				"NETBOX"), 7);
	}

	/**
	 * The device type is the fixed "NETBOX" string, matching the adapter type and the full-list
	 * fallback.
	 */
	private void takePhoto() {
		Intent in = new Intent(getActivity(), TakePhotoActivity.class);
		in.putExtra("Device", "NETBOX");
		in.putExtra("Brand", mBrandName);
		startActivity(in);
	}
}
