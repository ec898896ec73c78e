/*
 * Remote-control screen for a scene whose brand styling comes from the second scene device. Each
 * on-screen key passes a key name to sendSignal or sendPowerSignal. The input key sends whatever
 * name the scene stores for its input-source button, the name EditSourceSettingItemActivity lets
 * the user choose. initValue checks that every controller has a valid IR code, picks a brand type,
 * and restyles the OK key for one brand. Left and right also react to press and release through
 * touch events that post and remove handler messages.
 */
package com.renvolor.scene;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renvolor.R;
import com.renvolor.app.Trace;
import com.renvolor.layout.MyToast;
import com.renvolor.util.TraceUtil;

public class SceneBoxActivity extends BaseSceneActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Brands matched without regard to case against the second device's brand; of these, only
     * kLeTV changes a widget here.
     */
    public enum BoxType {
        kXiaomi, kLeTV, kApple
    }
    /**
     * Stays null if the brand matches none of the three or if initValue returns early.
     * initialWidget treats null as keeping the default look.
     */
    private BoxType mType;

    /**
     * Read once in initValue, but the input key looks up the name for this index on every press,
     * so the sent name is current at that moment. If initValue returns early, it keeps the int
     * default of 0.
     */
    private int mInputSourceId;

    @Override
    public void initValue() {
        super.initValue();

        // The first controller without a valid IR code shows a connection-error toast and ends
        // setup. mType and mInputSourceId then stay unset, and initialWidget is never called.
        for (int i = 0; i < mControllers.length; ++i) {
            if (!mControllers[i].hasValidIrCode()) {
                MyToast.show(getApplicationContext(),
                        getString(R.string.brandchoose_toast_internetconnectionerror));
                return;
            }
        }
        if (mDevices[1].getBrand().equalsIgnoreCase("XIAOMI")) {
            mType = BoxType.kXiaomi;
        } else if (mDevices[1].getBrand().equalsIgnoreCase("LETV")) {
            mType = BoxType.kLeTV;
        } else if (mDevices[1].getBrand().equalsIgnoreCase("APPLE")) {
            mType = BoxType.kApple;
        }

        mInputSourceId = mScene.getInputSourceId();

        Trace.getInstance().trace(getClass().getName());
        initialWidget();
    }

    /**
     * Only the OK key's background is changed, and only for kLeTV.
     */
    private void initialWidget() {
        ImageView okImageView = (ImageView) findViewById(R.id.activity_box_ok);
        // Boxes of other brands keep the default widgets.
        if (mType == null) {
            return;
        }
        switch (mType) {
            case kLeTV:
                okImageView.setBackgroundResource(R.drawable.selector_letv_play);
                break;

            default:
                break;
        }
    }

    /**
     * Left empty because each view is looked up by id at the point where it is used.
     */
    @Override
    public void findViewsById() {
    }

    /**
     * Page timing under SceneBox; onPause must end it with the same string.
     */
    @Override
    public void onResume() {
        super.onResume();
        TraceUtil.onPageStart("SceneBox");
        TraceUtil.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceUtil.onPageEnd("SceneBox");
        TraceUtil.onPause(this);
    }

    @Override
    public void initListener() {
        findViewById(R.id.activity_back_btn).setOnClickListener(this);
        findViewById(R.id.activity_title).setOnClickListener(this);
        findViewById(R.id.activity_setting_btn).setOnClickListener(this);
        findViewById(R.id.activity_box_power).setOnClickListener(this);
        findViewById(R.id.activity_box_home).setOnClickListener(this);
        findViewById(R.id.activity_box_return).setOnClickListener(this);
        findViewById(R.id.activity_box_input).setOnClickListener(this);
        findViewById(R.id.activity_box_up).setOnClickListener(this);
        findViewById(R.id.activity_box_down).setOnClickListener(this);
        findViewById(R.id.activity_box_left).setOnClickListener(this);
        findViewById(R.id.activity_box_right).setOnClickListener(this);
        findViewById(R.id.activity_box_ok).setOnClickListener(this);
        findViewById(R.id.activity_box_left).setOnTouchListener(this);
        findViewById(R.id.activity_box_right).setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back_btn:
                onBackPressed();
                break;
            case R.id.activity_setting_btn:
                // Opens the settings screen with the scene id under the "activity_id" extra, a
                // different key from the "scene_id" that EditSourceSettingItemActivity reads.
                Intent intent = new Intent(this, SceneSettingsActivity.class);
                intent.putExtra("activity_id", mScene.getId());
                startActivity(intent);
                break;
            case R.id.activity_box_power:
                // Power is the one key sent through sendPowerSignal instead of sendSignal.
                sendPowerSignal("POWER");
                break;
            case R.id.activity_box_home:
                sendSignal("HOME");
                break;
            case R.id.activity_box_return:
                sendSignal("RETURN");
                break;
            case R.id.activity_box_input:
                // Example: after the HDMI2 switch is chosen in the settings screen, this sends
                // "HDMI2", and after the default switch it sends "INPUT".
                sendSignal(mScene.getButtonCustomName(mInputSourceId));
                break;
            case R.id.activity_box_ok:
                sendSignal("OK");
                break;
            case R.id.activity_box_up:
                sendSignal("UP");
                break;
            case R.id.activity_box_down:
                sendSignal("DOWN");
                break;
            case R.id.activity_box_left:
                sendSignal("LEFT");
                break;
            case R.id.activity_box_right:
                sendSignal("RIGHT");
                break;
            default:
                break;
        }
    }

    /**
     * Holding left or right posts message 3 or 4 to the base handler, and any ACTION_UP or
     * ACTION_CANCEL cancels both and clears the highlight. Returning true on the press is what makes the later ACTION_UP
     * reach this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both keys are looked up on each event, so the release branch can clear both highlights
        // whichever key was touched.
        ImageView leftImageView = (ImageView) findViewById(R.id.activity_box_left);
        ImageView rightImageView = (ImageView) findViewById(R.id.activity_box_right);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (leftImageView == v) {
                leftImageView.setActivated(true);
                mHandler.sendEmptyMessage(3);
                return true;
            } else if (rightImageView == v) {
                rightImageView.setActivated(true);
                mHandler.sendEmptyMessage(4);
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mHandler.removeMessages(3);
            mHandler.removeMessages(4);
            leftImageView.setActivated(false);
            rightImageView.setActivated(false);
        }
        // Moves, and the release branch itself, return false and so leave the event unconsumed by
        // this listener.
        return false;
    }

    /**
     * Layout that must hold the activity_box_* ids that initListener and onTouch look up.
     */
    @Override
    public int contentView() {
        return R.layout.scene_box;
    }

}
