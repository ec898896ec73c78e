/*
 * Fetches channel lineups and keeps one device's lineup as an in-memory map from channel key to
 * channel info, shared through a lazily created single instance. Downloaded lineup data is saved
 * through LineupDao and then reloaded into the map, which also makes that device current. Lookups
 * load the current device's map on first use, so device id 0 is used if nothing was loaded before.
 */
package com.hzy.tvmao.control;

import com.hzy.tvmao.control.bean.ControlResponseBean;
import com.hzy.tvmao.model.db.bean.ChannelInfo;
import com.hzy.tvmao.model.db.dao.LineupDao;
import com.hzy.tvmao.model.legacy.api.ObjectDataHelper;
import com.hzy.tvmao.model.legacy.api.ServletResult;
import com.kookong.app.data.LineupData;
import com.kookong.app.data.LineupList;

import java.util.HashMap;

public class LineupControl extends BaseControl {

	public static String GETLINEUPS = "getLineUps";
	public static String GETLINEUPDATAANDSAVE = "getLineupDataAndSave";

	private static LineupControl sLineupControl;
	private int mCurrentDeviceId;
	private HashMap<ChannelInfo.ChannelKey, ChannelInfo> sLineupCacheMap;

	/**
	 * Creates the shared instance on the first call and returns that same one afterwards.
	 */
	public static LineupControl i() {
		if (sLineupControl == null) {
			sLineupControl = new LineupControl();
		}
		return sLineupControl;
	}

	public void getLineUps(final int areaid, final int spiId, IControlListener listener) {
		new CtrlHttpTask(listener, GETLINEUPS) {
			@Override
			protected ControlResponseBean doInBackground() {
				ServletResult<LineupList> lineUps = ObjectDataHelper.getLineUps(areaid, spiId);
				return new ControlResponseBean(lineUps);
			}
		}.exec();
	}

	/**
	 * Loads the current device's cache on first use; if the load returns null, no channel info is
	 * returned.
	 */
	public ChannelInfo getChannelInfo(int channelId, String deviceCategory, int isHD) {
		if (sLineupCacheMap == null) {
			loadLineupByDeviceId(mCurrentDeviceId);
		}
		ChannelInfo.ChannelKey key = new ChannelInfo.ChannelKey();
		key.channelId = channelId;
		key.ctyId = deviceCategory;
		key.isHd = isHD;
		return sLineupCacheMap == null ? null : sLineupCacheMap.get(key);
	}

	public void getLineupDataAndSave(int deviceId, final int lineupId, IControlListener listener) {
		final int deviceIdFinal = deviceId;
		new CtrlHttpTask(listener, GETLINEUPDATAANDSAVE) {
			@Override
			protected ControlResponseBean doInBackground() {
				ServletResult lineupDataFromNet = ObjectDataHelper.getLineupDataFromNet(lineupId);
				// Saves, reloads and reports success only when data arrived; otherwise passes the result on.
				if (lineupDataFromNet.data == null) {
					return new ControlResponseBean(lineupDataFromNet);
				}
				// The list is saved under both the device id and the lineup id. The cache is then
				// reloaded for that device, which also makes it the current device.
				LineupDao.getInstance().saveLineupData(deviceIdFinal, lineupId, ((LineupData) lineupDataFromNet.data).list);
				loadLineupByDeviceId(deviceIdFinal);
				// On success, the data field carries this message string rather than the lineup
				// data.
				return new ControlResponseBean(1, null, "Save lineup data whose lineupid is " + lineupId + " success !");
			}
		}.exec();

	}

	/**
	 * set catch to null and read it from diskf
	 * 
	 * @param deviceId
	 * @return is the catch not null
	 */
	public boolean loadLineupByDeviceId(int deviceId) {
		// The old map is cleared before it is replaced, so a map obtained earlier from
		// getLineupCatchMap becomes empty. The current device id changes even when the load
		// returns null.
		if (sLineupCacheMap != null) {
			sLineupCacheMap.clear();
		}
		sLineupCacheMap = LineupDao.getInstance().getLineupCacheMap(deviceId);
		mCurrentDeviceId = deviceId;
		return sLineupCacheMap != null;
	}

	/**
	 * Returns the device id of the last load, not a lineup id.
	 */
	public int getCurrentLineupId() {
		return mCurrentDeviceId;
	}
	
	public HashMap<ChannelInfo.ChannelKey,ChannelInfo> getLineupCatchMap(){
		if (sLineupCacheMap == null) {
			loadLineupByDeviceId(mCurrentDeviceId);
		}
		return sLineupCacheMap;
	}
}
