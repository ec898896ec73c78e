/*
 * Maps each stored device-type key to its icon drawable; PA and MUSIC share one icon. Keys are
 * upper case, so a lookup in any other case finds nothing and get returns null.
 */
package com.renvolor;

import java.util.HashMap;
import java.util.Map;

/**
 * The icon of each stored device type.
 */
public class StaticValue {
    public static final Map<String, Integer> TYPE_MAP = new HashMap<String, Integer>() {{
        put("TV", R.drawable.icon_tv);
        put("CABLE", R.drawable.icon_cable);
        put("NETBOX", R.drawable.icon_box);
        put("DVD", R.drawable.icon_dvd);
        put("PROJ", R.drawable.icon_pro);
        put("PA", R.drawable.icon_music);
        put("MUSIC", R.drawable.icon_music);
        put("AC", R.drawable.icon_air);
        put("FAN", R.drawable.icon_fan);
        put("LIGHT", R.drawable.icon_light);
    }};
}
