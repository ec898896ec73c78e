/*
 * Hosts the three main tabs and the add panel. initValue publishes this screen through Globals,
 * adds the home and rooms fragments to one container and the user fragment to another, then shows
 * the home tab. showTab switches between them by show, hide and visibility rather than by
 * replacing fragments, so each tab keeps its state. showAddDialog and hideAddDialogAnimation open
 * and close the add panel, and back closes the panel before it leaves the screen.
 */
package com.renvolor.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.renvolor.BaseFragmentActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.fragments.ChooseDeviceActivityFragment;
import com.renvolor.fragments.DeviceListFragment;
import com.renvolor.fragments.SceneListFragment;
import com.renvolor.fragments.UserInfoFragment;
import com.renvolor.identify.ChooseCommonBoxBrandFragment;
import com.renvolor.identify.ChooseCommonDvdBrandFragment;
import com.renvolor.identify.ChooseCommonTvBrandFragment;
import com.renvolor.widget.GuideView;

/**
 * The main screen: the home device grid, the rooms and the user tab, and the add panel in which
 * the add-device chain runs.
 */
public class MainFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Fragment homeFragment;
    private Fragment roomsFragment;
    private UserInfoFragment userFragment;
    private View addPanel;

    @Override
    protected int contentView() {
        return R.layout.activity_main_fragment;
    }

    @Override
    public void findViewsById() {
        addPanel = findViewById(R.id.container_layout);
    }

    @Override
    public void initValue() {
        Globals.mainFragmentActivity = this;
        Globals.mainContext = this;
        Globals.curContext = this;
        homeFragment = SceneListFragment.newInstance();
        roomsFragment = DeviceListFragment.newInstance();
        userFragment = new UserInfoFragment();
        // commitNow adds both fragments at once, so the show and hide in showTab find them
        // attached; the rooms fragment starts hidden.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.tab_content, homeFragment)
                .add(R.id.tab_content, roomsFragment).hide(roomsFragment).commitNow();
        // The user tab is a framework fragment with its own manager; executePendingTransactions
        // runs its add before the first showTab.
        getFragmentManager().beginTransaction().add(R.id.user_tab_content, userFragment).commit();
        getFragmentManager().executePendingTransactions();
        showTab(R.id.tab_home);
    }

    @Override
    public void initListener() {
        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_rooms).setOnClickListener(this);
        findViewById(R.id.tab_user).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on each resume, so the current context points back here whenever this screen
        // returns to the front.
        Globals.curContext = this;
    }

    @Override
    public void onClick(View v) {
        showTab(v.getId());
    }

    private void showTab(int tabId) {
        boolean user = tabId == R.id.tab_user;
        // The user tab hides the whole tab container instead, leaving home and rooms as they were.
        if (tabId == R.id.tab_home) {
            getSupportFragmentManager().beginTransaction().show(homeFragment).hide(roomsFragment).commit();
        } else if (tabId == R.id.tab_rooms) {
            getSupportFragmentManager().beginTransaction().show(roomsFragment).hide(homeFragment).commit();
        }
        findViewById(R.id.tab_content).setVisibility(user ? View.GONE : View.VISIBLE);
        findViewById(R.id.user_tab_content).setVisibility(user ? View.VISIBLE : View.GONE);
        findViewById(R.id.tab_home).setSelected(tabId == R.id.tab_home);
        findViewById(R.id.tab_rooms).setSelected(tabId == R.id.tab_rooms);
        findViewById(R.id.tab_user).setSelected(user);
    }

    /**
     * Opens the add panel at the popular brands of the device type the caller asks the user to add,
     * or, for another type, where the user picks a device type.
     */
    public void showAddDialog(String deviceType) {
        addPanel.setVisibility(View.VISIBLE);
        android.app.Fragment first;
        // The comparisons start from the literal, so a null type falls to the device-type choice,
        // as does "AC" or any other value.
        if ("TV".equals(deviceType)) {
            first = new ChooseCommonTvBrandFragment();
        } else if ("NETBOX".equals(deviceType)) {
            first = new ChooseCommonBoxBrandFragment();
        } else if ("DVD".equals(deviceType)) {
            first = new ChooseCommonDvdBrandFragment();
        } else {
            first = new ChooseDeviceActivityFragment();
        }
        replaceFragmentToContainer(R.id.container_layout, first);
    }

    public void hideAddDialogAnimation() {
        // Only hides the panel; the next showAddDialog puts a new first fragment in it.
        addPanel.setVisibility(View.GONE);
    }

    public void hideGuideView() {
        GuideView.hideGuideView();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open add panel first; only with it hidden does back leave this screen.
        if (addPanel.getVisibility() == View.VISIBLE) {
            hideAddDialogAnimation();
        } else {
            super.onBackPressed();
        }
    }
}
