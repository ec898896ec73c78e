/*
 * Walks a decision tree of ButtonNode entries to find which infrared code set works with the
 * user's device. initValue fetches the tree for the device type and brand from the intent, and
 * changeBtn shows the next key to try. Tapping that key sends its code through a Controller and
 * reveals yes/no buttons. goStep moves to the left child on yes, storing the key's code system,
 * code and pulse in three maps keyed by name, or to the right child on no. Reaching a node with
 * neither child counts as a match, and downloadIRCode fetches the matched device and passes it to
 * TakePhotoSuccessActivity.
 */
package com.renvolor.identify;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.data.ButtonNode;
import com.renvolor.data.Device;
import com.renvolor.data.UserDevice;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.hardware.Controller;
import com.renvolor.layout.MyToast;
import com.renvolor.util.TraceUtil;

import java.util.HashMap;
import java.util.List;

public class StepIdentifyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Current position in the tree; stays null when buildTree gets no list, and becomes null when
	 * a walk runs past the last branch, which is why every handler checks it first.
	 */
	private ButtonNode node = null;
	/**
	 * The three maps share keys: the name of each node confirmed with yes or followed
	 * automatically. A later node with the same name overwrites the earlier entry, and the
	 * menu_img handler reads the "MENU" entry from all three together.
	 */
	HashMap<String, String> mButtonFormatMap = new HashMap<String, String>();
	HashMap<String, String> mButtonCodeMap = new HashMap<String, String>();
	HashMap<String, String> mButtonPulseMap = new HashMap<String, String>();
	private Controller mController = null;
	private TextView stepBtnText, yesBtn, noBtn, nextBtn, nextRemote;
	private ImageView stepBtn, stepImgBkg;
	private String mDeviceName, mBrandName;
    /**
     * Counts failed sends from the step key across all keys tried on this screen; the third
     * failure hands over to IdentifyInCloudActivity.
     */
    private int mNotOkCount = 0;
    /**
     * Number of yes answers. While it is zero, goStep does not follow left-only chains, and
     * changeBtn reports no options instead of success on a childless null-name node.
     */
    private int mOkCount = 0;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private final int UnActivate = 1;

	@Override
	public void findViewsById() {
		stepBtn = (ImageView) findViewById(R.id.step_img);
		stepBtnText = (TextView) findViewById(R.id.step_btn);
		yesBtn = (TextView) findViewById(R.id.step_yes);
		noBtn = (TextView) findViewById(R.id.step_no);
		nextBtn = (TextView) findViewById(R.id.next_btn);
		nextRemote = (TextView) findViewById(R.id.next_remote);
		stepImgBkg = (ImageView) findViewById(R.id.step_img_bkg);
	}

	@Override
	public void initListener() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		// The menu button starts hidden (initValue) and is shown by changeBtn only for direction
		// and OK keys; its click resends the confirmed MENU code.
		ImageView mButton =  ((ImageView)findViewById(R.id.menu_img));
		mButton.setOnClickListener(this);
		stepBtn.setOnClickListener(this);
		yesBtn.setOnClickListener(this);
		noBtn.setOnClickListener(this);
		//find the model manually through specifying the model ID
		findViewById(R.id.searchModel).setOnClickListener(this);
	}

	@Override
	public void initValue() {
        // Reset before the walk starts, since success and auto-following both depend on this
        // count.
        mOkCount = 0;
		Trace.getInstance().trace(getClass().getName());
		((ImageView) findViewById(R.id.menu_img_bkg)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.menu_img)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.menu_btn)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.input_img_bkg)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.input_img)).setVisibility(View.GONE);
		((TextView) findViewById(R.id.input_btn)).setVisibility(View.GONE);
		// The UserDevice is passed to the Controller before its type and brand are set below.
		UserDevice device = new UserDevice();
		mController = new Controller(device);

		Intent intent = getIntent();
		mDeviceName = intent.getStringExtra("Device");
		mBrandName = intent.getStringExtra("Brand");
		setTitle("匹配 "+mBrandName + " " + mDeviceName);
		device.setType(mDeviceName);
		device.setBrand(mBrandName);
		// changeBtn runs only when a tree arrived; on failure buildTree has already shown the
		// download-failed toast.
		buildTree(mDeviceName, mBrandName);
		if (node != null) {
			changeBtn();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		TraceUtil.onPageStart("StepIdentify");
		TraceUtil.onResume(this);
		TraceUtil.addParam("DeviceName", mDeviceName);
    	TraceUtil.addParam("BrandName", mBrandName);
    	// The user name parameter comes from Globals.myPhone.key().
    	TraceUtil.addParam("UserName", Globals.myPhone.key());
		TraceUtil.onEvent(this,"ActionStepIdentify");
	}
	@Override
	public void onPause() {
		super.onPause();
		TraceUtil.onPageEnd("StepIdentify");
		TraceUtil.onPause(this);
	}
	
	@Override
	public void onRestart() {
		 // Globals.addDeviceFlag is set to true by the cancel button in TakePhotoFailActivity;
		 // when it is set, this screen closes on return instead of resuming.
		 if (true == Globals.addDeviceFlag){
			finish();
	     }
		super.onRestart();
	}
	/**
	 * The root is the last element of the returned list, so for a list of five nodes the walk
	 * starts at index 4. A null or empty list leaves node null and shows a toast.
	 */
	private void buildTree(String deviceName, String brandName) {
		WebDataManager webDataManager = new WebDataManager();
		List<ButtonNode> mList = webDataManager.getDevicesTree(deviceName,
				brandName);
		if (mList != null && mList.size() > 0)
			node = mList.get(mList.size() - 1);
		else
			MyToast.show(StepIdentifyActivity.this,
					getString(R.string.stepidentify_toast_downloadFailed));
	}

	private void changeBtn() {
		// skip nodes that have no usable code
		while (node != null && node.getName() != null) {
			// A node with a code system but an empty code is skipped too; the walk moves to its
			// right sibling, which is the same path as a no answer.
			if (!node.getCodeSystem().equals("") && !node.getCode().equals("")) {
				break;
			}
			node = node.getRight();
		}
		if (node == null) {
			MyToast.show(this, getString(R.string.stepidentify_toast_noMoreOptions));
			return;
		}
		// The loop exits on a usable node, on one with a null name, or with no node left; only the
		// null name case reaches this branch.
		if (node.getName() == null) {
			// Success here needs at least one yes: if the first node leads straight to a childless
			// null-name node while mOkCount is 0, the user sees no more options instead.
			if (node.getLeft() == null && node.getRight() == null && mOkCount >0) 
			{
				MyToast.show(this, getString(R.string.stepidentify_toast_matchSucceed));
				// The step key is made unclickable so the matched code is not sent again while the
				// download runs.
				stepBtn.setClickable(false);
				downloadIRCode();
			} else			
				MyToast.show(this, getString(R.string.stepidentify_toast_noMoreOptions));

			return;
		}
		// Exact names are tested first, then substring tests for UP, DOWN, LEFT, RIGHT and OK, so
		// "CH+" and "VOL+" never reach the arrow branches, and any other name containing "UP" gets
		// the up arrow.
		if (node.getName().equals("POWER")) {
			stepBtn.setImageResource(R.drawable.selector_turn_btn);
			stepBtnText.setText(getString(R.string.device_button_onoff));
		} else if (node.getName().equals("CH+")) {
			stepBtn.setImageResource(R.drawable.selector_btn_up);
			stepBtnText.setText(getString(R.string.device_button_channel_up));
		} 
		else if (node.getName().equals("VOL+")) {
			stepBtn.setImageResource(R.drawable.selector_reco_voice_big_btn);
			stepBtnText.setText(getString(R.string.device_button_volume_up));
		} else if (node.getName().equals("MUTE")) {
			stepBtn.setImageResource(R.drawable.selector_mute_btn);
			stepBtnText.setText(getString(R.string.device_button_mute));
		} else if (node.getName().equals("5")) {
			stepBtn.setImageResource(R.drawable.selector_btn_5);
			stepBtnText.setText(getString(R.string.device_button_5));
		} else if (node.getName().equals("INPUT")) {
			stepBtn.setImageResource(R.drawable.selector_btn_input);
			stepBtnText.setText(getString(R.string.device_button_source));
		} else if (node.getName().equals("MENU")) {
			stepBtn.setImageResource(R.drawable.selector_menu_btn);
			stepBtnText.setText(getString(R.string.device_button_menu));
		} else if (node.getName().indexOf("UP") != -1) {
			((ImageView) findViewById(R.id.menu_img_bkg))
					.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.menu_img))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.menu_btn))
					.setVisibility(View.VISIBLE);
			stepBtn.setImageResource(R.drawable.selector_btn_up);
			stepBtnText.setText(getString(R.string.device_button_up));
		} else if (node.getName().indexOf("DOWN") != -1) {
			((ImageView) findViewById(R.id.menu_img_bkg))
					.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.menu_img))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.menu_btn))
					.setVisibility(View.VISIBLE);
			stepBtn.setImageResource(R.drawable.selector_btn_down);
			stepBtnText.setText(getString(R.string.device_button_down));
		} else if (node.getName().indexOf("LEFT") != -1) {
			((ImageView) findViewById(R.id.menu_img_bkg))
					.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.menu_img))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.menu_btn))
					.setVisibility(View.VISIBLE);
			stepBtn.setImageResource(R.drawable.selector_btn_left);
			stepBtnText.setText(getString(R.string.device_button_left));
		} else if (node.getName().indexOf("RIGHT") != -1) {
			((ImageView) findViewById(R.id.menu_img_bkg))
					.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.menu_img))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.menu_btn))
					.setVisibility(View.VISIBLE);
			stepBtn.setImageResource(R.drawable.selector_btn_right);
			stepBtnText.setText(getString(R.string.device_button_right));
		} else if (node.getName().indexOf("OK") != -1) {
			((ImageView) findViewById(R.id.menu_img_bkg))
					.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.menu_img))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.menu_btn))
					.setVisibility(View.VISIBLE);
			stepBtn.setImageResource(R.drawable.selector_ok);
			stepBtnText.setText(getString(R.string.device_button_ok));
		} else if (node.getName().equals("look_back")) {
			stepBtn.setImageResource(R.drawable.selector_back2_btn);
			stepBtnText.setText(getString(R.string.device_button_back));
		} else if (node.getName().equals("DISPLAY")) {
			// DISPLAY and -/-- change only the label, so the icon from the previous key stays.
			stepBtnText.setText(getString(R.string.device_button_display));
		} else if (node.getName().equals("-/--")) {
			stepBtnText.setText(getString(R.string.device_button_slash));
		} else if (node.getName().equals("DVD/TV")
				|| node.getName().equals("EJECT")) {
			stepBtn.setImageResource(R.drawable.selector_btn_eject);
			stepBtnText.setText(getString(R.string.device_button_eject));
		} else {
			// Unknown names are shown as they are, with the previous icon kept.
			stepBtnText.setText(node.getName());
		}

		((TextView) findViewById(R.id.text_des))
				.setText(getString(R.string.hint_step));
		TextView code_des = (TextView) findViewById(R.id.code_des);
		// With Globals.FOR_INTERNAL_TEST the code itself is shown next to its code system.
		if (Globals.FOR_INTERNAL_TEST)
			code_des.setText(node.getCodeSystem() + ":" + node.getCode());
		else
			code_des.setText(node.getCodeSystem());
		// Yes/no stay hidden and disabled until the step key has been tapped, so an answer always
		// follows a send attempt.
		yesBtn.setEnabled(false);
		noBtn.setEnabled(false);
		yesBtn.setVisibility(View.GONE);
		noBtn.setVisibility(View.GONE);
		nextBtn.setVisibility(View.GONE);
		nextRemote.setVisibility(View.GONE);
	}

	private void goStep(boolean isYes) {
		if (node == null) {
			MyToast.show(this, getString(R.string.stepidentify_toast_noMoreOptions));
			return;
		}
		
		if (isYes) {
			// A yes records this key's code data before moving left, so the maps hold every
			// confirmed key by the time a match is reached.
			mButtonFormatMap.put(node.getName(), node.getCodeSystem());
			mButtonCodeMap.put(node.getName(), node.getCode());
			mButtonPulseMap.put(node.getName(), node.getPulse());
			node = node.getLeft();
			mOkCount++;
		} else {
			node = node.getRight();
		}
		// after a confirmed match, follow nodes that only have a left branch
		while (node != null) {
			// After at least one yes, a node with only a left child is accepted without asking:
			// its code is recorded and the walk moves on. For example, yes on POWER leading to a
			// left-only CH+ node records CH+ as well and continues to CH+'s left child.
			if (node.getLeft() != null && node.getRight() == null && mOkCount >0) { 
				{
					mButtonFormatMap.put(node.getName(), node.getCodeSystem());
					mButtonCodeMap.put(node.getName(), node.getCode());
					mButtonPulseMap.put(node.getName(), node.getPulse());
					node = node.getLeft();
			}
			} else
				break;
		};
		// Running off a branch (right of the last alternative, or left of a confirmed leaf-parent)
		// ends with no more options.
		if (node == null) {
			MyToast.show(this, getString(R.string.stepidentify_toast_noMoreOptions));
			return;
		}
		// A childless node is the match; it is handled here instead of in changeBtn, so the
		// success path does not depend on that node's name.
		if (node.getLeft() == null && node.getRight() == null) {
			MyToast.show(this, getString(R.string.stepidentify_toast_matchSucceed));
			stepBtn.setClickable(false);
			downloadIRCode();
			return;
		}
		// Otherwise the next key is shown; changeBtn may skip further right if this node lacks a
		// code.
		changeBtn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.step_img:
			if (node != null) {
				// Both branches call the Controller with REPEAT_SIGNAL and the same arguments, in
				// the order code system as format, code as pulse code and pulse as duty cycle.
				boolean sent = "POWER".equalsIgnoreCase(node.getName())?sendPowerSignal(node.getCodeSystem(),
						node.getCode(), node.getPulse()) :
							sendSignal(node.getCodeSystem(),
						node.getCode(), node.getPulse());
				
				// With Globals.FOR_TEST_IN_ONLY set, failed sends are not counted, so the cloud
				// handover never happens.
				if (!Globals.FOR_TEST_IN_ONLY && !sent) {
					
					mNotOkCount ++;
					if (mNotOkCount >= 3) {
						Intent intent = new Intent(this.getApplication(),
								IdentifyInCloudActivity.class);
						startActivity(intent);
						finish();
					}
				}
				
				// The hint depends on the key; most variants insert the device's display name,
				// looked up as a string resource id in Globals.deviceMap under mDeviceName.
				TextView des = (TextView) findViewById(R.id.text_des);
				if ("POWER".equalsIgnoreCase(node.getName()))
					des.setText(String.format(getString(R.string.hint_step_power),
							getString(Globals.deviceMap.get(mDeviceName))));
				else if ("CH+".equalsIgnoreCase(node.getName()))
					des.setText(String.format(getString(R.string.hint_step_channel),
							getString(Globals.deviceMap.get(mDeviceName))));
				else if ("VOL+".equalsIgnoreCase(node.getName()))
					des.setText(String.format(getString(R.string.hint_step_volume),
							getString(Globals.deviceMap.get(mDeviceName))));
				else if ("MUTE".equalsIgnoreCase(node.getName()))
					des.setText(String.format(getString(R.string.hint_step_mute),
							getString(Globals.deviceMap.get(mDeviceName))));
				else if ("INPUT".equalsIgnoreCase(node.getName()))
					des.setText(String.format(getString(R.string.hint_step_input),
							getString(Globals.deviceMap.get(mDeviceName))));
				else if ("MENU".equalsIgnoreCase(node.getName()))
					des.setText(getString(R.string.hint_step_menu));
				else if (node.getName().indexOf("UP") != -1 
						|| node.getName().indexOf("DOWN") != -1
						|| node.getName().indexOf("LEFT") != -1
						|| node.getName().indexOf("RIGHT") != -1) 
					des.setText(String.format(getString(R.string.hint_step_up),
							getString(Globals.deviceMap.get(mDeviceName))));
				else if ("EJECT".equalsIgnoreCase(node.getName())
						|| node.getName().equals("DVD/TV")
						)
					des.setText(String.format(getString(R.string.hint_step_eject),
							getString(Globals.deviceMap.get(mDeviceName))));
				else
					des.setText(getString(R.string.hint_step2));
				// Only now can the user answer whether the device reacted.
				yesBtn.setVisibility(View.VISIBLE);
				noBtn.setVisibility(View.VISIBLE);
				yesBtn.setEnabled(true);
				noBtn.setEnabled(true);
				nextBtn.setVisibility(View.VISIBLE);
				nextRemote.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.searchModel:
			// Manual model selection receives the same device and brand extras this screen got.
			Intent intent = new Intent(StepIdentifyActivity.this.getActivity(),
                    ChooseModelActivity.class);
            
            intent.putExtra("Device", mDeviceName);
            intent.putExtra("Brand", mBrandName);
            
            startActivity(intent);
			break;
		case R.id.step_yes:
			goStep(true);
			break;
		case R.id.step_no:
			goStep(false);
			break;
		case R.id.menu_img:
			// Tapping menu does nothing until a MENU key has been confirmed.
			if (mButtonFormatMap.containsKey("MENU"))
				sendSignal(mButtonFormatMap.get("MENU"),
						mButtonCodeMap.get("MENU"), mButtonPulseMap.get("MENU"));
			break;
		}
	}

	/**
	 * Marked for API 19 (KitKat); it makes the same REPEAT_SIGNAL call as sendSignal and returns
	 * the Controller's result.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private boolean sendPowerSignal(String format, String pulseCode,
			String dutyCycle) {
		boolean bSucceed =
		mController.sendIRSignal(this, format,
				pulseCode, dutyCycle, Controller.SignalType.REPEAT_SIGNAL);
		if (bSucceed)
			return true;
		return false;
	}
	
	private boolean sendSignal(String format, String pulseCode, String dutyCycle) {
		boolean bSucceed = false;
		bSucceed =
		mController.sendIRSignal(this, format,
				pulseCode, dutyCycle, Controller.SignalType.REPEAT_SIGNAL);
		if (bSucceed)
			return true;
		return false;
	}

	private void downloadIRCode() {
		// Only the first device id of the matched node is used; with no ids the method returns
		// silently without a toast.
		List<Long> mList = node.getDeviceIds();
		if (mList.size() < 1)
			return;
		// PicId1 defaults to 0 when the starting screen did not pass a picture id.
		Long id = getIntent().getLongExtra("PicId1", 0L);
		WebDataManager webDataManager = new WebDataManager();
		Device mDevice = webDataManager.getDeviceAttachPics(mDeviceName,
				mBrandName, mList.get(0), id, 0L);

		// A device counts as downloaded only if it has at least one button; a null result or zero
		// buttons shows the download-failed toast.
		if (mDevice != null && mDevice.getButtonCount() >= 1) {
			
			Intent intent = new Intent(this, TakePhotoSuccessActivity.class);
			
			// The device is handed over through a static field, so it must be assigned before
			// startActivity.
			TakePhotoSuccessActivity.mDevice = mDevice;
			startActivity(intent);
		} else
			MyToast.show(this,
					getString(R.string.stepidentify_toast_downloadFailed));
	}

	@Override
	public int contentView() {
		return R.layout.identify_step;
	}

}
