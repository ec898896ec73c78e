package com.hzy.tvmao.utils;

/**
 * Stand-in for the IR-cloud SDK's string helper (closed, not served by any registry). Only the
 * members the tree calls: number lists as the AC tags and IR strings write them.
 */
public class StringUtil {

    /** A comma-separated list, e.g. "0,1,2" (tag 1506) or "9000,4500,560" (an IR pattern). */
    public static int[] parseIntArray(String text) {
        return parseIntArray(text, ",");
    }

    /**
     * Splits on the regular expression and parses each part as a decimal int; empty parts are
     * skipped. Returns null for null text or a part that is not a number.
     */
    public static int[] parseIntArray(String text, String regex) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split(regex);
        int[] values = new int[parts.length];
        int n = 0;
        try {
            for (String part : parts) {
                if (part.trim().length() > 0) {
                    values[n++] = Integer.parseInt(part.trim());
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        int[] result = new int[n];
        System.arraycopy(values, 0, result, 0, n);
        return result;
    }
}
