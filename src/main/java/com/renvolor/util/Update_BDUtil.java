/*
 * Checks for a newer build through the Baidu auto-update SDK and shows the app's own top-anchored
 * dialogs for the outcome. updateByBaidu hands the SDK a MyCPCheckUpdateCallback that carries
 * isNeedShowDialog. The callback compares the installed versionName with the offered one using
 * UpdateUtil.compareVersion, then shows either the up-to-date dialog or an update dialog built on
 * Globals.mainContext. Its ok button installs a package the SDK already holds, or starts a
 * download whose UpdateDownloadCallback installs the result. A second pair of dialog builders
 * takes a Umeng UpdateResponse, and every dialog goes through the shared static mDialog.
 */
package com.renvolor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.layout.MyToast;

import java.io.File;

import org.normelor.lib.util.AppUtil;

/**
 * A useful util to update apk
 */
public class Update_BDUtil {

    /**
     * Shared by all dialog builders here; only showNoUpdateDialog checks whether it is already
     * showing before replacing it.
     */
    private static Dialog mDialog;

    public static void updateByBaidu(final Context context, final boolean isNeedShowDialog) {
        BDAutoUpdateSDK.cpUpdateCheck(context, new MyCPCheckUpdateCallback(isNeedShowDialog));
    }

    public static void showNoUpdateDialog(final Context context, String info) {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setWindowAnimations(R.style.dialog_headset_animstyle);
        mDialog.setContentView(R.layout.dialog_confirm_dialog);
        mDialog.show();

        WindowManager.LayoutParams lt = mDialog.getWindow().getAttributes();
        // Full screen width, anchored to the top, with the decor padding removed so the content
        // runs edge to edge.
        lt.width = AppUtil.getScreenWidth(context);
        lt.gravity = Gravity.TOP;
        mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mDialog.getWindow().setAttributes(lt);

        mDialog.setCanceledOnTouchOutside(false);
        // Back presses and outside touches cannot close it; the ok button is the only way out.
        mDialog.setCancelable(false);
        mDialog.setOnDismissListener( new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        ((TextView) mDialog.findViewById(R.id.message)).setText(info);

        // Dismiss the dialog when ok_btn is pressed
        mDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
    }

    public static void showUpdateDialog(final Context context, final UpdateResponse updateInfo) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setWindowAnimations(R.style.dialog_headset_animstyle);
        mDialog.setContentView(R.layout.dialog_choose_dialog);
        mDialog.show();

        WindowManager.LayoutParams lt = mDialog.getWindow().getAttributes();
        lt.width = AppUtil.getScreenWidth(context);
        lt.gravity = Gravity.TOP;
        mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mDialog.getWindow().setAttributes(lt);

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setOnDismissListener( new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // The message places the response's updateLog between the found_update and download_now
        // strings.
        String info = context.getString(R.string.found_update) + updateInfo.updateLog
                + context.getString(R.string.download_now);
        ((TextView) mDialog.findViewById(R.id.message)).setText(info);

        // Dismiss the dialog when ok_btn is pressed
        mDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.cancel();
                // Installs a file the Umeng agent has already downloaded for this response;
                // otherwise starts a background download and tells the user.
                File file = UmengUpdateAgent.downloadedFile(context, updateInfo);
                if (file != null) {
                    UmengUpdateAgent.startInstall(context, file);
                } else {
                    UmengUpdateAgent.startDownload(context, updateInfo);
                    MyToast.show(context, "进入后台下载中，请稍后");
                }
            }
        });

        // Dismiss the dialog when cancel_btn is pressed
        mDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
    }

    /**
     * Carries the caller's isNeedShowDialog into the asynchronous SDK result, since the callback
     * cannot see the arguments of updateByBaidu.
     */
    private static class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

        private boolean isNeedShowDialog = false;

        MyCPCheckUpdateCallback(boolean isNeedShowDialog) {
            this.isNeedShowDialog = isNeedShowDialog;
        }
        @Override
        public void onCheckUpdateCallback(final AppUpdateInfo info, final AppUpdateInfoForInstall infoForInstall) {
            // Both values null means the SDK offered nothing; the up-to-date dialog appears only
            // if the caller asked for feedback.
            if (info == null && infoForInstall == null ) {//当前没有可更新包
                if (isNeedShowDialog) {
                    showNoUpdateDialog(Globals.mainContext, "您的软件是最新版本");
                }
                return;
            }
            try {
                String versionCode = Globals.mainContext.getPackageManager()
                        .getPackageInfo(Globals.mainContext.getPackageName(), 0).versionName;
                // The install-ready package's version is used whenever infoForInstall is non-null,
                // even if its install path is empty. info is read only when infoForInstall is
                // null, and the check above guarantees it is non-null then.
                String versionCode_new = infoForInstall != null ?
                            infoForInstall.getAppVersionName() :
                            info.getAppVersionName();
                // Zero or positive means the installed version is the same or newer; for example,
                // 2.1 against 2.0.9 gives 1, so no update dialog is shown.
                if (UpdateUtil.compareVersion(versionCode, versionCode_new) >= 0) {
                    if (isNeedShowDialog) {
                        showNoUpdateDialog(Globals.mainContext, "您的软件是最新版本");
                    }
                    return;
                }
            } catch (Exception e) {
                // If reading the package info or parsing a version throws, the exception is
                // printed and execution falls through to show the update dialog anyway.
                e.printStackTrace();
            }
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
            mDialog.setOnDismissListener( new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });

            // The message prefers the install-ready package when it has a path. If it has no path
            // and info is null, no text is set and the layout's own text stays.
            if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
                String description = Globals.mainContext.getString(R.string.found_update) + infoForInstall.getAppVersionName()
                        + Globals.mainContext.getString(R.string.download_now);
                ((TextView) mDialog.findViewById(R.id.message)).setText(description);
            } else if (info != null) {
                String description = Globals.mainContext.getString(R.string.found_update) + info.getAppVersionName()
                        + Globals.mainContext.getString(R.string.download_now);
                ((TextView) mDialog.findViewById(R.id.message)).setText(description);
            }

            // Dismiss the dialog when ok_btn is pressed
            mDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    mDialog.cancel();
                    // Follows the same priority as the message: install the local package
                    // directly, or else download from info, whose completion callback installs the
                    // file. If neither applies, pressing ok only closes the dialog.
                    if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
                        BDAutoUpdateSDK.cpUpdateInstall(Globals.mainContext, infoForInstall.getInstallPath());
                    } else if (info != null) {
                        BDAutoUpdateSDK.cpUpdateDownload(Globals.mainContext, info, new UpdateDownloadCallback());
                        MyToast.show(Globals.mainContext, "进入后台下载中，请稍后");
                    }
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

    /**
     * Logs each download stage; only completion does more than log, passing the downloaded path to
     * cpUpdateInstall.
     */
    private static class UpdateDownloadCallback implements CPUpdateDownloadCallback {
        public void onStart() {
            Log.d("Baidu update :", "Download onStart");
        }

        @Override
        public void onPercent(int percent, long rcvLen, long fileSize) {
            Log.d("Download onPercent: ", percent + "%");
        }

        @Override
        public void onFail(Throwable error, String content) {
            Log.d("Download onFail: ", content);
        }

        @Override
        public void onStop() {
            Log.d("Baidu update :", "Download onStop");
        }

        @Override
        public void onDownloadComplete(String apkPath) {//apkPath表示下载完成后安装包路径
            Log.d("onDownloadComplete: ", apkPath);
            BDAutoUpdateSDK.cpUpdateInstall(Globals.mainContext, apkPath); //安装下载完成后应用。
        }
    }
}
