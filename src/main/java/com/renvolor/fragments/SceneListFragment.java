/*
 * Shows up to six of the user's devices in a grid. A tap switches a device: air conditioners get
 * an infrared signal and other types a power command. A long press opens the device's remote, and
 * the screen also reports the controller hardware and its connection state. buildData turns the
 * data manager's devices into mUserDeviceList, which the HomeTabViewAdapter draws; newInstance
 * fills it once, and onResume refills it and hands it to the adapter. initValue needs the views
 * found by findViewsById, and its Bluetooth status subscription is disposed in onDestroyView.
 */
package com.renvolor.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.activity.ChooseDeviceActivity;
import com.renvolor.activity.DragAndDropActivity;
import com.renvolor.adapter.HomeTabViewAdapter;
import com.renvolor.app.DataManager;
import com.renvolor.base.BaseV4Fragment;
import com.renvolor.ble.BleService;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.data.UserScene;
import com.renvolor.device.AirPadProSettingAtivity;
import com.renvolor.device.BaseDeviceActivity;
import com.renvolor.device.HelpView.HelpViewController;
import com.renvolor.device.PiRemoteSettingAtivity;
import com.renvolor.hardware.Controller;
import com.renvolor.scene.BaseSceneActivity;
import com.renvolor.util.KKmanagerUtil;
import com.renvolor.widget.MyDialog;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SceneListFragment extends BaseV4Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private GridView mGridView = null;
    private HomeTabViewAdapter mHomeTabViewAdapter = null;
    /**
     * Devices shown in the grid, in display order; grid positions from click callbacks index
     * straight into this list.
     */
    private List<UserDevice> mUserDeviceList = new ArrayList<>();
    private TextView homeTabTextTelpCenter;
    private ImageView device_label;
    /**
     * Subscription to BleService connection status, assigned only in the airPadPro branch of
     * initValue and otherwise left null.
     */
    private Disposable connectionSubscription;

    /**
     * Fills the device list from the data manager before the fragment is attached, so the adapter
     * created in initValue starts with devices; the arguments are an empty Bundle.
     */
    public static SceneListFragment newInstance() {
        final SceneListFragment fragment = new SceneListFragment();
        fragment.buildData(DataManager.getInstance().getUserDataManager());
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Asks the user to add a TV; confirming opens the main activity's add dialog for type "TV",
     * cancelling does nothing. The Box and DVD variants below differ only in message and type
     * string.
     */
    private void OpenAddTvPage() {
        MyDialog.showChooseDialog(Globals.mainContext,
                getString(R.string.please_add_tv),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Globals.mainFragmentActivity.showAddDialog("TV");
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    private void OpenAddBoxPage() {
        MyDialog.showChooseDialog(Globals.mainContext,
                getString(R.string.please_add_box),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Globals.mainFragmentActivity.showAddDialog("NETBOX");
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    private void OpenAddDvdPage() {
        MyDialog.showChooseDialog(Globals.mainContext,
                getString(R.string.please_add_dvd),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Globals.mainFragmentActivity.showAddDialog("DVD");
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        System.out.println("-----当前选中的是:"+position);
        //判断设备，如果是空调，发送空调红外信号，如果不是发开关信号
        if (mUserDeviceList.get(position).getType().equals("AC")) {

            // Air conditioners send their infrared code through KKmanagerUtil, and the adapter is
            // redrawn afterwards.
            KKmanagerUtil.sendIRSignal(mUserDeviceList.get(position), getActivity());
            mHomeTabViewAdapter.notifyDataSetChanged();
        }else {
            // Every other type gets a fresh Controller per tap, which sends the "POWER" command.
            final Controller controller = new Controller(mUserDeviceList.get(position));
            controller.sendPowerSignal(getActivity(), "POWER");
        }

    }



    /**
     * Rebuilds mUserDeviceList from the data manager's devices: it sorts them by sequence in
     * descending order, keeps the positive sequences in front and caps the result at six.
     */
    void buildData(final UserDataManager usrDataManager) {
        List<UserDevice> userDevices = new ArrayList<>();
        Globals.getUserRooms();
        usrDataManager.getUserScenes();
        userDevices.addAll(usrDataManager.getUserDevices());
        final List<UserDevice> customIRTv = new LinkedList<>();
        Collections.sort(userDevices, new Comparator<UserDevice>() {
            @Override
            public int compare(UserDevice userDevice, UserDevice userDevice2) {
                // Descending sequence order (e.g. 5, 2, 0, -1); equal sequences compare as 0.
                return userDevice.getSequence() == userDevice2.getSequence() ? 0
                        : userDevice.getSequence() >userDevice2.getSequence()?-1:1;
            }
        });

        // Devices with a positive sequence come first, the rest follow
        Iterator<UserDevice> userDeviceIterator = userDevices.iterator();
        // Example: sequences 0, 3, -1, 5 sort to 5, 3, 0, -1; the loop moves 5 and 3 and stops at
        // 0, then 0 and -1 are appended, giving 5, 3, 0, -1.
        while (userDeviceIterator.hasNext()){
            UserDevice userDevice = userDeviceIterator.next();
            if(userDevice.getSequence()<=0){
                // The list is sorted descending, so once a non-positive sequence is reached none
                // of the later ones can be positive.
                break;
            }
            customIRTv.add(userDevice);

            // Removing through the iterator avoids ConcurrentModificationException and keeps the
            // moved devices from being appended a second time.
            userDeviceIterator.remove();
        }

        customIRTv.addAll(userDevices);

        // A new list object replaces the old one, so an adapter still holding the previous list
        // must be handed this one through update, as onResume does.
        mUserDeviceList=  new ArrayList<>();

        // Show at most 6 devices
        int userDeviceLength = customIRTv.size() <= 6 ? customIRTv.size() : 6;
        // subList is a view of customIRTv; copying its items gives mUserDeviceList its own
        // storage. Nine devices give a length of 6, four give 4, and none give an empty list.
        List<UserDevice> normalUserDevices =  customIRTv.subList(0,userDeviceLength);
        for(UserDevice userDevice : normalUserDevices){
            mUserDeviceList.add(userDevice);
        }
    }



    @Override
    public void findViewsById() {
        mGridView = (GridView) findViewById(R.id.fixedGridView);
        device_label= (ImageView) findViewById(R.id.device_label);
    }

    TextView tv;
    TextView tv2;
    @Override
    public void initValue() {
        if( mUserDeviceList == null ) {
            mUserDeviceList= new ArrayList<UserDevice>();
        }
        // Relies on findViewsById having already set mGridView and device_label.
        mHomeTabViewAdapter = new HomeTabViewAdapter(getActivity(), mUserDeviceList);

        mGridView.setAdapter(mHomeTabViewAdapter);

        String deviceType = Globals.myPhone.getPiDeviceType();

        tv= (TextView) findViewById(R.id.device_detail_type);
        tv2= (TextView) findViewById(R.id.device_detail_status);
        homeTabTextTelpCenter = (TextView) findViewById(R.id.home_tab_text_help_center);
        Log.d("deviceType",deviceType);
        // airPadPro hardware takes its status from BleService; any other type is an infrared
        // remote whose status is worked out below.
        if(deviceType.equals("airPadPro")){

            tv.setText(getString(R.string.air_pad_pro));
            device_label.setImageBitmap(createBitmapDrawable(R.drawable.air_pad_pro_icon).getBitmap());
            // Status codes 0 to 4 map to connected, not connected, Bluetooth off, no Bluetooth and
            // permission denied; any other code leaves the text unchanged. The subscription ends
            // with the view, in onDestroyView.
            connectionSubscription = BleService.getConnectionObservable().subscribe(connectionStatus -> {
                 if(connectionStatus==0){
                     tv2.setText(getString(R.string.CONNECTED));
                 }else if (connectionStatus==1){
                     tv2.setText(getString(R.string.NOT_CONNECTED));
                 }
                 else if (connectionStatus==2){
                     tv2.setText(getString(R.string.BLE_NOT_OPEN));
                 }
                 else if (connectionStatus==3){
                     tv2.setText(getString(R.string.NO_BLE));
                 }
                 else if(connectionStatus==4){
                     tv2.setText(getString(R.string.BLE_PERMISSION_NOT_GRANTED));
                 }
            });
        }else {
            device_label.setImageBitmap(createBitmapDrawable(R.drawable.pi_remoteicon).getBitmap());
            // Built-in infrared without an external emitter is shown as connected without any
            // further check.
            if (Globals.myPhone.hasInternalIR()&&!Globals.myPhone.hasExternalIR()) {
                tv.setText(getString(R.string.INTERNEL_IR));
                tv2.setText(getString(R.string.CONNECTED));
            }else {
                // An empty device type leaves the type label as the layout set it.
                if (!deviceType.equals("")) {
                    tv.setText(getString(R.string.remote));
                }
                // For external infrared, the wired headset state stands for the connection:
                // plugged in shows connected, unplugged shows not connected.
                AudioManager audio_manager = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);
                boolean isHeadsetOn = audio_manager.isWiredHeadsetOn();
                if(isHeadsetOn){
                    tv2.setText(getString(R.string.CONNECTED));
                }else{
                    tv2.setText(getString(R.string.NOT_CONNECTED));
                }
            }
        }

    }

    @Override
    public void initListener() {

        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemLongClickListener(this);
        findViewById(R.id.home_tab_text_help_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HelpViewController.class);
                startActivity(HelpViewController.class);
            }
        });

        findViewById(R.id.add_btn_sence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChooseDeviceActivity.class);
                startActivity(ChooseDeviceActivity.class);
            }
        });
        findViewById(R.id.edit_btn_sense).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The grid list is copied into an ArrayList because putParcelableArrayListExtra
                // takes that type; DragAndDropActivity receives it under "Devices".
                Intent intent = new Intent(getActivity(), DragAndDropActivity.class);
                ArrayList<UserDevice> list = new ArrayList<>();
                list.addAll(mUserDeviceList);
                intent.putParcelableArrayListExtra("Devices", list);

                startActivity(intent);
            }
        });


        findViewById(R.id.device_manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device type is read at click time, so the settings screen opened matches the
                // current hardware rather than the type seen in initValue.
                if(Globals.myPhone.getPiDeviceType().equals("airPadPro")){
                    startActivity(AirPadProSettingAtivity.class);
                }else {

                    startActivity(PiRemoteSettingAtivity.class);
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until initValue has run, so a resume before the views are set up
        // skips the rebuild.
        if( mHomeTabViewAdapter != null ) {

            Log.d("juewanga","fanhui"+Globals.userDevices.size());
            buildData(DataManager.getInstance().getUserDataManager());


            // An empty list hides the grid; otherwise the adapter is given the freshly built list
            // and redrawn.
            if(mUserDeviceList.size() > 0) {
                mGridView.setVisibility(View.VISIBLE);
                mHomeTabViewAdapter.update(mUserDeviceList);
                mHomeTabViewAdapter.notifyDataSetChanged();

            } else {
                mGridView.setVisibility(View.GONE);
            }
        }

        // Hardware labels are refreshed on every resume; for airPadPro only the label and icon
        // change, because the status text is written by the BleService subscription.
        if(Globals.myPhone.getPiDeviceType().equals("airPadPro")){

            tv.setText(getString(R.string.air_pad_pro));
            device_label.setImageBitmap(createBitmapDrawable(R.drawable.air_pad_pro_icon).getBitmap());
        }else {
            // Built-in-only infrared keeps the texts that initValue set.
            if(Globals.myPhone.hasInternalIR()&&!Globals.myPhone.hasExternalIR()){
            }else {
                String deviceType = Globals.myPhone.getPiDeviceType();
                device_label.setImageBitmap(createBitmapDrawable(R.drawable.pi_remoteicon).getBitmap());
                if (!deviceType.equals("")) {
                    tv.setText(getString(R.string.remote));
                }
                // The headset check runs again on each resume, so plugging or unplugging one while
                // another screen was showing is picked up here.
                AudioManager audio_manager = (AudioManager) getContext().getSystemService(getContext().AUDIO_SERVICE);
                boolean isHeadsetOn = audio_manager.isWiredHeadsetOn();
                if(isHeadsetOn){
                    tv2.setText(getString(R.string.CONNECTED));
                }else{
                    tv2.setText(getString(R.string.NOT_CONNECTED));
                }


            }
        }
    }

    /**
     * Decodes a drawable resource's raw file into a BitmapDrawable; the stream is closed in
     * finally whether decoding succeeds or throws.
     */
    private BitmapDrawable createBitmapDrawable(final int drawableId) {
        BitmapDrawable bitmapDrawable = null;
        BitmapFactory.Options opt = null;
        final Bitmap bitmap;
        InputStream is = null;
        try {
            opt = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, so a 200 by 200 icon takes
            // about 80 KB instead of 160 KB, at the cost of transparency.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            // Get Bitmap resources
            is = getResources().openRawResource((drawableId));
            bitmap = BitmapFactory.decodeStream(is, null, opt);
            bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        } finally {
            if (is != null) {
                try {
                    is.close();
                    is = null;
                } catch (final IOException e) {
                    // A failure to close is only logged; the decoded drawable is still returned.
                    e.printStackTrace();
                }
            }
            opt = null;
        }
        return bitmapDrawable;
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops status callbacks from writing to tv2 once its view is gone; the check covers
        // non-airPadPro hardware, where no subscription was made.
        if (connectionSubscription != null) {
            connectionSubscription.dispose();
        }
    }

    /**
     * Overload taking a scene: BaseSceneActivity builds the Intent from the application context.
     */
    private void startActivity(final UserScene scene) {
        final Intent intent = BaseSceneActivity.createNewIntent(scene, getActivity().getApplicationContext());
        startActivity(intent);
    }

    private void showDeviceRemoter( final List<UserDevice> usrDeivces, final int index ) {
        final Intent intent = BaseDeviceActivity.createNewIntent( usrDeivces.get( index ), getActivity());
        // When BaseDeviceActivity returns no Intent for the device, the long press starts nothing.
        if( intent == null ) {
            return;
        }
        startActivity(intent);
    }

    /**
     * 通知界面刷新
     */
    public void notifyDataSetChanged() {
        // Must be called after initValue, because the adapter is null until then.
        mHomeTabViewAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        showDeviceRemoter(mUserDeviceList, i);
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        return true;
    }

    @Override
    public int contentView() {
        return R.layout.main_activity_list_fragment;
    }
}
