/*
 * Holds one remote-controlled device: its identity strings, learned IR button data kept as opaque
 * strings, IR timing settings for two output ports, and a list of favourite channel names.
 * Settings and favourites are stored as flat strings, built by getSettings and getFavChannelNames
 * and parsed back by setSettings and setFavChannelNames(String). Display helpers ask
 * Globals.myPhone for the UI language and whether the phone has a built-in IR emitter. The
 * Parcelable path carries only the id and the five identity strings.
 */
package com.renvolor.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvolor.Globals;
import com.renvolor.hardware.IrSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户设备实体，并实现Parcelable接口。
 */
public class UserDevice implements Serializable, Parcelable {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays -1 until setId is called; writeToParcel narrows it to an int, so an id outside the int
	 * range makes Integer.parseInt throw NumberFormatException.
	 */
	private Long mId = (long) -1;			//设备ID
	private String mRoom;					//安装房间
	private String mType;					//设备类型
	private String mBrand;					//设备品牌
	private String mModel;					//品牌分型号
	private String mName;					//用户命名
	
	private String mLastUsedTime = null;	//最近一次使用时间
	private int mButtonCount = 0;			//按键数量
	private String mButtonNames;			//按键名
	private String mButtonCustomNames;		//用户自定义按键名
	private String mButtonFormats;			//按键编码格式
	private String mButtonCodes;			//按键编码
	private String mButtonPulses;			//按键脉冲
	private String mAcTags;  				//空调设置
	
	private int mRemoterId;					//遥控标识ID
	private IrSettings mAudioSettings = new IrSettings();	//AUDIO接口IR参数
	private IrSettings mConsumerSettings = new IrSettings();//CONSUMER接口IR参数
	private int mChannelDigit = 2;			//频道键输入位数
	private int mAudioDDR = 0;				//AUDIO口DDR输出
	/**
	 * Null until a favourite is added or a non-empty string is parsed; getFavChannelNames returns
	 * "" while it is null.
	 */
	private List<String> mChannelNames;		//收藏频道名，每个设备一组
	private int mStatus = 0;				//状态值
	private int mUpdateTimes = 0;			//更新次数
	
	private int sequence;
	
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	public UserDevice(){
		mId = (long) -1;
	}

	/**
	 * Reads fields in the order writeToParcel writes them; button data, settings and favourites
	 * are not in the parcel, so they keep their field defaults.
	 */
	protected UserDevice(Parcel in) {
		mId = Long.parseLong(in.readInt() + "");	//读整数而不是long
		mRoom = in.readString();
		mType = in.readString();
		mBrand = in.readString();
		mModel = in.readString();
		mName = in.readString();
	}
	
	public UserDevice(String room, String type, String brand, String model){
		mId = (long) -1;
		mRoom = room;
		mType = type;
		mBrand = brand;
		mModel = model;
		mName = null;
	}

	public Long getId() {
		return mId;
	}

	public void setId(Long id) {
		mId = id;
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
	
	public String getDisplayType() {
		if (Globals.myPhone.language().equals("ZH")) {
			return Globals.lookupZhName(mType);
		}else {
			return mType;
		}
	}

	public void setType(String type) {
		mType = type;
	}

	public String getBrand() {
		return mBrand;
	}
	
	public String getDisplayBrand() {
		if (Globals.myPhone.language().equals("ZH")) {
			return Globals.lookupZhName(mBrand);
		}else {
			return mBrand;
		}
	}

	public void setBrand(String brand) {
		mBrand = brand;
	}

	public String getModel() {
		return mModel;
	}
	
	/**
	 * Strips the trailing run of digits and underscores, but index 0 is never examined, so a
	 * non-empty model keeps at least one character. Example: RC_123 drops 3, 2, 1 and _ to give
	 * RC; 123 gives 1; an empty model gives "".
	 */
	public String getDisplayModel() {
		//剪下原型号最后的1到n位数字
		int last = mModel.length() - 1;
		for (int i = last; i > 0; --i) {
			char ch = mModel.charAt(i);
			if (ch == '_' || (ch >= '0' && ch <= '9')) {
				last = i - 1;
			}else {
				break;
			}
		}
		return mModel.substring(0, last+1); 
	}

	public void setModel(String model) {
		mModel = model;
	}

	public String getName() {
		if (mName != null && !mName.equals("")) {
			return mName;
		}
		
		if (mType.equals("CABLE")) {
			//运营商直接用型号显示
			return getDisplayModel();
		} else {
			String brandStr = getDisplayBrand();
			String typeStr = getDisplayType();
			// Needs a non-empty display brand and type, since charAt throws on an empty string. A
			// space goes in only when the brand ends in a Latin letter and the type starts with an
			// uppercase Latin letter: Sony plus TV gives Sony TV, while a brand ending in a
			// Chinese character is joined directly.
			char last = brandStr.charAt(brandStr.length() - 1);
			char first = typeStr.charAt(0);
			if (((last >= 'A' && last <= 'Z')||(last >= 'a' && last <= 'z')) && (first >= 'A' && first <= 'Z')) {
				return getDisplayBrand() + " " + getDisplayType();	//英文加空格
			}else {
				return getDisplayBrand() + getDisplayType();	//中文直接连接
			}
			
		}
	}

	public void setName(String name) {
		mName = name;
	}

	public void setLastUsedTime(String time){
		mLastUsedTime = time;
	}
	
	public String getLastUsedTime(){
		return mLastUsedTime;
	}
	
	public int getBtnCount(){
		return mButtonCount;
	}
	
	public void setBtnCount(int count){
		mButtonCount = count;
	}
	
	public String getButtonNames() {
		return mButtonNames;
	}

	public void setButtonNames(String buttonNames) {
		mButtonNames = buttonNames;
	}

	public String getButtonCustomNames() {
		return mButtonCustomNames;
	}

	public void setButtonCustomNames(String buttonCustomNames) {
		mButtonCustomNames = buttonCustomNames;
	}

	public String getButtonFormats() {
		return mButtonFormats;
	}

	public void setButtonFormats(String buttonFormats) {
		this.mButtonFormats = buttonFormats;
	}

	public String getButtonCodes() {
		return mButtonCodes;
	}

	public void setButtonCodes(String buttonCodes) {
		mButtonCodes = buttonCodes;
	}

	public String getButtonPulses() {
		return mButtonPulses;
	}

	public void setButtonPulses(String buttonPulses) {
		mButtonPulses = buttonPulses;
	}
	
	public String getAcTags() {
		return mAcTags;
	}

	public void setAcTags(String ac) {
		mAcTags = ac;
	}

	public int getRemoterId() {
		return mRemoterId;
	}

	public void setRemoterId(int remoterId) {
		mRemoterId = remoterId;
	}

	//设备是否含有遥控数据
	public boolean hasValidIRCode() {
		// Pulses, names and AC tags are not checked here.
		return (mButtonCount > 0 && mButtonFormats != null && mButtonCodes != null);
	}
	
	//解析数据库中记录的设备设置
	public void setSettings(String settings){
		// Input is comma-separated key:value pairs as built by getSettings. A pair without exactly
		// one colon, or with an unknown key, is skipped; a non-integer value throws
		// NumberFormatException after earlier pairs are already applied.
		if (settings == null) {
			return;
		}
		String[] pairs = settings.split(",");
		for (int i=0; i<pairs.length; ++i) {
			String[] items = pairs[i].split(":");
			if (items.length == 2) {
				if (items[0].equals("AudioLongRepeatCount")) {
					mAudioSettings.setPowerRepeatCount(Integer.parseInt(items[1]));
				}else if (items[0].equals("AudioShortRepeatCount")) {
					mAudioSettings.setSignalRepeatCount(Integer.parseInt(items[1]));
				}else if (items[0].equals("AudioSleepTime")) {
					mAudioSettings.setSleepTime(Integer.parseInt(items[1]));
				}else if (items[0].equals("ConsumerLongRepeatCount")) {
					mConsumerSettings.setPowerRepeatCount(Integer.parseInt(items[1]));
				}else if (items[0].equals("ConsumerShortRepeatCount")) {
					mConsumerSettings.setSignalRepeatCount(Integer.parseInt(items[1]));
				}else if (items[0].equals("ConsumerSleepTime")) {
					mConsumerSettings.setSleepTime(Integer.parseInt(items[1]));
				}else if (items[0].equals("ChannelDigit")) {
					mChannelDigit = Integer.parseInt(items[1]);
				}else if (items[0].equals("AudioDDR")) {
					mAudioDDR = Integer.parseInt(items[1]);
				}
			}
		}
	}
	
	//合并设备的设置记录格式字符串，用于保存数据库
	public String getSettings(){
		// Always writes all eight keys, even at default values, so passing the result to
		// setSettings restores the same values.
		String settings = "AudioLongRepeatCount:" + mAudioSettings.getPowerRepeatCount() + 
				",AudioShortRepeatCount:" + mAudioSettings.getSignalRepeatCount() +
				",AudioSleepTime:" + mAudioSettings.getSleepTime() +
				",ConsumerLongRepeatCount:" + mConsumerSettings.getPowerRepeatCount() +
				",ConsumerShortRepeatCount:" + mConsumerSettings.getSignalRepeatCount() +
				",ConsumerSleepTime:" + mConsumerSettings.getSleepTime() + 
				",ChannelDigit:" + mChannelDigit +
				",AudioDDR:" + mAudioDDR;
		return settings;
	}
	
	//根据手机是否有内置红外，返回对应IR口参数
	public IrSettings getIrSettings() {
		// Returns the stored object itself, so changes made through it show up in the next
		// getSettings.
		if (Globals.myPhone.hasInternalIR()) {
			return mConsumerSettings;
		}else {
			return mAudioSettings;
		}
	}
	
	//Audio输出IR参数
	public IrSettings getAudioSettings() {
		return mAudioSettings;
	}
	
	//内置消费类红外口IR参数
	public IrSettings getConsumerSettings() {
		return mConsumerSettings;
	}

	public int getChannelDigit() {
		return mChannelDigit;
	}

	public void setChannelDigit(int digit) {
		mChannelDigit = digit;
	}
	
	public int getAudioDDR() {
		return mAudioDDR;
	}

	public void setAudioDDR(int ddr) {
		mAudioDDR = ddr;
	}
	
	public String getFavChannelNames() {
		// Joins with commas and no trailing separator, the format setFavChannelNames(String)
		// splits; a name containing a comma would come back as two names. Example: [News, Sports]
		// gives News,Sports.
		String result = "";
		if (mChannelNames != null) {
			for (int i=0; i<mChannelNames.size(); ++i) {
				if (i == 0) {
					result += mChannelNames.get(i);
				}else {
					result += "," + mChannelNames.get(i);
				}
			}
		}
		return result;
	}
	
	public List<String> getFavChannelList() {
		return mChannelNames;
	}

	public void setFavChannelNames(List<String> names) {
		mChannelNames = names;
	}
	
	//解析数据库中记录的频道收藏设置
	public void setFavChannelNames(String settings){
		// Null or empty input keeps the existing list rather than clearing it; otherwise a new
		// list replaces it.
		if (settings == null || settings.isEmpty()) {
			return;
		}
		String[] names = settings.split(",");
		//将names转成List
		mChannelNames = new ArrayList<String>();
		for (int i=0; i<names.length; ++i) {
			mChannelNames.add(names[i]);
		}
	}
	
	//添加频道收藏，防止重复，如果已重复，返回false
	public boolean addFavChannel(String channelName) {
		// Duplicates are found with case-sensitive equals, so News and news are kept as two
		// favourites.
		if (mChannelNames == null) {
			mChannelNames = new ArrayList<String>();
			mChannelNames.add(channelName);
			return true;
		}else {
			//检查重复
			for (int i=0; i<mChannelNames.size(); ++i) {
				if (channelName.equals(mChannelNames.get(i))) {
					return false;
				}
			}
			//添加无重复，则添加
			mChannelNames.add(channelName);
			return true;
		}
	}
	
	//移除频道收藏，未找到时返回false
	public boolean removeFavChannel(String channelName) {
		// Removes only the first exact match; duplicates loaded through setFavChannelNames keep
		// their later copies.
		if (mChannelNames == null) {
			return false;
		}
		//检查并删除
		for (int i=0; i<mChannelNames.size(); ++i) {
			if (channelName.equals(mChannelNames.get(i))) {
				mChannelNames.remove(i);
				return true;
			} 
		}
		return false;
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
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with the Parcel constructor, which reads this value with readInt and
		// then the strings in this order.
		dest.writeInt(Integer.parseInt(mId.toString()));
		dest.writeString(mRoom);
		dest.writeString(mType);
		dest.writeString(mBrand);
		dest.writeString(mModel);
		dest.writeString(mName);
	}
	
	public static final Creator<UserDevice> CREATOR = new Creator<UserDevice>() {
        @Override
        public UserDevice createFromParcel(Parcel p) {
            return new UserDevice(p);
        }
        @Override
        public UserDevice[] newArray(int size) {
            return new UserDevice[size];
        }
    };
}
