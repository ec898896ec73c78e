/*
 * Turns a parsed voice command into infrared signals for one user device. An intent carries a
 * Bundle "bundle" holding a SerializableMap of recognition fields (attr, attrValue, attrType) and
 * the UserDevice. onHandleIntent stores these in static fields, builds a Controller and passes the
 * map to ExplainAC for "AC" devices or ExplainTV for "TV" devices. ExplainTV maps attr to named
 * keys, sending digits one by one or repeating +/- keys on a SendSignalThread. ExplainAC first
 * calls setKKACmanager, which reads the static mController set by onHandleIntent, to restore the
 * last air-conditioner state. It then applies the change, sends the resulting pattern and saves
 * the new state on the Controller.
 */
package com.renvolor.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.renvolor.Globals;
import com.renvolor.alarm.ACAlarmActivity;
import com.renvolor.data.UserDevice;
import com.renvolor.device.DeviceACActivity;
import com.renvolor.hardware.Controller;

import java.util.HashMap;
import java.util.Map;

public class VoiceActionService extends IntentService {
	/**
	 * A separate instance, used only so static code can create the inner-class binder and
	 * SendSignalThread objects.
	 */
	private static VoiceActionService mVoiceActionService = new VoiceActionService();	
	private static Map<String, String> map = null;	
	private static Controller mController = null;
	private static final String TAG = "VoiceActionService";
	private static KKACManagerV2 mKKACManager=null;
	private static VoiceActionBinder voiceActionBinder = mVoiceActionService.new VoiceActionBinder();
	private static Bundle dataBundle = new Bundle();
	private static UserDevice dev=new UserDevice();
	/**
	 * Set by setKKACmanager for two specific remote ids and null for all others; it is reset on
	 * each call.
	 */
	private static int[] powerPatternsInArray = null;
 
	public VoiceActionService() {
		
		super("com.renvolor.service.VoiceActionService");
	}
    
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(TAG, "onCreat");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		Log.e(TAG, "onStart");		
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {				
		
		// 获取Bundle的数据
		dataBundle = intent.getBundleExtra("bundle");		
		// With no bundle, as from start(), map and dev keep the previous intent's values, so that
		// command is handled again for that device.
		if (dataBundle != null){
			map = ((SerializableMap) dataBundle.getSerializable("map")).getMap();
			dev = (UserDevice)dataBundle.getSerializable("dev");
		}

		// An alarm may have started the app anew, with no screen open: IR goes out from here then.
		if (Globals.curContext == null) {
			Globals.curContext = this;
		}
		// 获取Controller实例
		mController = dev != null ? new Controller(dev) : null;
		if ( (map != null) && mController != null ) {
			// 根据不同的设备类型调用对应的解析函数
			if((dev != null) && dev.getType().equalsIgnoreCase("AC")){
				ExplainAC(map,mController);

				/*刷新当前界面*/
			    if (Globals.curContext instanceof ACAlarmActivity) {
					ACAlarmActivity ac = ((ACAlarmActivity) Globals.curContext);
					ac.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ac.initValue();
						}
					});
				}
				else if (Globals.curContext instanceof DeviceACActivity) {
					DeviceACActivity ac = ((DeviceACActivity) Globals.curContext);
					ac.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ac.updateAlarm();
						}

					});
				}
				
			}else if((dev != null) && dev.getType().equalsIgnoreCase("TV")){
				ExplainTV(map,mController);
			}
				
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestory");

	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "onBind");
		// The binder was made from the static mVoiceActionService, so getService returns that
		// object rather than the running service.
		return voiceActionBinder;
	}
	
	/**
	 * start VoiceActionService
	 *  
	 * @param curContext : current Context of caller
	 * @param intent : unused
	 */
	public static void start(Context curContext, Intent intent) {
		
		// Does nothing unless FOR_INTERNAL_TEST is set. The intent parameter is unused, and the
		// started service receives no bundle.
		if (!Globals.FOR_INTERNAL_TEST) {
			return;
		}
		Globals.curContext = curContext;
		Intent mintent = new Intent(curContext, VoiceActionService.class);
		curContext.startService(mintent);
	}
	
	/**
	 * get int made of all digits in the String
	 * 
	 * returns 1 if the String has no digit
	 * 
	 * @return int made of all digits in the String
	 */
	private static int getNumFromString(String TmpNumMsg) {
		// Keeps every digit in order and drops everything else. For example, " +3x " gives 3,
		// "1a2" gives 12, and text with no digits gives 1. Signs are lost, so callers check for
		// '+' or '-' separately.
		String str = "";
		if (TmpNumMsg == null || "".equals(TmpNumMsg.trim()))
			return 1;
		TmpNumMsg = TmpNumMsg.trim();
		for (int i = 0; i < TmpNumMsg.length(); i++) {
			if (TmpNumMsg.charAt(i) >= '0' && TmpNumMsg.charAt(i) <= '9') {
				str += TmpNumMsg.charAt(i);
			}
		}
		if(str.equals("")) {
			return 1;
		}
		else {
			return Integer.valueOf(str);
		}

	}
	
	/**
	 * 解析并处理TV的语音识别后返回结果
	 * 
	 * @param map：Map形式的解析结果
	 */
	public static void ExplainTV(Map<String, String> map, Controller mController) {
		//get signal name from voiceAPI key
		if(map.get("attr") != null) {
			String name = map.get("attr");
			// Power goes through sendPowerSignal; every other attr is sent with sendSignal by key
			// name.
			if(name.equals("开关")) {
				mController.sendPowerSignal(Globals.curContext, "POWER");
			}
			else if(name.equals("主页")) {
				mController.sendSignal(Globals.curContext, "HOME");
			}
			else if(name.equals("菜单")) {
				mController.sendSignal(Globals.curContext, "MENU");
			}
			else if(name.equals("返回")) {
				mController.sendSignal(Globals.curContext, "RETURN");
			}
			else if(name.equals("确定")) {
				mController.sendSignal(Globals.curContext, "OK");
			}
			else if(name.equals("左")) {
				mController.sendSignal(Globals.curContext, "LEFT");
			}
			else if(name.equals("右")) {
				mController.sendSignal(Globals.curContext, "RIGHT");
			}
			else if(name.equals("上")) {
				mController.sendSignal(Globals.curContext, "UP");
			}
			else if(name.equals("下")) {
				mController.sendSignal(Globals.curContext, "DOWN");
			}
			else if(name.equals("静音")) {
				mController.sendSignal(Globals.curContext, "MUTE");
			}
			else if(name.equals("频道")) {
				if( (map.get("attrValue") != null) ) {
					if(map.get("attrType").equalsIgnoreCase("Integer")) {
						// Each character of an Integer value is sent as its own key; for example,
						// "25" sends "2" and then "5".
						char tmp[] = (map.get("attrValue")).toCharArray();
				        for (int i = 0; i < tmp.length; i++) {
				        	mController.sendSignal(Globals.curContext, String.valueOf(tmp[i]));
						}
					}
					else if(map.get("attrType").equalsIgnoreCase("Object(digital)")){
						// The count comes from the digits and the direction from '+' or '-'; a
						// value with neither sends nothing. For example, "+3" sends CH+ three
						// times, 200 ms apart, on a separate thread so this method returns at
						// once.
						int num = getNumFromString(map.get("attrValue"));
						if(map.get("attrValue").contains("+")) {
							mVoiceActionService.new SendSignalThread().setButtonName("CH+").
							setController(mController).setNum(num).setDelay(200).start();
						}
						else if(map.get("attrValue").contains("-")) {
							mVoiceActionService.new SendSignalThread().setButtonName("CH-").
							setController(mController).setNum(num).setDelay(200).start();
						}
					}
				}
			}
			else if(name.equals("音量")) {
				if( (map.get("attrValue") != null) ) {
					if(map.get("attrType").equalsIgnoreCase("Object(digital)")){
					int num = getNumFromString(map.get("attrValue"));
						if(map.get("attrValue").contains("+")) {
						mVoiceActionService.new SendSignalThread().setButtonName("VOL+").
						setController(mController).setNum(num).setDelay(200).start();
						}
						else if(map.get("attrValue").contains("-")) {
							mVoiceActionService.new SendSignalThread().setButtonName("VOL-").
							setController(mController).setNum(num).setDelay(200).start();
						}
					}
				}
			}

		}
		else Toast.makeText(Globals.curContext, "没有检测到可用关键词", Toast.LENGTH_SHORT).show();		
	}	
	
	/**
	 * 解析并处理AC语音识别后返回的结果
	 *  
	 * @param map : Map形式的解析结果
	 */
	public static void ExplainAC(Map<String, String> map, Controller mController) {
		int index = -1;
		// A new manager is made on each call; setKKACmanager then loads its IR data and the last
		// saved state.
		mKKACManager = new KKACManagerV2();
		if (mKKACManager==null)
		{
			return ;
		}
		setKKACmanager();
		mKKACManager.getACStateV2InString();
		if(map.get("attr") != null) {	// get signal name from voice return
			boolean powerState=false;
			int tmp=1;
			String key = map.get("attr");
			if(key.equals("开关"))
			{
				// Power is toggled only when attrValue and getPowerState() pair as 开 with 1 or 关
				// with 0; other pairings leave it unchanged. If a separate power pattern exists,
				// powerState makes that pattern be sent instead.
				if(  map.get("attrValue").equals("开") && (mKKACManager.getPowerState() == 1) 
				   ||map.get("attrValue").equals("关" ) && (mKKACManager.getPowerState() == 0) )
			{
				if (powerPatternsInArray != null){
					powerState=true;
				}
				mKKACManager.changePowerState();	
			}
			}
			else if(key.equals("制冷")) {
				mKKACManager.getAcStateV2().changeToTargetModel(0);
			} else if(key.equals("制热")) {
				mKKACManager.getAcStateV2().changeToTargetModel(1);
			} else if(key.equals("除湿")) {
				mKKACManager.getAcStateV2().changeToTargetModel(4);
			} 
			 else if(key.equals("自动")) {
				mKKACManager.getAcStateV2().changeToTargetModel(2);
			} else if(key.equals("送风")) {
				mKKACManager.getAcStateV2().changeToTargetModel(3);
			} else if(key.contains("扫风") || key.equals("摆风") && map.get("attrValue").equals("开") )
			{
				mKKACManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
			}
			else if(key.contains("角度") || key.equals("摆风") && map.get("attrValue").equals("关") )
			{
				mKKACManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_FIX);
			}
			else if(key.equals("强力")) {
				mKKACManager.getCurrentACModel().setTargetWindSpeed(3);
			} 
			
			else if(key.equals("风速")) {
					// An attrValue not listed in these branches leaves the wind speed unchanged.
					if( (map.get("attrValue").equals("高风")) || (map.get("attrValue").equals("强劲风"))||(map.get("attrValue").equalsIgnoreCase("MAX")) ) {
                        mKKACManager.getCurrentACModel().setTargetWindSpeed(3);
 				}
					
				else if((map.get("attrValue").equals("微风")) ||(map.get("attrValue").equals("睡眠风")) ||  (map.get("attrValue").equals("静音")) || (map.get("attrValue").equals("低风"))||(map.get("attrValue").equalsIgnoreCase("MIN")) ) 
				 {
					   mKKACManager.getCurrentACModel().setTargetWindSpeed(1);
			}
				else if(map.get("attrValue").equals("中风") ) {
					mKKACManager.getCurrentACModel().setTargetWindSpeed(2);
			}
				else if(map.get("attrValue").equals("自动风") ) {
					mKKACManager.getCurrentACModel().setTargetWindSpeed(0);

			}
			} 
			else if(key.equals("温度") && map.get("attrValue") != null  )
			{
				// An Integer value sets the temperature directly. A digital value steps it num
				// times, and tmp keeps that step count for the tmpnum extra; otherwise tmp stays
				// 1.
				if(map.get("attrType").equalsIgnoreCase("Integer")) {
					mKKACManager.getCurrentACModel().setTemperature(Integer.valueOf(map.get("attrValue")));

				}
				else if(map.get("attrType").equalsIgnoreCase("Object(digital)")){
					int num = getNumFromString(map.get("attrValue"));
					tmp = num;
					if(map.get("attrValue").contains("+")) {
						 for (int i = 0; i < num; i++) {
                         mKKACManager.getCurrentACModel().increaseTmp();
                     }
					}
					else if(map.get("attrValue").contains("-")) {
						for (int i = 0; i < num; i++) {
						mKKACManager.getCurrentACModel().decreaseTmp();
						}
					}
				}
			}
			int[] kkPatternsInArray = null;
			if(!powerState)
			{
				if(mKKACManager.getACIRPattern() != null)
				{
					kkPatternsInArray= mKKACManager.getACIRPatternIntArray();
				}
			}else
			{
				kkPatternsInArray= powerPatternsInArray;	
			}
			
			// The new state is saved before sending, so the next setKKACmanager restores it.
			mController.setLastTimeACStatus(mKKACManager.getACStateV2InString());
			if(kkPatternsInArray != null)
			{

				 // The last entry of the pattern is overwritten with 100000 before sending;
				 // setKKACmanager does the same to the stored power pattern.
				 index= kkPatternsInArray.length - 1;
				 if(index >=0 )
				 {   kkPatternsInArray[index] = 100000;
				 }
				 mController.sendIRSignal(Globals.curContext, mController.getFrequency(), kkPatternsInArray,
							Controller.SignalType.NORMAL_SIGNAL, mController.getRemoteId());				
			}
			
			// Only an open DeviceACActivity is told of the change, through a broadcast carrying
			// the map and tmpnum.
			if(Globals.curContext instanceof DeviceACActivity) {
				Intent intent = new Intent();
				SerializableMap tmpmap = new SerializableMap();
				tmpmap.setMap(map);
				intent.putExtra("map", tmpmap);
				if(tmp != -1){
					    intent.putExtra("tmpnum", tmp);
				}
				intent.setAction("android.intent.action.deviceacactivity");
				Globals.curContext.sendBroadcast(intent);
			}
		}else 
			Toast.makeText(Globals.curContext, "没有检测到可用关键词", Toast.LENGTH_SHORT).show();					
	}

	
	@SuppressLint("UseSparseArrays")
	private static void setKKACmanager() {
		// initKukoon runs before the tag map and IR data are built.
		Globals.myPhone.initKukoon(Globals.curContext);
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		String TagsString = mController.getAcTags();
		if(TagsString!=null)
		{
			// Tags are "::"-separated "key:value" pairs with quotes stripped from the value; for
			// example, `1:"a"::2:"b"` gives {1→a, 2→b}. Entries that do not split into exactly two
			// parts are skipped.
			String[] Tags = TagsString.split("::");
			for(int i=0;i<Tags.length;i++){
				String[] tag = Tags[i].split(":");
				if(tag.length==2){
					int k=Integer.valueOf(tag[0]);
					String tag1=tag[1].replace("\"","");
					map.put(k,tag1);
				}		
			}
		}	
		int remoteID = mController.getRemoteId();
		powerPatternsInArray = null;
		// For remote ids 11717 and 11672, the power pattern comes from a fresh manager that starts
		// from an empty state and is toggled once. Failures are printed, and the manager's pattern
		// is still read afterwards.
		if(remoteID == 11717 || remoteID == 11672)// 这两种遥控器单独生成开关信号
		{
			KKACManagerV2 tempACmanager = new KKACManagerV2();
			try {
				tempACmanager.initIRData(remoteID, map);
	            tempACmanager.setACStateV2FromString("");
				tempACmanager.changePowerState();
			} catch (Exception e) {
				e.printStackTrace();
			}
			powerPatternsInArray=tempACmanager.getACIRPatternIntArray();
			if(powerPatternsInArray != null)
			{

				int index = powerPatternsInArray.length - 1;
				if(index >=0 )
				{  powerPatternsInArray[index] = 100000;
				}
			}
		}
		
		try {
			mKKACManager.initIRData(remoteID, map);
			String mLastTimeAcStatus = mController.getLastTimeAcStatus();
			mKKACManager.setACStateV2FromString(mLastTimeAcStatus);
			// With no saved state, the up/down direction is set to swing for fix-only types, and
			// for full types whose current direction is not 0.
			if(mLastTimeAcStatus.equals("")){
				ACStateV2.UDWindDirectType upType=mKKACManager.getAcStateV2().getCurUDDirectType();
				int currentDirect=mKKACManager.getAcStateV2().getCurUDDirect();
				switch(upType){
				case UDDIRECT_ONLY_FIX:
					mKKACManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
					break;
				case UDDIRECT_FULL:
					if(currentDirect!=0){
						mKKACManager.getAcStateV2().changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
					}
					break;
				default:
					break;	
				}	
			}			
		} catch (Exception e) {
			// Exceptions are printed and swallowed, so the manager may be only partly initialised
			// when ExplainAC continues.
			e.printStackTrace();
		}
	}
	
	/**
	 * binder of VoiceActionService
	 *
	 */
	public class VoiceActionBinder extends Binder {
		
		public VoiceActionService getService() {
			return VoiceActionService.this;
		}
	}

	//signal thread
	private class SendSignalThread extends Thread {
		private Controller tController;
		private String buttonName;
		private int delay;
		private int num;
		
		public SendSignalThread setNum(int num) {
			this.num = num;
			return this;
		}
		
		public SendSignalThread setButtonName(String buttonName) {
			this.buttonName = buttonName;
			return this;
		}
		
		public SendSignalThread setDelay(int delay) {
			this.delay = delay;
			return this;
		}
		
		public SendSignalThread setController(Controller controller) {
			this.tController = controller;
			return this;
		}

		public SendSignalThread() {}
		 @Override 
		 public void run() {
				// Sends num times and sleeps delay ms after each send, including the last. An
				// interrupt is only printed, and the loop carries on.
				for (int i = 0; i < num; i++) {
					tController.sendSignal(Globals.curContext, buttonName);
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}				 
			} 
	};
	
}
