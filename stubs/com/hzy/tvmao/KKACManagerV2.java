package com.hzy.tvmao;

import com.hzy.tvmao.ir.ac.ACModelV2;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.hzy.tvmao.ir.decode.ACStateControl;
import com.hzy.tvmao.ir.decode.ACStates;
import com.hzy.tvmao.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the IR-cloud SDK's air-conditioner manager (closed, not served by any registry).
 * It keeps one AC's state, saves and restores it as a string, and encodes it into an IR pattern
 * from the remote's tags (values are written without the quotes the stored tags carry).
 *
 * State rules come from tags 1501-1506, read by the tree's ACStateControl: per mode "NA" (no such
 * mode), "T" (fixed temperature), "S" (fixed wind speed), "T&17,20" (those temperatures left out
 * of 16..30), "S&2" (those speeds left out of 0..3); 1506 the vane list, e.g. "0,1,2" (0 swing).
 * Power is 0 on, 1 off.
 *
 * Encoding, one frame per state:
 * - 1002 the frame's bytes in hex, e.g. "C3 00 00 00 00".
 * - Fields, each "byte&mask&v0,v1,...": byte index (decimal), mask and values (hex). The value
 *   at the state's index replaces the masked bits of that byte; a missing entry (or a state the
 *   mode cannot set, such as a fixed temperature) leaves the frame's bits. Indexes: 1001 power
 *   (0 on, 1 off), 1004 mode (0 cool, 1 heat, 2 auto, 3 fan, 4 dry), 1003 temperature (index =
 *   degrees - 16), 1005 wind speed (0 auto, 1 low, 2 medium, 3 high), 1007 vane (the 1506 value).
 * - 1008 checksum, optional, "byte&from&to": that byte becomes the sum of bytes from..to, mod 256.
 * - Timing in microseconds: 300 lead "9000,4500"; 301 zero bit "560,560"; 302 one bit
 *   "560,1690"; 303 optional gaps "byte&mark,space|..." sent after that byte (-1: at the end);
 *   306 "1" sends each byte's low bit first (else high bit first); 307 "1" drops the closing
 *   mark, which is otherwise the one bit's first value. An odd count gets a 1000 us space.
 * - 1000 the carrier in Hz (38000 if absent).
 * getACIRPattern is "carrier,us,us,..."; getACIRPatternIntArray the microseconds alone, a new
 * array each call. Both are null when the remote has no frame (1002) or the tags are malformed.
 */
public class KKACManagerV2 {
    private HashMap<Integer, String> mTags;
    private int mCarrier;
    private ACStateControl mControl;
    private ACStateV2 mAcState;

    public KKACManagerV2() {
        initIRData(0, new HashMap<Integer, String>());
    }

    /** Takes the remote's tags and starts from the default state they give. */
    public void initIRData(int remoteId, HashMap<Integer, String> tags) {
        ACStateControl control = new ACStateControl();
        control.updateAllModel(tags);
        String carrier = tags.get(1000);
        mCarrier = carrier == null ? 38000 : Integer.parseInt(carrier.trim());
        mTags = new HashMap<Integer, String>(tags);
        mControl = control;
        mAcState = new ACStateV2(control);
    }

    public void onResume() {
    }

    public ACStateV2 getAcStateV2() {
        return mAcState;
    }

    public ACModelV2 getCurrentACModel() {
        return new ACModelV2(mControl.getACCurModel());
    }

    public int getPowerState() {
        return mControl.getPowerState();
    }

    public void setPowerState(int powerState) {
        mControl.setPowerState(powerState);
    }

    public void changePowerState() {
        mControl.changePowerState();
    }

    public void changeACModel() {
        mControl.changeACModel();
    }

    /**
     * "power,mode,vane" then "temperature,speed" for modes 0..4, joined by "|"; a mode the remote
     * does not have is "-1,-1".
     */
    public String getACStateV2InString() {
        int mode = mControl.getACCurModel().getModeState();
        StringBuilder text = new StringBuilder();
        text.append(getPowerState()).append(',').append(mode).append(',').append(mAcState.getCurUDDirect());
        for (int m = 0; m <= 4; m++) {
            ACStates state = modeState(m);
            if (state == null) {
                text.append("|-1,-1");
            } else {
                text.append('|').append(state.getTempState()).append(',').append(state.getWindSpeedState());
            }
        }
        mControl.changeModelToHeatOrCool(mode);
        return text.toString();
    }

    /**
     * Starts again from the tags' default state, then applies a string from getACStateV2InString.
     * Anything else (an empty or foreign string) leaves the default state.
     */
    public void setACStateV2FromString(String text) {
        initIRData(0, mTags);
        int defaultMode = mControl.getACCurModel().getModeState();
        String[] parts = text == null ? new String[0] : text.split("\\|");
        if (parts.length != 6) {
            return;
        }
        int[][] values = new int[6][];
        for (int i = 0; i < 6; i++) {
            values[i] = StringUtil.parseIntArray(parts[i]);
            if (values[i] == null || values[i].length != (i == 0 ? 3 : 2)) {
                return;
            }
        }
        for (int m = 0; m <= 4; m++) {
            ACStates state = modeState(m);
            if (state != null) {
                ACModelV2 model = new ACModelV2(state);
                model.setTemperature(values[m + 1][0]);
                model.setTargetWindSpeed(values[m + 1][1]);
            }
        }
        mControl.changeModelToHeatOrCool(defaultMode);
        mControl.changeModelToHeatOrCool(values[0][1]);
        mControl.setPowerState(values[0][0]);
        mAcState.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
        int vanes = mControl.getACCurModel().getAll_windDirect().length;
        for (int i = 0; i < vanes && mAcState.getCurUDDirect() != values[0][2]; i++) {
            mAcState.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX);
        }
    }

    /** Makes mode m current and returns its state, or null when the remote has no mode m. */
    private ACStates modeState(int m) {
        mControl.changeModelToHeatOrCool(m);
        ACStates state = mControl.getACCurModel();
        return state.getModeState() == m ? state : null;
    }

    public String getACIRPattern() {
        int[] pattern = getACIRPatternIntArray();
        if (pattern == null) {
            return null;
        }
        StringBuilder text = new StringBuilder().append(mCarrier);
        for (int us : pattern) {
            text.append(',').append(us);
        }
        return text.toString();
    }

    public int[] getACIRPatternIntArray() {
        String frame = mTags.get(1002);
        if (frame == null) {
            return null;
        }
        try {
            String[] hex = frame.trim().split("\\s+");
            int[] bytes = new int[hex.length];
            for (int i = 0; i < hex.length; i++) {
                bytes[i] = Integer.parseInt(hex[i], 16);
            }
            ACModelV2 model = getCurrentACModel();
            setField(bytes, 1001, getPowerState());
            setField(bytes, 1004, model.getModelType());
            setField(bytes, 1003, model.getCurTmp() - 16);
            setField(bytes, 1005, model.getCurWindSpeed());
            setField(bytes, 1007, mAcState.getCurUDDirect());
            int[] sum = StringUtil.parseIntArray(mTags.get(1008), "&");
            if (sum != null) {
                bytes[sum[0]] = 0;
                for (int i = sum[1]; i <= sum[2]; i++) {
                    bytes[sum[0]] += bytes[i];
                }
                bytes[sum[0]] &= 0xFF;
            }
            return toWave(bytes);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void setField(int[] bytes, int tag, int index) {
        String field = mTags.get(tag);
        if (field == null || index < 0) {
            return;
        }
        String[] parts = field.trim().split("&");
        String[] values = parts[2].split(",");
        if (index < values.length) {
            int b = Integer.parseInt(parts[0].trim());
            int mask = Integer.parseInt(parts[1].trim(), 16);
            bytes[b] = (bytes[b] & ~mask) | (Integer.parseInt(values[index].trim(), 16) & mask);
        }
    }

    private int[] toWave(int[] bytes) {
        int[] lead = StringUtil.parseIntArray(mTags.get(300));
        int[] zero = StringUtil.parseIntArray(mTags.get(301));
        int[] one = StringUtil.parseIntArray(mTags.get(302));
        HashMap<Integer, int[]> gaps = new HashMap<Integer, int[]>();
        String gapTag = mTags.get(303);
        if (gapTag != null) {
            for (String gap : gapTag.trim().split("\\|")) {
                int[] values = StringUtil.parseIntArray(gap, "[&,]");
                int[] times = new int[values.length - 1];
                System.arraycopy(values, 1, times, 0, times.length);
                gaps.put(values[0], times);
            }
        }
        boolean lowBitFirst = "1".equals(trim(mTags.get(306)));
        boolean closingMark = !"1".equals(trim(mTags.get(307)));

        List<Integer> wave = new ArrayList<Integer>();
        append(wave, lead);
        for (int i = 0; i < bytes.length; i++) {
            for (int bit = 0; bit < 8; bit++) {
                int shift = lowBitFirst ? bit : 7 - bit;
                append(wave, ((bytes[i] >> shift) & 1) == 1 ? one : zero);
            }
            append(wave, gaps.get(i));
        }
        if (closingMark) {
            wave.add(one[0]);
        }
        append(wave, gaps.get(-1));
        if (wave.size() % 2 == 1) {
            wave.add(1000);
        }
        int[] pattern = new int[wave.size()];
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = wave.get(i);
        }
        return pattern;
    }

    private static void append(List<Integer> wave, int[] times) {
        if (times != null) {
            for (int us : times) {
                wave.add(us);
            }
        }
    }

    private static String trim(String text) {
        return text == null ? null : text.trim();
    }
}
