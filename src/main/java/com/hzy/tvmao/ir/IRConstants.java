/*
 * Holds numeric codes for air-conditioner functions, the byte values each AC state can take, and
 * tags in two numbering ranges: 1000 and up for AC data, and 300 to 307 for wave data.
 */
package com.hzy.tvmao.ir;

public final class IRConstants {
	//key相关数据
	public static final byte KEY_POWER = 0;

	//AC相关数据
	public static final int FUNCTION_POWER = 1;          //电源
    /**
     * Function codes run from 1 to 7 with no zero, while the state bytes below start at 0.
     */
    public static final int FUNCTION_MODE = 2;			//模式
    public static final int FUNCTION_TEMPERATURE_UP = 3;  //温度升
    public static final int FUNCTION_TEMPERATURE_DOWN = 4; //温度降
    public static final int FUNCTION_WIND_SPEED = 5;      //风速  
    public static final int FUNCTION_UD_WIND_MODE_SWING = 6;//摇摆
    public static final int FUNCTION_UD_WIND_MODE_FIX = 7; //定向
    
	/**
	 * Power on is 0 and off is 1, so a zeroed state byte reads as on.
	 */
	public static final byte AC_POWER_ON = 0;    	   //打开
	public static final byte AC_POWER_OFF = 1;   	   //关闭
	
	/**
	 * Wind speed rises from auto at 0 through low and medium to high at 3.
	 */
	public static final byte AC_WIND_SPEED_AUTO = 0;
	public static final byte AC_WIND_SPEED_LOW = 1;
	public static final byte AC_WIND_SPEED_MEDIUM = 2;
	public static final byte AC_WIND_SPEED_HIGH = 3;
	
	/**
	 * Modes 0 to 4 share values with the wind-speed and power bytes, so a byte means nothing
	 * without knowing which field it belongs to.
	 */
	public static final byte AC_MODE_COOL = 0;  //制冷
	public static final byte AC_MODE_HEAT = 1;  //制热
	public static final byte AC_MODE_AUTO = 2;  //自动
	public static final byte AC_MODE_FAN = 3;   //风扇
	public static final byte AC_MODE_DRY = 4;   //干燥
	
	/**
	 * Both swing constants are 0; they apply to two separate fields, LR and UD, so the shared
	 * value does not clash.
	 */
	public static final byte AC_LR_WIND_DIRECT_SWING = 0;
	public static final byte AC_UD_WIND_DIRECT_SWING = 0;

	public static final int TAG_ALG = 1000; 
	public static final int TAG_POWER1 = 1001;
	public static final int TAG_CODE_TEMPLATE = 1002;
	public static final int TAG_TEMPERATURE1 = 1003;
	public static final int TAG_MODE1 = 1004;
	public static final int TAG_WIND_SPEED1 = 1005;
	public static final int TAG_LR_WIND_MODE1 = 1006;
	public static final int TAG_UD_WIND_MODE1 = 1007;
	public static final int TAG_CHECKSUM = 1008;
	public static final int TAG_SOLO_FUNCTION = 1009;
	/**
	 * The mode-function tags 1501 to 1505 follow the order of AC_MODE_COOL through AC_MODE_DRY, so
	 * tag minus 1501 equals the mode byte, for example DRY: 1505 - 1501 = 4.
	 */
	public static final int TAG_AC_MODE_COOL_FUNCTION = 1501;
	public static final int TAG_AC_MODE_HEAT_FUNCTION = 1502;
	public static final int TAG_AC_MODE_AUTO_FUNCTION = 1503;
	public static final int TAG_AC_MODE_FAN_FUNCTION  = 1504;
	public static final int TAG_AC_MODE_DRY_FUNCTION = 1505;
	public static final int TAG_UD_WIND_MODE_SET = 1506;
	public static final int TAG_REPEAT_COUNT = 1508;
	public static final int TAG_BYTE_BIT_NUM = 1509;
    public static final int TAG_CUSTOMIZED_WAVE_CODE = 1510;
    public static final int TAG_CUSTOMIZED_AC_SCRIPT  = 1511;

    //Wave相关数据
	public static final int TAG_LEAD_CODE	= 300;
	/**
	 * Wave tags use 300 to 307, apart from the 1000-based AC tags, so the range alone tells the
	 * two groups apart.
	 */
	public static final int TAG_ZERO_CODE	= 301;
	public static final int TAG_ONE_CODE	= 302;
	public static final int TAG_DELAY_CODE	= 303;
	public static final int TAG_FRAME_LENGTH	= 304;
	public static final int TAG_CODE_FORMAT		= 305;
	public static final int TAG_LOW_BIT_FIRST	= 306;
	public static final int TAG_REMOVE_TRAILER_ONE = 307;
}
