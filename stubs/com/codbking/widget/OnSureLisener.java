package com.codbking.widget;

import java.util.Date;

/**
 * Stand-in for codbking PickTime's confirm listener (the library is not served).
 */
public interface OnSureLisener {
    void onSure(Date date);
}
