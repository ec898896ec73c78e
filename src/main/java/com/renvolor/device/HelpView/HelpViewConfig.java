/*
 * Static resource tables for the help screen, grouped per device: question and answer string ids,
 * guide prompt string ids, guide picture drawable ids and source keys. Arrays in one group are
 * read together by the same index. An entry's position is therefore what pairs a question with its
 * answer, or a prompt with its picture and source, so reordering one array without the others
 * mismatches them.
 */
package com.renvolor.device.HelpView;

import com.renvolor.R;

public class HelpViewConfig {
    /**
     * Five entries, matched one to one with Air_Pad_Pro_A by position.
     */
    public static final int[] Air_Pad_Pro_Q = {
            R.string.AirPadProQ1,
            R.string.AirPadProQ2,
            R.string.AirPadProQ3,
            R.string.AirPadProQ4,
            R.string.AirPadProQ5
    };

    public static final int[] Air_Pad_Pro_A = {
            R.string.AirPadProA1,
            R.string.AirPadProA2,
            R.string.AirPadProA3,
            R.string.AirPadProA4,
            R.string.AirPadProA5
    };
    public static final int[] Pi_Remote_Q = {
            R.string.PiRemoteQ1,
            R.string.PiRemoteQ2,
            R.string.PiRemoteQ3,
            R.string.PiRemoteQ4,
            R.string.PiRemoteQ5
    };

    public static final int[] Pi_Remote_A = {
            R.string.PiRemoteA1,
            R.string.PiRemoteA2,
            R.string.PiRemoteA3,
            R.string.PiRemoteA4,
            R.string.PiRemoteA5
    };

    public static final int[] Pi_Remote_Guide = {
            R.string.PI_REMOTE_GUIDE_1,
            R.string.PI_REMOTE_GUIDE_2,
            R.string.PI_REMOTE_GUIDE_3
    };

    public static final int[] Pi_Remote_Pic = {
            R.drawable.picase_guide_1,
            R.drawable.picase_guide_2,
            R.drawable.picase_guide_3,
    };

    /**
     * Each key is sent as the type value of the guide request when its video tile is tapped, and
     * must stay at the same index as its prompt and picture.
     */
    public static final String[] Pi_Remote_Src = {
            "piremote_guide_1",
            "piremote_guide_2",
            "piremote_guide_3",
    };

    public static final int[] Air_Pad_Pro_Guide={
            R.string.PI_REMOTE_GUIDE_1,
            R.string.PI_REMOTE_GUIDE_2,
            R.string.PI_REMOTE_GUIDE_3
    };

    public static final int[] Air_Pad_Pro_Pic={
            R.drawable.picase_guide_1,
            R.drawable.picase_guide_2,
            R.drawable.picase_guide_3
    };
    public static final String[] Air_Pad_Pro_Src={
            "piremote_guide_1",
            "piremote_guide_2",
            "piremote_guide_3"
    };
}
