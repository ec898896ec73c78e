/*
 * Fragment-hosting base for React screens, using the same template as BaseActivity: layout first,
 * then findViewsById, initValue and initListener in that order, with no ButterKnife binding or
 * AppManager registration. Its accelerometer handler flips the shared Globals.mScreenOrientation
 * between portrait and reverse portrait. When it turns the screen upside down and the system
 * auto-rotate setting is off, it shows a hint dialog. Fragment helpers swap what a container shows
 * by replace, by hide and show, or through FragmentTransactionExtended with an animation type.
 */
package com.renvolor;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;

import com.facebook.react.ReactFragmentActivity;
import com.renvolor.aquery.AndQuery;
import com.renvolor.util.UpdateUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.normelor.lib.fragmentManager.FragmentTransactionExtended;

@SuppressLint("NewApi")
public abstract class BaseFragmentActivity extends ReactFragmentActivity implements
        SensorEventListener {
    protected AndQuery aq;
    protected SensorManager mSensorManager;
    protected Sensor mSensor;
    /**
     * Static, so every screen of this type shares one upside-down state; a screen opened while the
     * device is upside down starts from the same state.
     */
    protected static boolean isUpsideDown = false;
    /**
     * Only replaceFragmentToContainer updates this list, and it leaves only the last fragment
     * passed there.
     */
    public ArrayList<Fragment> fragmentList = new ArrayList<>();
    protected static Dialog mDialog = null;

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化AndQuery
        aq = new AndQuery(this);
        // 加载布局文件
        setContentView(contentView());
        // 绑定控件
        findViewsById();
        // 初始化赋值
        initValue();
        // 初始化监听
        initListener();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registered again in onResume and removed in onPause, so readings stop while the screen
        // is in the background.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        if (Globals.myPhone.hasExternalIR()) {
            setRequestedOrientation(Globals.mScreenOrientation);
        }
    }

    /**
     * 获取Application
     */
    protected Application app() {
        return getApplication();
    }

    /**
     * 绑定控件
     */
    public abstract void findViewsById();

    /**
     * 加载布局
     */
    protected abstract int contentView();

    /**
     * 控件赋值
     */
    public abstract void initValue();

    /**
     * 监听事件
     */
    public abstract void initListener();

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    /**
     * 获取FragmentManager
     */
    public FragmentManager FragmentManager() {
        return getFragmentManager();
    }

    /**
     * @Description: Activity跳转
     */
    public void startActivity(Class<?> cla) {
        Intent intent = new Intent(this, cla);
        intent.putExtra("fromActivity", getClass().getName());
        startActivity(intent);
    }

    /**
     * @Description: 生成Intent
     */
    public Intent intent(Class<?> cla) {
        return new Intent(this, cla);
    }

    /**
     * @Description: Fragment切换
     */
    public void replaceFragmentToContainer(int id, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Clearing first keeps the list at exactly one entry, the fragment now in the container.
        fragmentList.clear();
        fragmentList.add(fragment);
        FragmentTransaction t = FragmentManager().beginTransaction();
        t.replace(id, fragment);
        // commit schedules the transaction on the main thread instead of running it at once, so
        // the fragment is not attached when this method returns.
        t.commit();
    }

    /**
     * @Description: 修改Fragment
     */
    public void changeFragment(Fragment showFragment, Fragment hiddenFragment) {
        // Hides one fragment and shows the other without removing either, so both keep their views
        // and state, unlike the replace-based overloads.
        FragmentManager().beginTransaction().hide(hiddenFragment)
                .show(showFragment).commit();
    }

    /**
     * @Description: 修改Fragment
     */
    public void changeFragment(int id, Fragment fra) {
        if (fra == null) {
            return;
        }
        FragmentTransaction t = FragmentManager().beginTransaction();
        t.replace(id, fra);
        // Unlike replaceFragmentToContainer, this overload adds a fade transition and leaves
        // fragmentList as it is.
        t.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        t.commit();
    }

    /**
     * @Description: Fragment切换动画
     */
    public void changeFragment(int id, Fragment addFragment,
                               Fragment removeFragment) {
        // Uses animation type 7 as the default for the four-argument overload.
        changeFragment(id, addFragment, removeFragment, 7);
    }

    /**
     * @Description: Fragment切换动画
     */
    @SuppressLint("CommitTransaction")
    public void changeFragment(int id, Fragment addFragment,
                               Fragment removeFragment, int animType) {
        if (addFragment == null) {
            return;
        }
        FragmentTransaction t = FragmentManager().beginTransaction();
        // FragmentTransactionExtended receives the raw transaction, both fragments and the
        // container id, then applies the chosen animation and commits it itself.
        FragmentTransactionExtended fragmentTransactionExtended = new FragmentTransactionExtended(
                this, t, addFragment, removeFragment, id);
        fragmentTransactionExtended.addTransition(animType);
        fragmentTransactionExtended.commit();
    }

    public Message getMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }

    /**
     * 加载自动旋转的代码
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (null == event.sensor) {
            return;
        }
        String auidoJackPos = Globals.myPhone.getAudioJackPos();
        if (null != auidoJackPos && !auidoJackPos.isEmpty()
                && !auidoJackPos.equalsIgnoreCase("Bottom")) {
            return;
        }

        if (!Globals.myPhone.hasExternalIR()) {
            Globals.mScreenOrientation = 1;
            setRequestedOrientation(Globals.mScreenOrientation);
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            int angle = getAngle((int) event.values[1], (int) event.values[2]);
            // Checking and updating isUpsideDown happen inside one block locked on this activity.
            synchronized (this) {
                if (!isUpsideDown && angle < -30) {
                    // The flag is set before the orientation request, so another reading that
                    // arrives during the flip will not start a second one.
                    isUpsideDown = true;
                    Globals.mScreenOrientation = 9;
                    setRequestedOrientation(Globals.mScreenOrientation);
                    // 查看是否开启了自动旋转功能，如果未开启，提示
                    int autoRotate = Settings.System.getInt(
                            getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 0);
                    // A value of 0, or a missing setting since 0 is the default here, means
                    // auto-rotate is off, and the hint is shown through Globals.curContext.
                    if (autoRotate == 0) {
                        UpdateUtil.showNoUpdateDialog(Globals.curContext, this.getString(R.string.screen_lock_hint));
                    }
                } else if (isUpsideDown && angle > 30) {
                    // Returns to portrait (1) only once the angle exceeds 30, the same hysteresis
                    // as in BaseActivity.
                    Globals.mScreenOrientation = 1;
                    setRequestedOrientation(Globals.mScreenOrientation);
                    isUpsideDown = false;
                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected String getMainComponentName() {
        return "PiHome";
    }

    private int getAngle(int x, int y) {
        // Same conversion as in BaseActivity: degrees in (-180, 180], truncated toward zero.
        double retval = Math.atan2(x, y) * 180.0 / Math.PI;
        return (int) retval;
    }

}
