/*
 * Second step of adding a scene: lists the rooms available for the scene type passed in
 * "activity_type". A tap on a room opens ChooseDeviceListActivity with the type and the room name.
 * When no room qualifies, it shows a type-specific message and goes back on confirmation. It
 * closes itself on restart once Globals.addSceneFlag reports that a scene was created.
 */
package com.renvolor.scene;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.aquery.AndQuery;
import com.renvolor.base.AndAdapter;
import com.renvolor.base.BaseAdapter;
import com.renvolor.util.TraceUtil;
import com.renvolor.widget.MyDialog;

import java.util.List;

/**
 * 场景选择房间页面
 */
public class ChooseRoomActivity extends BaseActivity implements
		View.OnClickListener{

	private ListView roomListview;
	private BaseAdapter<String> roomAdapter;
	private List<String> roomNames;
	private String sceneType;
	private Intent mIntent;
	
	@Override
	public void findViewsById() {
        roomListview = findListView(R.id.room_listview);
	}
	
	@Override
	public void onResume(){
		super.onResume();

		TraceUtil.onPageStart("SceneChooseRoom");
		TraceUtil.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		TraceUtil.onPageEnd("SceneChooseRoom");
		TraceUtil.onPause(this);
	}
	
	@Override
	protected void onRestart() {
		// After ChooseDeviceListActivity saves a scene and sets the flag, returning here finishes
		// this screen too.
		if (true == Globals.addSceneFlag) {
			finish();
		}
		super.onRestart();
	}

	@Override
	public void initValue() {
		Trace.getInstance().trace(getClass().getName());
		sceneType = getIntent().getStringExtra("activity_type");
		// Rooms come from Globals filtered by scene type; an empty result means no room can host
		// this scene.
		roomNames = Globals.getUserRooms(sceneType);
		// One intent is built and reused for every row; each click overwrites its "scene" extra
		// before starting the activity.
		mIntent = new Intent(getActivity(), ChooseDeviceListActivity.class);
		mIntent.putExtra("activity_type", sceneType);

		if (roomNames.size() == 0) {
    		String msg = new String();
    
    		// An unrecognised scene type leaves msg empty, so the dialog shows no text.
    		if (sceneType.equals("Watch TV")) {
    		    msg = getActivity()
    		            .getString(R.string.watch_tv_needs_tv_and_cable);
    		} else if (sceneType.equals("Watch Disk")) {
    		    msg = getActivity()
    		            .getString(R.string.watch_disk_needs_tv_and_dvd);
    		} else if (sceneType.equals("Online Video")) {
    		    msg = getActivity()
    		            .getString(R.string.watch_box_needs_tv_and_box);
    		}
		    MyDialog.showConfirmDialog(getActivity(), msg, new View.OnClickListener() {

    		    @Override
    		    public void onClick(View v) {
    		        onBackPressed();
    		    }
		    });
		} else {
		    roomAdapter = new BaseAdapter<String>(getActivity(), R.layout.item_choose_scene) {
                @Override
                protected AndAdapter.IViewHolder<String> createViewHolder() {
                    return new AndAdapter.ViewHolder<String>() {

                        @Override
                        public void update(final String roomName,
                                final int position, AndQuery aq) {
                            aq.find(R.id.scene_name).text(roomName);
                            aq.find(R.id.scene_layout).clicked(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Looks the room up by row position in the same list handed to
                                    // the adapter, so it equals roomName.
                                    mIntent.putExtra("scene", roomNames.get(position));
                                    startActivity(mIntent);
                                }
                            });

                        }
                    };
                }

    		};
    		roomAdapter.setItems(roomNames);
    		roomListview.setAdapter(roomAdapter);
		}

	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			onBackPressed();
		}
		
	}

	@Override
	public int contentView() {
		return R.layout.scene_choose_room;
	}

}
