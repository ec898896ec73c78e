/*
 * Keeps the user's devices and scenes in step across three places: lists cached in Globals, a
 * local database reached through UserDatabaseHelper, and the server reached through
 * WebDataManager. Each local edit of a device or scene sets a UserDataStatus mark, writes the row,
 * then calls syncUserDevice or syncUserScene, which pushes it to the server only when the user is
 * logged in and, on success, sets the mark back to Normal or drops the deleted row. syncUserData
 * reconciles the whole local and remote lists later, matching records by a text key and comparing
 * update counters. The remaining methods hand chat, room, photo, alarm and clock calls to a
 * freshly built database helper or read and write a preferences store.
 */
package com.renvolor.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.renvolor.Globals;
import com.renvolor.MainApplication;
import com.renvolor.data.retrofit.BaseObserver;
import com.renvolor.data.retrofit.CloudService;
import com.renvolor.data.retrofit.impl.CloudServiceImpl;
import com.renvolor.data.web.WebDataManager;
import com.renvolor.deskclock.UserAlarm;
import com.renvolor.user.User;
import com.renvolor.util.SharedPreferencesUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserDataManager {
	
	/**
	 * Static, so every instance shares it; it holds the last used device index, the use counter
	 * and the check-in flag.
	 */
	private static SharedPreferencesUtil localUserDataSP = new SharedPreferencesUtil("local_userdata");
	
	private Context context = null;
	/**
	 * Every server call goes through this one object; the sync methods read its isWebError flag
	 * right after fetching headers.
	 */
	private WebDataManager webDB = new WebDataManager();
	
	public UserDataManager(Context context) {
		this.context = context;
	}

	/**
	 * Generic so any stream can use it through compose: the work is subscribed on the io scheduler
	 * and results arrive on the Android main thread, as incrUseTime needs for its observer.
	 */
	public <T> ObservableTransformer<T, T> setThread() { //compose简化线程
		return new ObservableTransformer<T, T>() {

			@Override
			public ObservableSource<T> apply(Observable<T> tObservable) {
				return tObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
			}
		};
	}
	
	/**
	 * The cached lists are emptied, not set to null, so getUserScenes keeps returning the empty
	 * list instead of reloading from the new database.
	 */
	public void clearUserData() {
		if (Globals.userDevices != null) {
			Globals.userDevices.clear();
		}
		if (Globals.userScenes != null) {
			Globals.userScenes.clear();
		}
		
		context.deleteDatabase(UserDatabaseHelper.getLocalUserDBName());
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		// Opening the database right after the file is deleted makes the helper build a new, empty
		// one before the next call needs it.
		dbHelper.getReadableDatabase();
	}
	
	// chatting
	public void addChattingRecord(ChatMsgEntity msg) {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		dbHelper.addChattingRecord(msg);
	}
	
	public List<ChatMsgEntity> getChattingRecordsByFriendName(String friendName) {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		return dbHelper.getChattingRecordsByFriendName(friendName);
	}

	public List<ChatMsgEntity> getChattingRecordsByFriendNameForShowing(String friendName) {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		return dbHelper.getChattingRecordsByFriendNameForShowing(friendName);
	}
	
	public void removeChatMsgByMsgEntity(ChatMsgEntity msgEntity) {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		dbHelper.removeChatMsgByMsgEntity(msgEntity);
	}
	
	// rooms
	public List<String> getUserRooms() {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		return dbHelper.getAllUserRooms();
	}

	public List<String> getUserRoomsByCreateTime() {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		return dbHelper.getAllUserRoomsByCreateTime();
	}
	public boolean isUserRoomExisted(String room) {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		return dbHelper.isRoomExisted(room);
	}

	/**
	 * Calling this twice with the same room stores a single row, since it inserts only names the
	 * database does not yet hold.
	 */
	public void addUserRoom(String room) {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		if (dbHelper.isRoomExisted(room) == false) {
			dbHelper.addUserRoom(room);
		}
	}
	/**
	 * Nothing changes when the new name is already taken; note that the helper takes the new name
	 * first and the old name second.
	 */
	public void updateUserRoom(String oldRoomName, String newRoomName) {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		if (dbHelper.isRoomExisted(newRoomName) == false) {
			dbHelper.updateUserRoom(newRoomName, oldRoomName);
		}
	}
	public void changeUserDeviceRoom(UserDevice newDevice, String oldRoomName){
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		dbHelper.changeUserDeviceRoom(newDevice, oldRoomName);
	}
	public void deleteUserRoom(String room) {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		if (dbHelper.isRoomExisted(room) == true) {
			dbHelper.deleteUserRoom(room);
		}
	}
	
	// devices
	public boolean isUserDeviceExisted(String room, String deviceType, String deviceBrand, String deviceModel) {
		if (Globals.userDevices == null) {
			getUserDevices();
		}
		return Globals.isUserDeviceExisted(room, deviceType, deviceBrand, deviceModel);
	}
	
	public UserDevice getUserDevice(String room, String deviceType, String deviceBrand, String deviceModel) {
		if (Globals.userDevices == null) {
			getUserDevices();
		}
		return Globals.getUserDevice(room, deviceType, deviceBrand, deviceModel);
	}
	
	/**
	 * Unlike getUserScenes, this rereads the database on every call and replaces the cached list.
	 */
	public List<UserDevice> getUserDevices() {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		List<UserDevice> userDevices = dbHelper.getAllUserDevices(false);
		Globals.userDevices = userDevices;
		return Globals.userDevices;
	}
	// 更新设备顺序
	public void updateDeviceSequence(Long deviceId,int sequence){
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		dbHelper.updateDeviceSequence(deviceId, sequence);
	}
	
	/**
	 * Passes true where getUserDevices passes false, and does not touch the cache; syncUserDevices
	 * uses it and then also handles rows marked as deleted.
	 */
	private List<UserDevice> getUserDevicesIgnoreStatus() {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		List<UserDevice> userDevices = dbHelper.getAllUserDevices(true);
		return userDevices;
	}
	
	public List<UserDevice> getUserDevicesInRoom(String room) {
		if (Globals.userDevices == null) {
			getUserDevices();
		}
		return Globals.getUserDevicesInRoom(room);
	}
	
	// 不限制user必须先登录，便于采用本地数据库离线工作
	public void addUserDevice(UserDevice userDevice) {
		addUserRoom(userDevice.getRoom());

		if (Globals.userDevices != null) {
			Globals.addUserDevice(userDevice);
		}

		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		// The mark is set before the insert so the stored row carries it, and syncUserDevice
		// branches on it.
		userDevice.setStatus(UserDataStatus.kStatusAdd);
		if (dbHelper.addUserDevice(userDevice) == true) {
			syncUserDevice(dbHelper, userDevice); // 修改设备内容后同步到服务器端
		}
	}
	
	public void updateUserDevice(UserDevice userDevice) {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		userDevice.setStatus(UserDataStatus.kStatusUpdate);
		if (dbHelper.updateDevice(userDevice) == true) {
			syncUserDevice(dbHelper, userDevice); // 修改设备内容后同步到服务器端
		}
	}
	
	/**
	 * Every cached scene pointing at the device has that slot set to null and is saved and synced
	 * before the device itself is marked deleted.
	 */
	public void removeUserDevice(UserDevice userDevice) {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		
		if (Globals.userDevices != null) {
			Globals.removeUserDevice(userDevice.getId());
		}
		
		// remove all of its reference in user scenes
		if (Globals.userScenes != null) {
			for (UserScene userScene : Globals.userScenes) {
				int index = userScene.getDeviceIndex(userDevice.getId());
				if (index >= 0) {
					userScene.setDevice(index, null);
					// Only a Normal scene is moved to Update, so a pending Add or Delete mark is
					// kept for the next sync.
					if (userScene.getStatus() == UserDataStatus.kStatusNormal) {
						userScene.setStatus(UserDataStatus.kStatusUpdate);
					}
					if (dbHelper.updateUserScene(userScene) == true) {
						syncUserScene(dbHelper, userScene);
					}
				}
			}
		}
		
		// The row is only marked here; it is removed from the database once the server confirms,
		// either now or during syncUserDevices.
		userDevice.setStatus(UserDataStatus.kStatusDelete);
		if (dbHelper.updateDevice(userDevice) == true) {
			syncUserDevice(dbHelper, userDevice); // 修改设备内容后同步到服务器端
		}
	}
	
	/**
	 * The cache is emptied first. The rows are then read from the database without refilling the
	 * cache, and each one is marked as deleted and synced in turn.
	 */
	public void removeAllUserDevices() {
		if (Globals.userDevices != null) {
			Globals.removeAllUserDevices();
		}
		
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		List<UserDevice> devices = dbHelper.getAllUserDevices(false);
		for (UserDevice device : devices) {
			device.setStatus(UserDataStatus.kStatusDelete);
			// The result is not checked, so each device is still sent to syncUserDevice even when
			// its local update fails.
			dbHelper.updateDevice(device);
			syncUserDevice(dbHelper, device); // 修改设备内容后同步到服务器端
		}
	}

	public boolean isUserSceneExisted(String room, String sceneName) {
		if (Globals.userScenes == null) {
			getUserScenes();
		}
		return Globals.isUserSceneExisted(room, sceneName);
	}

	public UserScene getUserScene(String room, String sceneName) {
		if (Globals.userScenes == null) {
			getUserScenes();
		}
		return Globals.getUserScene(room, sceneName);
	}

	/**
	 * Reads the database only while the cache is null; after that, changes reach the list through
	 * the Globals add and remove helpers.
	 */
	public List<UserScene> getUserScenes() {
		if (Globals.userScenes == null) {
			UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
			List<UserScene> userScenes = dbHelper.getAllUserScenes(false);
			Globals.userScenes = userScenes;
		}
		return Globals.userScenes;
	}
	
	private List<UserScene> getUserScenesIgnoreStatus() {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		List<UserScene> userScenes = dbHelper.getAllUserScenes(true);
		return userScenes;
	}
	
	public List<UserScene> getUserScenesInRoom(String room) {
		if (Globals.userScenes == null) {
			getUserScenes();
		}
		return Globals.getUserScenesInRoom(room);
	}

	// 不限制user必须先登录，便于采用本地数据库离线工作
	public void addUserScene(UserScene userScene) {
		addUserRoom(userScene.getRoom());

		if (Globals.userScenes != null) {
			Globals.addUserScene(userScene);
		}
		
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		userScene.setStatus(UserDataStatus.kStatusAdd);
		if (dbHelper.addUserScene(userScene) == true) {
			syncUserScene(dbHelper, userScene); // 修改活动内容后同步到服务器端
		}
	}
	
	public void updateUserScene(UserScene userScene) {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		userScene.setStatus(UserDataStatus.kStatusUpdate);
		if (dbHelper.updateUserScene(userScene) == true) {
			syncUserScene(dbHelper, userScene); // 修改活动内容后同步到服务器端
		}
	}
	
	/**
	 * The scene leaves the cache at once, but its row stays marked Delete until the server
	 * confirms the removal.
	 */
	public void removeUserScene(UserScene userScene) {
		if (Globals.userScenes != null) {
			Globals.removeUserScene(userScene.getId());
		}
		
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		userScene.setStatus(UserDataStatus.kStatusDelete);
		if (dbHelper.updateUserScene(userScene) == true) {
			syncUserScene(dbHelper, userScene); // 修改活动内容后同步到服务器端
		}
	}
	
	/**
	 * The cache is emptied first. The rows are then read from the database without refilling the
	 * cache, and each one is marked as deleted and synced in turn.
	 */
	public void removeAllUserScenes() {
		if (Globals.userScenes != null) {
			Globals.removeAllUserScenes();
		}

		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		List<UserScene> userScene = dbHelper.getAllUserScenes(false);
		for (UserScene userScene1 : userScene) {
			userScene1.setStatus(UserDataStatus.kStatusDelete);
			dbHelper.updateUserScene(userScene1);
			syncUserScene(dbHelper, userScene1); // 修改活动内容后同步到服务器端
		}
	}
	
	/**
	 * A null request is ignored instead of being passed to the database.
	 */
	public void addPhotoRequest(PhotoRequest photoRequest) {
		if (photoRequest == null) {
			return;
		}
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		dbHelper.addPhotoRequest(photoRequest);
	}
	
	public void updatePhotoRequest(PhotoRequest photoRequest) {
		if (photoRequest == null) {
			return;
		}
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		dbHelper.updatePhotoRequest(photoRequest);
	}
	
	public void removePhotoRequest(PhotoRequest photoRequest) {
		if (photoRequest == null) {
			return;
		}
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		dbHelper.removePhotoRequest(photoRequest);
	}

	public List<PhotoRequest> getAllPhotoRequests() {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		return dbHelper.getAllPhotoRequest();
	}

	// 获取所有已审核或未审核的图片
	public List<PhotoRequest> getAllPhotoRequests(boolean audit) {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		return dbHelper.getAllPhotoRequest(audit);
	}
	
	public void addAlarm(AlarmCache cache){
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		dbHelper.addAlarmClock(cache);
	}
	/**
	 * Each alarm and clock call below builds its own helper and returns the helper's result
	 * unchanged.
	 */
	public List<UserAlarm> getAllAlarms() {
		return new UserDatabaseHelper(context).getAlarmClocks();
	}

	public Long getLatestTiming(int pid){
		return new UserDatabaseHelper(context).getLatestTiming(pid);
	}

	public void removeOldAlarms() {
		new UserDatabaseHelper(context).removeOldAlarms();
	}
	public void removeOldTiming() {
		new UserDatabaseHelper(context).removeOldTiming();
	}

	public boolean addClock(ClockCache clockCache){
		return new UserDatabaseHelper(context).addClockCache(clockCache);
	}
	public boolean changeAttrTemp(ClockCache clockCache) {
		return new UserDatabaseHelper(context).changeAttrTemp(clockCache);
	}

	public  boolean changeTimeById(Long id, Long time){
		return new UserDatabaseHelper(context).changeTimeById(id, time);
	}

	public boolean removeClock(ClockCache clockCache){
		return new UserDatabaseHelper(context).removeClockCache(clockCache);
	}
	public List<UserClock> getClocks() {
		return new UserDatabaseHelper(context).getClocks();
	}
	public ClockCache getClockCache(UserClock userClock){
		return new UserDatabaseHelper(context).getClockCache(userClock);
	}
	public List<UserClock> getClockByDeviceId(int deviceId){
		return new UserDatabaseHelper(context).getUserClockByDeviceId(deviceId);
	}
	public UserClock getUserClockById(Long id){
		return new UserDatabaseHelper(context).getUserClockById(id);
	}

	/**
	 * Returns early for a null device, a device without an id, or a null or empty channel; the
	 * write and sync run only when the device reports that its channel list changed.
	 */
	public void addFavorateChannel(UserDevice userDevice, String favChannel) {
		if (userDevice == null || userDevice.getId() == null) {
			return;
		}
		if (favChannel == null || favChannel.isEmpty()) {
			return;
		}
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		if (userDevice.addFavChannel(favChannel) == true) {
			userDevice.setStatus(UserDataStatus.kStatusUpdate);
			if (dbHelper.updateDevice(userDevice) == true) {
				syncUserDevice(dbHelper, userDevice);
			}
		}
	}
	
	public void removeFavorateChannel(UserDevice userDevice, String favChannel) {
		if (userDevice == null || userDevice.getId() == null) {
			return;
		}
		if (favChannel == null || favChannel.isEmpty()) {
			return;
		}
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		if (userDevice.removeFavChannel(favChannel) == true) {
			userDevice.setStatus(UserDataStatus.kStatusUpdate);
			if (dbHelper.updateDevice(userDevice) == true) {
				syncUserDevice(dbHelper, userDevice);
			}
		}
	}
	
	public int getLastUsedDeviceIndex() {
		return localUserDataSP.getInt("LastUsedDeviceIndex", 0);
	}
	
	/**
	 * Negative indices are saved as 0, and an index never saved reads back as 0.
	 */
	public void setLastUsedDeviceIndex(int index) {
		if (index < 0) {
			index = 0;
		}
		localUserDataSP.saveInt("LastUsedDeviceIndex", index);
	}

	/**
	 * Example: a stored 99 is raised, saved and returned as 100; a stored 100 is returned
	 * unchanged and never saved again.
	 */
	public int countUsedTimes() {  //使用次数记录
		int nTimes = localUserDataSP.getInt("UsedTimes", 0);
		if (nTimes < 100) { // 限制次数，防止反复累计
			System.out.println("Used times : " + nTimes);
			nTimes++;
			localUserDataSP.saveInt("UsedTimes", nTimes);
		}
		return nTimes;
	}

	/**
	 * The server is skipped only when the flag is already set and sync is false; passing true
	 * always asks again, and the flag is set only when the call returns non-null.
	 */
	public void checkInThisPhone(boolean sync) {
		if (localUserDataSP.getBoolean("CheckIn", false) == true && sync == false) {
			return;
		}
		if (webDB.checkInThisPhone(Globals.myPhone) != null) {
			localUserDataSP.saveBoolean("CheckIn", true);
		}
	}

	/**
	 * Exits when there is no phone, when its device type is internalIR, or when no network is
	 * active; otherwise the count stored under the device type is raised and sent.
	 */
	public void incrUseTime() {  //使用设备时实现储存时间数
		Log.d("PiDeviceType", (Globals.myPhone != null ? Globals.myPhone.getPiDeviceType() : null) + "");
		if (Globals.myPhone == null || Globals.myPhone.getPiDeviceType().equals("internalIR")) {
			return;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null || info.isAvailable() == false) {
			return;
		}


		final CloudService cloudService = new CloudServiceImpl();
		final HashMap<String, String> map = new HashMap<>();
		// Example: a stored 4 sends useTimes 5 and saves 5; the count is saved before the request,
		// so it grows even if the request later fails.
		int useStatus = MainApplication.getSharedPreferencesUtil().getInt(Globals.myPhone.getPiDeviceType(),0);
		map.put("from", Globals.myPhone.key());
		map.put("useTimes", String.valueOf(useStatus + 1));
		map.put("useDevice",Globals.myPhone.getPiDeviceType());
		Log.d("from", Globals.myPhone.key());
		Log.d("useTimes", useStatus+"");
		MainApplication.getSharedPreferencesUtil().saveInt(Globals.myPhone.getPiDeviceType(), useStatus + 1);
		// The reply is only logged; nothing is retried or undone when the request fails.
		cloudService.incrRemoteUseTime(Globals.myPhone.getPiDeviceType(),map).compose(setThread()).subscribe(new BaseObserver<Boolean>() {
			@Override
			protected void onSuccees(Boolean aBoolean) throws Exception {
				Log.d("Boolean",aBoolean.toString());
			}
		});
	}

	/**
	 * Does nothing when logged out or the mark is Normal; a mark left unchanged after a server
	 * failure lets syncUserData try again.
	 */
	private void syncUserDevice(UserDatabaseHelper dbHelper, UserDevice userDevice) {
		if (User.isLogin() == false) {
			return; // 未登陆时跳过同步服务器端
		}
		int status = userDevice.getStatus();
		if (status == UserDataStatus.kStatusNormal) {
			return;
		}
		else if (status == UserDataStatus.kStatusAdd) {
			// Only a confirmed server add resets the mark to Normal and saves it.
			if (webDB.addUserDevice(userDevice) == true) {
				userDevice.setStatus(UserDataStatus.kStatusNormal);
				dbHelper.updateDevice(userDevice);
			}
		}
		else if (status == UserDataStatus.kStatusDelete) {
			// The local row is removed only after the server confirms the delete.
			if (webDB.removeUserDevice(userDevice) == true) {
				dbHelper.removeUserDevice(userDevice);
			}
		}
		else if (status == UserDataStatus.kStatusUpdate) {
			if (webDB.updateUserDevice(userDevice) == true) {
				userDevice.setStatus(UserDataStatus.kStatusNormal);
				dbHelper.updateDevice(userDevice);
			}
		}
	}
	
	/**
	 * Works like syncUserDevice, but through the server's activity calls.
	 */
	private void syncUserScene(UserDatabaseHelper dbHelper, UserScene userScene) {
		if (User.isLogin() == false) {
			return; // 未登陆时跳过同步服务器端
		}
		int status = userScene.getStatus();
		if (status == UserDataStatus.kStatusNormal) {
			return;
		}
		else if (status == UserDataStatus.kStatusAdd) {
			if (webDB.addUserActivity(userScene) == true) {
				userScene.setStatus(UserDataStatus.kStatusNormal);
				dbHelper.updateUserScene(userScene);
			}
		}
		else if (status == UserDataStatus.kStatusDelete) {
			if (webDB.removeUserActivity(userScene) == true) {
				dbHelper.removeUserScene(userScene);
			}
		}
		else if (status == UserDataStatus.kStatusUpdate) {
			if (webDB.updateUserActivity(userScene) == true) {
				userScene.setStatus(UserDataStatus.kStatusNormal);
				dbHelper.updateUserScene(userScene);
			}
		}
	}
	
	/**
	 * Records are matched across local and remote by this key, e.g. room Hall, type tv, brand b,
	 * model m gives "Hall/tv/b/m"; two records with equal fields share a key and the later one
	 * wins in each map.
	 */
	private String getKey(UserDevice userDevice) {
		return userDevice.getRoom() + "/" + userDevice.getType() + "/" + userDevice.getBrand() + "/" + userDevice.getModel();
	}
	
	/**
	 * Scenes are matched by room and type only, so two scenes of the same type in one room share a
	 * key.
	 */
	private String getKey(UserScene userScene) {
		return userScene.getRoom() + "/" + userScene.getType();
	}

	// 同步用户数据，设备和活动的在线更新，在线添加和本地离线添加的同步
	public void syncUserData() {
		syncUserDevices();
		syncUserScenes();
	}
	
	/**
	 * Reads all local rows and the server's device headers, settles each local device against its
	 * header by key, then fetches and stores every remote device left unmatched.
	 */
	private void syncUserDevices() {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);
		List<UserDevice> localDevices = getUserDevicesIgnoreStatus();
		
		Map<String, UserDevice> mapLocalDevices = new HashMap<String, UserDevice>();
		for (UserDevice userDevice : localDevices) {
			mapLocalDevices.put(getKey(userDevice), userDevice);
		}
		
		List<UserDevice> remoteDeviceHeaders = webDB.getUserDeviceHeaders();
		if (webDB.isWebError()) {
			return; // no headers: nothing may be taken as deleted on the server
		}
		List<UserDevice> remoteDevices = new ArrayList<UserDevice>();
		for (UserDevice userDevice : remoteDeviceHeaders) {
			remoteDevices.add(userDevice);
		}

		// With duplicate keys the last header wins, and only that one is compared in the first
		// loop.
		Map<String, UserDevice> mapRemoteDevices = new HashMap<String, UserDevice>();
		for (UserDevice userDevice : remoteDevices) {
			mapRemoteDevices.put(getKey(userDevice), userDevice);
		}

		Set<String> remoteDoneKeys = new HashSet<String>();
		for (UserDevice localDevice : localDevices) {
			String key = getKey(localDevice);
			UserDevice remoteDevice = mapRemoteDevices.get(key);

			if (remoteDevice == null) { // 云端不存在的，则上传
				// With no remote match, both Delete and Normal rows are removed locally; only Add
				// or Update rows are uploaded and, on success, set to Normal.
				if (localDevice.getStatus() == UserDataStatus.kStatusDelete) {
					dbHelper.removeUserDevice(localDevice);
					if (Globals.userDevices != null) {
						Globals.removeUserDevice(localDevice.getId());
					}
				} else if (localDevice.getStatus() == UserDataStatus.kStatusNormal) {
					dbHelper.removeUserDevice(localDevice);
					if (Globals.userDevices != null) {
						Globals.removeUserDevice(localDevice.getId());
					}
				} else {
					boolean bOK = webDB.addUserDevice(localDevice);
					if (bOK) {
						localDevice.setStatus(UserDataStatus.kStatusNormal);
						dbHelper.updateDevice(localDevice);
					}
				}
				continue;
			}
			
			// Keys added here are skipped by the second loop, so matched devices are never fetched
			// again.
			remoteDoneKeys.add(key);
			
			if (localDevice.getStatus() == UserDataStatus.kStatusDelete) { // 删除
				boolean bOK = webDB.removeUserDevice(localDevice);
				if (bOK) {
					dbHelper.removeUserDevice(localDevice);
				}
			} else { // 更新
				// Example: local counter 3 against remote 2 pushes the local copy; 2 against 5
				// fetches the full device and copies its name, settings and counter; equal
				// counters leave both sides untouched.
				if (localDevice.getUpdateTimes() > remoteDevice.getUpdateTimes()) { // 需要以本地更新为主，并更新云端
					// The result is not checked and the local mark is not reset here.
					webDB.updateUserDevice(localDevice);
				} else if (localDevice.getUpdateTimes() < remoteDevice.getUpdateTimes()) { // 需要以云端为主更新本地
					UserDevice newDevice = webDB.getUserDevice(localDevice.getRoom(), localDevice.getType(), localDevice.getBrand(), localDevice.getModel());
					if (newDevice != null) {
						localDevice.setName(newDevice.getName());
						localDevice.setSettings(newDevice.getSettings());
						localDevice.setUpdateTimes(newDevice.getUpdateTimes());
						dbHelper.updateDevice(localDevice);
					}
				}
			}
		}
		
		// 处理剩余的，云端存在，本地不存在的
		for (UserDevice remoteDevice : remoteDevices) {
			String key = getKey(remoteDevice);
			if (remoteDoneKeys.contains(key) == true) { // 本地做过关联处理的
				continue;
			}

			UserDevice newDevice = webDB.getUserDevice(remoteDevice.getRoom(), remoteDevice.getType(), remoteDevice.getBrand(), remoteDevice.getModel());
			if (newDevice == null) {
				continue;
			}
			dbHelper.addUserDevice(newDevice);
			addUserRoom(newDevice.getRoom()); // add user room
			if (Globals.userDevices != null) {
				Globals.addUserDevice(newDevice);
			}
		}
	}
	
	/**
	 * Uses the same two passes as syncUserDevices, keyed by room and type and using the server's
	 * activity calls.
	 */
	private void syncUserScenes() {
		UserDatabaseHelper dbHelper = new UserDatabaseHelper(context);

		getUserDevices(); // ensure user devices are always cached in memory

		// Like the device version, this read is not cached and includes rows marked as deleted.
		List<UserScene> localScenes = getUserScenesIgnoreStatus();
		
		Map<String, UserScene> mapLocalScenes = new HashMap<String, UserScene>();
		for (UserScene userScene : localScenes) {
			mapLocalScenes.put(getKey(userScene), userScene);
		}

		List<UserScene> remoteSceneHeaders = webDB.getUserActivityHeaders();
		// Without headers no scene may be treated as missing on the server, so nothing is changed.
		if (webDB.isWebError()) {
			return;
		}
		List<UserScene> remoteScenes = new ArrayList<UserScene>();
		for (UserScene userScene : remoteSceneHeaders) {
			remoteScenes.add(userScene);
		}

		Map<String, UserScene> mapRemoteScenes = new HashMap<String, UserScene>();
		for (UserScene userScene : remoteScenes) {
			mapRemoteScenes.put(getKey(userScene), userScene);
		}

		Set<String> remoteDoneKeys = new HashSet<String>();
		for (UserScene localScene : localScenes) {
			String key = getKey(localScene);

			UserScene remoteScene = mapRemoteScenes.get(key);
			if (remoteScene == null) { // 云端不存在的，则上传
				// A Normal scene with no remote match is taken as removed elsewhere and dropped,
				// just like one marked Delete.
				if (localScene.getStatus() == UserDataStatus.kStatusDelete) {
					dbHelper.removeUserScene(localScene);
					if (Globals.userScenes != null) {
						Globals.removeUserScene(localScene.getId());
					}
				} else if (localScene.getStatus() == UserDataStatus.kStatusNormal) {
					dbHelper.removeUserScene(localScene);
					if (Globals.userScenes != null) {
						Globals.removeUserScene(localScene.getId());
					}
				} else {
					boolean bOK = webDB.addUserActivity(localScene);
					if (bOK) {
						localScene.setStatus(UserDataStatus.kStatusNormal);
						dbHelper.updateUserScene(localScene);
					}
				}
				continue;
			}

			remoteDoneKeys.add(key);

			if (localScene.getStatus() == UserDataStatus.kStatusDelete) { // 删除
				boolean bOK = webDB.removeUserActivity(localScene);
				if (bOK) {
					dbHelper.removeUserScene(localScene);
				}
			} else {
				// Same counter rule as devices: the higher counter decides which side is copied,
				// and equal counters change nothing.
				if (localScene.getUpdateTimes() > remoteScene.getUpdateTimes()) { // 需要以本地更新为主
					webDB.updateUserActivity(localScene);
				} else if (localScene.getUpdateTimes() < remoteScene.getUpdateTimes()) { // 需要以云端为主
					UserScene newScene = webDB.getUserActivity(localScene.getRoom(), localScene.getType());
					if (newScene != null) {
						localScene.setName(newScene.getName());
						localScene.setSettings(newScene.getSettings());
						localScene.setUpdateTimes(newScene.getUpdateTimes());
						dbHelper.updateUserScene(localScene);
					}
				}
			}
		}

		// 处理剩余的，云端存在，本地不存在的
		for (UserScene remoteScene : remoteScenes) {
			String key = getKey(remoteScene);
			if (remoteDoneKeys.contains(key) == true) { // 本地做过关联处理的
				continue;
			}

			// The fetched scene is stored as is; a null result skips only this key.
			UserScene newScene = webDB.getUserActivity(remoteScene.getRoom(), remoteScene.getType());
			if (newScene == null) {
				continue;
			}

			dbHelper.addUserScene(newScene);
			addUserRoom(remoteScene.getRoom()); // add user room
			if (Globals.userScenes != null) {
				Globals.addUserScene(newScene);
			}
		}
	}
	
}
