/*
 * Receives broadcasts from the push SDK and branches on the int "action" extra. One action carries
 * a payload, which is acknowledged to the SDK and then parsed as command=tag text; another carries
 * the client ID, which is stored on Globals.myPhone. onReceiveData handles three commands.
 * PicIdentified and PicNotRemote look up a stored photo request by picture id and post a
 * notification built by pushBuilder. ControlRemote sends an infrared key through a Controller,
 * either by key name to named user devices or as a raw frequency and timing pattern. No payload is
 * acted on while Globals.mainContext is null.
 */
package com.renvolor.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.app.DataManager;
import com.renvolor.data.Device;
import com.renvolor.data.PhotoMatchResult;
import com.renvolor.data.PhotoRequest;
import com.renvolor.data.UserDataManager;
import com.renvolor.data.UserDevice;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.hardware.Controller;
import com.renvolor.identify.PhotoRequestSuccessActivity;

import java.util.List;

@SuppressLint("NewApi") public class PushReceiver extends WakefulBroadcastReceiver {
	
	/**
	 * Created on the first raw-pattern ControlRemote command and reused by later ones handled by
	 * this same instance.
	 */
	private Controller mController = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		// Action 10006 and any unknown action fall through with no effect.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context,
					taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
			if (payload != null) {
				// Bytes are decoded with the platform default charset.
				String data = new String(payload);
				this.onReceiveData(data);
			}
			break;
			
		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Globals.myPhone.setGtClientID(cid);
			break;
		
		case 10006:
			break;
		default:
			break;
		}
	}
	
	private void onReceiveData(String data) {
		
		if (Globals.mainContext == null) {
			return;
		}
		
		if (data == null) {
			return;
		}
		
		// The split is at the first '=' only, so the tag may itself contain '='. For example,
		// "PicNotRemote=42" gives command "PicNotRemote" and tag "42"; text with no '=' is
		// dropped.
		int mark = data.indexOf('=');
		if (mark < 0) {
			return;
		}
		
		String command = data.substring(0, mark);
		String tag = data.substring(mark+1);
		
		PhotoRequest request = null;
		
		// 如果是识别完成的消息
		if (command.equalsIgnoreCase("PicIdentified")) {
			// The tag is picId/type/color/name; fewer than four parts drops the message, and parts
			// past the fourth are ignored.
			String[] data_split = tag.split("/");
			if (data_split.length < 4) {
				return;
			}
			Long picId1 = Long.valueOf(-1);
			try {
				picId1 = Long.parseLong(data_split[0]);
			} catch(NumberFormatException ex) {
				return;
			}
			
			UserDataManager dataManager = DataManager.getInstance().getUserDataManager();
			// The pushed id is matched against either picture id of each stored request, and the
			// first match wins.
			List<PhotoRequest> requests = dataManager.getAllPhotoRequests(false);
			for(int i = 0; i < requests.size(); ++i) {
				Long id1 = requests.get(i).getPicId1();
				Long id2 = requests.get(i).getPicId2();
				if (id1.compareTo(picId1) == 0 || id2.compareTo(picId1) == 0) {
					request = requests.get(i);
					break;
				}
			}
			if (request == null) {
				return;
			}
			
			// 通过服务器验证发送识别请求是否有效
			WebDataManager webDataManager = new WebDataManager();
			// A null result stops here. A "deleted" status removes the local request and posts no
			// notification.
			PhotoMatchResult matchResult = webDataManager.checkPhotoRequest(request);
			
			if (matchResult == null) {
				return;
			}
			if (matchResult.getStatus().equals("deleted")) {
				dataManager.removePhotoRequest(request);
				return;
			}
			
			Device device = matchResult.getDevice();
			if (device == null) {
				return;
			}
			// The server's device is saved on the request. The notification text below uses the
			// names from the pushed tag instead.
			request.setDevice(device);
			dataManager.updatePhotoRequest(request);
					
			String typeName = data_split[1];
			String colorName = data_split[2];
			String deviceName = data_split[3];
			device = new Device(typeName, colorName, deviceName);
			
			Context ctx = Globals.mainContext;
			NotificationManager nManager = (NotificationManager) ctx.getSystemService(
					Context.NOTIFICATION_SERVICE);
			Intent nIntent = new Intent(ctx, PhotoRequestSuccessActivity.class);
			// The request code is always 0 with the same target, so every such notification opens
			// the same success screen.
			PendingIntent nPendingIntent = PendingIntent.getActivity(ctx, 0, nIntent, 
					PendingIntent.FLAG_IMMUTABLE);
			
			Notification n = pushBuilder(ctx, nManager)
			.setSmallIcon(R.drawable.icon)
			.setTicker("您有新识别的遥控器:" + device.getName())
			.setContentTitle("一拍遥控")
			.setContentText("您有新识别的遥控器:" + device.getName())
			.setContentIntent(nPendingIntent)
			.setNumber(1).build();
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			
			// Both branches notify with id 0, so a newer notification replaces an older one still
			// showing.
			nManager.notify(0, n);
		}
		else if (command.equalsIgnoreCase("PicNotRemote")) {
			
			// Here the whole tag is one picture id, compared only with each request's second
			// picture id.
			Long picId = Long.valueOf(-1);
			try {
				picId = Long.parseLong(tag);
			} catch(NumberFormatException ex) {
				return;
			}
			
			UserDataManager dataManager = DataManager.getInstance().getUserDataManager();
			List<PhotoRequest> requests = dataManager.getAllPhotoRequests(false);
			for(int i = 0; i < requests.size(); ++i) {
				Long id2 = requests.get(i).getPicId2();
				if (id2.compareTo(picId) == 0) {
					request = requests.get(i);
					break;
				}
			}
			if (request == null) {
				return;
			}
			
			Context ctx = Globals.mainContext;
			NotificationManager nManager = (NotificationManager) ctx.getSystemService(
					Context.NOTIFICATION_SERVICE);
			
			// This notification sets no content intent, so it opens no screen.
			Notification n = pushBuilder(ctx, nManager)
			.setSmallIcon(R.drawable.icon)
			.setTicker("一拍提示")
			.setContentTitle("一拍遥控")
			.setContentText("请拍摄遥控器的遥控器")
			.setNumber(1).build();
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			
			nManager.notify(0, n);
		}
		else if (command.equalsIgnoreCase("ControlRemote")) {
			String[] data_split = tag.split("/");
			// The key name is sent to every user device whose name equals remoteName, not just the
			// first.
			if (data_split.length == 2) { // keyname/remoteName
				String keyName = data_split[0];
				String remoteName = data_split[1];
				// the remote is a device of this phone, by its name; its key is sent by name
				for (UserDevice device : DataManager.getInstance().getUserDataManager().getUserDevices()) {
					if (remoteName.equals(device.getName())) {
						new Controller(device).sendSignal(Globals.mainContext, keyName);
					}
				}
			}
			else if (data_split.length == 4) { // frequency/timePattern/signalType/remoteID
				// For example, "38000/9000:4500:560/POWER_SIGNAL/7" gives frequency 38000, pattern
				// {9000,4500,560} and remote 7. Any non-integer field drops the whole command, and
				// part counts other than 2 or 4 are ignored.
				int frequency;
				int[] timePattern;
				int remoteID;
				try {
					frequency = Integer.parseInt(data_split[0]);
					String[] pattern_string = data_split[1].split(":");
					timePattern = new int[pattern_string.length];
					for (int i = 0; i < timePattern.length; ++i) {
						timePattern[i] = Integer.parseInt(pattern_string[i]);
					}
					remoteID = Integer.parseInt(data_split[3]);
				} catch(NumberFormatException ex) {
					return;
				}
				String signalName = data_split[2];
				// Any signal name other than exactly "POWER_SIGNAL" is sent as NORMAL_SIGNAL.
				Controller.SignalType signalType = Controller.SignalType.NORMAL_SIGNAL;
				if (signalName.equals("POWER_SIGNAL")) {
					signalType = Controller.SignalType.POWER_SIGNAL;
				}
				if (mController == null) {
					mController = new Controller();
				}
				mController.sendIRSignal(Globals.mainContext, frequency,
						timePattern, signalType, remoteID);
			}
		}
	}

	/** A builder on the "push" channel, made first where the platform has channels. */
	private static Notification.Builder pushBuilder(Context ctx, NotificationManager nManager) {
		Notification.Builder builder = new Notification.Builder(ctx);
		// Before API 26 the builder has no channel. On newer versions the "push" channel is
		// created on every call, which the platform allows for an id that already exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nManager.createNotificationChannel(new NotificationChannel("push", "一拍遥控", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("push");
		}
		return builder;
	}
}
