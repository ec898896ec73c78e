/*
 * Checks for a newer build through the Umeng update agent and shows the app's own top-anchored
 * dialogs for the result. updateByUmeng turns off the agent's auto popup, registers a listener and
 * then starts the check. The listener compares the installed versionName with the response version
 * through compareVersion. It then opens the update dialog or, when the caller asked for feedback,
 * the up-to-date dialog or a toast. Both dialog builders share the static mDialog, and the update
 * dialog's ok button installs a file that is already downloaded or starts a background download.
 */
package com.renvolor.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.renvolor.R;
import com.renvolor.layout.MyToast;
import com.renvolor.widget.MyLoadingView;

import java.io.File;

import org.normelor.lib.util.AppUtil;

public class UpdateUtil {

    /**
     * Dialog slot shared by both builders; showNoUpdateDialog does nothing while it is showing,
     * whereas showUpdateDialog overwrites it unconditionally.
     */
    private static Dialog mDialog;

    /**
     * isNeedShowDialog only controls feedback for the no-update, no-wifi and timeout outcomes; a
     * found update with a higher version always reaches showUpdateDialog.
     */
    public static void updateByUmeng(final Context context, final boolean isNeedShowDialog) {
        UmengUpdateAgent.setUpdateOnlyWifi(false);//改成了不区分网络环境，无论什么情况都可以
        UmengUpdateAgent.setUpdateAutoPopup(false);//设置手动更新，这样才可以将更新提示框嵌入我们自己的程序之中
        // The listener is set through a static setter, so each call replaces the one registered by
        // any earlier call.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Runs before the switch so the loading view is closed for every status, including
                // unknown ones.
                MyLoadingView.cancelDialog();
                switch (updateStatus) {
                    case 0: // has update
                        try {
                            String versionCode = context.getPackageManager()
                                    .getPackageInfo(context.getPackageName(), 0).versionName;
                            // Status 0 alone does not open the dialog; the server version must be
                            // strictly greater. For example, installed 1.2 against 1.10 gives -1
                            // and shows it, while 1.10 against 1.10 gives 0 and goes to the
                            // up-to-date branch. A non-numeric segment throws and is caught below,
                            // so nothing is shown.
                            if (compareVersion(versionCode, updateInfo.version) < 0) {
                                showUpdateDialog(context, updateInfo);
                            } else if (isNeedShowDialog) {
                                showNoUpdateDialog(context, "您的软件是最新版本");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1: // has no update
                        if (isNeedShowDialog) {
                            showNoUpdateDialog(context, "您的软件是最新版本");
                        }
                        break;
                    case 2: // none wifi
                        if (isNeedShowDialog) {
                            MyToast.show(context, "没有wifi连接， 只在wifi下更新");
                        }
                        break;
                    case 3: // time out
                        if (isNeedShowDialog) {
                            MyToast.show(context, "网络连接超时");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Starts the asynchronous check; the outcome arrives in the listener registered above, so
        // registration has to come first.
        UmengUpdateAgent.update(context);
    }

    /**
     * Compares dotted numeric versions segment by segment, returning -1, 0 or 1, and pads the
     * shorter one with zeros, so 1.0 equals 1 and 1.0.1 is greater than 1.0. A segment that is not
     * an integer, such as 1.0-beta, makes Integer.parseInt throw NumberFormatException to the
     * caller.
     */
    static int compareVersion(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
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
        // Sets the width to the full screen width and pins the window to the top; zeroing the
        // decor view padding removes the window's default inset so the content spans edge to edge.
        lt.width = AppUtil.getScreenWidth(context);
        lt.gravity = Gravity.TOP;
        mDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mDialog.getWindow().setAttributes(lt);

        mDialog.setCanceledOnTouchOutside(false);
        // Back presses and outside touches cannot close it; only the ok button does.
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

        // The message is the found_update string, then the response version, then download_now.
        String info = context.getString(R.string.found_update) + updateInfo.version
                + context.getString(R.string.download_now);
        ((TextView) mDialog.findViewById(R.id.message)).setText(info);

        // Dismiss the dialog when ok_btn is pressed
        mDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.cancel();
                // If the agent already holds a downloaded file for this response, it is installed
                // directly; otherwise a background download starts and the user is told.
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

}
