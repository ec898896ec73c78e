/*
 * Caches channel lists in one static map keyed by "tvType/provider", shared by the whole process,
 * and decides when a cached list has gone stale.
 */
package com.renvolor.tv;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalChannelsManager {

	private static Map<String, List<Channel>> channelsMap;
	
	public static boolean needRefresh(String tvType, String provider)
	{
		boolean bRet=false;
		String channelsKey = tvType + "/" + provider;
		// The first call only creates the map and reports that a refresh is needed.
		if (channelsMap == null) {
			bRet = true;
			channelsMap = new HashMap<String, List<Channel>>();
		}
		else {
			List<Channel> channels = channelsMap.get(channelsKey);
	        if (channels == null || channels.isEmpty()) {
	        	bRet = true;
	        } else {
	            Date now = Calendar.getInstance().getTime();
	            for (Channel chan : channels) {
	                // Channels with no programs are ignored; one channel whose schedule ended at
	                // or before now makes the whole list stale.
	                if ((chan.getProgramsCount() > 0) && (chan.getMaxFinishTime() <= now.getTime())) {
	                	bRet = true;
	                	break;
	                }
	            }
	        }
        }
		return bRet;
	}
	
	public static void setChannels(String tvType, String provider, List<Channel> channels)
	{
		String channelsKey = tvType + "/" + provider;
		if (channelsMap == null) {
			channelsMap = new HashMap<String, List<Channel>>();
		}
		// Replaces any earlier list for the key; the map stores the given list itself.
		channelsMap.put(channelsKey, channels);
	}
	
	public static List<Channel> getChannels(String tvType, String provider)
	{
		List<Channel> channels;
		String channelsKey = tvType + "/" + provider;
		if (channelsMap == null) {
			channelsMap = new HashMap<String, List<Channel>>();
			channels = null;
		}
		else {
			// Null when nothing was stored for this key.
			channels = channelsMap.get(channelsKey);
		}
		return channels;
	}
}
