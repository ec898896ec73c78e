/*
 * Holds the key strings under which the app's stored values are looked up, grouped by feature.
 * Values ending in an underscore are prefixes: callers append an identifier, such as a device type
 * or device id, to get one key per device. The rest each name a single entry. The fields are
 * public static but not final, so every read sees whatever value is current.
 */
package com.hzy.tvmao.common;

public class SpKeys {
	// deviceType, deviceId
	public static String KEY_DEVICE_SELECTEDTAB = "KEY_DEVICE_SELECTEDTAB_";
	/**
	 * The value text differs from the field name. Entries are keyed by the value, so readers and
	 * writers must both go through this field rather than a typed literal.
	 */
	public static String KEY_STB_SELECTED_CAT = "KEY_STB_SELECTEDTAB_";
	public static String KEY_LINEUP_DEFAULT = "KEY_LINEUP_DEFAULT_";
	public static String KEY_LINEUP_EDITED = "KEY_LINEUP_EDITED_";
	
	public static String KEY_AC_MODEL_STATE = "KEY_AC_MODEL_STATE_";// DeviceId

	public static String KEY_STBNAME = "KEY_STBNAME";
	public static String KEY_WIFIINFO = "KEY_WIFIINFO_";
	public static String KEY_LINEUPSETTING_PREFER_HD = "KEY_LINEUPSETTING_PREFER_HD";
	public static String KEY_REMOTE_CHANGE_ABLE = "KEY_REMOTE_CHANGE_ABLE_";

	// KEY_DEVICE_ID，KEY_IMEI标示设备id
	public static String KEY_DEVICE_ID = "KEY_DEVICE_ID";
	public static String KEY_IMEI = "KEY_IMEI";
	// 当前设备类型
	public static String KEY_CURRENTDEVICE = "KEY_CURRENTDEVICE";
	public static String KEY_USER_CREATETIME = "KEY_USER_CREATETIME";// 用户注册时间

	public static String KEY_TV_FIRST_ADD = "KEY_TV_FIRST_ADD";// 手机第一次添加电视时间

	public static String KEY_FIRST_ADD_ONLY_ONE_OR_MODEL = "KEY_FIRST_ADD_ONLY_ONE_OR_MODEL";

	public static String SAVE_COMMENTS = "save_comments";
	public static String SAVE_COMMENTS_DETAIL = "save_comments_detail";
	public static String SAVE_COMMENTS_DETAIL_VOTE = "save_comments_detail_vote";

	public static String KEY_UPLOAD_IRINFO = "KEY_UPLOAD_IRINFO";// 已经上传的数据

	public static String KEY_OPEN_CHOOSELINEUP = "KEY_OPEN_CHOOSELINEUP";

	public static String KEY_SHOW_LEAD_PAGE = "KEY_SHOW_LEAD_PAGE";

	public static String KEY_CREATECHANNEL_FIRST = "KEY_CREATECHANNEL_FIRST";
	public static String KEY_CREATECHANNEL_DIALOG = "KEY_CREATECHANNEL_DIALOG";

	public static String KEY_AUTO_ADD_NUMBER = "KEY_AUTO_ADD_NUMBER";

	public static String KEY_TESTCODE_TIP_NUM = "KEY_TESTCODE_TIP_NUM";
	
	

	//通知分享抢鲜板
	public static String KEY_TVWALL_AIMED_NOTICE = "KEY_TVWALL_AIMED_NOTICE";
	//分享图片通知
	public static String KEY_TVWALL_PIC_AIMED_NOTICE="KEY_TVWALL_PIC_AIMED_NOTICE";
	

	//建立在电视墙基础上的设备存储
	public static String KEY_DEVICE_USED_TVWALL="KEY_DEVICE_USEDTVWALL";

	//第一次弹出用户修改名字框的标志
	public static String FIRST_SHOW_NAMEDIALOG ="first_show_name";

	public static String OP_SPID = "OP_SPID";
	/**
	 * The value is OP_EREAID rather than the field name, and any lookup goes by that exact text.
	 */
	public static String OP_AREAID = "OP_EREAID";
	

	/**
	 * These three follow the lowercase style of the SAVE_COMMENTS keys above, and their values
	 * spell reply, not replay.
	 */
	public static String SAVE_REPLAY = "save_reply";
	public static String SAVE_REPLAY_DETAIL = "save_reply_detail";
	public static String SAVE_REPLAY_DETAIL_VOTE = "save_reply_detail_vote";
}
