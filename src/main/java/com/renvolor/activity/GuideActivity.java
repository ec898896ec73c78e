/*
 * Walks through three guide pages with one button that reads "next" until the last page and then
 * starts the photo step. onClick advances the pager until the last page, and onPageSelected keeps
 * the button text in step. Device and Brand from the starting intent are passed on unchanged.
 */
package com.renvolor.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.renvolor.BaseFragmentActivity;
import com.renvolor.R;
import com.renvolor.adapter.GuideAdapter;
import com.renvolor.app.Trace;
import com.renvolor.identify.TakePhotoActivity;
import com.renvolor.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * The guide shown before the first photo of a remote. Its pages tell how to hold the remote; the
 * last page's button stores that the guide was seen and opens the camera with the same Device and
 * Brand.
 */
public class GuideActivity extends BaseFragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private Button mNextBtn;
	private GuideAdapter mAdapter;
	private String mDeviceName, mBrandName;

	@Override
	protected int contentView() {
		return R.layout.activity_guide;
	}

	@Override
	public void findViewsById() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mNextBtn = (Button) findViewById(R.id.next_btn);
	}

	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());
		mDeviceName = getIntent().getStringExtra("Device");
		mBrandName = getIntent().getStringExtra("Brand");

		ArrayList<String> titles = new ArrayList<String>();
		titles.add(getString(R.string.photo_guide_1));
		titles.add(getString(R.string.photo_guide_2));
		titles.add(getString(R.string.photo_guide_3));
		mAdapter = new GuideAdapter(getSupportFragmentManager());
		mAdapter.setTitleList(titles);
		mViewPager.setAdapter(mAdapter);
	}

	@Override
	public void initListener() {
		mNextBtn.setOnClickListener(this);
		mViewPager.addOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		int page = mViewPager.getCurrentItem();
		// With three pages, a tap on page 0 or 1 moves on one page; only page 2 goes past the
		// guide.
		if (page < mAdapter.getCount() - 1) {
			mViewPager.setCurrentItem(page + 1);
			return;
		}
		new SharedPreferencesUtil().saveBoolean("isFirstStartUp", false);
		Intent intent = new Intent(this, TakePhotoActivity.class);
		intent.putExtra("Device", mDeviceName);
		intent.putExtra("Brand", mBrandName);
		startActivity(intent);
		// Finishing keeps the guide out of the back stack, so back from the camera skips it.
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		// The last page, index 2, shows the start text; the others show the next text.
		mNextBtn.setText(position == mAdapter.getCount() - 1 ? R.string.photo_guide_start
				: R.string.photo_guide_next);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
