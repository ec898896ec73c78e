/*
 * Base for React-hosted screens. onCreate sets the layout from contentView, binds ButterKnife,
 * then calls the subclass hooks findViewsById, initValue and initListener in that order, and
 * registers the activity with AppManager, which is handed the activity again on destroy. While the
 * activity is resumed it listens to the accelerometer. On phones that report an external IR and
 * have the audio jack at the bottom or unknown, it flips between portrait and reverse portrait and
 * stores the choice in Globals.mScreenOrientation, so later screens open the same way up. Helpers
 * cover typed view lookup, intents tagged with the caller's class name, hiding the keyboard and
 * building messages.
 */
package com.renvolor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.react.ReactActivity;
import com.renvolor.aquery.AndQuery;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseActivity extends ReactActivity implements SensorEventListener {
    public AndQuery aq;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    /**
     * Per-instance state for the tilt check. Flipping needs an angle below -30 and flipping back
     * needs one above 30, so small wobbles near zero do not toggle the screen.
     */
    private boolean isUpsideDown = false;

    @Override
    protected String getMainComponentName() {
        // Name of the JavaScript component that ReactActivity loads for every subclass.
        return "PiHome";
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Meant for compose(): upstream work is subscribed on the IO scheduler and results are
     * delivered on the Android main thread, so subscribers can touch views.
     */
    public <T> ObservableTransformer<T, T> setThread() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aq = new AndQuery(this);
        setContentView(contentView());
        ButterKnife.bind(this);
        // The hooks run after setContentView and ButterKnife binding, so the views they look up
        // exist, and initListener comes last so listeners can use values set in initValue.
        findViewsById();
        initValue();
        initListener();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The listener is registered here, unregistered in onPause and registered again in onResume.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Without an external IR the stored orientation is not applied here; the sensor handler
        // forces portrait on the first event instead.
        if (Globals.myPhone.hasExternalIR()) {
            setRequestedOrientation(Globals.mScreenOrientation);
        }
        AppManager.addActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppManager.finishActivity(this);
    }

    /**
     * 获取Application
     */
    public Application app() {
        return getApplication();
    }

    /**
     * 绑定控件
     */
    public abstract void findViewsById();

    /**
     * 加载布局
     */
    public abstract int contentView();

    /**
     * 控件赋值
     */
    public abstract void initValue();

    /**
     * 监听事件
     */
    public abstract void initListener();

    /**
     * 查找TextView控件
     */
    public TextView findTextView(int id) {
        return (TextView) findViewById(id);
    }

    /**
     * 查找EditText控件
     */
    public EditText findEditText(int id) {
        return (EditText) findViewById(id);
    }

    /**
     * 查找Button控件
     */
    public Button findButton(int id) {
        return (Button) findViewById(id);
    }

    /**
     * 查找ImageView控件
     */
    public ImageView findImageView(int id) {
        return (ImageView) findViewById(id);
    }

    /**
     * 查找ListView控件
     */
    public ListView findListView(int id) {
        return (ListView) findViewById(id);
    }

    /**
     * @Description: Activity跳转
     */
    public void startActivity(Class<?> cla) {
        Intent intent = new Intent(this, cla);
        // The caller's fully qualified class name goes into the "fromActivity" extra, which
        // isComeTheActivity reads on the receiving side.
        intent.putExtra("fromActivity", getClass().getName());
        startActivity(intent);
    }

    /**
     * @Description: Activity跳转
     */
    public void startActivityForResult(Class<?> cla, int reqCode) {
        Intent intent = new Intent(this, cla);
        intent.putExtra("fromActivity", getClass().getName());
        startActivityForResult(intent, reqCode);
    }

    /**
     * @Description: 是否是从相应的Activity跳转过来的
     */
    public boolean isComeTheActivity(Class<?> cla) {
        // A screen started without the extra is never treated as coming from any class; otherwise
        // the stored name must equal cla's fully qualified name exactly.
        if (!getIntent().hasExtra("fromActivity")) return false;
        return cla.getName().equals(getIntent().getStringExtra("fromActivity"));
    }

    /**
     * @Description: 生成Intent
     */
    public Intent intent(Class<?> cla) {
        return new Intent(this, cla);
    }

    /**
     * @Description: 隐藏键盘
     */
    public void hideSoftInput() {
        try {
            // If no view has focus, getCurrentFocus returns null and the resulting exception is
            // caught, so the call simply does nothing.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * @Description: 设置全屏
     */
    public void setFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * @Description: 获取Message
     */
    public Message getMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so readings only arrive while the screen is in
        // the foreground.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (null == event.sensor) {
            return;
        }
        String auidoJackPos = Globals.myPhone.getAudioJackPos();
        // A null or empty jack position is treated like "Bottom" (matched case-insensitively); any
        // other known position leaves orientation untouched.
        if ((null != auidoJackPos && !auidoJackPos.isEmpty())
                && !auidoJackPos.equalsIgnoreCase("Bottom")) {
            return;
        }

        // Phones without an external IR are forced to portrait (1) on every sensor event, which
        // also resets the shared orientation.
        if (!Globals.myPhone.hasExternalIR()) {
            Globals.mScreenOrientation = 1;
            setRequestedOrientation(Globals.mScreenOrientation);
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The angle comes from the y and z readings, each truncated to int first. Upright, y
            // about 9 and z 0 give 90; held upside down, y about -9 gives -90, which is below -30
            // and flips to reverse portrait (9).
            int angle = getAngle((int) event.values[1], (int) event.values[2]);
            if (!isUpsideDown && angle < -30) {
                Globals.mScreenOrientation = 9;
                setRequestedOrientation(Globals.mScreenOrientation);
                isUpsideDown = true;
                android.provider.Settings.System
                        .getInt(getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION, 0);
            } else if (isUpsideDown && angle > 30) {
                // Only after the angle rises above 30 does the screen return to portrait (1) and
                // the flag clear.
                Globals.mScreenOrientation = 1;
                setRequestedOrientation(Globals.mScreenOrientation);
                isUpsideDown = false;
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 根据两个轴的重力加速度来获取角度
     *
     * @param x 第一个轴的重力加速度
     * @param y 第二个轴的重力加速度
     * @return 角度
     */

    private int getAngle(int x, int y) {
        // atan2 yields radians in (-π, π], converted to degrees and truncated toward zero; for
        // example atan2(9, 0) gives 90.0 and returns 90.
        double retval = Math.atan2(x, y) * 180.0 / Math.PI;
        return (int) retval;
    }
}
