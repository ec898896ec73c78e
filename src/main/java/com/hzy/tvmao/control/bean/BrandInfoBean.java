/*
 * Holds one shared, mutable set of brand and lookup values. Each setter overwrites a different
 * subset of fields and clears some others, so any field the last call left untouched keeps
 * whatever an earlier call stored.
 */
package com.hzy.tvmao.control.bean;

import com.kookong.app.data.RemoteList;

/**
 * 单例
 *
 */

public class BrandInfoBean {

	public String brandname;  //品牌名
	public String remotes;
	public int brandtype, brandid, areaid, spid, iptv, searchstb;
	public int comeFrom;
	public boolean isOpenOn;
	public RemoteList dataList;
	public int searchstbtype;

	private static BrandInfoBean bean;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static BrandInfoBean i() {

		if (bean == null) {
			bean = new BrandInfoBean();
		}
		return bean;
	}

	public void setSearchSTBata(int brandtype, String brandname, int brandid,
								int searchstb, int areaid) {

		this.brandid = brandid;
		this.brandname = brandname;
		this.brandtype = brandtype;
		this.searchstb = searchstb;
		this.areaid = areaid;
		// Clears remotes but leaves dataList, spid and iptv as earlier calls set them.
		this.remotes = null;
	}
	public void setAreaId(int areaid){
		this.areaid = areaid;
	}
	public void setSearchStbType(int type){
		this.searchstbtype = type;
	}

	/**
	 * The only setter that stores a remotes string; it sets brandid to -1 and leaves areaid, spid
	 * and dataList unchanged.
	 */
	public void setIPTVData(int brandtype, String brandname, int iptv,
							String remotes) {

		this.iptv = iptv;
		this.remotes = remotes;
		this.brandtype = brandtype;
		this.brandname = brandname;
		this.brandid = -1;
	}

	public void setSTBData(int brandtype, String brandname, int areaid,
						   int spid, int brandid, RemoteList dataList) {

		this.brandname = brandname;
		this.brandtype = brandtype;
		this.spid = spid;
		this.areaid = areaid;
		this.iptv = 0;
		this.searchstbtype = 0;
		this.remotes = null;
		this.dataList = dataList;
		this.brandid = brandid;
	}

	/**
	 * Makes the same resets as setSTBData, but areaid and spid keep their earlier values.
	 */
	public void setTVData(int brandtype, String brandname, int brandid,
						  RemoteList dataList) {
		this.brandid = brandid;
		this.brandname = brandname;
		this.brandtype = brandtype;
		this.iptv = 0;
		this.searchstbtype = 0;
		this.remotes = null;
		this.dataList = dataList;
	}

}
