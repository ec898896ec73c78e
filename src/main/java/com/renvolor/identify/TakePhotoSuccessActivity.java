/*
 * Shows the result screen after a device has been identified and saves that device into a room the
 * user picks. initValue gets the device either by a network lookup (when the WIFI extra is set) or
 * from the static mDevice field, fills in the title, makes sure a living room exists and selects
 * the first room. The room can be changed through ChooseRoomActivity, and onActivityResult records
 * the choice in mRoom. The finish button stores a UserDevice in mRoom unless an identical one
 * already exists, drops the pending photo request, may fill a scene slot, and then opens the
 * device's control screen. findViewsById must run before initListener, because initListener uses
 * chooseSceneTextView.
 */
package com.renvolor.identify;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvolor.AppManager;
import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.activity.ChooseDeviceActivity;
import com.renvolor.activity.ChooseRoomActivity;
import com.renvolor.adapter.SceneListAdapter;
import com.renvolor.app.DataManager;
import com.renvolor.app.Trace;
import com.renvolor.data.Device;
import com.renvolor.data.PhotoRequest;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.data.UserScene;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.device.BaseDeviceActivity;
import com.renvolor.layout.MyToast;
import com.renvolor.util.TraceUtil;

import java.util.List;

import org.normelor.lib.util.AppUtil;

public class TakePhotoSuccessActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView chooseSceneTextView;
	private PopupWindow popupWindow;
	/**
	 * Room the device will be saved into. It starts as the first stored room and is replaced by
	 * the room chooser or the add dialog. It stays null when there are no rooms.
	 */
	private String mRoom;
	/**
	 * Rooms loaded from the user data manager. Rooms added here are appended to this list and also
	 * persisted.
	 */
	private List<String> mRoomList;
	private EditText addNameEditText;
	private Dialog addSceneDialog;
	private UserDataManager mUserDataManager;
	/**
	 * Static, so a value assigned before this activity starts is used whenever the WIFI extra is
	 * absent or false. When WIFI is true, initValue overwrites it.
	 */
	public static Device mDevice;
	/**
	 * When non-null, this request is removed after the finish button is pressed, whether the
	 * device was new or already existed.
	 */
	public static PhotoRequest mRequest;

	@Override
	public void findViewsById() {
		chooseSceneTextView = (TextView) findViewById(R.id.choose_room);
	}

	@Override
	public void initValue() {

		Intent intent = getIntent();
		// On the WIFI path the device is looked up by the "Device" and "Brand" extras, and a
		// failed lookup leaves mDevice null.
		if (Boolean.valueOf(intent.getBooleanExtra("WIFI", false))) {
			String deviceName = intent.getStringExtra("Device");
			String brandName = intent.getStringExtra("Brand");
			WebDataManager dm = new WebDataManager();
			mDevice = dm.getDevice(deviceName, brandName, "小米电视");
		}

		// Covers both a failed lookup and a missing static device. The method returns here because
		// the title code below dereferences mDevice.
		if (mDevice == null) {
			MyToast.show(
					getApplicationContext(),
					getString(R.string.brandchoose_toast_internetconnectionerror));
			finish();
			return;
		}

		// Upper-cases the device type before looking it up in Globals.deviceMap, so a type "tv" is
		// found under "TV". Every type must have an entry there holding a string resource id.
		String title = String.format(getResources().getString(
				R.string.ADDED_SUCCESSFULLY),
				mDevice.getBrand()
						+ " "
						+ getResources().getString(
								Globals.deviceMap.get(mDevice.getType()
										.toUpperCase())));
		((TextView) findViewById(R.id.add_succ)).setText(title);

		Trace.getInstance().trace(getClass().getName());

		mUserDataManager = DataManager.getInstance().getUserDataManager();

		// Guarantees at least one room, so a fresh user still gets a default room in mRoom.
		if (!mUserDataManager.isUserRoomExisted(getString(R.string.living_room)))
			mUserDataManager.addUserRoom(getString(R.string.living_room));

		mRoomList = mUserDataManager.getUserRooms();
		if (mRoomList != null && mRoomList.size() > 0) {

			mRoom = mRoomList.get(0);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the onPageEnd call in onPause so the page timing pairs up.
		TraceUtil.onPageStart("TakePhotoSuccess");
		TraceUtil.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("TakePhotoSuccess");
		TraceUtil.onPause(this);
	}

	@Override
	public void onRestart() {
		boolean addDeviceFlag = Globals.addDeviceFlag;
		super.onRestart();
	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.success_finish).setOnClickListener(this);
		chooseSceneTextView.setOnClickListener(this);
		findViewById(R.id.another_room_item).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getActivity(),
								ChooseDeviceActivity.class);
						startActivity(ChooseDeviceActivity.class);
					}
				});
	}

	@Override
	public void onBackPressed() {
		// Sets the global add-device flag before finishing. The LIGHT path of the finish button
		// also comes through here.
		Globals.addDeviceFlag = true;
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.back_btn:
			onBackPressed();
			break;

		case R.id.success_finish:
			String room = mRoom;

			// Checks mRoomList from initValue. If it is empty, a toast is shown and nothing is
			// saved.
			if (mRoomList.size() == 0) {
				MyToast.show(getActivity(), "请选择房间");
			} else {
				// A duplicate is a device matching room, type, brand and model. In that case only
				// a toast naming the room is shown and the photo request is consumed.
				UserDevice device = mUserDataManager.getUserDevice(room,
						mDevice.getType(), mDevice.getBrand(),
						mDevice.getModel());
				if (device != null) {
					MyToast.show(this, getString(R.string.modelchoose_toast_deviceExist1)
							+ room + getString(R.string.modelchoose_toast_deviceExist2));
					if (mRequest != null)
						mUserDataManager.removePhotoRequest(mRequest);
				} else {
					// Copies the identified device's button data into a new record for the
					// selected room.
					UserDevice userDevice = new UserDevice(room,
							mDevice.getType(), mDevice.getBrand(),
							mDevice.getModel());
					userDevice.setBtnCount(mDevice.getButtonCount());
					userDevice.setButtonNames(mDevice.getButtonNames());
					userDevice.setButtonCustomNames(mDevice
							.getButtonCustomNames());
					userDevice.setButtonFormats(mDevice.getButtonFormats());
					userDevice.setButtonCodes(mDevice.getButtonCodings());
					userDevice.setButtonPulses(mDevice.getButtonPulses());
					userDevice.setSettings(mDevice.getSettings());

					userDevice.setSequence(6);

					// air conditioners keep the remoter id and carrier frequency instead of button data
					if (mDevice.getType().equals("AC2")
							|| mDevice.getType().equals("AC")) {
						userDevice.setBtnCount(1);
						userDevice.setButtonNames(mDevice.getRemoterId());
						// Example: type "AC" with a null or empty frequency gives button count 1,
						// button names set to the remoter id, button codes "38000" and button
						// formats set to the AC tags.
						if (mDevice.getFrequency() == null
								|| mDevice.getFrequency().isEmpty())
							userDevice.setButtonCodes("38000");
						else
							userDevice.setButtonCodes(mDevice.getFrequency());
						userDevice.setButtonFormats(mDevice.getAcTags());
					}

					mUserDataManager.addUserDevice(userDevice);

					String msg = getString(R.string.modelchoose_toast_deviceAddSucces1) + userDevice.getName()
							+ getString(R.string.modelchoose_toast_deviceAddSucces2) + userDevice.getRoom();
					MyToast.show(getActivity(), msg);

					if (mRequest != null)
						mUserDataManager.removePhotoRequest(mRequest);

					// check scene
					if (!userDevice.getType().equals("TV")) {
						if (userDevice.getType().equals("CABLE")) {
							UserScene scene = Globals.getUserScene(room,
									"Watch TV");
							if (scene != null) {
								if (scene.getDevice(1) == null) {
									scene.setDevice(1, userDevice);
									mUserDataManager.updateUserScene(scene);
								}
							}
						} else if (userDevice.getType().equals("DVD")) {
						} else if (userDevice.getType().equals("NETBOX")) {
						}
					}
					// From here on, device refers to either the existing record or the new one, so
					// the code below handles both cases the same way.
					device = userDevice;
				}
				
				// The parameters are added before onEvent so that they go out with the
				// "ActionIdentifySuccess" event.
				TraceUtil.addParam("DeviceType", mDevice.getType());
				TraceUtil.addParam("DeviceBrand", mDevice.getBrand());
				TraceUtil.addParam("DeviceModel", mDevice.getModel());
				TraceUtil.onEvent(this, "ActionIdentifySuccess");
				Intent intent = BaseDeviceActivity.createNewIntent(device, TakePhotoSuccessActivity.this);
				
				// LIGHT devices get no control screen. onBackPressed sets the flag and finishes,
				// and break leaves the switch before any intent is started.
				if (device.getType().equals("LIGHT")) {
					AppManager.finishCurrentBeforeActivity(this);
					onBackPressed();
					break;
				}

				// If no intent was built, this activity stays open. Otherwise it forwards WIFI and
				// IPV4 from its own intent plus the device id, then finishes.
				if (intent != null) {
					intent.putExtra("WIFI", getIntent().getBooleanExtra("WIFI",
							false));
					intent.putExtra("IPV4", getIntent().getStringExtra("IPV4"));
					intent.putExtra("device_id", device.getId());
					Globals.addDeviceFlag = true;
					startActivity(intent);
					finish();
				}
			}
			break;

		// Request code 0 is the one onActivityResult handles. The bundle attached here carries no
		// extras.
		case R.id.choose_room: {
			Intent intent = new Intent();
			intent.setClass(this, ChooseRoomActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;
		}

		}
	}

	/**
	 * Builds the popup only once and reuses it on later calls. Tapping an item selects that room
	 * as mRoom and dismisses the popup. The popup is screen width minus 70dp wide, 150dp tall, and
	 * is shown shifted 50dp up from the anchor.
	 */
	@SuppressLint("InflateParams")
	private void showWindow(View v) {
		if (popupWindow == null) {
			final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View popupView = layoutInflater.inflate(
					R.layout.group_scene_list, null);
			final ListView groupSceneList = (ListView) popupView
					.findViewById(R.id.lvGroup);
			groupSceneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					mRoom = mRoomList.get(position);

					if (popupWindow != null)
						popupWindow.dismiss();
				}
			});

			final SceneListAdapter gslAdapter = new SceneListAdapter(
					getActivity(), mRoomList);
			groupSceneList.setAdapter(gslAdapter);

			popupWindow = new PopupWindow(
					popupView,
					AppUtil.getScreenWidth(getActivity())
							- AppUtil.dip2px(getActivity(), 70),
					AppUtil.dip2px(getActivity(), 150));
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (mRoomList != null)
						mRoomList.size();
				}
			});
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// On older Android versions a PopupWindow needs a background before touches outside it
		// will dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(AppUtil.getScreenWidth(getActivity())
				- AppUtil.dip2px(getActivity(), 70));

		popupWindow.showAsDropDown(v, 0, -AppUtil.dip2px(getActivity(), 50));
	}

	/**
	 * Shows a full-width input dialog pinned to the top of the screen. Back and outside touches
	 * cannot close it. Only the OK button is wired up: it runs the name check and then cancels the
	 * dialog.
	 */
	private void showAddSceneDialog(Context context) {
		addSceneDialog = new Dialog(context);
		addSceneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addSceneDialog.getWindow().setWindowAnimations(
				R.style.dialog_headset_animstyle);
		addSceneDialog.setContentView(R.layout.dialog_input_dialog);
		addSceneDialog.show();

		OnAddSceneClickListener onAddSceneClickListener = new OnAddSceneClickListener();

		WindowManager.LayoutParams lp = addSceneDialog.getWindow()
				.getAttributes();
		lp.width = AppUtil.getScreenWidth(context);
		lp.gravity = Gravity.TOP;
		addSceneDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		addSceneDialog.getWindow().setAttributes(lp);
		addSceneDialog.setCanceledOnTouchOutside(false);
		addSceneDialog.setCancelable(false);
		addSceneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});

		addNameEditText = ((EditText) addSceneDialog.findViewById(R.id.message));
		addNameEditText.setHint("请输入场景名称");

		addSceneDialog.findViewById(R.id.ok_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						onAddSceneClickListener.onClick(view);

						addSceneDialog.cancel();

					}
				});
	}

	/**
	 * Validates the typed room name. An empty name or an existing name shows a toast. Otherwise
	 * the name is appended to mRoomList, persisted and selected. Either OK outcome closes the
	 * dialog.
	 */
	private class OnAddSceneClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.cancel_btn) {
				addSceneDialog.cancel();
			} else if (view.getId() == R.id.ok_btn) {

				String room = addNameEditText.getText().toString();

				if (room == null || room.isEmpty()) {
					MyToast.show(getActivity(), "空的房间名称");
				} else if ("".equals(room)) {
					MyToast.show(getActivity(), "未新建房间");
				} else {
					// indexOf compares with equals, so only an exact, case-sensitive match counts
					// as an existing room.
					int index = mRoomList.indexOf(room);
					if (index != -1) {
						MyToast.show(getActivity(), "房间已存在");
					} else {
						mRoomList.add(room);
						mUserDataManager.addUserRoom(room);
						mRoom = room;
					}
				}
				addSceneDialog.cancel();
			}
		}
	}

	/**
	 * Handles the reply from the room chooser started with request code 0, but only when the
	 * result is RESULT_OK. Here data must be non-null with a "room" extra. A known room is only
	 * selected, a new one is also appended and persisted, and a null or empty name gives a toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String room = bundle.getString("room");
				if (room != null && !room.isEmpty()) {
					if ("".equals(room)) {
						MyToast.show(getActivity(), "未新建房间");
					} else {
						int index = mRoomList.indexOf(room);
						if (index != -1) {
							mRoom = room;
						} else {
							mRoomList.add(room);
							mUserDataManager.addUserRoom(room);
							mRoom = room;
						}
					}
				} else {
					MyToast.show(getActivity(), "空的房间名称");
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public int contentView() {

		// Layout that supplies every view id looked up above.
		return R.layout.identify_take_photo_success;
	}
}
