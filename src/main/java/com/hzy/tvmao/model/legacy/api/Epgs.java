/*
 * Converts server EPG entries into EPGProgramData entries and appends them to the list held by
 * data. Entries with a positive channel id are kept only if the lineup cache has that channel, and
 * they are filled with the cached name, logo and number. Entries without a channel id are copied
 * without any lookup.
 */
package com.hzy.tvmao.model.legacy.api;

import com.hzy.tvmao.control.LineupControl;
import com.hzy.tvmao.model.db.bean.ChannelInfo;
import com.hzy.tvmao.model.legacy.api.data.EPGProgramData;
import com.hzy.tvmao.utils.LogUtil;
import com.kookong.app.data.PlayingTimeData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Epgs {

    public static void filterEpgs(Collection<PlayingTimeData.EPGData> epgList, EPGProgramData data) {

        Map<ChannelInfo.ChannelKey, ChannelInfo> catchMap = new HashMap<ChannelInfo.ChannelKey, ChannelInfo>();
        // If the lineup cache is null, an empty map is used instead, so every entry with a
        // positive cid is then dropped.
        Map<ChannelInfo.ChannelKey, ChannelInfo> channels = LineupControl.i().getLineupCatchMap();
        if (channels == null) {
            channels = new HashMap<ChannelInfo.ChannelKey, ChannelInfo>();
        }

        // One key object is reused for every lookup. This works because HashMap.get only compares
        // against the key and does not keep it.
        ChannelInfo.ChannelKey key = new ChannelInfo.ChannelKey();

        LogUtil.d("Epgs size===" + epgList.size());

        // 只取在line up中配置过的频道,这里要把超清的SD,HD区分开来.
        for (PlayingTimeData.EPGData epg : epgList) {
            if (epg.cid > 0) {
                key.channelId = epg.cid;
                key.ctyId = epg.ct;
                // The channel is looked up twice, once as SD (0) and once as HD (1). A channel
                // configured in both variants therefore yields two output entries for one input
                // entry.
                for (int isHd = 0; isHd < 2; isHd++) {
                    key.isHd = isHd;
                    ChannelInfo mc = channels.get(key);
                    EPGProgramData.EPGData mEPG = null;
                    if (mc != null) {
                        mEPG = new EPGProgramData.EPGData();
                        mEPG.cid = epg.cid;
                        mEPG.ct = epg.ct;
                        // The HD flag comes from the cached channel rather than from the loop
                        // counter.
                        mEPG.isHd = mc.isHd;

                        mEPG.cname = mc.name;
                        mEPG.clogo = mc.logo;
                        mEPG.chnNo = mc.num;

                        mEPG.tid = epg.tid;
                        mEPG.rid = epg.rid;
                        mEPG.n = epg.n;
                        mEPG.d = epg.d;
                        mEPG.t = epg.t;

                        mEPG.startTime = epg.startTime;
                        mEPG.endTime = epg.endTime;

                        mEPG.thumb = epg.thumb;

                        data.getEPGList().add(mEPG);
                    }
                }
            } else {
                // When cid is zero or negative, only tid, rid, n and thumb are copied. Channel
                // fields and times stay at their defaults.
                EPGProgramData.EPGData mEPG = new EPGProgramData.EPGData();
                mEPG.tid = epg.tid;
                mEPG.rid = epg.rid;
                mEPG.n = epg.n;
                mEPG.thumb = epg.thumb;
                data.getEPGList().add(mEPG);
            }
        }
    }

}
