/*
 * Holds event id strings for counting usage, grouped by screen or feature as the Chinese comments
 * mark. Ids ending in an underscore are prefixes that get a brand, device or key name appended, so
 * one prefix yields many distinct events. Only sf_testCode_ is final; the others are public static
 * fields that any code can reassign.
 */
package com.hzy.tvmao.common;

public class UMengKeyDefine {
    static public String welcome_page = "welcome_page";//启动页面进入次数统计
    static public String welcome_page_click = "welcome_page_click";//启动页面进入次数统计

    static public String device_type_page = "device_type_page";//设备类型的点击次数(不应该关心来源)

    //主页
    static public String stb_remote_page = "stb_remote_page";//某品牌遥控器被点击次数(点击品牌map[品牌名]数量)
    static public String stb_tvwall_page = "stb_tvwall_page";//机顶盒tab
    static public String tv_tb = "tv_tb";//电视tab
    static public String tv_tm = "tv_tm";
    /**
     * Like the other ids ending in an underscore, this is only a prefix. Per its comment, the
     * device name is appended before reporting, giving one counted entry per device.
     */
    static public String remote_device_ = "remote_device_";//设备遥控器被点击次数(打开map[设备名]数据)

    //红外测试
    static public String tv_ir = "tv_ir";
    static public String rm_bd = "rm_bd";//选择品牌间的数量
    static public String rm_dlpl = "rm_dlpl";//选择地域运营商的点击数量
    static public String rm_dsrt = "rm_dsrt";//选择地区数量
    static public String kk_tst_cnt = "kk_tst_cnt";//测试的次数
    static public String kk_tst_calc = "kk_tst_calc";//能够计算的数量(计算次数)
    static public String rm_key = "rm_key";//遥控器上键的点击数量(是否越出了额外的错误)

    //品牌选择
    static public String tv_cat = "tv_cat";//品牌选择的跳转数量
    static public String tv_cat_sort = "tv_cat_sort";//品牌排序选择
    static public String tv_cat_hid = "tv_cat_hid";//电视端的入口数量

    //以太网
    static public String tv_eth = "tv_eth";//客厅电视墙
    static public String tv_eth_hid = "tv_eth_hid";//电视端的入口数量

    //频道分享
    static public String tv_chl_othdy = "tv_chl_othdy";//其他频道有几个点击
    static public String tv_chl_fav = "tv_chl_fav";//有效喜欢的数值
    static public String tv_chl_ir1 = "tv_chl_ir1";//触发红外+喜欢第一个频道
    static public String tv_chl_ir2 = "tv_chl_ir2";//触发红外+喜欢第二个频道

    //电视墙的统计
    static public String tv_dt_ir = "tv_dt_ir";//拿手机当遥控器的数量
    static public String tv_dt_vt = "tv_dt_vt";//投票按钮的数量
    static public String tv_dt_like = "tv_dt_like";//喜欢按钮的数量
    static public String tv_dt_fav = "tv_dt_fav";//收藏按钮的数量
    static public String tv_dt_advt = "tv_dt_advt";//给老婆防宣传
    static public String tv_dt_cmt = "tv_dt_cmt";//评论的发送X
    static public String tv_dt_rply = "tv_dt_rply";//强制要回复的评论
    static public String tv_dt = "tv_dt";//电视墙的访问次数

    static public String tv_mr = "tv_mr";//广场

    //万能遥控器
    static public String tv_cm = "tv_cm";//红外和WIFI转发

    // 扫封
	static public String sf_brd_slt = "sf_brd_slt";// 品牌
	static public String sf_az = "sf_az";// 字母移动的次数
	static public String sf_brd_search = "sf_brd_search";// 品牌的搜索
	static public String sf_brd_scs = "sf_brd_scs";// 品牌的搜索成功车次
	
	/**
	 * The full id is this prefix plus the brand joined to the set-top-box brand with ###, as in
	 * the example beside it. Being final, it is the one id here that cannot be replaced at run
	 * time.
	 */
	static public final String sf_testCode_ = "sf_testCode_";// 品牌+机顶盒品牌的测试成功,如：Phlips###paospstb
	// 确认sf_testCode_品牌后，
	static public String new_sf_test_remote = "new_sf_test_remote";
	static public String new_sf_save_remote_ = "new_sf_save_remote_";// 选择保存的遥控器按键
	static public String new_sf_cancel_save = "new_sf_cancel_save";// 取消保存遥控器
	// 触发条件，成功保存了一个遥控器后，点击新的品牌进入扫封页面
	static public String new_sf_choose_ = "new_sf_choose_";// 品牌+机顶盒品牌的测试成功,如：Phlips###paospstb
	// 机顶盒测试中，MR系列
	static public String new_sf_stb_sch = "new_sf_stb_sch";// 选择保存的遥控器按键
	static public String new_sf_stb_iptv_list = "new_sf_stb_iptv_list";// 选择保存的遥控器按键
}
