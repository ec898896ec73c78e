package com.renvolor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The date formats the app stores and sends: "yyyy-MM-dd HH:mm" for last-used times, the 14-digit
 * "yyyyMMddHHmmss" time stamp of feedback messages, shown as "HH:mm", and "yyyy-MM-dd HH:mm:ss"
 * for the TV guide's time window.
 */
public class DateUtil {

    public static Date now() {
        return new Date();
    }

    public static String toTimeStamp(Date date) {
        // A new formatter on each call, since SimpleDateFormat must not be shared between threads;
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }

    public static String toTimeStampFm(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime());
    }

    public static String toyyyy_MM_dd_HH_mm(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(calendar.getTime());
    }

    /**
     * "20170301093000" gives "09:30"; a stamp that does not parse is returned as it is.
     */
    public static String yyyyMMDDHHmmss2HHmm(String timeStamp) {
        try {
            // Both formats use the device time zone, so the hour and minute come out as written;
            // text after the 14 digits is ignored.
            Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(timeStamp);
            return new SimpleDateFormat("HH:mm", Locale.US).format(date);
        } catch (ParseException e) {
            return timeStamp;
        }
    }
}
