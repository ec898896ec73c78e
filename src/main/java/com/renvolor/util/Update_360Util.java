/*
 * Runs an update check through the Qihoo UpdateManager and shows the app's own update dialog when
 * a newer version is reported. The check callback stores the returned AppInfo in the static
 * updateInfo and posts an empty message to handler. The handler builds the dialog against
 * Globals.mainContext rather than the context passed in. Pressing ok hands the stored AppInfo back
 * to UpdateManager.doUpdate together with mListener, and cancel only closes the dialog.
 */
package com.renvolor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo.appstore.updatelib.AppInfo;
import com.qihoo.appstore.updatelib.UpdateManager;
import com.qihoo.appstore.updatelib.UpdateManager.DownloadListener;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.layout.MyToast;

import org.normelor.lib.util.AppUtil;

/**
 * A useful util to update apk
 */
public class Update_360Util {

    private static Dialog mDialog;
    /**
     * Written by the check callback and read by handler and the ok button; a later check
     * overwrites it.
     */
    public static AppInfo updateInfo;

    public static void updateByQihoo(final Context context, final boolean flag) {
        // Returns at once; the result is delivered to MyQHCheckUpdateCallback.
        UpdateManager.checkUpdate(context,//
                true, //是否自动安装，true：后台下载安装， false：需要用户确认
                false, //是否静默更新。true：完全后台检查更新， false：前台仍然有提示框...
                context.getPackageName(), //请设置为客户端包名
                new MyQHCheckUpdateCallback());
    }

    private static class MyQHCheckUpdateCallback implements
            UpdateManager.CheckUpdateListener {
        @Override
        public void onResult(boolean success, Bundle extras) {
            // The success flag is not checked; the Parcelable under the UpdateInfo key is stored
            // as is, and handler later decides whether to show anything.
            updateInfo = (AppInfo) extras.getParcelable("UpdateInfo");
            //通过handler显示更新对话框
            Message msg = new Message();
            // Dialog work is posted to handler so it runs on the Looper that handler is bound to,
            // not inside the callback.
            handler.sendMessage(msg);
        }
    };

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that initializes this
     * class, so that thread must have a Looper, normally the main thread.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Shows a dialog only for a non-null result flagged isNewVersion; any other message is
            // ignored.
            if (updateInfo != null && updateInfo.isNewVersion) {
                mDialog = new Dialog(Globals.mainContext);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.getWindow().setWindowAnimations(R.style.dialog_headset_animstyle);
                mDialog.setContentView(R.layout.dialog_choose_dialog);
                mDialog.show();

                WindowManager.LayoutParams lt = mDialog.getWindow().getAttributes();
                lt.width = AppUtil.getScreenWidth(Globals.mainContext);
                lt.gravity = Gravity.TOP;
                mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                mDialog.getWindow().setAttributes(lt);

                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                mDialog.setOnDismissListener( new OnDismissListener(){
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });

                // Both branches set the same text: found_update, the versioName, then
                // download_now.
                if (updateInfo.downloadUrl != null
                        && !TextUtils.isEmpty(updateInfo.downloadUrl)) {
                    String info = Globals.mainContext.getString(R.string.found_update) + updateInfo.versioName
                            + Globals.mainContext.getString(R.string.download_now);
                    ((TextView) mDialog.findViewById(R.id.message)).setText(info);
                } else if(updateInfo != null){
                    String info = Globals.mainContext.getString(R.string.found_update) + updateInfo.versioName
                            + Globals.mainContext.getString(R.string.download_now);
                    ((TextView) mDialog.findViewById(R.id.message)).setText(info);
                }

                // Dismiss the dialog when ok_btn is pressed
                mDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // The dialog closes before doUpdate runs; from then on the download is
                        // left to UpdateManager and mListener.
                        mDialog.cancel();
                        //不区分安装使用一个方法doUpdate
                        UpdateManager.doUpdate(Globals.mainContext,
                                //直接把更新数据传递过去
                                updateInfo,
                                true,
                                true,
                                //下载状态监听器
                                mListener);
                        MyToast.show(Globals.mainContext, "进入后台下载中，请稍后");
                    }
                });

                // Dismiss the dialog when cancel_btn is pressed
                mDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        mDialog.cancel();
                    }
                });
            }
        }
    };

    /**
     * All three callbacks are empty, so download start, progress and completion cause no app-side
     * action.
     */
    private static DownloadListener mListener = new DownloadListener() {

        @Override
        public void onDownloadStart(AppInfo info) {
        }

        @Override
        public void onDownloadProgress(AppInfo info, long downloadSize, long totalSize) {
        }

        @Override
        public void onDownloadCompleted(AppInfo info, boolean succeed, Bundle extras) {
        }
    };

}
