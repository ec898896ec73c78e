/*
 * Reads the air-conditioner state stored for a UserDevice and, in sendIRSignal, changes its power
 * and sends the resulting infrared pattern. Each method repeats the same steps. It builds a
 * Controller for the device, parses its tag string into an Integer-to-String map, initialises a
 * KKACManagerV2 with the remote id and that map, and restores the saved state string. When no
 * state was saved, it sets the up/down wind to swing for two direction types. getModel,
 * getTemperature and getPower only read the restored state. sendIRSignal is the only method that
 * saves the state back through the Controller, so each call starts from the state the previous
 * send left.
 */
package com.renvolor.util;

import android.content.Context;
import android.util.Log;

import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.ir.ac.ACModelV2;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.renvolor.Globals;
import com.renvolor.data.UserDevice;
import com.renvolor.hardware.Controller;

import java.util.Arrays;
import java.util.HashMap;

public class KKmanagerUtil {

    /**
     * Returns the current model of the restored state, or null if initialising or restoring
     * throws.
     */
    public static ACModelV2 getModel(UserDevice device){

        Controller control = new Controller(device);
        KKACManagerV2 acManager = new KKACManagerV2();
        HashMap<Integer, String> kkOriginDataStringResults = new HashMap<Integer, String>();
        String dataString = control.getAcTags();
        if (dataString != null)
        {
            // Tags are "key:value" pairs joined by "::", and quotes are removed from values, so
            // 1:"26"::2:"1" becomes {1=26, 2=1}. Pairs without exactly one ':' are skipped, and a
            // later pair with the same key replaces an earlier one.
            String[] keyStringArray = dataString.split("::");
            for (int j=0;j<keyStringArray.length;j++){
                String[] keyValueArray = keyStringArray[j].split(":");
                if (keyValueArray.length==2){
                    // This runs outside the try, so a non-numeric key throws NumberFormatException
                    // to the caller.
                    int key = Integer.valueOf(keyValueArray[0]);
                    String value = keyValueArray[1].replace("\"", "");
                    kkOriginDataStringResults.put(key, value);
                }
            }

        }

        int remoteId = control.getRemoteId();

        if (remoteId == 11717 || remoteId == 11672) {
            KKACManagerV2 tmp = new KKACManagerV2();

            try {
                tmp.initIRData(remoteId, kkOriginDataStringResults);
                tmp.setACStateV2FromString("");
                tmp.changePowerState();

            } catch (Exception e) {
                e.printStackTrace();
            }
            int[] send = tmp.getACIRPatternIntArray();
            if (send!=null){
                int length = send.length;
                if ((length-1)>=0){
                    send[length-1] = 100000;
                }
            }
        }


        try
        {
            // The remote id and tag map are loaded first, and the saved state string is then
            // applied on top.
            acManager.initIRData(remoteId, kkOriginDataStringResults);
            String lastTimeAcStatus = control.getLastTimeAcStatus();

            acManager.setACStateV2FromString(lastTimeAcStatus);

            // An empty saved status means no state was stored yet. A null status throws
            // NullPointerException here or in the call above and ends in the catch.
            if (lastTimeAcStatus.equals("")){
                ACStateV2.UDWindDirectType tempUDDirectType = acManager.getAcStateV2().getCurUDDirectType();
                int tempUDDirect = acManager.getAcStateV2().getCurUDDirect();

                // A fixed-only up/down wind is set to swing, and a full one is set to swing unless
                // its current direction is 0; other types keep their direction. This method does
                // not save the change.
                switch (tempUDDirectType) {
                    case UDDIRECT_ONLY_FIX:
                        acManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                        break;
                    case UDDIRECT_FULL:
                        if (tempUDDirect != 0){
                            acManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                        }
                        break;
                    default:
                        break;
                }
            }

            return acManager.getCurrentACModel();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns -1 both when the model reports that temperature cannot be controlled and when
     * loading fails.
     */
    public static int getTemperature(UserDevice device){
        Controller control = new Controller(device);
        KKACManagerV2 acManager = new KKACManagerV2();
        HashMap<Integer, String> kkOriginDataStringResults = new HashMap<Integer, String>();
        String dataString = control.getAcTags();
        if (dataString != null)
        {
            String[] keyStringArray = dataString.split("::");
            for (int j=0;j<keyStringArray.length;j++){
                String[] keyValueArray = keyStringArray[j].split(":");
                if (keyValueArray.length==2){
                    // As in getModel, a non-numeric key throws out of this method instead of
                    // giving -1.
                    int key = Integer.valueOf(keyValueArray[0]);
                    String value = keyValueArray[1].replace("\"", "");
                    kkOriginDataStringResults.put(key, value);
                }
            }

        }

        int remoteId = control.getRemoteId();

        if (remoteId == 11717 || remoteId == 11672) {
            KKACManagerV2 tmp = new KKACManagerV2();

            try {
                tmp.initIRData(remoteId, kkOriginDataStringResults);
                tmp.setACStateV2FromString("");
                tmp.changePowerState();

            } catch (Exception e) {
                e.printStackTrace();
            }
            int[] send = tmp.getACIRPatternIntArray();
            if (send!=null){
                int length = send.length;
                if ((length-1)>=0){
                    send[length-1] = 100000;
                }
            }
        }


        try
        {
            acManager.initIRData(remoteId, kkOriginDataStringResults);
            String lastTimeAcStatus = control.getLastTimeAcStatus();
            acManager.setACStateV2FromString(lastTimeAcStatus);

            // This is the same default-state adjustment as in getModel; it affects only the model
            // read below.
            if (lastTimeAcStatus.equals("")){
                ACStateV2.UDWindDirectType tempUDDirectType = acManager.getAcStateV2().getCurUDDirectType();
                int tempUDDirect = acManager.getAcStateV2().getCurUDDirect();

                switch (tempUDDirectType) {
                    case UDDIRECT_ONLY_FIX:
                        acManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                        break;
                    case UDDIRECT_FULL:
                        if (tempUDDirect != 0){
                            acManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                        }
                        break;
                    default:
                        break;
                }
            }

            if (acManager.getCurrentACModel().isTempCanControl()){
                return acManager.getCurrentACModel().getCurTmp();
            }else{
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns 0 when loading fails, so a caller cannot tell a failure from a reported power state
     * of 0.
     */
    public static int getPower(UserDevice device){
        Controller control = new Controller(device);
        KKACManagerV2 acManager = new KKACManagerV2();
        HashMap<Integer, String> kkOriginDataStringResults = new HashMap<Integer, String>();
        String dataString = control.getAcTags();
        if (dataString != null)
        {
            String[] keyStringArray = dataString.split("::");
            for (int j=0;j<keyStringArray.length;j++){
                String[] keyValueArray = keyStringArray[j].split(":");
                if (keyValueArray.length==2){
                    // As in getModel, a non-numeric key throws out of this method instead of
                    // giving 0.
                    int key = Integer.valueOf(keyValueArray[0]);
                    String value = keyValueArray[1].replace("\"", "");
                    kkOriginDataStringResults.put(key, value);
                }
            }

        }

        int remoteId = control.getRemoteId();

        if (remoteId == 11717 || remoteId == 11672) {
            KKACManagerV2 tmp = new KKACManagerV2();

            try {
                tmp.initIRData(remoteId, kkOriginDataStringResults);
                tmp.setACStateV2FromString("");
                tmp.changePowerState();

            } catch (Exception e) {
                e.printStackTrace();
            }
            int[] send = tmp.getACIRPatternIntArray();
            if (send!=null){
                int length = send.length;
                if ((length-1)>=0){
                    send[length-1] = 100000;
                }
            }
        }


        try
        {
            acManager.initIRData(remoteId, kkOriginDataStringResults);
            String lastTimeAcStatus = control.getLastTimeAcStatus();
            acManager.setACStateV2FromString(lastTimeAcStatus);

            if (lastTimeAcStatus.equals("")){
                ACStateV2.UDWindDirectType tempUDDirectType = acManager.getAcStateV2().getCurUDDirectType();
                int tempUDDirect = acManager.getAcStateV2().getCurUDDirect();

                switch (tempUDDirectType) {
                    case UDDIRECT_ONLY_FIX:
                        acManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                        break;
                    case UDDIRECT_FULL:
                        if (tempUDDirect != 0){
                            acManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                        }
                        break;
                    default:
                        break;
                }
            }

            return acManager.getPowerState();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Changes the power of the stored state, saves the new state and sends an infrared pattern at
     * the controller's frequency. Exceptions after parsing are printed, nothing is sent, and the
     * method returns normally.
     */
    public static void sendIRSignal(UserDevice device, Context context){

        Globals.myPhone.initKukoon(context);
        Controller control = new Controller(device);
        KKACManagerV2 acManager = new KKACManagerV2();
        HashMap<Integer, String> kkOriginDataStringResults = new HashMap<Integer, String>();
        String dataString = control.getAcTags();
        if (dataString != null)
        {
            String[] keyStringArray = dataString.split("::");
            for (int j=0;j<keyStringArray.length;j++){
                String[] keyValueArray = keyStringArray[j].split(":");
                if (keyValueArray.length==2){
                    int key = Integer.valueOf(keyValueArray[0]);
                    String value = keyValueArray[1].replace("\"", "");
                    kkOriginDataStringResults.put(key, value);
                }
            }

        }

        int remoteId = control.getRemoteId();

        // These two remotes have one power code: the power pattern from an empty state is sent
        // for every toggle, in place of the pattern of the new state.
        int[] powerPattern = null;
        if (remoteId == 11717 || remoteId == 11672) {
            KKACManagerV2 tmp = new KKACManagerV2();

            // If these calls throw, the pattern read below may be null, and the send step then
            // uses the pattern of the new state.
            try {
                tmp.initIRData(remoteId, kkOriginDataStringResults);
                tmp.setACStateV2FromString("");
                tmp.changePowerState();

            } catch (Exception e) {
                e.printStackTrace();
            }
            int[] send = tmp.getACIRPatternIntArray();
            // powerPattern and send are the same array, so the change to its last entry below
            // applies to the pattern that is sent.
            powerPattern = send;
            if (send!=null){
                int length = send.length;
                if ((length-1)>=0){
                    send[length-1] = 100000;
                }
            }
        }


        try
        {
            acManager.initIRData(remoteId, kkOriginDataStringResults);
            String lastTimeAcStatus = control.getLastTimeAcStatus();
            // A null saved status ends in the catch, and then nothing is saved or sent.
            acManager.setACStateV2FromString(lastTimeAcStatus);

            if (lastTimeAcStatus.equals("")){
                ACStateV2.UDWindDirectType tempUDDirectType = acManager.getAcStateV2().getCurUDDirectType();
                int tempUDDirect = acManager.getAcStateV2().getCurUDDirect();

                switch (tempUDDirectType) {
                    case UDDIRECT_ONLY_FIX:
                        acManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                        break;
                    case UDDIRECT_FULL:
                        if (tempUDDirect != 0){
                            acManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                        }
                        break;
                    default:
                        break;
                }
            }

            // The default wind adjustment above is already applied at this point, so it is part of
            // the state saved next.
            acManager.changePowerState();

            // The state is saved before sending, so if sending fails the changed state stays
            // stored and the next call starts from it.
            control.setLastTimeACStatus(acManager.getACStateV2InString());

            // A non-null pattern for the new state is required even when the fixed power pattern
            // is the one sent.
            if (acManager.getACIRPattern() != null){
                // The fixed power pattern is used for the two remotes handled above; otherwise the
                // pattern of the changed state is used.
                int[] send = powerPattern != null ? powerPattern : acManager.getACIRPatternIntArray();
                if (send!=null){
                    int length = send.length;
                    if ((length-1)>=0){
                        // For powerPattern this entry already holds 100000; for the new-state
                        // pattern it is set here.
                        send[length-1] = 100000;
                    }
                    Log.d("IRCode array is ", Arrays.toString(send));
                    // The remote id is read again from the controller for the send.
                    control.sendIRSignal(context, control.getFrequency(), send, Controller.SignalType.NORMAL_SIGNAL, control.getRemoteId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
