/*
 * Lets the user choose which input-source name a scene's input-source button sends, shown as a
 * column of switch images turned on or off by swapping drawables. initValue loads the scene from
 * the "scene_id" extra and shows only the HDMI and AV rows whose names appear among the first
 * device's '='-separated button names. It then turns on the switch that matches the name already
 * stored for the input-source button, and wires each switch to store its own name. A selection
 * only edits the scene held in memory; the back button passes that scene to the user data manager
 * and leaves. initValue reads fields that findViewsById sets, so findViewsById must run first.
 */
package com.renvolor.scene;

import android.view.View;
import android.widget.ImageView;

import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.app.Trace;
import com.renvolor.data.UserDevice;
import com.renvolor.data.UserScene;
import com.renvolor.util.TraceUtil;

public class EditSourceSettingItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Scene being edited, looked up in initValue. If the lookup returns null, initValue returns
     * before any row is hidden or any switch gets a listener. This is the object the back button
     * passes to updateUserScene.
     */
    private UserScene mScene = null;

    private ImageView mSourceSwitch;
    private ImageView mHdmiSwitch;
    private ImageView mHdmi1Switch;
    private ImageView mHdmi2Switch;
    private ImageView mHdmi3Switch;
    private ImageView mHdmi4Switch;
    private ImageView mAvSwitch;
    private ImageView mAv1Switch;
    private ImageView mAv2Switch;
    private ImageView mAv3Switch;
    private ImageView mAv4Switch;
    /**
     * Switch image currently drawn as on. Every click handler turns this one off before turning
     * its own on, so it must always point at the image that is on. It starts at mSourceSwitch, and
     * the INPUT/SOURCE default and any unmatched stored name rely on that.
     */
    private ImageView mCurrentSourceSwitch;

    /**
     * Row views that initValue hides and then shows again by device button name. mSourceSwitch has
     * no row field here, and its visibility is never changed by this class.
     */
    private View mHdmiView;
    private View mHdmi1View;
    private View mHdmi2View;
    private View mHdmi3View;
    private View mHdmi4View;
    private View mAvView;
    private View mAv1View;
    private View mAv2View;
    private View mAv3View;
    private View mAv4View;

    /**
     * Button index of the scene's input-source button. It is the key for reading the stored name
     * and the key that every switch writes to. When it is negative, initValue stops before hiding
     * rows or adding listeners.
     */
    private int mInputSourceId;

    /**
     * Caches every switch image and row view by id. The casts assume the layout's switch ids refer
     * to ImageViews; any other view type throws ClassCastException here.
     */
    @Override
    public void findViewsById() {
        mSourceSwitch = (ImageView) findViewById(R.id.source_switch);
        mHdmiSwitch = (ImageView) findViewById(R.id.hdmi_switch);
        mHdmi1Switch = (ImageView) findViewById(R.id.hdmi1_switch);
        mHdmi2Switch = (ImageView) findViewById(R.id.hdmi2_switch);
        mHdmi3Switch = (ImageView) findViewById(R.id.hdmi3_switch);
        mHdmi4Switch = (ImageView) findViewById(R.id.hdmi4_switch);
        mAvSwitch = (ImageView) findViewById(R.id.av_switch);
        mAv1Switch = (ImageView) findViewById(R.id.av1_switch);
        mAv2Switch = (ImageView) findViewById(R.id.av2_switch);
        mAv3Switch = (ImageView) findViewById(R.id.av3_switch);
        mAv4Switch = (ImageView) findViewById(R.id.av4_switch);
        // Default selection before initValue reads the stored name. If that name matches no branch
        // there, a click turns off this image.
        mCurrentSourceSwitch = mSourceSwitch;

        mHdmiView = findViewById(R.id.hdmi);
        mHdmi1View = findViewById(R.id.hdmi1);
        mHdmi2View = findViewById(R.id.hdmi2);
        mHdmi3View = findViewById(R.id.hdmi3);
        mHdmi4View = findViewById(R.id.hdmi4);
        mAvView = findViewById(R.id.av);
        mAv1View = findViewById(R.id.av1);
        mAv2View = findViewById(R.id.av2);
        mAv3View = findViewById(R.id.av3);
        mAv4View = findViewById(R.id.av4);
    }

    /**
     * Two conditions return early: a scene id that cannot be found, and a negative input-source
     * id. In either case the rows keep their layout visibility, and no switch has a listener, so
     * tapping a switch does nothing.
     */
    @Override
    public void initValue() {
        Trace.getInstance().trace(getClass().getName());
        // The extra is read as a long, with -1 when it is absent, and narrowed to int before the
        // lookup. A scene that Globals cannot find yields null.
        mScene = Globals.getUserScene((int) getIntent().getLongExtra("scene_id", -1));
        if (mScene == null) {
            return;
        }

        mInputSourceId = mScene.getInputSourceId();
        if (mInputSourceId < 0) {
            return;
        }

        // Hide all views first.
        mHdmiView.setVisibility(View.GONE);
        mHdmi1View.setVisibility(View.GONE);
        mHdmi2View.setVisibility(View.GONE);
        mHdmi3View.setVisibility(View.GONE);
        mHdmi4View.setVisibility(View.GONE);
        mAvView.setVisibility(View.GONE);
        mAv1View.setVisibility(View.GONE);
        mAv2View.setVisibility(View.GONE);
        mAv3View.setVisibility(View.GONE);
        mAv4View.setVisibility(View.GONE);

        // Only the scene's first device decides which rows appear; any other devices in the scene
        // are not consulted here.
        UserDevice device = mScene.getDevice(0);
        // The loop reads one entry per button from the '='-separated name string, stopping early
        // when the string has fewer than getBtnCount() entries. Extra
        // entries are ignored.
        int num = device.getBtnCount();
        String[] sourceName = new String[num];
        String customNameStr = device.getButtonCustomNames();
        String[] customNames = customNameStr.split("=");
        // Example: with the name string "POWER=hdmi1=AV" and getBtnCount() of 3, the loop shows
        // the HDMI1 and AV rows. POWER matches no case and shows nothing, and matching ignores
        // case, so hdmi1 counts. With getBtnCount() of 1, only POWER is read and every row stays
        // hidden. String.split also drops trailing empty entries, so "HDMI==" yields one entry.
        for (int i = 0; i < num && i < customNames.length; ++i) {
            String index = customNames[i];
            if (index.equalsIgnoreCase("HDMI")) {
                mHdmiView.setVisibility(View.VISIBLE);
            } else if (index.equalsIgnoreCase("HDMI1")) {
                mHdmi1View.setVisibility(View.VISIBLE);
            } else if (index.equalsIgnoreCase("HDMI2")) {
                mHdmi2View.setVisibility(View.VISIBLE);
            } else if (index.equalsIgnoreCase("HDMI3")) {
                mHdmi3View.setVisibility(View.VISIBLE);
            } else if (index.equalsIgnoreCase("HDMI4")) {
                mHdmi4View.setVisibility(View.VISIBLE);
            } else if (index.equalsIgnoreCase("AV")) {
                mAvView.setVisibility(View.VISIBLE);
            } else if (index.equalsIgnoreCase("AV1")) {
                mAv1View.setVisibility(View.VISIBLE);
            } else if (index.equalsIgnoreCase("AV2")) {
                mAv2View.setVisibility(View.VISIBLE);
            } else if (index.equalsIgnoreCase("AV3")) {
                mAv3View.setVisibility(View.VISIBLE);
            } else if (index.equalsIgnoreCase("AV4")) {
                mAv4View.setVisibility(View.VISIBLE);
            }
        }

        // The stored name for the input-source button picks the starting switch, compared without
        // regard to case. INPUT and SOURCE both keep the default. Any other name outside the ten
        // listed also keeps mSourceSwitch as current, although no image changes.
        String customName = mScene.getButtonCustomName(mInputSourceId);
        if (customName.equalsIgnoreCase("INPUT") || customName.equalsIgnoreCase("SOURCE")) {
            // The default source switch stays selected.
        } else if (customName.equalsIgnoreCase("HDMI")) {
            // Each branch turns the default image off and its own on, then records its own switch
            // as current. That way the first click turns off the image that is really on. If the
            // matching row was hidden above, its switch is still marked current.
            mSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            mHdmiSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            mCurrentSourceSwitch = mHdmiSwitch;
        } else if (customName.equalsIgnoreCase("HDMI1")) {
            mSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            mHdmi1Switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            mCurrentSourceSwitch = mHdmi1Switch;
        } else if (customName.equalsIgnoreCase("HDMI2")) {
            mSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            mHdmi2Switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            mCurrentSourceSwitch = mHdmi2Switch;
        } else if (customName.equalsIgnoreCase("HDMI3")) {
            mSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            mHdmi3Switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            mCurrentSourceSwitch = mHdmi3Switch;
        } else if (customName.equalsIgnoreCase("HDMI4")) {
            mSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            mHdmi4Switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            mCurrentSourceSwitch = mHdmi4Switch;
        } else if (customName.equalsIgnoreCase("AV")) {
            mSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            mAvSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            mCurrentSourceSwitch = mAvSwitch;
        } else if (customName.equalsIgnoreCase("AV1")) {
            mSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            mAv1Switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            mCurrentSourceSwitch = mAv1Switch;
        } else if (customName.equalsIgnoreCase("AV2")) {
            mSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            mAv2Switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            mCurrentSourceSwitch = mAv2Switch;
        } else if (customName.equalsIgnoreCase("AV3")) {
            mSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            mAv3Switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            mCurrentSourceSwitch = mAv3Switch;
        } else if (customName.equalsIgnoreCase("AV4")) {
            mSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
            mAv4Switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
            mCurrentSourceSwitch = mAv4Switch;
        }

        // Every switch handler follows one order: turn off the image in mCurrentSourceSwitch, turn
        // on its own, make itself current, then write its name. If the first two steps were
        // swapped, tapping the switch that is already current would leave it drawn off. The write
        // is held in memory until the back button saves.
        mSourceSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                mSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                mCurrentSourceSwitch = mSourceSwitch;
                // Always writes INPUT, though initValue treats a stored SOURCE the same way when
                // it is read back.
                mScene.setButtonCustomName(mInputSourceId, "INPUT");
            }
        });
        mHdmiSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                mHdmiSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                mCurrentSourceSwitch = mHdmiSwitch;
                // The written string must be one of the names initValue compares against.
                // Otherwise reopening this screen would show the default switch instead of this
                // one.
                mScene.setButtonCustomName(mInputSourceId, "HDMI");
            }
        });
        mHdmi1Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                mHdmi1Switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                mCurrentSourceSwitch = mHdmi1Switch;
                mScene.setButtonCustomName(mInputSourceId, "HDMI1");
            }
        });
        mHdmi2Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                mHdmi2Switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                mCurrentSourceSwitch = mHdmi2Switch;
                mScene.setButtonCustomName(mInputSourceId, "HDMI2");
            }
        });
        mHdmi3Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                mHdmi3Switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                mCurrentSourceSwitch = mHdmi3Switch;
                mScene.setButtonCustomName(mInputSourceId, "HDMI3");
            }
        });
        mHdmi4Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                mHdmi4Switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                mCurrentSourceSwitch = mHdmi4Switch;
                mScene.setButtonCustomName(mInputSourceId, "HDMI4");
            }
        });
        mAvSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                mAvSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                mCurrentSourceSwitch = mAvSwitch;
                mScene.setButtonCustomName(mInputSourceId, "AV");
            }
        });
        mAv1Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                mAv1Switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                mCurrentSourceSwitch = mAv1Switch;
                mScene.setButtonCustomName(mInputSourceId, "AV1");
            }
        });
        mAv2Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                mAv2Switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                mCurrentSourceSwitch = mAv2Switch;
                mScene.setButtonCustomName(mInputSourceId, "AV2");
            }
        });
        mAv3Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                mAv3Switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                mCurrentSourceSwitch = mAv3Switch;
                mScene.setButtonCustomName(mInputSourceId, "AV3");
            }
        });
        mAv4Switch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentSourceSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                mAv4Switch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                mCurrentSourceSwitch = mAv4Switch;
                mScene.setButtonCustomName(mInputSourceId, "AV4");
            }
        });
    }

    /**
     * Starts page timing under the name EditSourceSettings. onPause ends it under the same string,
     * so the two must stay identical.
     */
    @Override
    public void onResume() {
        super.onResume();
        TraceUtil.onPageStart("EditSourceSettings");
        TraceUtil.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceUtil.onPageEnd("EditSourceSettings");
        TraceUtil.onPause(this);
    }

    /**
     * Only the back button routes through this class's onClick; the source switches get their own
     * anonymous listeners in initValue.
     */
    @Override
    public void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    /**
     * Saving happens only in this branch. The scene, with whatever names the switches wrote, is
     * passed to updateUserScene before onBackPressed leaves the screen. Moving the save after
     * onBackPressed would run it after the activity has begun finishing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                DataManager.getInstance().getUserDataManager().updateUserScene(mScene);
                onBackPressed();
                break;
        }

    }

    /**
     * Layout that must contain every id findViewsById and initListener look up.
     */
    @Override
    public int contentView() {
        return R.layout.source_item_edit;
    }

}
