/*
 * Shows the user's devices in an expandable list grouped by device type, and opens a device's
 * remote screen when a child row is tapped. buildData turns the app's RemoteData into two parallel
 * lists, group_data and child_data. newInstance runs it before the fragment is shown, and onResume
 * reruns it and pushes the result into the adapter. Only one group stays open at a time:
 * groupExpand collapses the rest and stores the open position in RemoteData, which initValue reads
 * back on the next show. curSceneName, when set, names a group to open on resume.
 */
package com.renvolor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.renvolor.App;
import com.renvolor.R;
import com.renvolor.adapter.DeviceExpandableAdapter;
import com.renvolor.app.AppDataManager;
import com.renvolor.data.DeviceInfo;
import com.renvolor.data.RemoteData;
import com.renvolor.device.BaseDeviceActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.normelor.lib.base.BaseV4Fragment;

@SuppressWarnings("unchecked")
public class DeviceRemoteListFragment extends BaseV4Fragment {
    private ExpandableListView expandableListView;

    private DeviceExpandableAdapter mExpertsListViewAdapter;

    //这个是一级目录,每个二级目录的名称
    private List<String> group_data = new ArrayList<String>();

    private RelativeLayout warnLayout;

    //这个目录中填充的是每个一级目录下的二级目录的内容
    List<List<DeviceInfo>> child_data = new ArrayList<List<DeviceInfo>>();
    /**
     * Static, so it is shared by every instance and outlives any single fragment.
     */
    public static String curSceneName;

    //收起其他分组,并记录展开的分组
    final void groupExpand(int groupPosition) {
        // Walks every group: all others are collapsed, and only the given position is saved as the
        // expanded group.
        for (int i = 0; i < mExpertsListViewAdapter.getGroupCount(); i++) {
            if (i != groupPosition) {
                expandableListView.collapseGroup(i);
            } else {
                AppDataManager.getInstance().getRemoteData().setExpandedGroup(groupPosition);
            }
        }
    }

    //生成一个本地的实例对象
    public static DeviceRemoteListFragment newInstance() {
        DeviceRemoteListFragment f = new DeviceRemoteListFragment();
        f.buildData(AppDataManager.getInstance().getRemoteData());

        Bundle b = new Bundle();
        f.setArguments(b);

        return f;
    }

    // ListView中点击子项回调
    final void showDeviceRemoter(List<DeviceInfo> childDeviceList, int childPosition) {
        DeviceInfo deviceInfo = childDeviceList.get(childPosition);

        // 根据第二级父菜单点击的位置判定出是哪种设备，加载并显示相应的遥控器界面
        Intent intent = BaseDeviceActivity.createIntent(deviceInfo, getActivity());

        // A null intent from createIntent is skipped, so the tap then does nothing.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Groups come from App.getDeviceGroups in its order, not from the devices. Every listed group
     * therefore appears even when empty, and devices whose type is not listed are left out.
     * Example: groups [TV, DVD] with devices TV1 and TV2 of type TV and AC1 of type AC give
     * group_data [TV, DVD] and child_data [[TV1, TV2], []].
     */
    void buildData(RemoteData data) {
        List<String> grp = App.getDeviceGroups();
        List<DeviceInfo> allDevice = data.getDevices();

        group_data = new ArrayList<String>();
        child_data = new ArrayList<List<DeviceInfo>>();

        Map<String, List<DeviceInfo>> group_data_tmp = new LinkedHashMap<String, List<DeviceInfo>>();
        List<DeviceInfo> child_item_data;
        for (DeviceInfo deviceInfo : allDevice) {
            String cat = deviceInfo.getType();

            if (!group_data_tmp.containsKey(cat)) {
                child_item_data = new ArrayList<DeviceInfo>();
                child_item_data.add(deviceInfo);

                group_data_tmp.put(cat, child_item_data);
            } else {
                group_data_tmp.get(cat).add(deviceInfo);
            }
        }

        for (String s : grp) {
            group_data.add(s);
            if (group_data_tmp.get(s) != null) {
                child_data.add(group_data_tmp.get(s));
            } else {
                child_item_data = new ArrayList<DeviceInfo>();
                child_data.add(child_item_data);
            }
        }
    }

    @Override
    public int contentView() {
        return 2130903118;
    }

    @Override
    public void findViewsById() {
        expandableListView = (ExpandableListView) findViewById(R.id.remote_setup_list_view);
        warnLayout = (RelativeLayout) findViewById(R.id.noRemotesLayout);
    }

    @Override
    public void initListener() {
        expandableListView.setOnChildClickListener(new GroupChildClickListener(this));

        // 二级菜单会自动展开，而且只有一个一级的列表能被展开
        expandableListView.setOnGroupExpandListener(new GroupExpandHandler(this));
    }

    @Override
    public void initValue() {
        mExpertsListViewAdapter = new DeviceExpandableAdapter(getActivity(), group_data, child_data);
        expandableListView.setAdapter(mExpertsListViewAdapter);

        int scenePosition = AppDataManager.getInstance().getRemoteData().getExpandedGroup();
        // Only a saved position below the group count is expanded, so an index saved for a longer
        // list is ignored.
        if (group_data.size() > scenePosition) {
            expandableListView.expandGroup(scenePosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mExpertsListViewAdapter != null) {
            buildData(AppDataManager.getInstance().getRemoteData());
            // The size test is on the group names, so the list stays visible while any group is
            // defined, even if no device exists.
            if (group_data.size() != 0) {
                mExpertsListViewAdapter.setData(group_data, child_data);
                mExpertsListViewAdapter.notifyDataSetChanged();

                expandableListView.setVisibility(View.VISIBLE);
                warnLayout.setVisibility(View.GONE);
                if (curSceneName != null) {
                    // indexOf gives -1 when the name is not a group, and then nothing is expanded.
                    int idx = group_data.indexOf(curSceneName);
                    if (idx != -1) {
                        expandableListView.expandGroup(idx);
                        groupExpand(idx);
                    }
                }
            } else {
                expandableListView.setVisibility(View.GONE);
                warnLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
