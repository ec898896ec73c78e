/*
 * Walks the user through testing candidate air-conditioner codes for a brand and device type, one
 * code at a time. initValue downloads the candidates into mDevices, and goStep then moves
 * mButtonName through power, mode and temperature-up. Each step_img press sends the matching IR
 * signal through KKACManagerV2 and Controller, and the user answers yes or no. A yes after the
 * temperature step hands the matched Device to TakePhotoSuccessActivity. A no moves mDeviceIndex
 * to the next candidate and restarts at power.
 */
package com.renvolor.identify;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.data.Device;
import com.renvolor.data.UserDevice;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.hardware.Controller;
import com.renvolor.layout.MyToast;
import com.renvolor.util.TraceUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 空调匹配界面
 *
 */
public class StepIdentifyACActivity extends BaseActivity implements View.OnClickListener {

    private Controller mController = null;
    private List<Device> mDevices;
    /**
     * Index into mDevices of the candidate under test. It is -1 until getDevices finds at least
     * one candidate, and it can pass the end of the list once every candidate has been refused.
     */
    private int mDeviceIndex = -1;
    private ImageView stepBtn;
    private TextView stepBtnText;
    private TextView yesBtn;
    private TextView noBtn;
    private TextView nextBtn;
    private TextView nextRemote;
    private Button searchModel;
    private String mDeviceName;
    private String mBrandName;

    /**
     * A single manager is kept across clicks. The power step loads its IR data and state, and the
     * later mode and temperature steps change that same state.
     */
    private KKACManagerV2 mKKACManager = new KKACManagerV2();
    private final int UnActivate = 1;

    @Override
    public int contentView() {
        return R.layout.identify_step;
    }

    @Override
    public void findViewsById() {
        stepBtn = (ImageView) findViewById(R.id.step_img);
        stepBtnText = (TextView) findViewById(R.id.step_btn);
        yesBtn = (TextView) findViewById(R.id.step_yes);
        noBtn = (TextView) findViewById(R.id.step_no);
        nextBtn = (TextView) findViewById(R.id.next_btn);
        nextRemote = (TextView) findViewById(R.id.next_remote);
        searchModel = (Button) findViewById(R.id.searchModel);
    }

    @Override
    public void initListener() {
        this.findViewById(R.id.back_btn).setOnClickListener(this);
        // 右上角菜单键
        this.findViewById(R.id.menu_img).setOnClickListener(this);
        stepBtn.setOnClickListener(this);
        yesBtn.setOnClickListener(this);
        noBtn.setOnClickListener(this);
        searchModel.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        Globals.myPhone.initKukoon(this);
        Trace.getInstance().trace(getClass().getName());
        ((ImageView) findViewById(R.id.menu_img_bkg)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.menu_img)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.menu_btn)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.input_img_bkg)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.input_img)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.input_btn)).setVisibility(View.GONE);

        // A UserDevice built here only to configure the Controller used for test signals, with
        // repeat counts of 1 and type AC.
        UserDevice deviceSettings = new UserDevice();
        deviceSettings.getIrSettings().setSignalRepeatCount(1);
        deviceSettings.getIrSettings().setPowerRepeatCount(1);
        deviceSettings.setType("AC");

        mController = new Controller(deviceSettings);

        Intent intent = getIntent();
        mDeviceName = intent.getStringExtra("Device");
        mBrandName = intent.getStringExtra("Brand");
        setTitle("匹配 " + mBrandName + " " + mDeviceName);
        // getDevices touches yesBtn and the other answer views, so findViewsById must already have
        // run. If no candidates are found, it hides those views and shows a toast, and the screen
        // closes without entering the step flow.
        if (!getDevices(mDeviceName, mBrandName)) {
            finish();
            return;
        }
        goStep(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceUtil.onPageStart("StepIdentifyAc");
        TraceUtil.onResume(this);
        TraceUtil.addParam("DeviceName", mDeviceName);
        TraceUtil.addParam("BrandName", mBrandName);
        TraceUtil.addParam("UserName", Globals.myPhone.key());
        TraceUtil.onEvent(this, "ActionStepIdentify");
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceUtil.onPageEnd("StepIdentifyAc");
        TraceUtil.onPause(this);
    }

    @Override
    public void onRestart() {
        // Set by IdentifyInCloudActivity's finish button, so this screen closes as the stack
        // unwinds.
        if (true == Globals.addDeviceFlag) {
            finish();
        }
        super.onRestart();
    }

    /**
     * Fetches the candidate codes for the device and brand names. A null result and an empty
     * result both count as failure and return false.
     */
    private boolean getDevices(String dName, String bName) {
        WebDataManager mWebDataManager = new WebDataManager();
        mDevices = mWebDataManager.getDevices(dName, bName);
        if (mDevices != null && mDevices.size() > 0) {
            mDeviceIndex = 0;
            return true;
        } else {
            yesBtn.setEnabled(false);
            noBtn.setEnabled(false);
            yesBtn.setVisibility(View.GONE);
            noBtn.setVisibility(View.GONE);
            nextBtn.setVisibility(View.GONE);
            nextRemote.setVisibility(View.GONE);
            MyToast.show(this, getString(R.string.stepidentify_toast_downloadFailed));
            return false;
        }
    }

    /**
     * Current step of the sequence: kStart before any step, and kEnd once the candidates have run
     * out.
     */
    private ButtonName mButtonName = ButtonName.kStart;

    /**
     * flag is the user's answer, true for yes. At kTempUp or kEnd, a yes with a valid index is a
     * match. Otherwise, and on any no, mDeviceIndex advances and the sequence restarts, or it
     * stops at kEnd with a toast when no candidate is left. The switch then moves to the next step
     * and updates the button. For example, the first call from initValue gives kStart→kPower, two
     * yes answers give kMode and then kTempUp, and a third yes reports the match.
     */
    private void goStep(boolean flag) {
        if (mButtonName == ButtonName.kEnd || mButtonName == ButtonName.kTempUp) {
            if (flag && (mDeviceIndex >= 0 && mDeviceIndex < mDevices.size())) {
                // 匹配成功
                MyToast.show(this, getString(R.string.stepidentify_toast_matchSucceed));
                // Stops further test presses once the match has been handed on.
                stepBtn.setClickable(false);

                Intent intent = new Intent(StepIdentifyACActivity.this, TakePhotoSuccessActivity.class);
                // The matched Device is passed through a static field and set before
                // startActivity.
                TakePhotoSuccessActivity.mDevice = mDevices.get(mDeviceIndex);
                startActivity(intent);
                return;
            } else {
                // Reached on a refusal at these steps, or on a yes after the candidates ran out.
                // The index moves on, and a remaining candidate starts again from power.
                mDeviceIndex++;
                if (mDeviceIndex >= mDevices.size()) {
                    mButtonName = ButtonName.kEnd;
                    MyToast.show(this, getString(R.string.stepidentify_toast_noMoreOptions));
                    return;
                }
                mButtonName = ButtonName.kStart;
            }
        } else if (!flag) {
            mDeviceIndex++;
            if (mDeviceIndex >= mDevices.size()) {
                mButtonName = ButtonName.kEnd;
                MyToast.show(this, getString(R.string.stepidentify_toast_noMoreOptions));
                return;
            }
            mButtonName = ButtonName.kStart;
        }

        switch (mButtonName) {
            case kStart:
                mButtonName = ButtonName.kPower;
                stepBtn.setImageResource(R.drawable.selector_turn_btn);
                stepBtnText.setText(getString(R.string.device_button_onoff));
                break;
            case kPower:
                mButtonName = ButtonName.kMode;
                stepBtn.setImageResource(R.drawable.selector_menu_btn);
                stepBtnText.setText(getString(R.string.device_button_mode));
                break;
            case kMode:
                mButtonName = ButtonName.kTempUp;
                stepBtn.setImageResource(R.drawable.selector_btn_up);
                stepBtnText.setText(getString(R.string.device_button_up));
                break;
            case kTempUp:
                mButtonName = ButtonName.kEnd;
                break;
            default:
                mButtonName = ButtonName.kStart;
                break;
        }
        ((TextView) findViewById(R.id.text_des)).setText(getString(R.string.hint_step));

        TextView codeDes = (TextView) findViewById(R.id.code_des);
        // Shows which candidate is under test. This stays blank when the model is null.
        if (mDeviceIndex > -1) {
            String model = mDevices.get(mDeviceIndex).getModel();
            if (model != null) {
                // YIPAI models show their remoter id in place of the model text.
                if (model.contains("YIPAI")) {
                    if (mDevices.get(mDeviceIndex).getRemoterId() != null)
                        codeDes.setText("YIPAI:" + mDevices.get(mDeviceIndex).getRemoterId());
                } else {
                    // 型号中带有':'时只显示其前面的部分
                    String[] tempArray = model.split(":");
                    // For example, the model "X1:abc" shows "X1", "a:b:c" shows "a", and a model
                    // with no ':' shows as it is.
                    if (tempArray.length > 1)
                        codeDes.setText(tempArray[0]);
                    else
                        codeDes.setText(model);
                }
            }
        }
        // The answer buttons stay hidden until step_img sends this step's signal.
        yesBtn.setEnabled(false);
        noBtn.setEnabled(false);
        yesBtn.setVisibility(View.GONE);
        noBtn.setVisibility(View.GONE);
        nextBtn.setVisibility(View.GONE);
        nextRemote.setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.step_img:
                // The return value is not checked; the hint and the answer buttons appear whatever
                // sendSignal returned.
                sendSignal();
                TextView textDes = (TextView) findViewById(R.id.text_des);
                switch (mButtonName) {
                    case kPower:
                        // Globals.deviceMap must hold a string resource id for mDeviceName,
                        // because the hint names the device type through it.
                        textDes.setText(String.format(getString(R.string.hint_step_power),
                                getString(Globals.deviceMap.get(mDeviceName))));
                        break;
                    case kMode:
                        textDes.setText(String.format(getString(R.string.hint_step_mode),
                                getString(Globals.deviceMap.get(mDeviceName))));
                        break;
                    case kTempUp:
                        textDes.setText(String.format(getString(R.string.hint_step_up),
                                getString(Globals.deviceMap.get(mDeviceName))));
                        break;
                    default:
                        textDes.setText(getString(R.string.hint_step2));
                }
                yesBtn.setVisibility(View.VISIBLE);
                noBtn.setVisibility(View.VISIBLE);
                yesBtn.setEnabled(true);
                noBtn.setEnabled(true);
                nextBtn.setVisibility(View.VISIBLE);
                nextRemote.setVisibility(View.VISIBLE);
                break;
            case R.id.searchModel:
                // A separate path that lets the user pick a model directly, passing the same
                // device and brand extras.
                Intent intent1 = new Intent(getActivity(), ChooseModelActivity.class);
                intent1.putExtra("Device", mDeviceName);
                intent1.putExtra("Brand", mBrandName);
                startActivity(intent1);
                break;
            case R.id.step_yes:
                goStep(true);

                break;
            case R.id.step_no:

                goStep(false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the IR pattern for the current candidate and step, then sends it through mController.
     * It returns false early when the index is out of range, when the power step has no remoter
     * id, when a caught exception occurs, or when the manager yields no pattern.
     */
    private boolean sendSignal() {
        if (mDeviceIndex < 0 || mDeviceIndex >= mDevices.size()) {
            return false;
        }

        Device device = mDevices.get(mDeviceIndex);

        {
            try {
                Log.d("KUKOO", "BEGIN");

                HashMap<Integer, String> codeHashMap = new HashMap<Integer, String>();

                String acTags = device.getAcTags();

                if (null != acTags) {
                    // acTags holds key:value pairs separated by "::". For example, 1:"ab"::2:"cd"
                    // gives {1=ab, 2=cd} with the quotes stripped. Pairs that do not split into
                    // exactly two parts are skipped. A non-numeric key throws
                    // NumberFormatException, which the catch below handles.
                    String[] queueTemp = acTags.split("::");
                    for (int k = 0; k < queueTemp.length; k++) {
                        String[] orderTemp = queueTemp[k].split(":");
                        if (orderTemp.length == 2) {
                            int originTemp = Integer.valueOf(orderTemp[0]);
                            String orderString = orderTemp[1].replace("\"", "");
                            codeHashMap.put(originTemp, orderString);
                        }
                    }
                }

                Log.d("KUKOO", String.valueOf(acTags));

                KKACManagerV2 mKKACManagerV2 = mKKACManager;
                // The power step starts fresh state for this candidate: it loads the code map
                // under the numeric remoter id, sets the state from a string, then toggles power.
                if (mButtonName == ButtonName.kPower) {
                    if (null != device.getRemoterId() && !device.getRemoterId().isEmpty()) {

                        int id = Integer.valueOf(device.getRemoterId());
                        Log.d("KUKOO :::: ", device.getRemoterId());
                        Log.d("KUKOO :::: ", codeHashMap.toString());

                        mKKACManagerV2.initIRData(id, codeHashMap);

                        Log.d("KUKOO :::: ", "init Ir data");

                        mKKACManagerV2.setACStateV2FromString("");

                        Log.d("KUKOO :::: ", "set empty");

                        mKKACManagerV2.changePowerState();

                        Log.d("KUKOO :::: ", "change power");
                    } else {

                        // A candidate without a remoter id sends nothing at any step's power
                        // start.
                        return false;
                    }

                } else {
                    // 状态归位 (0 is on)
                    mKKACManagerV2.setPowerState(0);
                    // 根据指令更改状态
                    if (mButtonName == ButtonName.kMode) {
                        // Mode and temperature steps reuse the state the power step left in
                        // mKKACManager after forcing power to on. The power step must therefore
                        // have run for this candidate first.
                        mKKACManagerV2.changeACModel();
                        Log.d("KUKOO :::: ", "change mode");
                    } else if (mButtonName == ButtonName.kTempUp) {
                        mKKACManagerV2.getCurrentACModel().increaseTmp();
                        Log.d("KUKOO :::: ", "change up");
                    } else if (mButtonName == ButtonName.kWind) {
                        mKKACManagerV2.getCurrentACModel().changeWindSpeed();
                        Log.d("KUKOO :::: ", "change wind");
                    } else if (mButtonName == ButtonName.kSweep) {
                        mKKACManagerV2.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX);
                        Log.d("KUKOO :::: ", "change sweep");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("KUKOO", "Exception");
                return false;
            }

            int[] patternsInArray;

            // The pattern reflects the manager state as changed just above.
            patternsInArray = mKKACManager.getACIRPatternIntArray();
            if (patternsInArray == null) {
                Log.d("KUKOO", "patternsInArray is null");
            }

            if (patternsInArray == null)
                return false;

            // The last entry is overwritten with 100000. For example, in a 67-entry array index 66
            // is replaced, and an empty array is sent unchanged.
            int len = patternsInArray.length - 1;
            if (len >= 0) {
                patternsInArray[len] = 100000;
            }

            // The frequency and the remoter id are parsed outside the try, so a non-numeric value
            // throws out of sendSignal into onClick.
            int freq = Integer.valueOf(device.getFrequency());
            boolean ret = mController.sendIRSignal(this, freq, patternsInArray, Controller.SignalType.NORMAL_SIGNAL,
                    Integer.parseInt(device.getRemoterId()));
            if (ret == false) {
                return ret;
            }
        }

        return false;
    }

    /**
     * Steps of the matching sequence in goStep's order. sendSignal also handles kWind and kSweep.
     */
    private enum ButtonName {
        kStart, kPower, kMode, kTempUp, kWind, kSweep, kEnd,
    }

}
