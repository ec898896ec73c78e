/*
 * Groups several UserDevice slots with a list of buttons and keeps, per button, an int mask whose
 * bit i means slot i answers that button. Names, device ids and masks are stored as '='-joined
 * strings: the storage constructor parses them and resolves ids against DataManager's user device
 * list, and the string getters rebuild that format. Slot order must stay fixed because mask bits
 * refer to positions. Changing a mask bit saves the scene through DataManager at once.
 */
package com.renvolor.data;

import com.renvolor.app.DataManager;

import java.io.Serializable;
import java.util.List;

public class UserScene implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private Long mId = (long) -1;
	private String mRoom = null;
	private String mType = null;
	private String mName = null;
	private int mDeviceCount = 0;
	private UserDevice mDevices[] = null;
	private int mDeviceUsed[] = null;
	private int mButtonCount = 0;
	private String mButtonNames[];
	private String mButtonCustomNames[];
	private String mSettings = "";
	private int mStatus = 0;		//场景状态
	private int mUpdateTimes = 0;	//更新次数
	
	public UserScene(){
	}
	
	public UserScene(String type){
		//構造用户自己的Scene
		mRoom = "未设置";
		mType = type;
		mName = "";
		mDeviceCount = 0;
		mDevices = null;
		mDeviceUsed = null;
	}
	
	public UserScene(String type, String lib, String gds, String gus, String btnNames, String btnCusNames){
		//将入参转存
		mType = type;
		mName = lib;
		
		//解析按键名列表
		mButtonNames = btnNames.split("=");
		mButtonCustomNames = btnCusNames.split("=");
		mButtonCount = mButtonNames.length;
		// Splitting an empty string yields one empty element, so this turns an empty list into
		// zero buttons; POWER=VOL+ gives two.
		if(mButtonNames[0].equals("")) mButtonCount = 0;
		mDeviceUsed = new int[mButtonCount];
		
		//获取用户设备清单
		List<UserDevice> deviceList = DataManager.getInstance().getUserDataManager().getUserDevices();
		
		//解析gds到设备对象列表
		String[] cids = gds.split("=");
		String[] dids = gus.split("=");
		mDeviceCount = cids.length;
		// Same empty-string rule as the button names; dids is split separately and must hold at
		// least mButtonCount masks, or the mask loop throws.
		if(cids[0].equals("")) mDeviceCount = 0;
		mDevices = new UserDevice[mDeviceCount];
		for(int i=0; i<mDeviceCount; ++i){
			mDevices[i] = null;
			int id = Integer.parseInt(cids[i]);
			for(int j=0; j<deviceList.size(); ++j){
				// The Long from getId is unboxed and compared by value; no match leaves the slot
				// null, which isValid reports, and with duplicate ids the last match wins.
				if(deviceList.get(j).getId() == id){
					mDevices[i] = deviceList.get(j);
				}
			}
		}
		
		//解析gus到按键掩码列表
		for(int i=0; i<mButtonCount; ++i){
			mDeviceUsed[i] = Integer.parseInt(dids[i]);
		}
	}
	
	//直接由设备列表、按键掩码和按键名构建组合
	public UserScene(String room, String type, String name, UserDevice devices[], int deviceUsed[], String btnNames, String btnCusNames){
		// Keeps the caller's arrays themselves; deviceUsed needs at least one mask per parsed
		// button name.
		mDeviceCount = 0;
		mDevices = null;
		mDeviceUsed = null;
		
		mRoom = room;
		mType = type;
		mName = name;
		
		//解析按键名列表
		mButtonNames = btnNames.split("=");
		mButtonCustomNames = btnCusNames.split("=");
		mButtonCount = mButtonNames.length;
		if(mButtonNames[0].equals("")) mButtonCount = 0;
		
		mDeviceCount = devices.length;
		mDevices = devices;
		mDeviceUsed = deviceUsed;
	}
	
	//判断组合内的设备是否都合法
	public boolean isValid(){
		for(int i=0; i<mDeviceCount; ++i){
			if(mDevices[i]==null){
				return false;
			}
		}
		return true;
	}
	
	public Long getId() {
		return mId;
	}
	public void setId(Long id) {
		mId = id;
	}
	
	//获得Input/Source键在按键表中的位置，没有则返回-1
	public int getInputSourceId() {
		for (int k=0; k<mButtonCount; ++k) {
			if (mButtonNames[k].equalsIgnoreCase("INPUT") || mButtonNames[k].equalsIgnoreCase("SOURCE")) {
				return k;
			}
		}
		return -1;
	}
	
	public String getRoom() {
		return mRoom;
	}
	public void setRoom(String room) {
		mRoom = room;
	}
	public String getType() {
		return mType;
	}
	public void setType(String type) {
		mType = type;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	
	public int getDeviceCount() {
		return mDeviceCount;
	}
	public UserDevice getDevice(int id){
		if(mDevices!=null && id<mDeviceCount)
			return mDevices[id];
		else
			return null;
	}
	public void setDevice(int id, UserDevice device){
		if(id<mDeviceCount) mDevices[id] = device;	//扩展时请增长mDeviceCount
	}
	
	public UserDevice getTvDevice(){
		for(int i=0; i<mDeviceCount; ++i){			
			if(mDevices[i] != null && mDevices[i].getType().equals("TV"))
				return mDevices[i];
		}
		return null;
	}

	public UserDevice getCableDevice(){
		for(int i=0; i<mDeviceCount; ++i){			
			if(mDevices[i] != null && mDevices[i].getType().equals("CABLE"))
				return mDevices[i];
		}
		return null;
	}
	
	public UserDevice getBoxDevice(){
		for(int i=0; i<mDeviceCount; ++i){			
			if(mDevices[i] != null && mDevices[i].getType().equals("NETBOX"))
				return mDevices[i];
		}
		return null;
	}
	
	public UserDevice getDvdDevice(){
		for(int i=0; i<mDeviceCount; ++i){			
			if(mDevices[i] != null && mDevices[i].getType().equals("DVD"))
				return mDevices[i];
		}
		return null;
	}
	
	public boolean isDeviceUsedForButton(int dev, int btn){
		if(dev<mDeviceCount && btn<mButtonCount){
			// Shift binds tighter than &, so this tests bit dev of the button's mask. Example:
			// mask 5 (binary 101) means slots 0 and 2 are used, so dev 1 gives false. Java masks
			// the shift count to five bits, so only slots 0 to 31 have distinct bits.
			return ((1<<dev & mDeviceUsed[btn]) != 0);
		}else
			return false;
	}
	
	public void setDeviceUsedForButton(int dev, int btn, boolean used){
		if(dev<mDeviceCount && btn<mButtonCount){
			if(used)
				mDeviceUsed[btn] |= 1<<dev;
			else
				mDeviceUsed[btn] &= ~(1<<dev);	
		}
		else
			return;
		// Only in-range calls reach this save, and it runs even when the bit already had the
		// requested value.
		DataManager.getInstance().getUserDataManager().updateUserScene(this);	//存储到数据库
	}
	
	public boolean usesDevice(long id) {
		for(int i=0; i<mDeviceCount; ++i){
			if(mDevices[i] != null && mDevices[i].getId()==id){
				return true;
			}
		}
		return false;
	}
	
	public int getDeviceIndex(long id) {
		for(int i=0; i<mDeviceCount; ++i){
			if(mDevices[i] != null && mDevices[i].getId()==id){
				return i;
			}
		}
		return -1;
	}
	
	public String getDeviceIds(){
		String ids = new String();
		// Null slots are written as -1 so later slots keep their position, which the mask bits
		// depend on. Example: ids 3, empty, 7 give 3=-1=7.
		for (int i=0; i<mDeviceCount; ++i){
			if (i == 0){
				if (mDevices[0] != null)
					ids += mDevices[0].getId();
				else
					ids += "-1";	//空设备记为-1
			}else{
				if (mDevices[i] != null)
					ids += "=" + mDevices[i].getId();
				else
					ids += "=-1";
			}
		}
		return ids;
	}
	
	public String getDeviceUseds(){
		String used = new String();
		for (int i=0; i<mButtonCount; ++i){
			if (i == 0){
				used += mDeviceUsed[0];
			}else{
				used += "=" + mDeviceUsed[i];
			}
		}
		return used;
	}
	
	public int getBtnCount(){
		return mButtonCount;
	}
	
	/**
	 * Does not resize the name, custom-name or mask arrays, which the joiners index up to this
	 * count, so it must not exceed their lengths.
	 */
	public void setBtnCount(int count){
		mButtonCount = count;
	}
	
	public String getButtonName(int id){
		return mButtonNames[id];
	}
	
	public void setButtonName(int id, String name){
		mButtonNames[id] = name;
	}
	
	public String getButtonNames(){
		String names = new String();
		for (int i=0; i<mButtonCount; ++i){
			if (i == 0){
				names += mButtonNames[0];
			}else{
				names += "=" + mButtonNames[i];
			}
		}
		return names;
	}
	
	public String getButtonCustomName(int id){
		return mButtonCustomNames[id];
	}
	
	public void setButtonCustomName(int id, String name){
		mButtonCustomNames[id] = name;
	}
	
	public String getButtonCustomNames(){
		String names = new String();
		for (int i=0; i<mButtonCount; ++i){
			if (i == 0){
				names += mButtonCustomNames[0];
			}else{
				names += "=" + mButtonCustomNames[i];
			}
		}
		return names;
	}
	
	public void setSettings(String settings){
		mSettings = settings;
	}
	
	public String getSettings(){
		return mSettings;
	}
	
	public void setStatus(int status) {
		mStatus = status;
	}

	public int getStatus() {
		return mStatus;
	}
	
	public void setUpdateTimes(int times){
		mUpdateTimes = times;
	}
	
	public int getUpdateTimes(){
		return mUpdateTimes;
	}
}
