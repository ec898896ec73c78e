/*
 * Entry screen for adding a scene: shows the scene types in a grid under a custom header title
 * bar. Grid positions 0, 1 and 2 launch ChooseRoomActivity with "Watch TV", "Watch Disk" or
 * "Online Video", and other positions do nothing. It clears Globals.addSceneFlag when it
 * initialises, so the later screens finish themselves only after a new scene is saved.
 */
package com.renvolor.scene;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.adapter.DeviceGridAdapter;
import com.renvolor.app.Trace;
import com.renvolor.base.BaseFragment;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.HeaderGridView;

/**
 * 场景选择页面
 */
public class ChooseSceneFragment extends BaseFragment implements
		View.OnClickListener {

	private HeaderGridView mSceneGridView;
	private DeviceGridAdapter mSceneGridAdapter;
	private View titleBarLayout;

	@SuppressLint("InflateParams")
	@Override
	public void findViewsById() {
		mSceneGridView = (HeaderGridView) findViewById(R.id.device_grid);
		titleBarLayout = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_titlebar_for_header, null);
		((TextView) titleBarLayout.findViewById(R.id.title_text))
				.setText(getString(R.string.choose_scene_title));
		// The title bar is added as a non-selectable header, and its back button is wired in
		// initListener.
		mSceneGridView.addHeaderView(titleBarLayout, null, false);
		mSceneGridView.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.v_footview, null));
	}

	@Override
	public void initValue() {
		// Reset so ChooseRoomActivity and ChooseDeviceListActivity do not finish on restart until
		// a scene is created.
		Globals.addSceneFlag = false;
		mSceneGridAdapter = new DeviceGridAdapter(getActivity(), false);
		mSceneGridView.setAdapter(mSceneGridAdapter);
		
		Trace.getInstance().trace(getClass().getName());
	}
	
	@Override
	public void onResume(){
		super.onResume();

		TraceUtil.onPageStart("ChooseScene");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		TraceUtil.onPageEnd("ChooseScene");
	}

	@Override
	public void initListener() {
		titleBarLayout.findViewById(R.id.back_btn).setOnClickListener(this);
		mSceneGridView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The three positions must stay in the same order as the items
						// DeviceGridAdapter shows.
						switch (position) {
						case 0:
							go2ChooseSceneListFragment("Watch TV");
							break;
						case 1:
							go2ChooseSceneListFragment("Watch Disk");
							break;
						case 2:
							go2ChooseSceneListFragment("Online Video");
							break;
						default:
							break;
						}
					}
				});
	}

	private void go2ChooseSceneListFragment(String sceneType) {
		Intent intent = new Intent(getActivity(), ChooseRoomActivity.class);
		intent.putExtra("activity_type", sceneType);
		getActivity().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			// Back pops the fragment back stack instead of finishing the activity.
			Activity().getFragmentManager().popBackStack();
		}
	}

	@Override
	public int contentView() {
		return R.layout.scene_choose;
	}

}
