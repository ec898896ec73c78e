/*
 * Holds URL and request-parameter-name constants for the IR cloud service. Most endpoint URLs are
 * full string literals, and only a few are built from IR_URL, so changing IR_URL does not move the
 * literal ones.
 */
package com.hzy.tvmao.model.legacy.api;

public class IRCloudConstants {

    /*接口地址*/
    public static final String IR_URL = "http://api.ircloud.example";

    /*本地频道同步*/
    /**
     * 获取跟初始化频道接口
     */
    public static final String IR_URL_GET_LINEUP = "http://api.ircloud.example/m/lineups";
    /**
     * 获取默认初始化频道接口
     */
    public static final String GET_LINEUP_DEFAULT = IR_URL + "/m/defaultchannels";

    /**
     * 获取地址的areaId数据
     */
    public static final String IR_URL_GET_AREA_ID = "http://api.ircloud.example/m/address";
    /**
     * 通过areaId获取IOS 地址及lineId
     */
    public static final String IR_URL_GET_LINEUPID = "http://api.ircloud.example/m/lineupid";
    /*型号搜索红外码数据库*/
    /**
     * 获取品牌信息
     */
    public static final String IR_URL_GETBRAND = "http://api.ircloud.example/m/brands";//brand
    /**
     * 获取区域列表
     */
    public static final String IR_URL_GET_AREA_IR = "http://api.ircloud.example/m/areas";
    /**
     * 服务商列表
     */
    public static final String IR_URL_GET_OPRATER = "http://api.ircloud.example/m/sps";
    /**
     * 形号搜索接口
     */
    public static final String IR_URL_GET_SEARCH_MODEL = "http://api.ircloud.example/m/models";

    /*红外码匹配数据库搜索*/
    /*-参数定义-*/
    public static final String URL_PARAM_NAME = "name";//设备名称
    /**
     * Parameter names are matched by exact string, so case matters. This is why both "bid" and
     * "brandid" exist for brand ids.
     */
    public static final String URL_PARAM_TEST_BID = "bid";//品牌id
    public static final String URL_PARAM_TEST_RIDS = "rids";//遥控器id
    public static final String URL_PARAM_BRANDID = "brandid";//品牌ID
    public static final String URL_PARAM_BRANDNAME = "brandName";//品牌
    public static final String URL_PARAM_COMPANYNAME = "companyName";//品牌
    public static final String URL_PARAM_DEVICETYPE = "deviceType";//设备类型-备用
    public static final String URL_PARAM_DEVICETYPEID = "devicetypeid";//设备类型id
    /**
     * The lower-case "spid" differs from URL_PARAM_TEST_SPID and URL_PARAM_SPID, which both send
     * "spId".
     */
    public static final String URL_PARAM_SPIDs = "spid";//服务商id
    /**
     * This has the same value as URL_PARAM_TEST_AREAID, while URL_PARAM_AREAIDs sends the
     * lower-case "areaid".
     */
    public static final String URL_PARAM_AREAID = "areaId";//区域码
    public static final String URL_PARAM_AREAIDs = "areaid";//区域码
    public static final String URL_PARAM_FUNCTIONID = "functionid";//获取匹配码函数格式
    /**
     * This is the plural form of "functionid", used where several function ids are sent at once.
     */
    public static final String URL_PARAM_FUNCTIONIDS = "functionids";//获取匹配码函数格式
    public static final String URL_PARAM_MODEL = "model";//型号参数
    public static final String URL_PARAM_TEST_DID = "did";//设备id
    public static final String URL_PARAM_TEST_SPID = "spId";//服务商ID
    public static final String URL_PARAM_REMOTEIDS = "remoteids";//遥控器id
    public static final String URL_PARAM_TEST_AREAID = "areaId";//区域码
    public static final String URL_PARAM_LASTREMOTEIDS = "lastremoteids";
    /**
     * The camel-case "remoteId" and the lower-case "remoteid" below are distinct keys on the wire.
     */
    public static final String URL_PARAM_REMOTEID = "remoteId";
    public static final String URL_PARAM_REMOTEID_L = "remoteid";
    public static final String URL_RID = "rid";

    /**
     * 获取红外匹配码最终遥控器ID
     */
    public static final String IR_URL_TEST_IRCODE_GETALLREMOTEID = "http://api.ircloud.example/m/remotes";
    /**
     * This endpoint is "/m/tvbox", which is separate from the "/m/tvboxir" endpoint in
     * POST_DEVICE_INFO.
     */
    public static final String POST_WIFI_DEVICE_INFO = "http://api.ircloud.example/m/tvbox";
    /*获取测试码*/
    public static final String IR_URL_GET_TEST_IRCODE = "http://api.ircloud.example/m/rctestkey";
    /*匹配码数据过滤接口*/
    /*获取匹配码过滤数据*/
    public static final String IR_URL_TEST_IRCODE_FILTERDATA = "http://api.ircloud.example/m/filterrc";
    /**
     * This is the "/m/irs" endpoint, listed next to the filter endpoint for matching-code data.
     */
    public static final String IR_URL_TEST_IRCODE_GETGETMORECODE = "http://api.ircloud.example/m/irs";

    /*找回红外匹配码最终激活和遥控器ID*/
    public static final String URL_PARAM_A = "a";
    public static final String URL_PARAM_C = "c";
    public static final String URL_PARAM_P = "p";
    public static final String URL_PARAM_SWITCH = "switch";
    public static final String URL_PARAM_SPID = "spId";
    /**
     * This string equals IR_URL_POST_DEVICE_INFO below, which builds the same path from IR_URL.
     */
    public static final String POST_DEVICE_INFO = "http://api.ircloud.example/m/tvboxir";
    public static final String IR_URL_GET_IP_TV = "http://api.ircloud.example/m/stbs";
    /**
     * This is a parameter value, not a URL or a parameter name.
     */
    public static final String SEARCH_PROGRAM_ALL = "all";
    /**
     * Because this is built from IR_URL, it only stays equal to POST_DEVICE_INFO while IR_URL
     * keeps its current value.
     */
    public static final String IR_URL_POST_DEVICE_INFO = IR_URL + "/m/tvboxir";
}
