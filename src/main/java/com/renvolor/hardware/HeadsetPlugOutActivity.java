/*
 * Handles a wired-jack unplug. Events tagged "pi-headset" are dropped. If the jack was in use as
 * an IR transmitter, the saved flag is cleared, Controller.turnOffHeadset runs with the
 * application context, and a notice dialog appears at the top of the screen; any other case
 * finishes at once. The OK button cancels the dialog and finishes, and the dismiss listener also
 * finishes, so the activity ends together with the dialog.
 */
package com.renvolor.hardware;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.util.TraceUtil;

import org.normelor.lib.util.AppUtil;

public class HeadsetPlugOutActivity extends Activity implements
                View.OnClickListener {
        private Dialog dialog;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                Intent intent = getIntent();
                String name = null;
                String address = null;
                String portName = null;
                if (intent.hasExtra("name")) {
                        name = intent.getStringExtra("name");
                }
                if (intent.hasExtra("address")) {
                        address = intent.getStringExtra("address");
                }
                if (intent.hasExtra("portName")) {
                        portName = intent.getStringExtra("portName");
                }

                // The same self-tag filter as on plug-in; without it, the unplug reported by
                // dealInfraredTransmitter would reach the branch below and clear the transmitter
                // flag just saved.
                if ((name != null && name.equals("pi-headset")) || (address != null && address.equals("pi-headset")) || (portName != null && portName.equals("pi-headset"))) {
                        finish();
                        return;
                }

                // The flag is cleared before the dialog, so later hasExternalIR checks made while
                // promptHeadset is positive see no transmitter.
                if (Globals.myPhone.hasExternalIR()) {
                        Globals.myPhone.setExternalIR(false);
                        Controller.turnOffHeadset(getApplicationContext());
                        showDialog();
                }else{
                        finish();
                }
        }

        @Override
        public void onResume() {
                super.onResume();
                // Tracking under "PlugOut" starts here and ends in onPause, keeping the pair
                // balanced.
                TraceUtil.onPageStart("PlugOut");
                TraceUtil.onResume(this);
        }

        @Override
        public void onPause() {
                super.onPause();
                TraceUtil.onPageEnd("PlugOut");
                TraceUtil.onPause(this);
        }

        private void showDialog() {
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setWindowAnimations(R.style.dialog_headset_animstyle);
                dialog.setContentView(R.layout.dialog_headset_plug_out);
                // Unlike the plug-in dialog, this one keeps Dialog's default cancelable behaviour,
                // so back dismisses it and the listener then finishes the activity.
                dialog.show();
                // The same window setup as the plug-in dialog: full screen width, top gravity, 0.8
                // dim behind.
                LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = AppUtil.getScreenWidth(this);
                layoutParams.gravity = Gravity.TOP;
                layoutParams.dimAmount = 0.8f;
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                dialog.getWindow().setAttributes(layoutParams);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                                finish();
                        }
                });
                dialog.findViewById(R.id.ok_btn).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
                int viewId = view.getId();
                // The OK button is the only view wired to this listener.
                if (R.id.ok_btn == viewId) {
                        dialog.cancel();
                        dialog = null;
                        finish();
                }
        }

}
