/*
 * Fetches program listings for a TV lineup and converts them into UIProgramData for the TV wall.
 * Callers reach it through a lazily created shared instance from i(). The request runs in a
 * CtrlHttpTask whose background step fetches, converts and wraps the result.
 */
package com.hzy.tvmao.control;

import com.hzy.tvmao.control.bean.ControlResponseBean;
import com.hzy.tvmao.model.legacy.api.ObjectDataHelper;
import com.hzy.tvmao.model.legacy.api.ServletResult;
import com.hzy.tvmao.model.legacy.api.TVWallDataUtils;
import com.hzy.tvmao.model.legacy.api.data.UIProgramData;
import com.kookong.app.data.ProgramData;

public class TVWallDataControl extends BaseControl {
    public static TVWallDataControl sTvWallDataControl;

    public static TVWallDataControl i() {
        if (sTvWallDataControl == null) {
            sTvWallDataControl = new TVWallDataControl();
        }

        return sTvWallDataControl;
    }

    public static String TASKKEY_GETPROGRAMDATA = "getProgramData";

    public void getTVWallProgramData(final int lineupId,
            final String strSelectDate, final IControlListener listener) {
        new CtrlHttpTask(listener, TASKKEY_GETPROGRAMDATA) {
            ServletResult<ProgramData> sr;
            ControlResponseBean crb;

            @Override
            protected ControlResponseBean doInBackground() {
                // lineupId is sent as its decimal string, with the third helper argument left
                // null.
                sr = ObjectDataHelper.getProgramDataFromNetByLineupId(
                        String.valueOf(lineupId), strSelectDate, null);
                ProgramData pd = sr.data;
                // The raw ProgramData is converted before it reaches the listener.
                UIProgramData uipd = TVWallDataUtils.getUiProgramDatas(pd);

                // The bean keeps the server's respCode and respMsg but carries the converted data
                // in place of the ServletResult.
                crb = new ControlResponseBean(sr.respCode, sr.respMsg, uipd);

                return crb;
            }
        }.exec();
    }
}
