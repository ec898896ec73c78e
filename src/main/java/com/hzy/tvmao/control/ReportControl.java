/*
 * Provides one lazily created shared ReportControl, reached through i(), with no members beyond
 * BaseControl's.
 */
package com.hzy.tvmao.control;

public class ReportControl extends BaseControl {
    private static ReportControl sReportControl;

    public static ReportControl i() {
        if (sReportControl == null) {
            sReportControl = new ReportControl();
        }

        return sReportControl;
    }
}
