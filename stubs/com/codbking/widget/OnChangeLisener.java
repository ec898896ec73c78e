package com.codbking.widget;

import java.util.Date;

/**
 * Stand-in for codbking PickTime's change listener (the library is not served): called while the
 * user turns the picker.
 */
public interface OnChangeLisener {
    void onChanged(Date date);
}
