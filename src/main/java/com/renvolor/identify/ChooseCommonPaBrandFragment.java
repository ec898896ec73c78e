/*
 * Lets the user pick a "PA" brand from a grid of common brands that CommonBrandGridAdapter fills
 * for that type. A tap on a position inside brandNames stores that brand and opens
 * TakePhotoActivity with type "PA" and the brand as extras. Any later position replaces the
 * container with ChooseBrandFragment for "PA". initValue and initListener both use the views that
 * findViewsById looks up, so the lookup has to come first.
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

public class ChooseCommonPaBrandFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Indexed by grid position, so the order must follow the adapter's first cells; position 0
	 * gives "SAMSUNG".
	 */
	private String[] brandNames = {"SAMSUNG", "PHILIPS", "SONY", "PIONEER"};
	/**
	 * Written by the item click right before takePhoto reads it.
	 */
	private String mBrandName = null;
	private View titleBarLayout;
	private HeaderGridView paFamousBrandGridView;
	private CommonBrandGridAdapter brandGridAdapter;
	
	@SuppressLint("InflateParams") @Override
	public void findViewsById() {
		titleBarLayout = findViewById(R.id.tv_famousbrand_title);
		((TextView)titleBarLayout.findViewById(R.id.title_text)).setText(getString(R.string.famouspa_modelchoose_dialog_title));
		paFamousBrandGridView = (HeaderGridView)findViewById(R.id.tv_famousbrand_grid);
		paFamousBrandGridView.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.v_footview, null));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		TraceUtil.onPageStart("ChoosepaBrand");
	}
	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("ChoosepaBrand");
	}

	@SuppressLint("InflateParams") @Override
	public void initListener() {
		titleBarLayout.findViewById(R.id.back_btn).setOnClickListener(this);
		paFamousBrandGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only positions 0 to 3 map to a brand; position 4 or more, the footer included,
				// opens the full brand chooser.
				if (position < brandNames.length){
					mBrandName = brandNames[position];
					takePhoto();					
				}
				else{
					OpenBoxPage();
				}
			}
		});
	}
	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());
		brandGridAdapter = new CommonBrandGridAdapter(getActivity(), "PA");
		paFamousBrandGridView.setAdapter(brandGridAdapter);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			backToLastFragment();
			break;
		default:
			break;
		}		
	}
	
	@Override
	public int contentView() {
		return R.layout.identify_choose_popular_tv_brand;
	}
	
	//选择品牌
	private void OpenBoxPage(){
		changeFragment(R.id.container_layout, new ChooseBrandFragment("PA"), 7);
	}
	
	private void takePhoto(){
		Intent intent = new Intent(getActivity(), TakePhotoActivity.class);
		intent.putExtra("Device", "PA");
		// Sends the brand the user just tapped.
		intent.putExtra("Brand", mBrandName);
		startActivity(intent);
	}
}
