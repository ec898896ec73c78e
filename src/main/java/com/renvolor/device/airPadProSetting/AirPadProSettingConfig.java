/*
 * Holds constants for the pad settings screens. The string keys tag EventMsg posts on
 * AirPadProSettingRxBus, and START_TIME and STOP_TIME also serve as SharedPreferences keys. The
 * class also holds the row tints for the color screen.
 */
package com.renvolor.device.airPadProSetting;

import android.graphics.Color;

public class AirPadProSettingConfig {
    public static final String START_TIME = "START_TIME";
    public static final String STOP_TIME = "STOP_TIME";
    public static final String MAC_ADDRESS = "MAC_ADDRESS";
    public static final String VERSION = "VERSION";

    public static final String LIGHT_MODE_0 = "LIGHT_MODE_0";
    public static final String LIGHT_MODE_1 = "LIGHT_MODE_1";
    public static final String LIGHT_MODE_2 = "LIGHT_MODE_2";

    public static final String LIGHT_COLOR_0 = "LIGHT_COLOR_0";
    public static final String LIGHT_COLOR_1 = "LIGHT_COLOR_1";
    public static final String LIGHT_COLOR_2 = "LIGHT_COLOR_2";
    public static final String LIGHT_COLOR_3 = "LIGHT_COLOR_3";
    public static final String LIGHT_COLOR_4 = "LIGHT_COLOR_4";

    public static final String LIGHT_BRIGHTNESS = "LIGHT_BRIGHTNESS";


    /**
     * Index n is the tint of color row n and pairs with key LIGHT_COLOR_n; Color.rgb packs each
     * entry with full alpha, and the color screen needs five entries in this order.
     */
    public static final int[] LIGHT_COLOR = {
            Color.rgb(255,255,255),
            Color.rgb(71,175,230),
            Color.rgb(249,207,69),
            Color.rgb(255,109,91),
            Color.rgb(250,220,194)
    };

}
