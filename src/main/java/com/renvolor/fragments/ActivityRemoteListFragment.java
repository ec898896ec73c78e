/*
 * Shows a list of remote-control scenes and opens the matching screen when one is tapped.
 * buildData flattens the scenes from the app's RemoteData into mSceneList, and newInstance fills
 * it before the fragment is shown. initValue binds the list to a SceneListAdapter, and onResume
 * rebuilds it and swaps it in. Taps dispatch by scene name: the TV scene opens a TV guide with the
 * device id and the current music volume. The online-video and disk scenes first check that both
 * of their devices exist and otherwise show a dialog asking the user to add the missing one.
 */
package com.renvolor.fragments;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renvolor.App;
import com.renvolor.R;
import com.renvolor.adapter.SceneListAdapter;
import com.renvolor.app.AppDataManager;
import com.renvolor.data.DeviceInfo;
import com.renvolor.data.RemoteData;
import com.renvolor.data.Scene;
import com.renvolor.scene.BaseSceneActivity;
import com.renvolor.tv.TvGuideActivity;
import com.renvolor.widget.DialogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.normelor.lib.base.BaseV4Fragment;

@SuppressWarnings("unchecked")
public class ActivityRemoteListFragment extends BaseV4Fragment implements
        AdapterView.OnItemClickListener {

    private RelativeLayout warnLayout;

    private SceneListAdapter mListViewAdapter;
    /**
     * Filled by buildData; its order is the order rows appear in, and the positions in onItemClick
     * index into it.
     */
    private List<Scene> mSceneList;

    private ListView mListView;

    //得到一个实例对象
    public static ActivityRemoteListFragment newInstance() {
        ActivityRemoteListFragment f = new ActivityRemoteListFragment();
        // Building the data here means mSceneList is already non-null when initValue creates the
        // adapter.
        f.buildData(AppDataManager.getInstance().getRemoteData());

        Bundle b = new Bundle();
        f.setArguments(b);

        return f;
    }

    /**
     * 打开场景对应的界面
     *
     * @param scene
     */
    private void startActivity(Scene scene) {
        startActivity(BaseSceneActivity.createIntent(scene, Activity().getApplicationContext()));
    }

    /**
     * Every scene goes under the one fixed category key, and only categories equal to that key
     * contribute scenes, in the order of the categories list. Example: scenes A, B, C with an
     * empty category list get the key appended and yield [A, B, C]. A list holding only another
     * name yields an empty mSceneList, and the key listed twice yields A, B, C twice.
     */
    void buildData(RemoteData data) {
        List<String> categories = data.getCategories();

        List<Scene> allScenes = data.getScenes();
        mSceneList = new ArrayList<Scene>();

        // 所有场景都归入"客厅"
        Map<String, List<Scene>> groupingMap = new LinkedHashMap<String, List<Scene>>();
        List<Scene> child_item_data;
        for (Scene s : allScenes) {
            String cat = "客厅";

            if (!groupingMap.containsKey(cat)) {
                child_item_data = new ArrayList<Scene>();
                child_item_data.add(s);
                groupingMap.put(cat, child_item_data);
            } else {
                groupingMap.get(cat).add(s);
            }
        }

        // The key is added to the list returned by getCategories itself, so an empty list gains
        // the fixed key before the loop below.
        if (categories.size() == 0) {
            categories.add("客厅");
        }

        for (String s : categories) {
            if (groupingMap.get(s) != null) {
                mSceneList.addAll(groupingMap.get(s));
            } else {
                // Adds nothing, so a category with no scenes contributes no rows.
                child_item_data = new ArrayList<Scene>();
                mSceneList.addAll(child_item_data);
            }
        }

        data.refresh();
    }

    @Override
    public int contentView() {
        return 2130903117;
    }

    @Override
    public void findViewsById() {
        mListView = (ListView) findViewById(R.id.remote_setup_list_view);
        warnLayout = (RelativeLayout) findViewById(R.id.noRemotesLayout);
    }

    @Override
    public void initListener() {
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void initValue() {
        mListViewAdapter = new SceneListAdapter(getActivity(), mSceneList);
        mListView.setAdapter(mListViewAdapter);
    }

    // ListView中点击事件回调
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("-----当前选中的是:" + position);
        Scene s = mSceneList.get(position);
        // Dispatch is by exact scene name, and a scene with any other name does nothing when
        // tapped.
        if (s.getName().equals("Watch TV")) {
            Intent intent = new Intent(Activity()
                    .getApplicationContext(), TvGuideActivity.class);
            DeviceInfo tv = s.getTvDevice();
            if (tv != null) {
                intent.putExtra("device_id", tv.getId());
            } else {
                // -1 is passed when the scene has no TV device, so the extra is always set.
                intent.putExtra("device_id", -1);
            }

            // The current media volume is read through the app-wide context and passed along under
            // the key as spelled.
            AudioManager audioManager = (AudioManager) App.context.getSystemService(Context.AUDIO_SERVICE);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            intent.putExtra("saved_musci_volume", current);
            startActivity(intent);
        } else if (s.getName().equals("Online Video")) {
            // Device 0 is checked first, so with both devices absent only the add-TV dialog shows.
            if (s.getDevice(0) == null) {
                OpenAddTvPage();
            } else if (s.getDevice(1) == null) {
                OpenAddBoxPage();
            } else {
                startActivity(s);
            }
        } else if (s.getName().equals("Watch Disk")) {
            if (s.getDevice(0) == null) {
                OpenAddTvPage();
            } else if (s.getDevice(1) == null) {
                OpenAddDvdPage();
            } else {
                startActivity(s);
            }
        }
    }

    private void OpenAddTvPage() {
        DialogUtils.show(App.context, getString(2131362046), new OpenTvOkAction(ActivityRemoteListFragment.this), new OpenTvCancelAction(ActivityRemoteListFragment.this));
    }

    private void OpenAddBoxPage() {
        DialogUtils.show(App.context, getString(2131362043), new OpenBoxOkAction(ActivityRemoteListFragment.this), new OpenBoxCancelAction(ActivityRemoteListFragment.this));
    }

    private void OpenAddDvdPage() {
        DialogUtils.show(App.context, getString(2131362045), new OpenDvdOkAction(ActivityRemoteListFragment.this), new OpenDvdCancelAction(ActivityRemoteListFragment.this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // A null adapter means initValue has not run yet, so there are no views to update and the
        // rebuild is skipped.
        if (mListViewAdapter != null) {
            buildData(AppDataManager.getInstance().getRemoteData());
            // With no scenes the list is hidden and the no-remotes layout is shown, and the
            // adapter keeps its old scenes.
            if (mSceneList.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                warnLayout.setVisibility(View.GONE);
                mListViewAdapter.setScenes(mSceneList);
                mListViewAdapter.notifyDataSetChanged();
            } else {
                mListView.setVisibility(View.GONE);
                warnLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
