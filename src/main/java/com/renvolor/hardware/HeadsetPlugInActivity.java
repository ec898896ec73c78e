/*
 * Reacts to a wired-jack plug-in by asking the user whether the jack now holds a headset or an IR
 * transmitter, then records the answer. onCreate parses the plug extras and drops events tagged
 * "pi-headset", the tag dealInfraredTransmitter puts on its own unplug report. It saves the
 * microphone flag and, for state 1 without a microphone, shows a dialog at the top of the screen.
 * Each dialog button clears Globals.isHeadSetDialogOn, runs its handler, cancels the dialog and
 * finishes. The dismiss listener also finishes, so the activity lasts only as long as the dialog,
 * and the choice lives in Globals.myPhone preferences.
 */
package com.renvolor.hardware;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.util.TraceUtil;

import java.lang.reflect.Method;

import org.normelor.lib.util.AppUtil;

public class HeadsetPlugInActivity extends Activity implements
                View.OnClickListener {
        /**
         * Set only by showDialog and set back to null after cancel; onClick dereferences it, so
         * button clicks assume showDialog has run.
         */
        private Dialog dialog;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                Intent intent = getIntent();
                // Prints the raw extras to standard output; the fallbacks passed here affect only
                // this log, not the values parsed below.
                System.out.println("----state-----" + intent.getIntExtra("state",100000));
                System.out.println("----name-----" +  intent.getStringExtra("name") );
                System.out.println("----microphone-----" + intent.getIntExtra("microphone",1000000));
                // Absent extras leave these at 0 or null, so an intent without a microphone extra
                // counts as no microphone.
                int state = 0;
                int microphone = 0;
                String name = null;
                String address = null;
                String portName = null;
                if (intent.hasExtra("state")) {
                        state = intent.getIntExtra("state", 0);
                }
                if (intent.hasExtra("microphone")) {
                        microphone = intent.getIntExtra("microphone", 0);
                }
                if (intent.hasExtra("name")) {
                        name = intent.getStringExtra("name");
                }
                if (intent.hasExtra("address")) {
                        address = intent.getStringExtra("address");
                }
                if (intent.hasExtra("portName")) {
                        portName = intent.getStringExtra("portName");
                }

                // A match on any of the three strings marks the event dealInfraredTransmitter
                // produced itself, so it is ignored before any saved state is touched.
                if ((name != null && name.equals("pi-headset")) || (address != null && address.equals("pi-headset")) || (portName != null && portName.equals("pi-headset"))) {
                        finish();
                        return;
                }

                if (intent.hasExtra("state")) {
                        // A plug that reports a microphone (microphone 1, for example) is saved as
                        // such and exits here with no dialog, whatever its state; only
                        // microphone-less plugs reach the state check.
                        if (microphone != 0) {
                                Globals.myPhone.setMicrophone(true);
                                this.finish();
                                return;
                        } else {
                                Globals.myPhone.setMicrophone(false);
                        }

                        // State 0 closes any open dialog and exits; state 1 prompts; any other
                        // value neither prompts nor finishes here.
                        if (state == 0) {
                                if (dialog!=null && dialog.isShowing()) {
                                        dialog.cancel();
                                        dialog = null;
                                }
                                finish();
                        } else if (state == 1) {
                                showDialog();
                        }
                } else {
                        // Without a state extra nothing is saved and the activity exits.
                        finish();
                }
        }

        @Override
        public void onResume() {
                super.onResume();
                // Page tracking under "PlugIn" starts here and ends in onPause, so the two calls
                // stay paired for each visible period.
                TraceUtil.onPageStart("PlugIn");
                TraceUtil.onResume(this);
        }

        @Override
        public void onPause() {
                super.onPause();
                TraceUtil.onPageEnd("PlugIn");
                TraceUtil.onPause(this);
        }

        /**
         * Raises Globals.isHeadSetDialogOn before building the dialog; in this class only the two
         * button paths in onClick lower it again.
         */
        private void showDialog() {
                Globals.isHeadSetDialogOn = true;
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setWindowAnimations(R.style.dialog_headset_animstyle);
                dialog.setContentView(R.layout.dialog_headset_plug_in);
                // Back presses and outside touches cannot close it, which leaves the two buttons
                // as the user's only way out.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // Attributes are read and rewritten after show(): full screen width from AppUtil,
                // pinned to the top, and the content behind dimmed to 0.8 on the 0 (none) to 1
                // (black) scale.
                LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = AppUtil.getScreenWidth(this);
                layoutParams.gravity = Gravity.TOP;
                layoutParams.dimAmount = 0.8f;
                // Zero decor padding lets the content fill the full width set below instead of
                // sitting inside an inset.
                dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
                dialog.getWindow().setAttributes(layoutParams);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                // cancel() in onClick also fires this listener, so finish() is reached both here
                // and in onClick.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                                finish();
                        }
                });
                dialog.findViewById(R.id.headset).setOnClickListener(this);
                dialog.findViewById(R.id.infrared_transmitter)
                                .setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
                int viewId = view.getId();
                // The headset choice clears the saved IR flag; the transmitter choice sets it and
                // reports the jack as unplugged to the audio system.
                if (R.id.headset == viewId) {
                        Globals.isHeadSetDialogOn = false;
                        dealHeatset();
                        dialog.cancel();
                        dialog = null;
                        finish();
                } else if (R.id.infrared_transmitter == viewId) {
                        Globals.isHeadSetDialogOn = false;
                        dealInfraredTransmitter();
                        dialog.cancel();
                        dialog = null;
                        finish();
                }
        }

        /**
         * Saves HeadsetState as false, which hasExternalIR returns while the promptHeadset
         * preference is positive.
         */
        private void dealHeatset() {
                Globals.myPhone.setExternalIR(false);
        }

        /**
         * Marks the jack as an IR transmitter, then reports the wired headset as unplugged (state 0,
         * tagged "pi-headset") through the hidden audio call for the running API level. Any
         * reflection failure is swallowed, so the saved flag stays true even then.
         */
        private void dealInfraredTransmitter() {
                // Used only by the branches for API 16 and above.
                @SuppressWarnings("SpellCheckingInspection") AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                try {
                        Globals.myPhone.setExternalIR(true);
                        // Below API 16 the state goes out as a sticky HEADSET_PLUG broadcast
                        // through the hidden ActivityManagerNative call;
                        // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to dynamically registered
                        // receivers.
                        if(Build.VERSION.SDK_INT < 16) {
                            Intent intent = new Intent();
                            intent.putExtra("name", "pi-headset");
                            intent.putExtra("state", 0);
                            // Mirrors the saved microphone flag as 1 or 0.
                            intent.putExtra("microphone", Globals.myPhone.hasMicrophone() ? 1 : 0);
                            int flags = Intent.FLAG_RECEIVER_REGISTERED_ONLY;
                            intent.addFlags(flags);
                            intent.setAction("android.intent.action.HEADSET_PLUG");
                            Class.forName("android.app.ActivityManagerNative").getMethod("broadcastStickyIntent",
                                    new Class[]{Intent.class, String.class}).invoke(null, intent, null);
                        } else if(Build.VERSION.SDK_INT < 23){
                            Class<?> audiosystem = am.getClass();
                            Method method41=audiosystem.getMethod("setWiredDeviceConnectionState", int.class,int.class, String.class);
                            method41.setAccessible(true);
                            // The device constant is read by field name from AudioManager: the
                            // headset constant when a microphone was saved, the headphone constant
                            // otherwise.
                            int device = audiosystem.getField(Globals.myPhone.hasMicrophone() ? "DEVICE_OUT_WIRED_HEADSET" : "DEVICE_OUT_WIRED_HEADPHONE").getInt(null);
                            // The second argument, 0, reports the device as disconnected.
                            method41.invoke(am, device, 0, "pi-headset");
                        } else {
                            Class<?> audiosystem = am.getClass();
                            Method method41=audiosystem.getMethod("setWiredDeviceConnectionState", int.class,int.class, String.class, String.class);
                            method41.setAccessible(true);
                            int device = audiosystem.getField(Globals.myPhone.hasMicrophone() ? "DEVICE_OUT_WIRED_HEADSET" : "DEVICE_OUT_WIRED_HEADPHONE").getInt(null);
                            method41.invoke(am, device, 0, "pi-headset", "pi-headset");
                        }

                        // Counted only when the reflective call returns without throwing.
                        DataManager.getInstance().getUserDataManager().incrUseTime();
                } catch (Exception e) {

                }
        }

}
