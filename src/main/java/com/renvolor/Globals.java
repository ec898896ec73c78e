/*
 * Holds process-wide static state for the app: the current activity and context, location and
 * weather helpers, UI flags, and the in-memory lists of user devices and scenes that the static
 * helpers below search and edit. Device helpers scan userDevices by id, by room, type, brand and
 * model, or, in searchEquipmentByKeys, by a map of recognised keys; that search moves its match to
 * the front of the list. Scene helpers work the same way over userScenes, which must be assigned
 * before the ones that iterate or edit it run. Three lazily built maps turn command words into
 * candidate device types and turn names into Chinese or English labels. initTypeMap and
 * initZhNameMap must run before lookupType and lookupZhName return anything other than their
 * fallback.
 */
package com.renvolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.renvolor.activity.MainFragmentActivity;
import com.renvolor.app.DataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.data.UserScene;
import com.renvolor.hardware.MyPhone;
import com.renvolor.util.LocationUtil;
import com.renvolor.util.WeatherUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class Globals {
	public static MainFragmentActivity mainFragmentActivity;
	public static Context mainContext;
	public static int mScreenOrientation=1;
	public static LocationUtil myLocation = new LocationUtil(); 
	public static WeatherUtil myWeather = new WeatherUtil();
	public static Context curContext;
	public static Locale myLocale;
	public static boolean isDeviceDeleted=false;
	public static boolean isSceneDeleted=false;
	public static boolean addDeviceFlag=false;
	public static boolean addSceneFlag=false;
	public static String addDevice;
	public static boolean shouldWelcome = true;
	public static boolean takePhotoDemoFlag = true;
	public static MyPhone myPhone = null;
	public static Boolean connectBLE = false;
	public static boolean isHeadSetDialogOn;
	/**
	 * Shared device list that stays null until addUserDevice creates it, which is why most device
	 * readers check for null first. addUserDevice and the searches both put a device at index 0.
	 */
	public static List<UserDevice> userDevices;
	/**
	 * Scene list that is never created in this class, so it must be assigned before the helpers
	 * that iterate or edit it run.
	 */
	public static List<UserScene> userScenes;
    /**
     * Maps the device type codes compared elsewhere in this class to the string resource for their
     * display name. A type without an entry gets null from get.
     */
    public static HashMap<String, Integer> deviceMap = new HashMap<String,Integer>() {{
			put("AC", R.string.device_ac);
			put("TV", R.string.device_tv);
			put("NETBOX", R.string.device_box);
			put("CABLE", R.string.device_cable);
			put("DVD", R.string.device_dvd);
			put("FAN", R.string.device_fan);
			put("LIGHT", R.string.device_light);
			put("PROJ", R.string.device_projector);
			put("PA", R.string.device_Audio);
		}
	};
	
	/**
	 * Room names come from the user data manager rather than from userDevices.
	 */
	public static List<String> getUserRooms() {
		return DataManager.getInstance().getUserDataManager().getUserRoomsByCreateTime();
	}
	
	/**
	 * Collects distinct rooms in the order they first appear in userDevices, so only rooms holding
	 * at least one device are listed. indexOf uses equals, so "Bedroom" and "bedroom" count as two
	 * rooms. A null device list gives an empty list.
	 */
	public static List<String> getNoEmptyUserRooms() {
		List<String> returnList = new ArrayList<String>();
		if(userDevices==null){
			return returnList;
		}
		for(UserDevice userDevice: userDevices) {
			String room = userDevice.getRoom();
			if(returnList.indexOf(room)<0) {
				returnList.add(room);
			}
		}
		return returnList;
	}
	
	/**
	 * Filters the data manager's rooms to those that can run a viewing scene: "Watch TV" needs a
	 * TV plus a CABLE device, "Watch Disk" a TV plus a DVD, and "Online Video" a TV plus a NETBOX.
	 * Any other type matches no room. Example: a room with only a TV and a DVD is returned for
	 * "Watch Disk" and left out for the other two.
	 */
	public static List<String> getUserRooms(String type) {
		boolean hasTV=false;
		boolean hasBOX=false;
		boolean hasDVD=false;
		boolean hasCABLE=false;
		List<String> rooms = getUserRooms();
		List<String> availableRooms = new ArrayList<String>();
		for(int i=0; i<rooms.size(); i++) {
			String room = rooms.get(i);
			// Per-room device list, matched ignoring case; inside the loop this local hides the
			// static field of the same name.
			List<UserDevice> userDevices = getUserDevicesInRoom(room);
			// The flags are reset for each room so that one room's devices never qualify another
			// room.
			hasTV=false;
			hasBOX=false;
			hasDVD=false;
			hasCABLE=false;
			for(int j=0; j<userDevices.size(); j++) {
				UserDevice myDevice = userDevices.get(j);
				if(myDevice.getType().equals("TV")){
					hasTV=true;
				}
				else if(myDevice.getType().equals("CABLE")){
					hasCABLE=true;
				}
				else if(myDevice.getType().equals("DVD")){
					hasDVD=true;
				}
				else if(myDevice.getType().equals("NETBOX")){
					hasBOX=true;
				}
		}
		if(type.equals("Watch TV")){
			if(hasTV!=false&&hasCABLE!=false){
				availableRooms.add(room);
			}
		}
		else if(type.equals("Watch Disk")){
			if(hasTV!=false&&hasDVD!=false){
				availableRooms.add(room);
			}
		}
		else if(type.equals("Online Video")){
			if(hasTV!=false&&hasBOX!=false){
				availableRooms.add(room);
			}
		}
	}
		return availableRooms;
	}
	
	/**
	 * 判断某个房间里是否已经有某类设备
	 * @param room 房间
	 * @param type 设备类型
	 * @return 是否存在
	 */
	public static boolean isUserDeviceExisted(String room, String type, String brand, String model) {
        // All four fields must match, each ignoring case, so a device of the same type but another
        // brand or model gives false.
        if(userDevices==null){
            return false;
        }
		for(UserDevice userDevice:userDevices) {
			if(userDevice.getRoom().equalsIgnoreCase(room)&&userDevice.getType().equalsIgnoreCase(type)&&userDevice.getBrand().equalsIgnoreCase(brand)&&userDevice.getModel().equalsIgnoreCase(model)) {
				return true;
			}
		}
		return false;
	}
	
	
	
	/**
	 * 根据设备编号获取设备
	 * @param id 设备编号
	 * @return 设备信息
	 */
	public static UserDevice getUserDevice(long id) {
        if(userDevices==null){
            return null;
        }
		// Linear scan where the first device with this id wins. Null means either no match or no
		// list yet.
		for(UserDevice userDevice:userDevices) {
			if(userDevice.getId()==id) {
				return userDevice;
			}
		}
		return null;
	}
	
	/**
	 * 获取指定房间的指定类型和型号的设备
	 * @param room 房间
	 * @param type 设备类型
	 * @param brand 设备厂商
	 * @param model 设备型号
	 * @return 设备信息
	 */
	public static UserDevice getUserDevice(String room, String type, String brand, String model) {
        if(userDevices==null){
            return null;
        }
		// Here the room is compared case-sensitively, while type, brand and model ignore case.
		// isUserDeviceExisted folds the room's case, so the two methods can answer differently
		// when only the room's case differs.
		for(UserDevice userDevice:userDevices) {
			if(userDevice.getRoom().equals(room)&&userDevice.getType().equalsIgnoreCase(type)&&userDevice.getBrand().equalsIgnoreCase(brand)&&userDevice.getModel().equalsIgnoreCase(model)) {
				return userDevice;
			}
		}
		return null;
	}
	
	/**
	 * 获取指定房间的所有设备
	 * @param room 房间
	 * @return 设备列表
	 */
	public static List<UserDevice> getUserDevicesInRoom(String room) {
		// Always returns a new list, empty when nothing matches, so callers can change it without
		// touching userDevices. The devices inside are still the shared objects.
		List<UserDevice> returnList = new ArrayList<UserDevice>();
        if(userDevices==null){
            return returnList;
        }
		for(UserDevice userDevice:userDevices) {
			if(userDevice.getRoom().equalsIgnoreCase(room)) {
				returnList.add(userDevice);
			}
		}
		return returnList;
	}
	
	/**
	 * 添加设备
	 * @param userDevice 设备信息
	 */
	public static void addUserDevice(UserDevice userDevice) {
        if(userDevices==null){
            userDevices = new ArrayList<UserDevice>();
        }
		// New devices go to index 0, so the newest device stays first until a search moves another
		// one to the front.
		userDevices.add(0, userDevice);
	}
	
	/**
	 * 查看设备是否被情景模式使用
	 * @param id 设备编号
	 * @return 占用情况
	 */
	public static boolean isUserDeviceUsedInScene(long id) {
		// Returns true as soon as any scene reports that it uses the id; usesDevice decides what
		// counts as use.
		for(UserScene userScene:userScenes) {
			if(userScene.usesDevice(id)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 删除用户设备
	 * @param id 设备编号
	 */
	public static boolean removeUserDevice(long id) {
        if(userDevices==null){
            return false;
        }
		UserDevice removeUserDevice = null;
		// The device is found first and removed only after the for-each has stopped, so the list
		// is not changed while its iterator is active. Only the first device with the id is
		// removed.
		for(UserDevice userDevice:userDevices) {
			if(userDevice.getId()==id) {
				removeUserDevice = userDevice;
				break;
			}
		}
		if(removeUserDevice!=null) {
			Log.d("devtrace", "remove:"+id);
			userDevices.remove(removeUserDevice);
			return true;
		}
		return false;
	}
	/**
	 * 删除所有设备
	 */
	public static void removeAllUserDevices() {
        // Clears the list in place, so anyone holding it from getUserDevices sees it empty. A null
        // list is left null.
        if(userDevices!=null) {
            userDevices.clear();
        }
	}
	/**
	 * 判断情景模式是否已经存在
	 * @param room 场所
	 * @param type 情景类型
	 * @return 是否存在
	 */
	public static boolean isUserSceneExisted(String room, String type) {
		// Only room and type are compared, both ignoring case, so any scene with that pair counts
		// whatever else it holds.
		for(UserScene userScene:userScenes) {
			if(userScene.getRoom().equalsIgnoreCase(room)&&userScene.getType().equalsIgnoreCase(type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据情景编号获取情景模式
	 * @param id 情景编号
	 * @return 情景模式信息
	 */
	public static UserScene getUserScene(long id) {
		for(UserScene userScene:userScenes) {
			if(userScene.getId()==id) {
				return userScene;
			}
		}
		return null;
	}

	/**
	 * Returns the shared list itself, so any change a caller makes changes the global state.
	 */
	public static List<UserScene> getUserScenes() {
		return userScenes;
	}
	
	/**
	 * 根据地点和类型获取情景模式
	 * @param place 地点
	 * @param type 类型
	 * @return 情景信息
	 */
	public static UserScene getUserScene(String place, String type) {
		// A null place matches scenes in every room, so the first scene of the type in list order
		// is returned. Otherwise room and type must both match, ignoring case. Example:
		// getUserScene(null, "x") returns the earliest scene of type "x" in any room.
		for(UserScene userScene:userScenes) {
			if(place==null||userScene.getRoom().equalsIgnoreCase(place)) {
				if(userScene.getType().equalsIgnoreCase(type)) {
					return userScene;
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取某个场所的所有情景模式信息
	 * @param place 场地
	 * @return 情景信息列表
	 */
	public static List<UserScene> getUserScenesInRoom(String place) {
		// Returns a new list of the shared scene objects, which is empty when the place has no
		// scenes.
		List<UserScene> returnList = new ArrayList<UserScene>();
		for(UserScene userScene:userScenes) {
			if(userScene.getRoom().equalsIgnoreCase(place)) {
				returnList.add(userScene);
			}
		}
		return returnList;
	}
	
	/**
	 * 添加情景模式信息
	 * @param userScene 情景信息
	 */
	public static void addUserScene(UserScene userScene) {
		// Appends at the end, unlike addUserDevice, which inserts at the front.
		userScenes.add(userScene);
	}
	
	/**
	 * 删除指定情景模式
	 * @param id 情景编号
	 */
	public static boolean removeUserScene(long id) {
		// Uses the same find-then-remove pattern as removeUserDevice; only the first scene with
		// the id is removed.
		UserScene removeUserScene = null;
		for(UserScene userScene:userScenes) {
			if(userScene.getId()==id) {
				removeUserScene= userScene;
				break;
			}
		}
		if(removeUserScene!=null) {
			userScenes.remove(removeUserScene);
			return true;
		}
		return false;
	}
	/**
     * 删除所有场景
     */
	public static void removeAllUserScenes() {
		// Clears the list in place, so callers holding it from getUserScenes see the change.
		userScenes.clear();
	}
	
	
	
	/**
	 * Maps a command word, or one of the adjust group names, to the device types that may act on
	 * it. It is built once by initTypeMap and read through lookupType.
	 */
	private static HashMap<String, String[]> typeMap;
	private static final String[] channel = {"TV","CABLE","NETBOX"};
	private static final String[] temperature = {"AC"};
    private static final String[] TVadjust = {"TV","CABLE","NETBOX","PROJ"};
    private static final String[] ACadjust = {"AC"};
    private static final String[] CABLEadjust = {"CABLE"};
    private static final String[] NETBOXadjust = {"NETBOX"};
    private static final String[] PROJadjust = {"PROJ"};

    /**
     * Calling this again keeps the existing map. lookupType returns null for every name until this
     * has run; searchEquipmentByKeys calls it itself.
     */
    public static void initTypeMap() {
  		if(typeMap!=null) {
  			return ;
  		}
  		typeMap = new HashMap<String, String[]>();
  		// Keys are matched exactly by lookupType with no case folding, so "HOT" and "hot" are
  		// different keys.
  		typeMap.put("频道",channel);
  		typeMap.put("温度", temperature);
  		typeMap.put("风速", ACadjust);
  		typeMap.put("制热", ACadjust);
  		typeMap.put("制冷", ACadjust);
  		typeMap.put("送风", ACadjust);
  		typeMap.put("自动", ACadjust);
  		typeMap.put("摆风", ACadjust);
  		typeMap.put("扫风", ACadjust);
  		typeMap.put("除湿", ACadjust);
  		typeMap.put("HOT", ACadjust);
  		typeMap.put("COLD", ACadjust);
  		// Navigation words map to TVadjust, so they can resolve to a TV, CABLE, NETBOX or PROJ
  		// device. The channel entry above uses the same types without PROJ.
  		typeMap.put("主页", TVadjust);
  		typeMap.put("菜单", TVadjust);
  		typeMap.put("左", TVadjust);
  		typeMap.put("右", TVadjust);
  		typeMap.put("下", TVadjust);
  		typeMap.put("上", TVadjust);
  		typeMap.put("确认", TVadjust);
  		typeMap.put("返回", TVadjust);
  		// Each adjust group name maps to its own array, so a caller can pass the group name as a
  		// result key or value instead of a command word.
  		typeMap.put("TVadjust", TVadjust);
  		typeMap.put("ACadjust", ACadjust);
  		typeMap.put("CABLEadjust", CABLEadjust);
  		typeMap.put("NETBOXadjust", NETBOXadjust);
  		typeMap.put("PROJadjust", PROJadjust);
  	}
    
    /**
     * Maps uppercase codes to Chinese labels: device types, brands, regional service codes and
     * remote buttons. It is read through lookupZhName, which upper-cases its input first.
     */
    public static HashMap<String, String> zhNameMap;

    /**
     * Runs only once, like initTypeMap. Until it has run, lookupZhName returns every name
     * unchanged.
     */
    public static void initZhNameMap() {
    	if(zhNameMap!=null) {
    		return ;
    	}
    	zhNameMap = new HashMap<String, String>();
    	//设备名称对照
    	zhNameMap.put("TV", "电视");
    	zhNameMap.put("CABLE", "机顶盒");
    	zhNameMap.put("NETBOX", "网络盒子");
    	zhNameMap.put("AC", "空调");
    	zhNameMap.put("PROJ", "投影仪");
    	zhNameMap.put("FAN", "风扇");
    	zhNameMap.put("PA", "音响");
    	//品牌名称对照
        zhNameMap.put("GREE", "格力");
        zhNameMap.put("KELON", "科龙");
        zhNameMap.put("MIDEA", "美的");
        zhNameMap.put("DAIKIN", "大金");
        zhNameMap.put("GALANZ", "格兰仕");
        zhNameMap.put("CHANGHONG", "长虹");
        zhNameMap.put("SKYWORTH", "创维");
        zhNameMap.put("PHILIPS", "飞利浦");
        zhNameMap.put("HAIER", "海尔");
        zhNameMap.put("HISENSE", "海信");
        zhNameMap.put("KONKA", "康佳");
        zhNameMap.put("LETV", "乐视");
        zhNameMap.put("SAMSUNG", "三星");
        zhNameMap.put("SONY", "索尼");
        zhNameMap.put("SHARP", "夏普");
        zhNameMap.put("XIAOMI", "小米");
        zhNameMap.put("HITACHI", "日立");
        zhNameMap.put("APPLE", "苹果");
        zhNameMap.put("ACER", "宏碁");
        zhNameMap.put("BBK", "步步高");
        zhNameMap.put("PIONEER", "先锋");
        zhNameMap.put("PANASONIC", "松下");
        zhNameMap.put("AGB(SABA)", "尼尔森");
        zhNameMap.put("ASUS", "华硕");
        zhNameMap.put("ELTA", "爱尔达");
        zhNameMap.put("AIWA", "爱华");
        zhNameMap.put("AKIRA", "爱家乐");
        zhNameMap.put("EMERSON", "艾默生");
        zhNameMap.put("AUX", "奥克斯");
        zhNameMap.put("POLAROID", "宝丽莱");
        zhNameMap.put("TOSHIBA", "东芝");
        zhNameMap.put("FUJITSU", "富士通");
        zhNameMap.put("COBY", "高飞");
        zhNameMap.put("BENQ", "明基");
        zhNameMap.put("CASIO", "卡西欧");
        zhNameMap.put("MITSUBISHI", "三菱");
        zhNameMap.put("SANYO", "三洋");
        zhNameMap.put("SVA", "上广电");
        zhNameMap.put("JVC", "胜利");
        zhNameMap.put("THOMSON", "汤姆逊");
        zhNameMap.put("SCHNEIDER", "施耐德");
        zhNameMap.put("DENON", "天龙");
        zhNameMap.put("MICROSTAR", "微星");
        zhNameMap.put("PRIMA", "厦华");
        zhNameMap.put("HYUNDAI", "现代");
        zhNameMap.put("SIEMENS", "西门子");
        zhNameMap.put("PANDA", "熊猫");
        zhNameMap.put("IKEA", "宜家");
        zhNameMap.put("INTEL", "英特尔");
        zhNameMap.put("UNIDEN", "友利电");
        zhNameMap.put("VIEWSONIC", "优派");
        zhNameMap.put("KAIBOER", "开博尔");
        //城市名称对照
        zhNameMap.put("China Telecom", "电信");
        zhNameMap.put("BGCTV", "北京歌华");
        zhNameMap.put("BRTNIPTV", "北京联通IPTV");
        zhNameMap.put("SHCT", "上海电信");
        zhNameMap.put("GZCN", "广州有线");
        zhNameMap.put("NJCN", "南京有线");
        zhNameMap.put("SZCN", "苏州有线");
        zhNameMap.put("SZCT", "苏州电信");
        zhNameMap.put("CQCN", "重庆有线");
        zhNameMap.put("HNBN", "湖南广电");
        zhNameMap.put("AHBN", "安徽广电");
        zhNameMap.put("FJBN", "福建广电");
        zhNameMap.put("GZBN", "贵州广电");
        zhNameMap.put("HBBN", "河北广电");
        zhNameMap.put("HNCN", "河南有线");
        zhNameMap.put("WXCN", "无锡有线");
        zhNameMap.put("XJBN", "乌鲁木齐广电");
        //button名称对照
        zhNameMap.put("MENU", "菜单");//遥控器
        zhNameMap.put("EXIT", "退出");//tv
        zhNameMap.put("TOP MENU", "主菜单");
        zhNameMap.put("TITLE", "标题");
        zhNameMap.put("DIGEST", "文摘");
        zhNameMap.put("PLAY", "播放");
        zhNameMap.put("PAUSE", "暂停");
        zhNameMap.put("STOP", "停止");
        zhNameMap.put("FORWARD", "快进");
        zhNameMap.put("REWIND", "快退");
        //变色键
        zhNameMap.put("RED", "红");
        zhNameMap.put("GREEN", "绿");
        zhNameMap.put("YELLOW", "黄");
        zhNameMap.put("BLUE", "蓝");
      //罗列应有功能
        zhNameMap.put("SOUND", "声音");
        zhNameMap.put("PICTURE", "画面");
        zhNameMap.put("PHOTO", "照片");
        zhNameMap.put("ROTATE", "旋转");
        zhNameMap.put("SWIVEL", "转动");
        zhNameMap.put("INFO", "信息");
        zhNameMap.put("TEXT", "文字");
        zhNameMap.put("SLEEP", "休眠");
        zhNameMap.put("RETURN", "返回");
        zhNameMap.put("UPDATE", "更新");
        zhNameMap.put("SUBT", "字幕");
        zhNameMap.put("EXPAND", "扩展");
        zhNameMap.put("DISPLAY", "显示");
        zhNameMap.put("PAGE+", "下一页");
        zhNameMap.put("PAGE-", "上一页");
        zhNameMap.put("BRIGHT+", "亮度+");
        zhNameMap.put("BRIGHT-", "亮度-");
        zhNameMap.put("CONTRST+", "对比+");
        zhNameMap.put("CONTRST-", "对比-");
        zhNameMap.put("COLOR+", "颜色+");
        zhNameMap.put("COLOR-", "颜色-");
        zhNameMap.put("DIMMER", "暗淡");
        zhNameMap.put("AUDIO+", "声音+");
        zhNameMap.put("AUDIO-", "声音-");
        zhNameMap.put("TONE+", "音调+");
        zhNameMap.put("TONE-", "音调-");
        zhNameMap.put("ECHO+", "回声+");
        zhNameMap.put("ECHO-", "回声-");
        zhNameMap.put("BROWSE", "浏览");
        zhNameMap.put("REP/A-B", "重复/A-B");
        zhNameMap.put("REPEAT/1/ALL", "重复/1/全部");
        zhNameMap.put("RECORD", "录制");
        zhNameMap.put("SLOW DOWN", "慢速");
        zhNameMap.put("ZOOM", "缩放");
        zhNameMap.put("SETUP", "设置");
        zhNameMap.put("ANGLE", "角度");//结束--dvd
  	}
    
    
    /**
     * Reverses part of zhNameMap, turning Chinese button labels and one device type back into
     * their uppercase codes.
     */
    public static HashMap<String, String> enNameMap;

    /**
     * Builds the map only on the first call; later calls return at once.
     */
    public static void initEnNameMap() {
    	if(enNameMap!=null) {
    		return ;
    	}
    	enNameMap = new HashMap<String, String>();
    	//设备名称对照
    	enNameMap.put("电视", "TV");
    	//button名称对照
        enNameMap.put("菜单", "MENU");//遥控器
        enNameMap.put("主菜单", "TOP MENU");
        enNameMap.put("标题", "TITLE");
        enNameMap.put("文摘", "DIGEST");
        enNameMap.put("播放", "PLAY");
        enNameMap.put("暂停", "PAUSE");
        enNameMap.put("停止", "STOP");
        enNameMap.put("快进", "FORWARD");
        enNameMap.put("快退", "REWIND");
        //变色键
        enNameMap.put("红", "RED");
        enNameMap.put("绿", "GREEN");
        enNameMap.put("黄", "YELLOW");
        enNameMap.put("蓝", "BLUE");
        //罗列应有功能
        enNameMap.put("声音", "SOUND");
        enNameMap.put("画面", "PICTURE");
        enNameMap.put("照片", "PHOTO");
        enNameMap.put("旋转", "ROTATE");
        enNameMap.put("转动", "SWIVEL");
        enNameMap.put("信息", "INFO");
        enNameMap.put("文字", "TEXT");
        enNameMap.put("休眠", "SLEEP");
        enNameMap.put("返回", "RETURN");
        enNameMap.put("更新", "UPDATE");
        enNameMap.put("字幕", "SUBT");
        enNameMap.put("扩展", "EXPAND");
        enNameMap.put("显示", "DISPLAY");
        enNameMap.put("下一页", "PAGE+");
        enNameMap.put("上一页", "PAGE-");
        enNameMap.put("亮度+", "BRIGHT+");
        enNameMap.put("亮度-", "BRIGHT-");
        enNameMap.put("对比+", "CONTRST+");
        enNameMap.put("对比-", "CONTRST-");
        enNameMap.put("颜色+", "COLOR+");
        enNameMap.put("颜色-", "COLOR-");
        enNameMap.put("暗淡", "DIMMER");
        enNameMap.put("声音+", "AUDIO+");
        enNameMap.put("声音-", "AUDIO-");
        enNameMap.put("音调+", "TONE+");
        enNameMap.put("音调-", "TONE-");
        enNameMap.put("回声+", "ECHO+");
        enNameMap.put("回声-", "ECHO-");
        enNameMap.put("浏览", "BROWSE");
        enNameMap.put("重复/A-B", "REP/A-B");
        enNameMap.put("重复/1/全部", "REPEAT/1/ALL");
        enNameMap.put("录制", "RECORD");
        enNameMap.put("慢速", "SLOW DOWN");
        enNameMap.put("缩放", "ZOOM");
        enNameMap.put("设置", "SETUP");
        enNameMap.put("角度", "ANGLE");//结束--dvd
  	}
    
	/**
	 * Upper-cases the name with myLocale before the lookup, so "tv" and "Tv" both find the "TV"
	 * entry. A name with no entry, or any name before initZhNameMap has run, comes back unchanged.
	 */
	public static String lookupZhName(String name) {
		if(zhNameMap==null||!zhNameMap.containsKey(name.toUpperCase(Globals.myLocale))) {
			return name;
		}
		return zhNameMap.get(name.toUpperCase(Globals.myLocale));
	}
	
	/**
	 * Exact-key lookup where null means either no entry or initTypeMap not yet run.
	 * searchEquipmentByKeys treats both as no match.
	 */
	public static String[] lookupType(String name) {
		if(typeMap==null||!typeMap.containsKey(name)) {
			return null;
		}
		return typeMap.get(name);
	}
	
	public static List<UserDevice> getUserDevices(){
		return userDevices;
	}
	
	/**
	 * Checks every byte of the default-charset encoding against '0' through '9'. Example: "42"
	 * gives true, while "-1" and "4.2" give false. An empty string gives true because the loop
	 * never runs.
	 */
	public static boolean isStringInteger(String key){
		byte[] keyB=key.getBytes();
		for(int i=0;i<keyB.length;i++){
			if(keyB[i]<'0'||keyB[i]>'9'){
				return false;
			}
		}
		return true;
	}

	
	
	/**
	 * 通过实体集合搜索设备
	 * 
	 * @param result
	 *            实体集合
	 * @return 设备信息
	 */
	public static UserDevice searchEquipmentByKeys(
			Map<String, String> result) {
		// Tries three stages in order: an exact device id, then a device type guessed from
		// "service", then a command word resolved through typeMap. Once a stage decides, the
		// method returns without trying the later ones.
		if (result == null || result.keySet() == null || result.values()== null) {
			return null;
		}
		UserDevice equipment = null;
		List<UserDevice> userDevices = Globals.userDevices;
		if (userDevices == null) {
			return null;
		}
		// 首先通过识别码查找设备
		// 识别码如果存在,则获取具体的设备
		Globals.initTypeMap();
		// An id match returns at once and, unlike the later stages, leaves the device's position
		// in the list alone. An unknown id falls through to the service stage.
		if (result.containsKey("devId")) {
			for (UserDevice myDevice : userDevices) {
				if (result.get("devId").equals(myDevice.getId().toString())) {
					equipment = myDevice;
					return equipment;
				}
			}
		}
		String equipmentType = null;
		// Uses substring tests with TV checked first, so a service containing both "tv" and "ac"
		// is treated as TV. Example: "smart TV" gives TV and "aircon" gives AC.
		if(result.containsKey("service")){
		if (result.get("service")!=null){
			if(result.get("service").contains("tv")||result.get("service").contains("TV")){
			equipmentType="TV";
			}else if(result.get("service").contains("air")||result.get("service").contains("AIR")||result.get("service").contains("AC")||result.get("service").contains("ac")){
			equipmentType="AC";
			}
		}
		}
		// Once a type has been guessed, the typeMap stage is never reached; if no device matches,
		// the method returns null.
		if (equipmentType != null) {

			for (UserDevice myDevice : userDevices) {
				// The brand must equal "modifier" ignoring case and the room must equal "room"
				// exactly. A missing key acts as a wildcard.
				if (equipmentType.equals(myDevice.getType())
						&& (result.get("modifier") != null && result.get(
								"modifier").equalsIgnoreCase(myDevice.getBrand())
								|| result.get("modifier") == null)
						&& (result.get("room") != null && result.get("room")
								.equals(myDevice.getRoom())
								|| result.get("room") == null)) {
					equipment = myDevice;
					// The match moves to index 0 so later scans reach it first, which makes
					// repeated commands favour the device used last.
					userDevices.remove(equipment);
					userDevices.add(0, equipment);
					return equipment;
				}
			}
			return null;
		}

		String[] operationArray = null;
		// For each entry the key is tried before its value, and the map's iteration order decides
		// which entry wins when several resolve.
		for (String key : result.keySet()) {
			operationArray = Globals.lookupType(key);
			if (operationArray != null) {
				operationArray = Globals.lookupType(key);
				break;
			}
			if (Globals.lookupType(result.get(key)) != null) {
				operationArray = Globals.lookupType(result.get(key));
				break;
			}
		}
		if(operationArray == null){
			return null;
		}
		// Devices are scanned in list order, and each one is compared with every type in the
		// resolved group.
		for (UserDevice myDevice : userDevices) {
			for (int i = 0; i < operationArray.length; i++) {
				if (myDevice.getType().equals(operationArray[i])) {
					// In this stage the brand comparison is case-sensitive, unlike the service
					// stage. The room must again match exactly, and missing keys are wildcards.
					if ((result.get("modifier") != null && result.get("modifier")
							.equals(myDevice.getBrand())
							|| result.get("modifier") == null)
							&& (result.get("room") != null
							&& result.get("room").equals(myDevice.getRoom()) || result
							.get("room") == null)) {
						equipment = myDevice;
						userDevices.remove(equipment);
						userDevices.add(0, equipment);
						return equipment;
					} else {
						// A device whose type matches but whose brand or room does not is skipped
						// by leaving the inner loop, and the scan moves to the next device.
						// Example: with group {TV, CABLE, NETBOX} and room "A", a TV in room "B"
						// is passed over and a CABLE device in "A" further down is returned.
						break;
					}
				}
			}
		}
		return null;
	}
	/**
	 * Removes the device from the shared list by equals; userDevices must already be assigned.
	 */
	public static void removeEquipment(UserDevice removeEquipment) {
		userDevices.remove(removeEquipment);
	}
	/**
	 * Inserts at the front like addUserDevice, but it expects userDevices to exist already.
	 */
	public static void addEquipment(UserDevice newEquipment){
		userDevices.add(0,newEquipment);
	}
	
	public static int getIconsVersion() {
		return 2;
	}
    public static boolean FOR_INTERNAL_TEST = false;
    public static boolean FOR_TEST_IN_ONLY = true;
    public static boolean USE_CONSECUTIVE_SHOTS = true;
}
