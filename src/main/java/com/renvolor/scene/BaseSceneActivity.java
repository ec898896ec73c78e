/*
 * Base activity for scene remote screens. It loads a scene by the id in its intent, builds one IR
 * controller per scene device, and maps the scene's standard and custom button names to button
 * indices. The send methods look up a signal name in those maps and pass it to the controllers of
 * the devices assigned to that button. Hardware volume keys, a numeric keypad dialog and a
 * self-reposting Handler for held buttons all feed into these send methods. Lifecycle hooks switch
 * the external IR headset on and off, restore the saved music volume, and rebuild controllers when
 * the scene is reloaded.
 */
package com.renvolor.scene;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.aquery.AndQuery;
import com.renvolor.base.AndAdapter;
import com.renvolor.base.BaseAdapter;
import com.renvolor.data.UserDevice;
import com.renvolor.data.UserScene;
import com.renvolor.hardware.Controller;
import com.renvolor.layout.MyToast;
import com.renvolor.tv.TvGuideActivity;
import com.renvolor.util.DateUtil;
import com.renvolor.widget.TransparentDialog;

import java.util.Calendar;
import java.util.HashMap;

import org.normelor.lib.util.AppUtil;

/**
 * The send methods read mScene, mControllers and both name maps, so they need initValue to have
 * run first.
 */
public abstract class BaseSceneActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * LEFT, RIGHT, VOL_UP and VOL_DOWN are the message codes mHandler dispatches on, so these four
	 * values must stay distinct.
	 */
	@SuppressLint("RtlHardcoded")
	protected static final int RIGHT = 4;
	@SuppressLint("RtlHardcoded")
	protected static final int LEFT = 3;
	protected static final int VOL_UP = 1;
	protected static final int VOL_DOWN = 2;
	protected final int DISABLED_ALPHA = 0x1F;

	protected UserScene mScene = null;
	protected UserDevice[] mDevices = null;
	protected Controller[] mControllers = null;
	AudioManager mAudioManager = null;
	/**
	 * Holds 60 only until initValue reads the real music stream volume.
	 */
	protected int mSavedMusicVolume = 60;

	/**
	 * Maps a standard button name to its scene button index. A duplicate name keeps the last
	 * index, because put overwrites the earlier entry.
	 */
	protected HashMap<String, Integer> buttonNameMap = new HashMap<String, Integer>();

	/**
	 * Same mapping as buttonNameMap, but keyed by each button's custom name.
	 */
	protected HashMap<String, Integer> buttonCustomNameMap = new HashMap<String, Integer>();

	protected TransparentDialog mMoreDialog;
	/**
	 * Created on the first showNumDialog call and reused after that.
	 */
	protected TransparentDialog mNumDialog;

	/**
	 * Every view looked up through the activity has click sounds turned off. A missing id returns
	 * null.
	 */
	@Override
	public View findViewById(int id) {
		View view = super.findViewById(id);
		if (view != null) {
			view.setSoundEffectsEnabled(false);
		}
		return view;
	}

	/**
	 * The music volume is saved here so it can be restored when the activity stops.
	 */
	@Override
	public void initValue() {
		// The long extra is narrowed to int for the lookup. buildControllers dereferences mScene,
		// so the id must resolve to a scene here.
		mScene = Globals.getUserScene((int) getIntent().getLongExtra("scene_id", -1));
		buildControllers();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mSavedMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Builds one Controller per scene device, in the scene's device order, so device and
	 * controller indices match everywhere, and maps the scene's button names to their indices.
	 */
	private void buildControllers() {
		int devCount = mScene.getDeviceCount();
		mDevices = new UserDevice[devCount];
		mControllers = new Controller[devCount];
		for (int i = 0; i < devCount; i++) {
			mDevices[i] = mScene.getDevice(i);
			mControllers[i] = new Controller(mDevices[i]);
		}
		// Both maps are cleared before refilling because onRestart rebuilds them; otherwise names
		// from an earlier load would stay mapped.
		buttonNameMap.clear();
		buttonCustomNameMap.clear();
		for (int i = 0; i < mScene.getBtnCount(); i++) {
			buttonNameMap.put(mScene.getButtonName(i), i);
			buttonCustomNameMap.put(mScene.getButtonCustomName(i), i);
		}
	}

	@Override
	protected void onRestart() {
		// The flag is reset so later restarts do not finish again. finish() only schedules the
		// close, so the rest of this method still runs.
		if (Globals.isSceneDeleted) {
			Globals.isSceneDeleted = false;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSavedMusicVolume, 0);
			finish();
		}
		// Turns the headset back on, mirroring onStop, which turns it off.
		if (Globals.myPhone.hasExternalIR()) {
			Controller.turnOnHeadset(getApplicationContext());
		}
		// 重新加载mScene
		mScene = Globals.getUserScene((int) getIntent().getLongExtra("scene_id", -1));
		if (mScene != null) {
			// The rebuild is skipped when the id no longer resolves, which keeps the previous
			// devices and controllers.
			buildControllers();
		}
		super.onRestart();
	}

	@Override
	protected void onStop() {
		if (Globals.myPhone.hasExternalIR()) {
			Controller.turnOffHeadset(getApplicationContext());
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSavedMusicVolume, 0);
		}
		super.onStop();
	}

	/**
	 * Tries four stages in order: devices assigned to the standard-name button, then devices
	 * assigned to the custom-name button, then unassigned devices one at a time, then the first
	 * device. Example: in a scene with device 0 and device 1, where "VOL+" is assigned only to
	 * device 1, device 1 sends first; if it fails, device 0 is tried as unassigned, and the method
	 * returns at its first success.
	 */
	protected boolean sendSignal(String sigName) {
		boolean result = false;
		if (buttonNameMap.containsKey(sigName)) {
			int buttonIndex = buttonNameMap.get(sigName);
			if (buttonIndex >= 0 && buttonIndex < mScene.getBtnCount()) {
				for (int devceIndex = 0; devceIndex < mScene.getDeviceCount(); devceIndex++) {
					if (mScene.isDeviceUsedForButton(devceIndex, buttonIndex)) {
						// Uses |= rather than a short-circuit so every assigned device receives
						// the signal, even after one has succeeded.
						result |= mControllers[devceIndex].sendSignal(this, sigName);
					}
				}
			}
		}
		if (result) {
			return result;
		}
		// 调用Custom Button
		if (buttonCustomNameMap.containsKey(sigName)) {
			int buttonIndex = buttonCustomNameMap.get(sigName);
			if (buttonIndex >= 0 && buttonIndex < mScene.getBtnCount()) {
				for (int devceIndex = 0; devceIndex < mScene.getDeviceCount(); devceIndex++) {
					if (mScene.isDeviceUsedForButton(devceIndex, buttonIndex)) {
						result |= mControllers[devceIndex].sendSignal(this, sigName);
					}
				}
			}
		}
		if (!result) {// 如果上面没有信号发送，未选中的设备发送
			if (buttonNameMap.containsKey(sigName)) {
				int buttonIndex = buttonNameMap.get(sigName);
				if (buttonIndex >= 0 && buttonIndex < mScene.getBtnCount()) {
					for (int devceIndex = 0; devceIndex < mScene.getDeviceCount(); devceIndex++) {
						if (!mScene.isDeviceUsedForButton(devceIndex, buttonIndex)) {
							result |= mControllers[devceIndex].sendSignal(this, sigName);
							// Returns at the first unassigned device that sends, so at most one
							// unassigned device fires.
							if (result) {
								return result;
							}
						}
					}
				}
			}
			// 调用Custom Button
			if (buttonCustomNameMap.containsKey(sigName)) {
				int buttonIndex = buttonCustomNameMap.get(sigName);
				if (buttonIndex >= 0 && buttonIndex < mScene.getBtnCount()) {
					for (int devceIndex = 0; devceIndex < mScene.getDeviceCount(); devceIndex++) {
						if (!mScene.isDeviceUsedForButton(devceIndex, buttonIndex)) {
							result |= mControllers[devceIndex].sendSignal(this, sigName);
							if (result) {
								return result;
							}
						}
					}
				}
			}
			// Last resort: sends through the first device whatever its assignment. This needs the
			// scene to have at least one device.
			result |= mControllers[0].sendSignal(this, sigName);
		}
		return result;
	}

	/**
	 * Runs the same first two stages as sendSignal, but through the power path and with no
	 * fallback. Returns false when no assigned device accepts the signal.
	 */
	protected boolean sendPowerSignal(String sigName) {
		boolean result = false;
		if (buttonNameMap.containsKey(sigName)) {
			int buttonIndex = buttonNameMap.get(sigName);
			if (buttonIndex >= 0 && buttonIndex < mScene.getBtnCount()) {
				for (int devceIndex = 0; devceIndex < mScene.getDeviceCount(); devceIndex++) {
					if (mScene.isDeviceUsedForButton(devceIndex, buttonIndex)) {
						result |= mControllers[devceIndex].sendPowerSignal(this, sigName);
					}
				}
			}
		}
		if (result) {
			return result;
		}
		// 调用Custom Button
		if (buttonCustomNameMap.containsKey(sigName)) {
			int buttonIndex = buttonCustomNameMap.get(sigName);
			if (buttonIndex >= 0 && buttonIndex < mScene.getBtnCount()) {
				for (int devceIndex = 0; devceIndex < mScene.getDeviceCount(); devceIndex++) {
					if (mScene.isDeviceUsedForButton(devceIndex, buttonIndex)) {
						result |= mControllers[devceIndex].sendPowerSignal(this, sigName);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Runs the same two assigned-device stages through the repeat path. mHandler calls it on each
	 * tick while a button is held.
	 */
	protected boolean sendRepeatSignal(String sigName) {
		boolean result = false;
		if (buttonNameMap.containsKey(sigName)) {
			int buttonIndex = buttonNameMap.get(sigName);
			if (buttonIndex >= 0 && buttonIndex < mScene.getBtnCount()) {
				for (int devceIndex = 0; devceIndex < mScene.getDeviceCount(); devceIndex++) {
					if (mScene.isDeviceUsedForButton(devceIndex, buttonIndex)) {
						result |= mControllers[devceIndex].sendRepeatSignal(this, sigName);
					}
				}
			}
		}
		if (result) {
			return result;
		}
		// 调用Custom Button
		if (buttonCustomNameMap.containsKey(sigName)) {
			int buttonIndex = buttonCustomNameMap.get(sigName);
			if (buttonIndex >= 0 && buttonIndex < mScene.getBtnCount()) {
				for (int devceIndex = 0; devceIndex < mScene.getDeviceCount(); devceIndex++) {
					if (mScene.isDeviceUsedForButton(devceIndex, buttonIndex)) {
						result |= mControllers[devceIndex].sendRepeatSignal(this, sigName);
					}
				}
			}
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the volume keys so the system volume does not change, and sends one VOL+ or
		// VOL- per key-down event.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			sendSignal("VOL+");
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			sendSignal("VOL-");
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes the matching key-up events, so the system handles neither half of a volume key
		// press.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The scene type string selects the target activity. An unknown type shows a toast and returns
	 * null without stamping any device.
	 */
	public static Intent createNewIntent(UserScene userScene, Context context) {
		Intent intent = null;
		if (userScene.getType().equals("Watch TV")) {
			intent = new Intent(context, TvGuideActivity.class);
		} else if (userScene.getType().equals("Watch Disk")) {
			intent = new Intent(context, SceneDvdActivity.class);
		} else if (userScene.getType().equals("Online Video")) {
			intent = new Intent(context, SceneBoxActivity.class);
		} else {
			MyToast.show(context.getApplicationContext(), userScene.getType() + " is not defined");
			return null;
		}
		if (intent != null) {
			intent.putExtra("scene_id", userScene.getId());
		}
		// 标记这些设备最近一次使用过
		for (int i = 0; i < userScene.getDeviceCount(); i++) {
			UserDevice device = userScene.getDevice(i);
			if (device != null) {
				device.setLastUsedTime(DateUtil.toyyyy_MM_dd_HH_mm(Calendar.getInstance()));
				DataManager.getInstance().getUserDataManager().updateUserDevice(device);
			}
		}
		return intent;
	}

	/**
	 * Keypad labels, built once. With three columns they form four rows: 1 to 9, then back, 0 and
	 * more.
	 */
	private String[] mButtonNames;

	private class OnNumberClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both the cancel and other buttons just close the keypad.
			if (v.getId() == R.id.cancel_btn) {
				mNumDialog.cancel();
			} else if (v.getId() == R.id.other_btn) {
				mNumDialog.cancel();
			}
		}

	}

	/**
	 * Labels are compared with localized strings first, so the back and more labels take priority
	 * over sending a signal with the same name.
	 */
	private void clickEventNumber(String name) {
		if (getString(R.string.device_button_back).equals(name)) {
			// The back key sends the "look_back" signal rather than its label.
			sendSignal("look_back");
		} else if (getString(R.string.device_button_more).equals(name)) {
			mNumDialog.cancel();
		} else {
			// Remotes label the zero key either "0" or "0/10": "0" is tried first, and "0/10" only
			// when no device sent "0".
			if ("0".equals(name)) {
				if (!sendSignal("0")) {
					sendSignal("0/10");
				}
			} else {
				sendSignal(name);
			}
		}
	}

	protected void showNumDialog(Context context) {
		if (mButtonNames == null) {
			mButtonNames = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9",
					getString(R.string.device_button_back), "0", getString(R.string.device_button_more) };

		}

		// The dialog, its listeners and the grid adapter are set up only once; later calls just
		// show it again.
		if (mNumDialog == null) {
			mNumDialog = new TransparentDialog(this);
			mNumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mNumDialog.getWindow().setWindowAnimations(R.style.main_menu_animstyle);
			mNumDialog.setContentView(R.layout.device_tv_fragment_number);
			OnNumberClickListener clickListener = new OnNumberClickListener();
			mNumDialog.findViewById(R.id.cancel_btn).setOnClickListener(clickListener);
			mNumDialog.findViewById(R.id.other_btn).setOnClickListener(clickListener);
			GridView mGridView = (GridView) mNumDialog.findViewById(R.id.tv_num_grid);
			mGridView.setNumColumns(3);
			// Each column is given half the screen width.
			mGridView.setColumnWidth(AppUtil.getScreenWidth(context) / 2);

			BaseAdapter<String> adapter = new BaseAdapter<String>(this, R.layout.view_num_btn) {
				@Override
				protected AndAdapter.IViewHolder<String> createViewHolder() {
					AndAdapter.IViewHolder<String> holder = new AndAdapter.ViewHolder<String>() {

						@Override
						public void update(final String item, int position, AndQuery aq) {

							// Each cell shows its label, and its click passes that same label,
							// captured as final, to clickEventNumber.
							aq.find(R.id.button).text(item);

							aq.find(R.id.button).clicked(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									clickEventNumber(item);
								}
							});
						}
					};
					return holder;
				}
			};
			adapter.setItems(mButtonNames);
			mGridView.setAdapter(adapter);
		}
		mNumDialog.show();
		// The size is applied after show() on every call, stretching the dialog to the full screen
		// with no decor padding.
		WindowManager.LayoutParams lp = mNumDialog.getWindow().getAttributes();
		lp.width = AppUtil.getScreenWidth(context);
		lp.height = AppUtil.getScreenHeight(context);
		mNumDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		mNumDialog.getWindow().setAttributes(lp);
	}

	/**
	 * Each known message sends one repeat signal and reposts itself with the same code, so the
	 * loop runs until the pending message is removed. The interval is read from the first device
	 * on every tick. Example: with a sleep time of 200, a VOL_UP message sends VOL+ and fires
	 * again 200 ms later. Any other message code sends nothing and is not reposted.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int interval = mDevices[0].getIrSettings().getSleepTime();
			if (msg.what == VOL_UP) {
				sendRepeatSignal("VOL+");
				mHandler.sendEmptyMessageDelayed(VOL_UP, interval);
			} else if (msg.what == VOL_DOWN) {
				sendRepeatSignal("VOL-");
				mHandler.sendEmptyMessageDelayed(VOL_DOWN, interval);
			} else if (msg.what == LEFT) {
				sendRepeatSignal("LEFT");
				mHandler.sendEmptyMessageDelayed(LEFT, interval);
			} else if (msg.what == RIGHT) {
				sendRepeatSignal("RIGHT");
				mHandler.sendEmptyMessageDelayed(RIGHT, interval);
			}
		}
	};
}
