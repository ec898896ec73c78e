/*
 * Provides the shared remote-control screen that each device activity extends, tying one stored
 * UserDevice to a Controller that sends its infrared signals. initValue loads the device from the
 * "device_id" extra and builds the Controller. Later button taps, volume keys and dialog items all
 * go through sendSignal and its variants. Lifecycle callbacks save and restore the media volume
 * and start and stop the voice service. A weak-reference Handler runs repeated key signals and a
 * blinking hint text. Shared dialogs list number keys and "more" buttons, and a popup lets the
 * user switch devices.
 */
package com.renvolor.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvolor.AppManager;
import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.adapter.DeviceListAdapter;
import com.renvolor.app.DataManager;
import com.renvolor.aquery.AndQuery;
import com.renvolor.base.AndAdapter;
import com.renvolor.base.BaseAdapter;
import com.renvolor.data.UserDevice;
import com.renvolor.fragments.DeviceListFragment;
import com.renvolor.hardware.Controller;
import com.renvolor.service.VoiceService;
import com.renvolor.test.BatteryTestActivity;
import com.renvolor.util.DateUtil;
import com.renvolor.util.SharedPreferencesUtil;
import com.renvolor.widget.TransparentDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.normelor.lib.util.AppUtil;

/**
 * Subclasses supply the layout and the views and fill mBasicButtonMap with button names that the
 * "more" dialog must leave out.
 */
public abstract class BaseDeviceActivity extends BaseActivity implements
		View.OnClickListener, PopupMenu.OnMenuItemClickListener {

	protected final int DISABLED_ALPHA = 31; //禁用状态下的透明度
	protected UserDevice mDevice = null;
	protected Boolean isWifiDevice = false;
	/**
	 * Keys are raw or custom button names; isButtonUsed only checks whether a key is present, so
	 * the Integer values never matter here.
	 */
	protected HashMap<String, Integer> mBasicButtonMap = new HashMap<String, Integer>();
	/**
	 * Null until initValue finds the device; onRestart replaces it with a fresh Controller for the
	 * same device.
	 */
	protected Controller mController = null;
	private String[] mButtonNames;
	AudioManager mAudioManager = null;
	// 初始化当前系统的媒体音量
	protected int mSavedMusicVolume = 100;
	protected TransparentDialog mNumDialog;
	protected TransparentDialog mMoreDialog;

	/**
	 * Static, so it is shared by every device screen in the process rather than kept per activity.
	 */
	protected static boolean mFirstTime = true;
	private static SharedPreferencesUtil mUserSharedPreferences = new SharedPreferencesUtil();
	protected TextView mRemoteText = null;

	/**
	 * Every view looked up through this activity passes through this override, including those
	 * that subclasses find in findViewsById.
	 */
	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		// Every view found through this activity has its click sound turned off. A missing id
		// returns null.
		if (view != null) {
			view.setSoundEffectsEnabled(false);
		}
		return view;
	}

	@Override
	public void onBackPressed() {
		AppManager.finishCurrentBeforeActivity(this);
		super.onBackPressed();
	}

	/**
	 * The id is sent as a long and cast to int, so an id outside int range wraps; a missing extra
	 * gives -1. If no device matches, mDevice and mController stay null.
	 */
	@Override
	public void initValue() {
		Intent intent = getIntent();
		int deviceId = (int) intent.getLongExtra("device_id",
				-1);
		System.out.println("deviceId:" + deviceId);
		mDevice = Globals.getUserDevice(deviceId);
		if (mDevice != null) {
			mController = new Controller(mDevice);
			// Records the device's room in the list fragment's shared static field, so the list
			// can show that room.
			DeviceListFragment.curSceneName = mDevice.getRoom();
		}

		isWifiDevice = intent.getBooleanExtra("WIFI", false);
		// mController is set only when a device was found, so the Wi-Fi setting is applied only
		// then.
		if (isWifiDevice && mController != null) {
			String ipv4 = intent.getStringExtra("IPV4");
			mController.setIsWifiDevice(isWifiDevice, ipv4);
		}
		mAudioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		// Captures the current media volume so onRestart and onPause can put it back later.
		mSavedMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		Globals.curContext = this;
	}

	/**
	 * The hint text turns white when no volume key has been sent for more than seven days (86400 s
	 * × 1000 ms × 7 = 604,800,000 ms). It also turns white when no time was ever saved, because
	 * the default of 0 is always that old.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		long lastVolumeTime = mUserSharedPreferences.getLong(
				"VolumeBirthday", 0);
		boolean noVolume = false;
		if (System.currentTimeMillis() - lastVolumeTime > 86400 * 1000 * 7) {
			noVolume = true;
		}
		if (noVolume && mRemoteText != null) {
			mRemoteText.setTextColor(Color.WHITE);
		}
		// Paired with VoiceService.stop in onStop, so the service runs only while this screen is
		// visible.
		VoiceService.start(this);
	}

	/**
	 * When another screen flags the device as deleted, the flag is cleared, the saved volume is
	 * restored and this screen closes.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Globals.curContext = this;
		if (Globals.isDeviceDeleted) {
			Globals.isDeviceDeleted = false;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					mSavedMusicVolume, 0);
			finish();
		}
		// Rebuilds the Controller after the activity comes back from being stopped, using the same
		// mDevice.
		if (mDevice != null) {
			mController = new Controller(mDevice);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		VoiceService.stop(this);
	}

	/**
	 * Takes a fresh snapshot each time the screen returns to the foreground, so onPause restores
	 * the volume the user had on entering.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mSavedMusicVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Only on phones with external IR does this restore the saved media volume and call
	 * turnOffHeadset, undoing any volume change made while the screen was active.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (Globals.myPhone.hasExternalIR()) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					mSavedMusicVolume, 0);
			Controller.turnOffHeadset(this.getApplicationContext());
		}
	}

	/**
	 * Sends a raw pulse array at the device's own frequency as a normal, non-repeating signal.
	 */
	public boolean sendSignal(int[] signal) {
		return mController.sendIRSignal(this, mController.getFrequency(),
				signal, Controller.SignalType.NORMAL_SIGNAL,
				-1);
	}

	/**
	 * 根据按钮名称发送信号
	 */
	public boolean sendSignal(String name) {
		return mController.sendSignal(this, name);
	}
	
	protected boolean sendPowerSignal(String name) {
		return mController.sendPowerSignal(this, name);
	}
	
	protected boolean sendRepeatSignal(String name) {
		return mController.sendRepeatSignal(this, name);
	}

	/**
	 * The volume keys become the device's VOL+ and VOL- buttons and save the time under
	 * "VolumeBirthday", which onStart reads. Returning true consumes the key, so the phone's own
	 * volume does not change.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			sendSignal("VOL+");
			mUserSharedPreferences.saveLong("VolumeBirthday",
					System.currentTimeMillis());
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			sendSignal("VOL-");
			mUserSharedPreferences.saveLong("VolumeBirthday",
					System.currentTimeMillis());
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Consumes the matching key-up events as well, so the system never receives a complete volume
	 * key press.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	int TAG_VOL_UP = 1;
	int TAG_VOL_DOWN = 2;

	/**
	 * Static with a weak reference, so a pending message does not keep a finished activity alive;
	 * a cleared reference or a missing device or IR settings just drops the message.
	 */
	static class MyHandler extends Handler {
		WeakReference<BaseDeviceActivity> mActivity;
		/**
		 * Counts hide steps for the hint blink; it belongs to the handler and is never reset.
		 */
		private int maxCount = 0;

		MyHandler(BaseDeviceActivity activity) {
			mActivity = new WeakReference<BaseDeviceActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			BaseDeviceActivity theActivity = mActivity.get();
			if (theActivity == null) {
				System.out.println("theActivity empty:" + msg.what);
				return;
			}
			System.out.println("theActivity not empty:" + msg.what);
			if (theActivity.mDevice == null) {
				return;
			}
			if (theActivity.mDevice.getIrSettings() == null) {
				return;
			}
			// The IR settings' sleep time is the delay in ms between repeated sends.
			int curSleepTime = theActivity.mDevice.getIrSettings()
					.getSleepTime();
			// Each repeat message sends once and posts itself again, so the repeat goes on until
			// the pending message of that kind is removed from mHandler.
			if (msg.what == VOL_UP) {
				theActivity.sendRepeatSignal("VOL+");
				this.sendEmptyMessageDelayed(VOL_UP, curSleepTime);
				mUserSharedPreferences.saveLong("VolumeBirthday",
						System.currentTimeMillis());
			} else if (msg.what == VOL_DOWN) {
				theActivity.sendRepeatSignal("VOL-");
				this.sendEmptyMessageDelayed(VOL_DOWN, curSleepTime);
				mUserSharedPreferences.saveLong("VolumeBirthday",
						System.currentTimeMillis());
			} else if (msg.what == ARROW_LEFT) {
				theActivity.sendRepeatSignal("LEFT");
				this.sendEmptyMessageDelayed(ARROW_LEFT, curSleepTime);
			} else if (msg.what == ARROW_RIGHT) {
				theActivity.sendRepeatSignal("RIGHT");
				this.sendEmptyMessageDelayed(ARROW_RIGHT, curSleepTime);
			} else if (msg.what == SHOW_TEXT) {
				if (theActivity.mRemoteText != null) {
					theActivity.mRemoteText.setVisibility(View.VISIBLE);
					if (maxCount < 3) {
						this.sendEmptyMessageDelayed(HIDE_TEXT, 800);
					} else {
						theActivity.mRemoteText.setTextColor(Color.GRAY);
					}
				}
			} else if (msg.what == HIDE_TEXT) {
				if (theActivity.mRemoteText != null) {
					maxCount++;
					theActivity.mRemoteText.setVisibility(View.INVISIBLE);
					System.out.println("SHOW_TEXT");
					this.sendEmptyMessageDelayed(SHOW_TEXT, 800);
				}
			}
		}
	};
	/**
	 * Built during field initialization with this activity, so subclasses can post VOL_UP,
	 * ARROW_LEFT and the rest as soon as the object exists.
	 */
	protected Handler mHandler = new MyHandler(this);
	protected final static int VOL_UP = 1;
	protected final static int VOL_DOWN = 2;
	protected final static int ARROW_LEFT = 3;
	protected final static int ARROW_RIGHT = 4;
	protected final static int SHOW_TEXT = 5;//显示文字
	protected final static int HIDE_TEXT = 6;//隐藏文字

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_device_settings) {
			Intent intent = new Intent(this, DeviceSettingsActivity.class);
			intent.putExtra("device_id", mDevice.getId());
			startActivity(intent);
		}
		return true;
	}

	/**
	 * Chooses the screen by device type, ignoring case. Every NETBOX brand opens the smart TV
	 * screen except APPLE, which opens DeviceAppleActivity. An unknown type returns null, yet the
	 * device's last-used time is still updated and saved in either case.
	 */
	public static Intent createNewIntent(UserDevice device, Context context) {
		String deviceType = device.getType();
		Intent intent = null;
		if (deviceType.equalsIgnoreCase("TV")
				|| deviceType.equalsIgnoreCase("TV2")) {
			intent = new Intent(context, DeviceSmartTVActivity.class);
		} else if (deviceType.equalsIgnoreCase("NETBOX")
				|| deviceType.equalsIgnoreCase("NETBOX2")) {
			if (device.getBrand().equalsIgnoreCase("XIAOMI")
					|| device.getBrand().equalsIgnoreCase("LETV")
					|| device.getBrand().equalsIgnoreCase("HUAWEI")
					|| device.getBrand().equalsIgnoreCase("YOUKU")
					|| device.getBrand().equalsIgnoreCase("SKYWORTH")
					|| device.getBrand().equalsIgnoreCase("Domy")) {
				intent = new Intent(context, DeviceSmartTVActivity.class);
			} else if (device.getBrand().equalsIgnoreCase("APPLE")) {
				intent = new Intent(context, DeviceAppleActivity.class);
			} else {
				intent = new Intent(context, DeviceSmartTVActivity.class);
			}
		} else if (deviceType.equalsIgnoreCase("CABLE")
				|| deviceType.equalsIgnoreCase("CABLE2")) {
			intent = new Intent(context, DeviceSmartTVActivity.class);
		} else if (deviceType.equalsIgnoreCase("DVD")
				|| deviceType.equalsIgnoreCase("DVD2")) {
			intent = new Intent(context, DeviceDvdActivity.class);
		} else if (deviceType.equalsIgnoreCase("PROJ")
				|| deviceType.equalsIgnoreCase("PROJ2")) {
			intent = new Intent(context, DeviceProjActivity.class);
		} else if (deviceType.equalsIgnoreCase("AC")) {
			intent = new Intent(context, DeviceACActivity.class);
		} else if (deviceType.equalsIgnoreCase("PA")) {
			intent = new Intent(context, DevicePAActivity.class);
		} else if (deviceType.equalsIgnoreCase("FAN")) {
			intent = new Intent(context, DeviceFanActivity.class);
		}
		if (intent != null) {
			intent.putExtra("device_id", device.getId());
		}
		device.setLastUsedTime(DateUtil.toyyyy_MM_dd_HH_mm(Calendar
				.getInstance()));
		DataManager.getInstance().getUserDataManager().updateUserDevice(device);
		return intent;
	}

	private PopupWindow popupWindow;
	public List<UserDevice> userDevices;

	/**
	 * The popup and its list are built on the first call only; later calls reuse them with the
	 * device list read at that time.
	 */
	@SuppressLint("InflateParams")
	public void showWindow(View view) {

		if (popupWindow == null) {
			userDevices = Globals.getUserDevices();
			if (userDevices == null) {
				userDevices = new ArrayList<UserDevice>();
			}

			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupWindow_view = layoutInflater.inflate(
					R.layout.group_list, null, false);

			ListView lvGroup = (ListView) popupWindow_view
					.findViewById(R.id.lvGroup);

			lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int index, long itemId) {
					// Opens the chosen device's screen and then closes this one, so device screens
					// replace each other rather than pile up.
					showDeviceRemoter(userDevices, index);
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					finish();
				}
			});

			DeviceListAdapter deviceListAdapter = new DeviceListAdapter(
					getActivity(), userDevices);
			lvGroup.setAdapter(deviceListAdapter);

			// 创建一个PopuWidow对象
			popupWindow = new PopupWindow(popupWindow_view,
					AppUtil.getScreenWidth(getActivity()),
					AppUtil.dip2px(getActivity(), 200));
		}

		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);

		// A background drawable is set so that the outside-touch setting can close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAsDropDown(view);

	}
	
	/**
	 * Nothing happens when createNewIntent finds no screen for the device type.
	 */
	public void showDeviceRemoter(List<UserDevice> devices, int index) {
		UserDevice device = devices.get(index);
		Intent intent = BaseDeviceActivity
				.createNewIntent(device, getActivity());
		if (intent == null)
			return;
		startActivity(intent);
	}

	/**
	 * Handles taps on the number grid. The back label tries "look_back", then "last", then "BACK",
	 * each only when the one before returned false.
	 */
	private void clickEventNumber(String name) {
		if (getString(R.string.device_button_back).equals(name)) {
			if (!sendSignal("look_back")) {
				if (!sendSignal("last")) {
					sendSignal("BACK");
				}
			}
		} else if (getString(R.string.device_button_more).equals(name)) {
			showMoreDialog(getActivity());
			mNumDialog.cancel();
		} else {
			// The "0" key maps to whichever of "0" or "0/10" appears first among the device's
			// buttons. If neither appears, nothing is sent.
			if ("0".equals(name)) {
				for (int i = 0; i < mDevice.getBtnCount(); i++) {
					String btnName = mController.getButtonName(i);
					if (btnName.equalsIgnoreCase("0")) {
						sendSignal("0");
						return;
					} else if (btnName.equalsIgnoreCase("0/10")) {
						sendSignal("0/10");
						return;
					}
				}
			} else {
				sendSignal(name);
			}
		}
	}

    /**
     * The key labels and the dialog are built once and kept; only show and the full-screen sizing
     * run on every call.
     */
    protected void showNumDialog(Context context) {
        if (mButtonNames == null) {
            mButtonNames = new String[]{"1", "2", "3", "4", "5", "6", "7", "8",
                    "9", getString(R.string.device_button_back), "0",
                    getString(R.string.device_button_more)};
        }

        if (mNumDialog == null) {
            mNumDialog = new TransparentDialog(this);
            mNumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mNumDialog.getWindow().setWindowAnimations(
                    R.style.main_menu_animstyle);
            mNumDialog.setContentView(R.layout.device_tv_fragment_number);
            OnNumberClickListener listener = new OnNumberClickListener();
            mNumDialog.findViewById(R.id.cancel_btn)
                    .setOnClickListener(listener);
            mNumDialog.findViewById(R.id.other_btn).setOnClickListener(listener);
            GridView grid = (GridView) mNumDialog.findViewById(R.id.tv_num_grid);

            grid.setNumColumns(3);
            grid.setColumnWidth(AppUtil.getScreenWidth(context)/2);
            BaseAdapter<String> ba = new BaseAdapter<String>(this,
                    R.layout.view_num_btn) {
                @Override
                protected AndAdapter.IViewHolder<String> createViewHolder() {
                    return new AndAdapter.ViewHolder<String>() {
                        @Override
                        public void update(final String item, int position,
                                AndQuery q) {
                            q.find(R.id.button).text(item);
                            q.find(R.id.button).clicked(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickEventNumber(item);
                                }
                            });
                        }
                    };
                }
            };
            ba.setItems(mButtonNames);
            grid.setAdapter(ba);
        }
        mNumDialog.show();
		// The size is set after show(), covering the whole screen with zero padding.
		WindowManager.LayoutParams lp = mNumDialog.getWindow()
				.getAttributes();
		lp.width = AppUtil.getScreenWidth(context);
		lp.height = AppUtil.getScreenHeight(context);
		mNumDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		mNumDialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Prefix checks are case-sensitive, so "HDMI1" and "hdmi2" match while "Hdmi1" does not. TV,
	 * VGA, DVI, component and computer must match a whole name in any case, and "video" may appear
	 * anywhere in lower case.
	 */
	protected boolean isSignalSourceButton(String name) {
		if (name.startsWith("HDMI")) {
			return true;
		}
		if (name.startsWith("hdmi")) {
			return true;
		}
		if (name.startsWith("AV")) {
			return true;
		}
		if (name.startsWith("Av")) {
			return true;
		}
		if (name.equalsIgnoreCase("TV")) {
			return true;
		}
		if (name.equalsIgnoreCase("VGA")) {
			return true;
		}
		if (name.equalsIgnoreCase("DVI")) {
			return true;
		}
		if (name.contains("video")) {
			return true;
		}
		if (name.equalsIgnoreCase("component")) {
			return true;
		}
		if (name.equalsIgnoreCase("computer")) {
			return true;
		}
		return false;
	}

	/**
	 * Built once per activity from the device's buttons, leaving out those that isButtonUsed
	 * reports.
	 */
	protected void showMoreDialog(Context context) {
		if (mMoreDialog == null) {
			mMoreDialog = new TransparentDialog(this);
			mMoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mMoreDialog.getWindow().setWindowAnimations(
					R.style.main_menu_animstyle);
			mMoreDialog.setContentView(R.layout.device_tv_fragment_more);
			OnMoreClickListener listener = new OnMoreClickListener();
			mMoreDialog.findViewById(R.id.cancel_btn)
					.setOnClickListener(listener);
			GridView grid = (GridView) mMoreDialog
					.findViewById(R.id.tv_more_grid);

			grid.setNumColumns(3);
			int count = mDevice.getBtnCount();
			int validCount = 0;

			// The first pass only counts kept buttons so the array can be sized exactly.
			for (int i = 0; i < count; i++) {
				String name = mController.getButtonName(i);
				String customName = mController.getButtonCustomName(i);
				if (isButtonUsed(name, customName)) {
					continue;
				}
				validCount++;
			}
			int pos = 0;
			String[] names = new String[validCount];
			// signal source buttons come first, sorted
			for (int i = 0; i < count; i++) {
				String name = mController.getButtonName(i);
				String customName = mController.getButtonCustomName(i);
				if (isButtonUsed(name, customName)) {
					continue;
				}
				// In Chinese, a custom name that zhNameMap knows is replaced by its mapped name
				// before it is stored.
				if (Globals.myPhone.language().equals("ZH")
						&& Globals.zhNameMap.containsKey(customName)) {
					customName = Globals.zhNameMap.get(customName);
				}
				if (isSignalSourceButton(name)) {
					names[pos] = customName;
					pos++;
				}
			}
			Arrays.sort(names, 0, pos);

			for (int i = 0; i < count; i++) {
				String name = mController.getButtonName(i);
				String customName = mController.getButtonCustomName(i);
				if (isButtonUsed(name, customName)) {
					continue;
				}
				if (Globals.myPhone.language().equals("ZH")
						&& Globals.zhNameMap.containsKey(customName)) {
					customName = Globals.zhNameMap.get(customName);
				}
				if (isSignalSourceButton(name)) {
					continue;
				}
				names[pos] = customName;
				pos++;
			}
			BaseAdapter<String> ba = new BaseAdapter<String>(this,
					R.layout.view_button) {
				@Override
				protected AndAdapter.IViewHolder<String> createViewHolder() {
					return new AndAdapter.ViewHolder<String>() {
						@Override
						public void update(final String item, int position,
								AndQuery q) {
							q.find(R.id.button).text(item);
							q.find(R.id.button).clicked(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sends the label shown on the button, which may be the mapped
                                    // name, as the button name.
                                    sendSignal(item);
                                }
                            });
						}
					};
				}
			};
			ba.setItems(names);
			grid.setAdapter(ba);
		}
		mMoreDialog.show();
		WindowManager.LayoutParams lp = mMoreDialog.getWindow()
				.getAttributes();
		lp.width = AppUtil.getScreenWidth(context);
		lp.height = AppUtil.getScreenHeight(context);
		mMoreDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		mMoreDialog.getWindow().setAttributes(lp);
	}

	/**
	 * A button counts as used when either its raw name or its custom name is a key in
	 * mBasicButtonMap.
	 */
	protected boolean isButtonUsed(String name, String customName) {
		if (mBasicButtonMap.containsKey(name)
				|| mBasicButtonMap.containsKey(customName)) {
			return true;
		}
		return false;
	}

	protected class OnMoreClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.cancel_btn) {
				mMoreDialog.cancel();
			}
		}
	}

	/**
	 * Handles the number dialog's cancel button and its "other" button, which swaps to the more
	 * dialog.
	 */
	private class OnNumberClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.cancel_btn) {
				mNumDialog.cancel();
			} else if (v.getId() == R.id.other_btn) {
				showMoreDialog(getActivity());
				mNumDialog.cancel();

			}
		}
	}

	/**
	 * Opens the battery test screen for this device.
	 */
	protected void OpenBatteryTest() {
		Intent intent = new Intent(BaseDeviceActivity.this,
				BatteryTestActivity.class);
		intent.putExtra("device_id", mDevice.getId());
		startActivity(intent);
	}


}
