/*
 * Stores a user's rooms, devices, scenes, photo requests, chat records, alarms and clocks in one
 * local SQLite database, with one table for each kind. A new install gets all seven tables built
 * in their current form, and an upgrade replays schema steps one version at a time until an older
 * file matches that form. Public methods open the writable database and run one query or write.
 * They map cursor rows to model objects through per-table arrays of column names. Methods refer to
 * those names by their position in the array, so the order of each array is part of the code's
 * contract.
 */
package com.renvolor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.umeng.socialize.utils.Log;
import com.renvolor.deskclock.UserAlarm;
import com.renvolor.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Passed to SQLiteOpenHelper as the schema version. When it is raised, onUpgrade receives the
	 * old and new values and runs one switch case for each version crossed, so moving to 7 needs a
	 * new case 6.
	 */
	private static final int kVersion = 6;

	private static final String kLocalUserDBName = "user_data.db";
	/**
	 * The SQL table names don't follow the field names. The room table is "user_scene_tb", and
	 * scenes live in kUserSceneTableName, whose value is "user_activity_tb". Use the fields in
	 * code and these values only when inspecting the file directly.
	 */
	private static final String kUserRoomTableName = "user_scene_tb";
	private static final String kUserDeviceTableName = "user_device_tb";
	private static final String kUserSceneTableName = "user_activity_tb";
	private static final String kUserPhotoRequestTableName = "user_photo_request_tb";
	private static final String kUserChattingRecordsTableName = "user_chatting_tb";
	private static final String kUserAlarmTableName = "user_alarm_tb";
	private static final String kUserClockTableName = "user_clock_tb";
	
	// 房间临时表
	private static final String kUserRoomTableNameTmp = "user_scene_tb_tmp";

	/**
	 * Static, so other code can locate the database file without building a helper.
	 */
	public static String getLocalUserDBName() {
		return kLocalUserDBName;
	}

	/**
	 * Position 1, "name", is the only column that room lookups, renames and deletes match on. The
	 * table also has status, update_times and create_time, which this array doesn't list.
	 */
	private String[] mRoomColumns = new String[] { "id", "name" };

	/**
	 * Each position is used as a literal index across the class: 1 is the room column, 19 is
	 * sequence, and so on. Inserting a name mid-array shifts every later index. The "scene" column
	 * at position 1 holds the room name, which is how updateUserRoom and deleteUserRoom find a
	 * room's devices.
	 */
	private String[] mDeviceColumns = new String[] { "id", "scene", "type",
			"brand", "model", "name", "button_names", "custom_names",
			"code_systems", "codes", "button_count", "settings", "fav_channels",
			"last_used_time", "status", "update_times", "pulses", "ac_tags",
			"remoter_id", "sequence"};

	/**
	 * Position 1, "scene", holds the scene's room (it feeds setRoom). Room and type at positions 1
	 * and 2 form the fallback key when a scene's id is negative.
	 */
	private String[] mSceneColumns = new String[] { "id", "scene", "type",
			"name", "device_ids", "device_useds", "button_names",
			"custom_names", "settings", "status", "update_times" };

	/**
	 * Positions 3 and 4, the two picture ids, serve as the fallback key in updatePhotoRequest and
	 * removePhotoRequest when a request's id is negative.
	 */
	private String[] mPhotoRequestColumns = new String[] { "id", "type",
			"brand", "pic_id1", "pic_id2", "model", "buttons", "settings",
			"ac_tags", "remoter_id" };

	/**
	 * "type" holds the text "1" or "0" for the entity's boolean message type. "id" is queried but
	 * never read back.
	 */
	private String[] mChattingRecordsColumns = new String[] { "id",
			"friend_name", "time", "message", "type" };
	/**
	 * Positions 1 to 6 (device through minute) form the match key in addAlarmClock. "fore_minute"
	 * is written from getmId and read back into setMId.
	 */
	private String[] mAlarmColumns = new String[] { "id", "device", "channel",
			"program", "day_of_month", "hour_of_day", "minute",
			"end_hour_of_day", "end_minute", "fore_minute" } ;
	/**
	 * targetTime is declared as text but is parsed with Long.valueOf in getLatestTiming and
	 * removeOldTiming, so it must hold a decimal number. removeOldTiming reads cursor column 5
	 * directly, which is targetTime only while this order is kept.
	 */
	private String[] mClockColumns = new String[] { "id", "deviceId", "attr",
			"attrType", "attrValue", "targetTime", "repeatDaysOfWeek",
			"repeatValid", "valid","note" } ;

	/**
	 * Nothing is opened here. SQLiteOpenHelper creates or upgrades the file on the first
	 * getWritableDatabase call.
	 */
	public UserDatabaseHelper(Context context) {
		super(context, kLocalUserDBName, null, kVersion);
	}

	/**
	 * Runs only when the file doesn't exist yet and builds the full current schema directly, so
	 * onUpgrade never runs on a fresh install. A column added through an upgrade step must also be
	 * added here, or new and upgraded installs end up with different tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// create_time defaults to the local time of insertion. getAllUserRoomsByCreateTime sorts
		// on this column, and upgrade case 5 exists only to add it.
		String createUserRoomTableSQL = "create table " + kUserRoomTableName
				+ "(id integer primary key autoincrement, "
				+ " name               varchar(32), "
				+ " status             int, " 
				+ " update_times       int," 
				+ "create_time TimeStamp DEFAULT(datetime('now', 'localtime')));";
		db.execSQL(createUserRoomTableSQL);

		// sequence defaults to 0, so a device inserted without one starts at 0. remoter_id is
		// declared bigint but cursorToUserDevices reads it with getInt.
		String createUserDeviceTableSQL = "create table "
				+ kUserDeviceTableName
				+ "(id integer primary key autoincrement, "
				+ " scene              varchar(32), "
				+ " type               varchar(32), " + " brand              varchar(32), "
				+ " model              varchar(32), " + " name               varchar(64), "
				+ " button_names       varchar(2048), "
				+ " custom_names       varchar(2048), "
				+ " code_systems       varchar(2048), "
				+ " codes              varchar(2048), " + " button_count       int,"
				+ " settings           varchar(2048), "
				+ " fav_channels       varchar(2048), "
				+ " last_used_time     varchar(32), "
				+ " status             int, " + " update_times       int, "
				+ " pulses             varchar(4096), "
				+ " ac_tags            varchar(4096), "
				+ " remoter_id         bigint(20)," 
				+ "sequence int DEFAULT 0"
				+ ");";
		db.execSQL(createUserDeviceTableSQL);

		String createUserSceneTableSQL = "create table "
				+ kUserSceneTableName
				+ "(id integer primary key autoincrement, "
				+ " scene              varchar(32), " + " type               varchar(32), "
				+ " name               varchar(32), "
				+ " device_ids         varchar(1024), "
				+ " device_useds       varchar(1024), "
				+ " button_names       varchar(1024), "
				+ " custom_names       varchar(1024), "
				+ " settings           varchar(2048), " + " status             int, "
				+ " update_times       int" 
				+ ");";
		db.execSQL(createUserSceneTableSQL);

		// model, buttons and settings may be NULL. cursorToPhotoRequests attaches a Device only
		// when all three are non-null, and addPhotoRequest leaves them NULL.
		String createUserPhotoRequestTableSQL = "create table "
				+ kUserPhotoRequestTableName
				+ "(id integer primary key autoincrement, "
				+ " type               varchar(64), " + " brand              varchar(32), "
				+ " pic_id1            bigint(20), "
				+ " pic_id2            bigint(20), "
				+ " model              varchar(32), "
				+ " buttons            varchar(8192), "
				+ " settings           varchar(2048), "
				+ " ac_tags            varchar(4096), "
				+ " remoter_id         bigint(20)"
				+ ");";
		db.execSQL(createUserPhotoRequestTableSQL);

		// time is free text. getChattingRecordsByFriendNameForShowing keeps only rows whose time
		// is exactly 14 characters long.
		String createUserChattingRecordsTableSQL = "create table "
				+ kUserChattingRecordsTableName
				+ "(id integer primary key autoincrement, "
				+ " friend_name        varchar(64), " + " time               varchar(32), "
				+ " message            varchar(1024), "
				+ " type               varchar(2)" + "); ";
		db.execSQL(createUserChattingRecordsTableSQL);

		// The table has no unique constraint beyond id. addAlarmClock does its own lookup to
		// decide between insert and update.
		String createUserAlarmTableSQL = "create table "
				+ kUserAlarmTableName
				+ "(id integer primary key autoincrement, "
				+ " device             varchar(64), "
				+ " channel            varchar(64), "
				+ " program            varchar(64), "
				+ " day_of_month       int, "
				+ " hour_of_day        int, " 
				+ " minute             int, "
				+ " end_hour_of_day    int, " 
				+ " end_minute         int, " 
				+ " fore_minute        int" + "); ";
		db.execSQL(createUserAlarmTableSQL);
		
		// The same statement appears in upgrade case 4, and both must stay identical so new and
		// upgraded installs agree.
		String createUserClockTableSQL = "create table "
				+ kUserClockTableName
				+ "(id integer primary key autoincrement, "
				+ " deviceId           bigint(20), "
				+ " attr               varchar(64), "
				+ " attrType           varchar(64), "
				+ " attrValue          varchar(1024)  , "
				+ " targetTime         varchar(64), "
				+ " repeatDaysOfWeek   varchar(8), " 
				+ " repeatValid        int ," 
				+ " valid              int ," 
				+ " note               varchar(1024) );";
		// Logs the clock-table SQL at error level each time the database is created.
		Log.e("SQL!!!onCreate!!",createUserClockTableSQL);
		db.execSQL(createUserClockTableSQL);

		// initData's body is empty, so a new database starts with no rows. Default scenes are
		// inserted later, by getAllUserScenes, when it finds none.
		initData(db);
	}

	private void initData(SQLiteDatabase db) {
	}

	/**
	 * Case i moves the schema from version i to version i+1, and the loop runs i from oldVersion
	 * to newVersion-1. For example, upgrading from 3 to 6 runs case 3 (ac_tags and remoter_id on
	 * two tables), then case 4 (clock table), then case 5 (room rebuild and sequence). A version
	 * without a case falls to default and changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (int i = oldVersion; i < newVersion; ++i) {
			switch (i) {
			case 1:
				// Creates the table without ac_tags and remoter_id. Case 3 adds those two columns,
				// so after the full chain the table matches onCreate's version, and both steps
				// must stay as they are.
				String createUserPhotoRequestTableSQL = "create table "
						+ kUserPhotoRequestTableName
						+ "(id integer primary key autoincrement, "
						+ " type               varchar(64), "
						+ " brand              varchar(32), "
						+ " pic_id1            bigint(20), "
						+ " pic_id2            bigint(20), "
						+ " model              varchar(32), "
						+ " buttons            varchar(8192), "
						+ " settings           varchar(2048)" + "); ";
				db.execSQL(createUserPhotoRequestTableSQL);
				break;
			case 2:
				// Adds the pulses column, which onCreate's device table already includes.
				String addPulseA = "alter table " + kUserDeviceTableName
						+ " add pulses varchar(4096);";
				db.execSQL(addPulseA);
				break;
			case 3:
				// Adds ac_tags and remoter_id to both the device table and the photo request
				// table. All four ALTER statements must succeed for the later cases to match
				// onCreate.
				String addACTags = "alter table " + kUserDeviceTableName
				+ " add ac_tags varchar(4096);";
				db.execSQL(addACTags);

				String addRemoter = "alter table " + kUserDeviceTableName
						+ " add remoter_id bigint(20);";
				db.execSQL(addRemoter);
				
				String addACTagsA = "alter table " + kUserPhotoRequestTableName
				+ " add ac_tags varchar(4096);";
				db.execSQL(addACTagsA);
				
				String addRemoterA = "alter table " + kUserPhotoRequestTableName
				+ " add remoter_id bigint(20);";
				db.execSQL(addRemoterA);
				
				break;
			case 4:
				// Must match the clock table SQL in onCreate so that upgraded and new installs
				// share a schema.
				String createUserClockTableSQL = "create table "
				+ kUserClockTableName
				+ "(id integer primary key autoincrement, "
				+ " deviceId           bigint(20), "
				+ " attr               varchar(64), "
				+ " attrType           varchar(64), "
				+ " attrValue          varchar(1024)  , "
				+ " targetTime         varchar(64), "
				+ " repeatDaysOfWeek   varchar(8), "
				+ " repeatValid        int ,"
				+ " valid              int ,"
				+ " note               varchar(1024) );";
			db.execSQL(createUserClockTableSQL);
				break;
			case 5:
				// SQLite's ALTER TABLE ADD COLUMN rejects a default written as a parenthesised
				// expression, so create_time can't simply be added. Instead the room table is
				// rebuilt through a temporary table. The transaction makes the create, copy, drop,
				// rename and device ALTER succeed or fail together.
				db.beginTransaction();  //手动设置开始事务   
				try {
					// 创建临时场景表
					String createUserRoomTableSQL = "create table " + kUserRoomTableNameTmp
							+ "(id integer primary key autoincrement, "
							+ " name               varchar(32), "
							+ " status             int, " 
							+ " update_times       int," 
							+ "create_time TimeStamp DEFAULT(datetime('now', 'localtime')));";
					db.execSQL(createUserRoomTableSQL);

					// 数据拷贝到临时表
					String copyToTmpTable = "\tINSERT INTO " + kUserRoomTableNameTmp + " SELECT id, name, status,update_times,CURRENT_TIMESTAMP FROM " + kUserRoomTableName + ";";
					db.execSQL(copyToTmpTable);

					// 删掉旧表
					db.execSQL("DROP TABLE " + kUserRoomTableName + ";");

					// 重命名新表
					db.execSQL("alter table " + kUserRoomTableNameTmp + " RENAME TO " +kUserRoomTableName + ";");

					// 设置自排序默认值
					String addSequenceA = "alter table " + kUserDeviceTableName
					+ " add sequence int DEFAULT 0;";
					// Adds the sequence column to devices inside the same transaction, and every
					// existing device gets the default 0.
					db.execSQL(addSequenceA);
					// Must be the last call in the try block. If any earlier statement throws,
					// endTransaction in the finally block rolls back all five statements.
					db.setTransactionSuccessful();  //设置事务为成功状态
				} catch (Exception e) {
					 // Logs the error and rethrows, so opening the database fails instead of
					 // continuing with a half-rebuilt room table.
					 Log.d(e.toString());
					 throw new RuntimeException(e);
				} finally {  
				    db.endTransaction();    //事务提交
				}
				break;
			default:
				break;
			}
		}
	}

	// === User Room
	public List<String> getAllUserRooms() {
		// Reads only the name column with no ORDER BY, so names come back in whatever order SQLite
		// yields. An empty table gives an empty list, because isAfterLast is true straight away on
		// a cursor with no rows.
		List<String> rooms = new ArrayList<String>();
        SQLiteDatabase db = this.getWritableDatabase();
        String[] columns = new String[] { mRoomColumns[1] };
        Cursor cursor = db.query(kUserRoomTableName, columns, null, null, null, null, null);

        int nameIndex = cursor.getColumnIndex(columns[0]);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	String room = cursor.getString(nameIndex);
        	rooms.add(room);
            cursor.moveToNext();
        }
        db.close();
        return rooms;
	}

	// 场景顺序按添加时间排序
	public List<String> getAllUserRoomsByCreateTime() {
		List<String> rooms = new ArrayList<String>();
        SQLiteDatabase db = this.getWritableDatabase();
        String[] columns = new String[] { mRoomColumns[1] };
        // Sorts newest first by create_time. Rooms carried over by upgrade case 5 all share the
        // same upgrade timestamp, so their order among themselves isn't fixed by this sort.
        Cursor cursor = db.query(kUserRoomTableName, columns, null, null, null, null, "create_time DESC");

        int nameIndex = cursor.getColumnIndex(columns[0]);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	String room = cursor.getString(nameIndex);
        	rooms.add(room);
            cursor.moveToNext();
        }
        db.close();
        return rooms;
	}


	/**
	 * The name is passed as a bound argument, so the match is exact text equality. Any count above
	 * zero returns true, including when duplicate rows share the name.
	 */
	public boolean isRoomExisted(String room) {
		boolean result = false;

		SQLiteDatabase db = this.getWritableDatabase();
		String selection = mRoomColumns[1] + "=?";
		String[] selectionArgs = { room };
		Cursor cursor = db.query(kUserRoomTableName, mRoomColumns, selection,
				selectionArgs, null, null, null);

		int count = cursor.getCount();
		if (count > 0) {
			result = true;
		}
		db.close();
		return result;
	}

	/**
	 * Writes only the name. status and update_times stay NULL and create_time takes its column
	 * default. No duplicate check is made here; isRoomExisted is the lookup for that.
	 */
	public void addUserRoom(String room) {
		String kColumns[] = new String[] { "id", "name" };

		ContentValues values = new ContentValues();
		values.put(kColumns[1], room);

        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(kUserRoomTableName, null, values);
        db.close();
	}

	/**
	 * Renames the room row and moves every device whose room column equals oldRoom to newRoom, so
	 * the name-based link between devices and rooms survives. The two updates run as separate
	 * statements, not in one transaction, and the scene table is not touched.
	 */
	public void updateUserRoom(String newRoom, String oldRoom) {
		String kColumns[] = new String[] { "id", "name" };

		ContentValues values = new ContentValues();
		values.put(kColumns[1], newRoom);

		ContentValues valuesA = new ContentValues();
		valuesA.put(mDeviceColumns[1], newRoom);

        SQLiteDatabase db = this.getWritableDatabase();
        db.update(kUserRoomTableName, values, mRoomColumns[1] + "=?", new String [] { oldRoom});
        db.update(kUserDeviceTableName, valuesA, mDeviceColumns[1] + "=?", new String [] { oldRoom});
        db.close();
	}

	/**
	 * Deletes the room row and every device stored under that room name.
	 */
	public void deleteUserRoom(String room) {
		String kColumns[] = new String[] { "id", "name" };

		ContentValues values = new ContentValues();
		values.put(kColumns[1], room);

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(kUserRoomTableName, mRoomColumns[1] + "=?", new String [] { room});
        db.delete(kUserDeviceTableName, mDeviceColumns[1] + "=?", new String [] { room});
        db.close();
	}
	
	// === User Device
	public boolean isUserDeviceExisted(String room, String type, String brand,
			String model) {
		// Counts every matching row whatever its status, so a device with status -1 still makes
		// this true. getUserDevice skips such rows.
		boolean result = false;

		SQLiteDatabase db = this.getWritableDatabase();
		String selection = mDeviceColumns[1] + "=? and " + mDeviceColumns[2]
				+ "=? and " + mDeviceColumns[3] + "=? and " + mDeviceColumns[4]
				+ "=?";
		String[] selectionArgs = { room, type, brand, model };
		Cursor cursor = db.query(kUserDeviceTableName, mDeviceColumns,
				selection, selectionArgs, null, null, null);

		int count = cursor.getCount();
		if (count > 0) {
			result = true;
		}
		db.close();
		return result;
	}

	/**
	 * Looks each column index up by name once, so the cursor must come from a query that selects
	 * the mDeviceColumns names. The loop then builds one UserDevice per row, in cursor order, with
	 * no status filtering.
	 */
	private List<UserDevice> cursorToUserDevices(Cursor cursor) {
		List<UserDevice> devices = new ArrayList<UserDevice>();

		int idIndex              = cursor.getColumnIndex(mDeviceColumns[0]);
		int roomIndex            = cursor.getColumnIndex(mDeviceColumns[1]);
		int typeIndex            = cursor.getColumnIndex(mDeviceColumns[2]);
		int brandIndex           = cursor.getColumnIndex(mDeviceColumns[3]);
		int modelIndex           = cursor.getColumnIndex(mDeviceColumns[4]);
		int nameIndex            = cursor.getColumnIndex(mDeviceColumns[5]);
		int buttonNamesIndex     = cursor.getColumnIndex(mDeviceColumns[6]);
		int customNamesIndex     = cursor.getColumnIndex(mDeviceColumns[7]);
		int codeSystemsIndex     = cursor.getColumnIndex(mDeviceColumns[8]);
		int buttonCodesIndex     = cursor.getColumnIndex(mDeviceColumns[9]);

		int buttonCountIndex     = cursor.getColumnIndex(mDeviceColumns[10]);
		int settingsIndex        = cursor.getColumnIndex(mDeviceColumns[11]);
		int favChannelNamesIndex = cursor.getColumnIndex(mDeviceColumns[12]);
		int lastUsedTimeIndex    = cursor.getColumnIndex(mDeviceColumns[13]);
		int statusIndex          = cursor.getColumnIndex(mDeviceColumns[14]);

		int updateTimesIndex     = cursor.getColumnIndex(mDeviceColumns[15]);
		int pulsesIndex 		 = cursor.getColumnIndex(mDeviceColumns[16]);
		int acTagsIndex 		 = cursor.getColumnIndex(mDeviceColumns[17]);
		int remoterIdIndex 		 = cursor.getColumnIndex(mDeviceColumns[18]);
		int sequenceIndex 		 = cursor.getColumnIndex(mDeviceColumns[19]);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			long id = cursor.getLong(idIndex);
			String room = cursor.getString(roomIndex);
			String type = cursor.getString(typeIndex);
			String brand = cursor.getString(brandIndex);
			String model = cursor.getString(modelIndex);
			String name = cursor.getString(nameIndex);
			int btnCount = cursor.getInt(buttonCountIndex);
			String btnNames = cursor.getString(buttonNamesIndex);
			String btnCustomNames = cursor.getString(customNamesIndex);
			String btnCodeSystems = cursor.getString(codeSystemsIndex);
			String btnCodes = cursor.getString(buttonCodesIndex);
			String btnPulses = cursor.getString(pulsesIndex);
			String settings = cursor.getString(settingsIndex);
			String favChannelNames = cursor.getString(favChannelNamesIndex);
			String lastUsedTime = cursor.getString(lastUsedTimeIndex);
			int status = cursor.getInt(statusIndex);
			int updateTimes = cursor.getInt(updateTimesIndex);
			String acTags = cursor.getString(acTagsIndex);
			int remoterId = cursor.getInt(remoterIdIndex);
			// getInt returns 0 for a NULL column, so a row without a sequence reads as 0, the same
			// as the column default.
			int sequence = cursor.getInt(sequenceIndex);

			// The four key fields go through the constructor and everything else through setters.
			// The row id is copied so that later updates and deletes can match by id.
			UserDevice d = new UserDevice(room, type, brand, model);
			d.setId(id);
			d.setName(name);
			d.setBtnCount(btnCount);
			d.setButtonNames(btnNames);
			d.setButtonCustomNames(btnCustomNames);
			d.setButtonFormats(btnCodeSystems);
			d.setButtonCodes(btnCodes);
			d.setButtonPulses(btnPulses);
			d.setSettings(settings);
			d.setFavChannelNames(favChannelNames);
			d.setLastUsedTime(lastUsedTime);
			d.setStatus(status);
			d.setUpdateTimes(updateTimes);
			d.setAcTags(acTags);
			d.setRemoterId(remoterId);
			d.setSequence(sequence);

			devices.add(d);
			cursor.moveToNext();
		}
		return devices;
	}

	public UserDevice getUserDevice(String room, String type, String brand,
			String model) {
		UserDevice device = null;

		// Returns null without opening the database if any of the four key fields is null or
		// empty.
		if (room == null || room.isEmpty()) {
			return device;
		}
		if (type == null || type.isEmpty()) {
			return device;
		}
		if (brand == null || brand.isEmpty()) {
			return device;
		}
		if (model == null || model.isEmpty()) {
			return device;
		}

        SQLiteDatabase db = this.getWritableDatabase();
		String selection = mDeviceColumns[1] + "=? and " + mDeviceColumns[2]
				+ "=? and " + mDeviceColumns[3] + "=? and " + mDeviceColumns[4]
				+ "=?";
		String[] selectionArgs = { room, type, brand, model };
		Cursor cursor = db.query(kUserDeviceTableName, mDeviceColumns,
				selection, selectionArgs, null, null, null);
		List<UserDevice> lists = cursorToUserDevices(cursor);

		for (UserDevice d : lists) {
			// Rows with status -1 are passed over, and the first other match in cursor order is
			// returned. If every match has status -1, or none exists, the result stays null.
			if (d.getStatus() == -1) {
				continue;
			}
			device = d;
			break;
		}
        db.close();
		return device;
	}

	public List<UserDevice> getAllUserDevices(boolean getAll) {
        SQLiteDatabase db = this.getWritableDatabase();
		// getAll true returns every row. false drops rows with status -1.
		List<UserDevice> mList = cursorToUserDevices(db.query(
				kUserDeviceTableName, mDeviceColumns, null, null, null, null,
				null));

		List<UserDevice> result = new ArrayList<UserDevice>();
		for (UserDevice d : mList) {
			if (!getAll && d.getStatus() == -1) {
				continue;
			}
			result.add(d);
		}
        db.close();
		return result;
	}

	public void updateDeviceSequence(Long deviceId, int sequence) {
        SQLiteDatabase db = this.getWritableDatabase();
    	db.beginTransaction();  //手动设置开始事务  
        try {
        	ContentValues value = new ContentValues();
    		// The value is written as text, for example "3". The column is declared int, so
    		// SQLite's integer affinity stores it as the number 3. Any exception is logged and
    		// swallowed, and endTransaction then rolls the update back.
    		value.put(mDeviceColumns[19], "" + sequence);
    		// Matches by id only, so a device that has no row id yet is not changed.
    		db.update(kUserDeviceTableName, value, mDeviceColumns[0] + "=?", new String[] { deviceId + "" });
    		db.setTransactionSuccessful(); // 设置事务为成功
        } catch (Exception e) {
        	Log.d("error", e.toString());
        } finally {
            db.endTransaction(); // 事务提交
        }
	}

	public List<UserDevice> getUserDevicesInRoom(String room) {
        SQLiteDatabase db = this.getWritableDatabase();
		String selection = mDeviceColumns[1] + "=?";
		String[] selectionArgs = { room };
		// Same status -1 filter as getUserDevice, applied to every device stored under the given
		// room name.
		List<UserDevice> mList = cursorToUserDevices(db.query(
				kUserDeviceTableName, mDeviceColumns, selection, selectionArgs,
				null, null, null));

		List<UserDevice> result = new ArrayList<UserDevice>();
		for (UserDevice d : mList) {
			if (d.getStatus() == -1) {
				continue;
			}
			result.add(d);
		}
        db.close();
		return result;
	}

	public boolean addUserDevice(UserDevice device) {
		ContentValues values = new ContentValues();

		values.put(mDeviceColumns[1], device.getRoom());
		values.put(mDeviceColumns[2], device.getType());
		values.put(mDeviceColumns[3], device.getBrand());
		values.put(mDeviceColumns[4], device.getModel());
		// Optional fields that are null (or an empty favourite-channel string) are left out, so
		// those columns stay NULL in the new row.
		if (device.getName() != null) {
			values.put(mDeviceColumns[5], device.getName());
		}

		// The five button columns are written together, and only when hasValidIRCode holds.
		// Otherwise all five stay NULL.
		if (device.hasValidIRCode()) {
			values.put(mDeviceColumns[6], device.getButtonNames());
			values.put(mDeviceColumns[7], device.getButtonCustomNames());
			values.put(mDeviceColumns[8], device.getButtonFormats());
			values.put(mDeviceColumns[9], device.getButtonCodes());
			values.put(mDeviceColumns[10], device.getBtnCount());
		}

		if (device.getSettings() != null) {
			values.put(mDeviceColumns[11], device.getSettings());
		}

		String fcns = device.getFavChannelNames();
		if (fcns != null && !fcns.isEmpty()) {
			values.put(mDeviceColumns[12], fcns);
		}

		if (device.getLastUsedTime() != null) {
			values.put(mDeviceColumns[13], device.getLastUsedTime());
		}

		// These six columns are always written, so their getters' values go into the row even when
		// they are null.
		values.put(mDeviceColumns[14], device.getStatus());
		values.put(mDeviceColumns[15], device.getUpdateTimes());
		values.put(mDeviceColumns[16], device.getButtonPulses());
		values.put(mDeviceColumns[17], device.getAcTags());
		values.put(mDeviceColumns[18], device.getRemoterId());
		values.put(mDeviceColumns[19], device.getSequence());

        // Before the insert, every device whose sequence is above 0 is lowered by one, and rows at
        // 0 stay at 0. For example, sequences 0, 1 and 3 become 0, 0 and 2, and then the new row
        // is inserted with the device's own sequence. The shift and the insert run outside any
        // transaction.
        SQLiteDatabase db = this.getWritableDatabase();
        // 让每个device的位置顺序升序
		db.execSQL("update " + kUserDeviceTableName + " set " + mDeviceColumns[19] + "="
				+ mDeviceColumns[19] + "-1 where " + mDeviceColumns[19] + ">0;");
        // insert returns -1 on failure, which leaves the device's id unchanged and returns false.
        // The sequence shift above is not undone in that case. On success the new row id is stored
        // on the device.
        Long result = db.insert(kUserDeviceTableName, null, values);
        db.close();
        if (result < 0) {
        	return false;
        }
        device.setId(result);
        return true;
	}

	public void removeUserDevice(UserDevice device) {
        SQLiteDatabase db = this.getWritableDatabase();
		// A non-negative id deletes exactly that row. Otherwise the four-field key deletes every
		// row that matches it, which may be several.
		if (device.getId() >= 0) {
	        db.delete(kUserDeviceTableName, mDeviceColumns[0] + "=?", new String [] { device.getId().toString() });
		} else {
	    	String selection = mDeviceColumns[1] + "=? and " + mDeviceColumns[2]
					+ "=? and " + mDeviceColumns[3] + "=? and " + mDeviceColumns[4]
					+ "=?";
			String[] selectionArgs = { device.getRoom(), device.getType(), device.getBrand(), device.getModel() };
			db.delete(kUserDeviceTableName, selection, selectionArgs);
		}
        db.close();
	}
	
	/**
	 * Chooses the target rows the same way as removeUserDevice. The fallback key uses the room
	 * still stored on the object, and the object's own room field is not changed here.
	 */
	public void changeUserDeviceRoom(UserDevice userDevice, String room) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put(mDeviceColumns[1], room);
		Log.d("moveDevice", "" + room);
		Log.d("moveDevice", "" + userDevice.getId());
		if (userDevice.getId() >= 0) {
			Log.d("moveDevice", "" + userDevice.getId());
			db.update(kUserDeviceTableName, v, mDeviceColumns[0] + "=?", new String[] { userDevice.getId().toString() });
		} else {
			String selection = mDeviceColumns[1] + "=? and " + mDeviceColumns[2]
					+ "=? and " + mDeviceColumns[3] + "=? and " + mDeviceColumns[4]
					+ "=?";
			String[] selectionArgs = { userDevice.getRoom(), userDevice.getType(), userDevice.getBrand(), userDevice.getModel() };
			db.update(kUserDeviceTableName, v, selection, selectionArgs);
		}
		db.close();
	}


	/**
	 * Room, type, brand, model and sequence are never written, so this can't move a device or
	 * reorder it. Optional fields that are null are left out, which keeps their stored values.
	 * update_times is written from the object's current count and the object is raised by one
	 * afterwards. For example, with 4 on the object, the row gets 4 and the object becomes 5, and
	 * the next update writes 5.
	 */
	public boolean updateDevice(UserDevice device) {
		int result = 0;

        SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		if (device.getName() != null) {
			values.put(mDeviceColumns[5], device.getName());
		}

		if (device.hasValidIRCode()) {
			values.put(mDeviceColumns[6], device.getButtonNames());
			values.put(mDeviceColumns[7], device.getButtonCustomNames());
			values.put(mDeviceColumns[8], device.getButtonFormats());
			values.put(mDeviceColumns[9], device.getButtonCodes());
			values.put(mDeviceColumns[10], device.getBtnCount());
		}

		if (device.getSettings() != null) {
			values.put(mDeviceColumns[11], device.getSettings());
		}

		String fcns = device.getFavChannelNames();
		if (fcns != null && !fcns.isEmpty()) {
			values.put(mDeviceColumns[12], fcns);
		}

		if (device.getLastUsedTime() != null) {
			values.put(mDeviceColumns[13], device.getLastUsedTime());
		}

		values.put(mDeviceColumns[14], device.getStatus());
		values.put(mDeviceColumns[15], device.getUpdateTimes());
		if (device.getButtonPulses() != null) {
			values.put(mDeviceColumns[16], device.getButtonPulses());
		}
		if (device.getAcTags() != null) {
			values.put(mDeviceColumns[17], device.getAcTags());
		}
		values.put(mDeviceColumns[18], device.getRemoterId());

		// An id of 0 or more updates by id. A negative id updates every row that matches the
		// four-field key.
		if (device.getId() >= 0) {
			result = db.update(kUserDeviceTableName, values, mDeviceColumns[0]
					+ "=?", new String[] { device.getId().toString() });
		} else {
			String selection = mDeviceColumns[1] + "=? and " + mDeviceColumns[2]
					+ "=? and " + mDeviceColumns[3] + "=? and " + mDeviceColumns[4]
					+ "=?";
			String[] selectionArgs = { device.getRoom(), device.getType(),
					device.getBrand(), device.getModel() };

			result = db.update(kUserDeviceTableName, values, selection,
					selectionArgs);
		}

		if (result > 0) {
			device.setUpdateTimes(device.getUpdateTimes() + 1);
		}
        db.close();
		return result > 0;
	}

	// === User Scene
	public List<UserScene> getAllUserScenes(boolean getAll) {
		// Reads all scenes, drops those with status -1 unless getAll is true, and inserts three
		// default scenes when nothing is left. With getAll false, a table whose scenes all have
		// status -1 still receives the defaults on top of them.
		List<UserScene> scenes = new ArrayList<UserScene>();
        SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(kUserSceneTableName, mSceneColumns, null,
				null, null, null, null);

		int idIndex              = cursor.getColumnIndex(mSceneColumns[0]);
		int roomIndex            = cursor.getColumnIndex(mSceneColumns[1]);
		int typeIndex            = cursor.getColumnIndex(mSceneColumns[2]);
		int nameIndex            = cursor.getColumnIndex(mSceneColumns[3]);
		int deviceIdsIndex       = cursor.getColumnIndex(mSceneColumns[4]);
		int deviceUsedsIndex     = cursor.getColumnIndex(mSceneColumns[5]);
		int buttonNamesIndex     = cursor.getColumnIndex(mSceneColumns[6]);
		int customNamesIndex     = cursor.getColumnIndex(mSceneColumns[7]);
		int settingsIndex        = cursor.getColumnIndex(mSceneColumns[8]);
		int statusIndex          = cursor.getColumnIndex(mSceneColumns[9]);
		int updateTimesIndex     = cursor.getColumnIndex(mSceneColumns[10]);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			long id = cursor.getLong(idIndex);
			String room = cursor.getString(roomIndex);
			String type = cursor.getString(typeIndex);
			String name = cursor.getString(nameIndex);
			String deviceIds = cursor.getString(deviceIdsIndex);
			String deviceUseds = cursor.getString(deviceUsedsIndex);
			String btnNames = cursor.getString(buttonNamesIndex);
			String btnCustomNames = cursor.getString(customNamesIndex);
			String settings = cursor.getString(settingsIndex);
			int status = cursor.getInt(statusIndex);
			int updateTimes = cursor.getInt(updateTimesIndex);

			// The constructor takes the scene's type, name, device ids, device use markers and the
			// two button-name lists. Room, settings, status and update count are set afterwards.
			UserScene s = new UserScene(type, name, deviceIds, deviceUseds,
					btnNames, btnCustomNames);
			s.setId(id);
			s.setRoom(room);
			s.setSettings(settings);
			s.setStatus(status);
			s.setUpdateTimes(updateTimes);

			scenes.add(s);
			cursor.moveToNext();
		}

		List<UserScene> result = new ArrayList<UserScene>();
		for (UserScene s : scenes) {
			if (!getAll && s.getStatus() == -1) {
				continue;
			}
			result.add(s);
		}
		
		// An empty result triggers the three inserts below, so a caller sees defaults on its first
		// read and again after removeAllUserScenes.
		if (result.size() == 0) {
			// 增加默认场景
			{
				UserDevice[] devices = {null, null};
				// Button keys are joined with "=". Each deviceUsed array has one entry per key, so the
				// first two scenes have 15 keys and the third has 20. A key added here needs a
				// matching entry in deviceUsed.
				String btnNames = "POWER=CH+=CH-=VOL+=VOL-=MUTE="
						+ "UP=LEFT=OK=RIGHT=DOWN="
						+ "INPUT=RETURN=HOME=MENU";
				String btnCusNames = "电源 =频道+=频道-=音量+=音量-=静音="
						+ "上=左=确定=右=下=INPUT=返回=主页=菜单";
				// The first two default scenes differ only in their name and in the first entry of
				// this array.
				int[] deviceUsed = { 1, 2, 2, 1, 1, 1,
						 3,  3,  3, 3, 3, 1, 2, 2, 2 };
	             // addUserScene assigns the row id to the object, and the object is then added to
	             // the returned list so the caller gets it without a second query.
	             UserScene userScene = new UserScene("客厅", "Watch TV", "", devices, deviceUsed, btnNames, btnCusNames);
	             addUserScene(userScene);
	             
	             result.add(userScene);
			}
			
			{
				UserDevice[] devices = {null, null};
				String btnNames = "POWER=CH+=CH-=VOL+=VOL-=MUTE="
						+ "UP=LEFT=OK=RIGHT=DOWN="
						+ "INPUT=RETURN=HOME=MENU";
				String btnCusNames = "电源 =频道+=频道-=音量+=音量-=静音="
						+ "上=左=确定=右=下=INPUT=返回=主页=菜单";
				int[] deviceUsed = { 3, 2, 2, 1, 1, 1,
						 3,  3,  3, 3, 3, 1, 2, 2, 2 };
				UserScene userScene = new UserScene("客厅", "Online Video", "", devices, deviceUsed, btnNames, btnCusNames);
				addUserScene(userScene);
				
				result.add(userScene);
			}
			
			{
				UserDevice[] devices = {null, null};
				String btnNames = "POWER=CH+=CH-=VOL+=VOL-=MUTE="
						+ "UP=LEFT=OK=RIGHT=DOWN="
						+ "INPUT=EJECT=YELLOW=STOP=REWIND=FORWARD="
						+ "RETURN=HOME=MENU";
				// The label list also has 20 entries and is matched to the keys above by position,
				// so an entry added to one list needs an entry at the same position in the other.
				String btnCusNames = "电源 =频道+=频道-=音量+=音量-=静音="
						+ "上=左=确定=右=下="
						+ "INPUT=EJECT=PLAY=STOP=REWIND=FORWARD="
						+ "返回=主页=菜单";
				int[] deviceUsed = { 3, 2, 2, 1, 1, 1,
						 3,  3,  3, 3, 3, 1, 2, 2, 2,2,2,2,2,2 };
				UserScene userScene = new UserScene("客厅", "Watch Disk", "", devices, deviceUsed, btnNames, btnCusNames);
				addUserScene(userScene);
				
				result.add(userScene);
			}
		}
        db.close();
		return result;
	}

	/**
	 * Writes every column except id. insert returns -1 on failure, which gives false and leaves
	 * the scene's id unchanged.
	 */
	public boolean addUserScene(UserScene scene) {
		ContentValues values = new ContentValues();
		values.put(mSceneColumns[1], scene.getRoom());
		values.put(mSceneColumns[2], scene.getType());
		values.put(mSceneColumns[3], scene.getName());
		values.put(mSceneColumns[4], scene.getDeviceIds());
		values.put(mSceneColumns[5], scene.getDeviceUseds());
		values.put(mSceneColumns[6], scene.getButtonNames());
		values.put(mSceneColumns[7], scene.getButtonCustomNames());
		values.put(mSceneColumns[8], scene.getSettings());
		values.put(mSceneColumns[9], scene.getStatus());
		values.put(mSceneColumns[10], scene.getUpdateTimes());

        SQLiteDatabase db = this.getWritableDatabase();
		Long result = db.insert(kUserSceneTableName, null, values);
        db.close();
        if (result < 0) {
        	return false;
        }
        scene.setId(result);
        return true;
	}

	/**
	 * Room and type are never written, so a scene can't move rooms through this method. The name
	 * is written only when non-null, while the other fields are always written and a null value
	 * clears the column.
	 */
	public boolean updateUserScene(UserScene scene) {
		int result = 0;

        SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		if (scene.getName() != null) {
			values.put(mSceneColumns[3], scene.getName());
		}
		values.put(mSceneColumns[4], scene.getDeviceIds());
		values.put(mSceneColumns[5], scene.getDeviceUseds());
		values.put(mSceneColumns[6], scene.getButtonNames());
		values.put(mSceneColumns[7], scene.getButtonCustomNames());
		values.put(mSceneColumns[8], scene.getSettings());
		values.put(mSceneColumns[9], scene.getStatus());
		// Unlike updateDevice, the incremented count is written to the row, and the object is
		// raised by one only when a row changed.
		values.put(mSceneColumns[10], scene.getUpdateTimes() + 1);

		// The fallback key for a negative id is room plus type, which updates every scene sharing
		// both values.
		if (scene.getId() >= 0) {
			result = db.update(kUserSceneTableName, values, mSceneColumns[0]
					+ "=?", new String[] { scene.getId().toString() });
		} else {
			result = db.update(kUserSceneTableName, values,
					mSceneColumns[1] + "=? and " + mSceneColumns[2] + "=?",
					new String[] { scene.getRoom(), scene.getType() });
		}

		if (result > 0) {
			scene.setUpdateTimes(scene.getUpdateTimes() + 1);
		}
        db.close();
		return result > 0;
	}

	/**
	 * Chooses the rows the same way as updateUserScene: by id when it is non-negative, otherwise
	 * by room and type.
	 */
	public void removeUserScene(UserScene scene) {
        SQLiteDatabase db = this.getWritableDatabase();
		if (scene.getId() >= 0) {
			db.delete(kUserSceneTableName, mSceneColumns[0] + "=?",
					new String[] { scene.getId().toString() });
		} else {
			db.delete(kUserSceneTableName,
					mSceneColumns[1] + "=? and " + mSceneColumns[2] + "=?",
					new String[] { scene.getRoom(), scene.getType() });
		}
        db.close();
	}
	
	public boolean isUserActivityExisted(String room, String type) {
		// Returns false without reading the database.
		return false;
	}

	public void removeAllUserScenes() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes every scene, so the next getAllUserScenes call inserts the three defaults again.
		db.execSQL("delete from " + kUserSceneTableName + ";");
        db.close();
	}

	// === User Photo Request
	private List<PhotoRequest> cursorToPhotoRequests(Cursor cursor) {

		// Builds one PhotoRequest per row. A Device is attached only when model, buttons and
		// settings are all non-null. Because updatePhotoRequest stores empty strings instead of
		// null for buttons and settings, a request once updated with a model keeps yielding a
		// Device.
		List<PhotoRequest> photoRequests = new ArrayList<PhotoRequest>();
		int idIndex = cursor.getColumnIndex(mPhotoRequestColumns[0]);
		int typeIndex = cursor.getColumnIndex(mPhotoRequestColumns[1]);
		int brandIndex = cursor.getColumnIndex(mPhotoRequestColumns[2]);
		int pid1Index = cursor.getColumnIndex(mPhotoRequestColumns[3]);
		int pid2Index = cursor.getColumnIndex(mPhotoRequestColumns[4]);
		int modelIndex = cursor.getColumnIndex(mPhotoRequestColumns[5]);
		int buttonsIndex = cursor.getColumnIndex(mPhotoRequestColumns[6]);
		int settingsIndex = cursor.getColumnIndex(mPhotoRequestColumns[7]);

		int acTagsIndex = cursor.getColumnIndex(mPhotoRequestColumns[8]);
		int remoterIdIndex = cursor.getColumnIndex(mPhotoRequestColumns[9]);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Device device = null;
			Long id = cursor.getLong(idIndex);
			String type = cursor.getString(typeIndex);
			String brand = cursor.getString(brandIndex);
			// getLong returns 0 for a NULL picture id.
			Long pid1 = cursor.getLong(pid1Index);
			Long pid2 = cursor.getLong(pid2Index);

			// the photo request has an associated device, else the photo
			// request is just sent without the device.
			if (!cursor.isNull(modelIndex) && !cursor.isNull(buttonsIndex)
					&& !cursor.isNull(settingsIndex)
					) {
				String model = cursor.getString(modelIndex);
				String buttons = cursor.getString(buttonsIndex);
				String settings = cursor.getString(settingsIndex);

				String acTags = cursor.getString(acTagsIndex);
				int remoterId = cursor.getInt(remoterIdIndex);
				device = new Device(type, brand, model, buttons, settings, acTags, remoterId);
			}

			PhotoRequest photoRequest = new PhotoRequest(type, brand, pid1, pid2);
			photoRequest.setId(id);
			photoRequest.setDevice(device);

			photoRequests.add(photoRequest);
			cursor.moveToNext();
		}

		return photoRequests;
	}

	/**
	 * Returns every request, whether or not it has a device attached.
	 */
	public List<PhotoRequest> getAllPhotoRequest() {
        SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(kUserPhotoRequestTableName,
				mPhotoRequestColumns, null, null, null, null, null);
		List<PhotoRequest> photoRequests = cursorToPhotoRequests(cursor);
        db.close();
		return photoRequests;
	}

	public List<PhotoRequest> getAllPhotoRequest(Boolean withDevice) {
        SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(kUserPhotoRequestTableName,
				mPhotoRequestColumns, null, null, null, null, null);
		List<PhotoRequest> photoRequests = cursorToPhotoRequests(cursor);
        db.close();

		// photoRequest with Device
		if (withDevice == null) {
			return photoRequests;
		}

		// Walks from the end so that remove(i) never shifts an element that hasn't been visited
		// yet. For example, with [A with device, B without, C with] and withDevice true: i=2 keeps
		// C, i=1 removes B, i=0 keeps A, giving [A, C]. A null withDevice has already returned the
		// full list.
		for (int i = photoRequests.size()-1; i >= 0; i--) {
			PhotoRequest pr = photoRequests.get(i);
			if (withDevice && pr.getDevice() == null) {
				photoRequests.remove(i);
			} else if (!withDevice && pr.getDevice() != null) {
				photoRequests.remove(i);
			}
		}
		return photoRequests;
	}

	/**
	 * Stores only type, brand and the two picture ids. Model, buttons and settings stay NULL, so
	 * reads yield no Device until updatePhotoRequest fills them.
	 */
	public boolean addPhotoRequest(PhotoRequest request) {
		ContentValues values = new ContentValues();
		values.put(mPhotoRequestColumns[1], request.getType());
		values.put(mPhotoRequestColumns[2], request.getBrand());
		values.put(mPhotoRequestColumns[3], request.getPicId1());
		values.put(mPhotoRequestColumns[4], request.getPicId2());

        SQLiteDatabase db = this.getWritableDatabase();
		Long result = db.insert(kUserPhotoRequestTableName, null, values);
        db.close();
        if (result < 0) {
        	return false;
        }
        request.setId(result);
        return true;
	}

	/**
	 * Returns false without opening the database when there is no device. Otherwise type and brand
	 * are overwritten from the device, and null buttons, settings or acTags are stored as empty
	 * strings so the null check in cursorToPhotoRequests passes.
	 */
	public boolean updatePhotoRequest(PhotoRequest request) {
		int result = 0;

		ContentValues values = new ContentValues();
		Device device = request.getDevice();
		if (device == null) {
			return false;
		}
		values.put(mPhotoRequestColumns[1], device.getType());
		values.put(mPhotoRequestColumns[2], device.getBrand());
		values.put(mPhotoRequestColumns[5], device.getModel());
		if (device.getButtons() != null) {
			values.put(mPhotoRequestColumns[6], device.getButtons());
		} else {
			values.put(mPhotoRequestColumns[6], "");
		}
		if (device.getSettings() != null) {
			values.put(mPhotoRequestColumns[7], device.getSettings());
		} else {
			values.put(mPhotoRequestColumns[7], "");
		}

		if (device.getAcTags() != null) {
			values.put(mPhotoRequestColumns[8], device.getAcTags());
		} else {
			values.put(mPhotoRequestColumns[8], "");
		}
		values.put(mPhotoRequestColumns[9], device.getRemoterId());

        SQLiteDatabase db = this.getWritableDatabase();
		// A negative id falls back to matching both picture ids, compared through their string
		// forms.
		if (request.getId() >= 0) {
			result = db.update(kUserPhotoRequestTableName, values,
					mPhotoRequestColumns[0] + "=?",
					new String[] { request.getId().toString() });
		} else {
			result = db.update(kUserPhotoRequestTableName, values,
					mPhotoRequestColumns[3] + "=? and "
					+ mPhotoRequestColumns[4] + "=?",
					new String[] { request.getPicId1().toString(),
						request.getPicId2().toString() });
		}
        db.close();
		return result > 0;
	}

	public void removePhotoRequest(PhotoRequest request) {
        SQLiteDatabase db = this.getWritableDatabase();
		// Chooses the rows the same way as updatePhotoRequest: by id when it is non-negative,
		// otherwise by both picture ids.
		if (request.getId() >= 0) {
			db.delete(kUserPhotoRequestTableName,
					mPhotoRequestColumns[0] + "=?",
					new String[] { request.getId().toString() });
		} else {
			db.delete(kUserPhotoRequestTableName,
					mPhotoRequestColumns[3] + "=? and "
					+ mPhotoRequestColumns[4] + "=?",
					new String[] { request.getPicId1().toString(),
						request.getPicId2().toString() });
		}
        db.close();
	}

	// === Chatting Message Operation
	private List<ChatMsgEntity> cursorToChattingRecords(Cursor cursor) {
		// The row id is never read, so the entities carry no key. This is why removal matches on
		// content instead.
		List<ChatMsgEntity> msgs = new ArrayList<ChatMsgEntity>();
		int nameIndex = cursor.getColumnIndex(mChattingRecordsColumns[1]);
		int timeIndex = cursor.getColumnIndex(mChattingRecordsColumns[2]);
		int msgIndex = cursor.getColumnIndex(mChattingRecordsColumns[3]);
		int typeIndex = cursor.getColumnIndex(mChattingRecordsColumns[4]);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String friendName = cursor.getString(nameIndex);
			String time = cursor.getString(timeIndex);
			String msg = cursor.getString(msgIndex);
			String type = cursor.getString(typeIndex);

			ChatMsgEntity chattingRecord = new ChatMsgEntity();
			chattingRecord.setName(friendName);
			chattingRecord.setDate(time);
			chattingRecord.setMessage(msg);
			// Only the exact text "1" maps to true. Every other stored value maps to false.
			if (type.equals("1")) {
				chattingRecord.setMsgType(true);
			} else {
				chattingRecord.setMsgType(false);
			}
			msgs.add(chattingRecord);
			cursor.moveToNext();
		}

		return msgs;
	}

	public boolean addChattingRecord(ChatMsgEntity chattingRecord) {
		ContentValues values = new ContentValues();
		values.put(mChattingRecordsColumns[1], chattingRecord.getName());
		values.put(mChattingRecordsColumns[2], chattingRecord.getDate());
		values.put(mChattingRecordsColumns[3], chattingRecord.getMessage());
		// The boolean message type is stored as "1" or "0", the same encoding
		// cursorToChattingRecords reads back.
		if (chattingRecord.getMsgType()) {
			values.put(mChattingRecordsColumns[4], "1");
		} else {
			values.put(mChattingRecordsColumns[4], "0");
		}

        SQLiteDatabase db = this.getWritableDatabase();
		Long result = db.insert(kUserChattingRecordsTableName, null, values);
        db.close();
        // Returns false when insert reports -1 and true for any other row id. The id is not kept
        // on the entity.
        if (result < 0) {
        	return false;
        }
        return true;
	}

	public List<ChatMsgEntity> getChattingRecordsByFriendName(String friendName) {
		List<ChatMsgEntity> msgs = new ArrayList<ChatMsgEntity>();

		SQLiteDatabase db = this.getWritableDatabase();
		// Records come back in SQLite's row order, with no ORDER BY on time.
		Cursor cursor = db.query(kUserChattingRecordsTableName,
				mChattingRecordsColumns, mChattingRecordsColumns[1] + "=?",
				new String[] { friendName }, null, null, null);
		msgs = cursorToChattingRecords(cursor);

        db.close();
		return msgs;
	}

	public List<ChatMsgEntity> getChattingRecordsByFriendNameForShowing(String friendName) {
		List<ChatMsgEntity> msgs = new ArrayList<ChatMsgEntity>();
		List<ChatMsgEntity> msgsForShowingList = new ArrayList<ChatMsgEntity>() ;		
		SQLiteDatabase db = this.getWritableDatabase();
		//通过用户和数据库查询聊天记录
		Cursor cursor = db.query(kUserChattingRecordsTableName,
				mChattingRecordsColumns, mChattingRecordsColumns[1] + "=?",new String[] { friendName }, null, null, null);
		msgs = cursorToChattingRecords(cursor);
		
		//处理所得到的消息记录
		for (int i = 0; i < msgs.size(); i++){
			ChatMsgEntity msgEntity = msgs.get(i);
			//时间长度检查
			if(msgEntity.getDate().length() == 14){
				msgEntity.setDate(DateUtil.yyyyMMDDHHmmss2HHmm(msgEntity.getDate()));
				msgsForShowingList.add(msgEntity);
			}
		}		
        db.close();
		return msgsForShowingList;
	}

	public void removeChatMsgByMsgEntity(ChatMsgEntity cme) {
		SQLiteDatabase db = this.getWritableDatabase();
        Boolean msgType;
        String mType;

        msgType = cme.getMsgType();
        if (msgType) {
            mType = "1";
        } else {
            mType = "0";
        }

        // Deletes every row equal in name, time, message and type, so identical duplicates go
        // together. An entity from getChattingRecordsByFriendNameForShowing carries a rewritten
        // date, so it matches only if that text still equals the stored time.
        db.delete(kUserChattingRecordsTableName,
                mChattingRecordsColumns[1] + "=? and "
                + mChattingRecordsColumns[2] + "=? and "
                + mChattingRecordsColumns[3] + "=? and "
                + mChattingRecordsColumns[4] + "=?",
                new String[] { cme.getName(), cme.getDate(), cme.getMessage(), mType });
        db.close();
	}


	
	// === Alarms Operations
	// 插入或更新定时器，如果设备、频道、节目、日期及开始时间都一样，认为此定时相同,就更新
	public void addAlarmClock(AlarmCache ac) {
		// Works as an upsert keyed on device, channel, program, day of month, hour and minute. End
		// hour, end minute and fore_minute are the data that an existing match gets overwritten
		// with.
		SQLiteDatabase db = this.getWritableDatabase();
		// 查询有没有此定时器,有就更新，没有就插入新的
		String selection = mAlarmColumns[1] + "=? and " + mAlarmColumns[2] + "=? and " + mAlarmColumns[3] + "=? and " + mAlarmColumns[4] + "=? and " + mAlarmColumns[5] + "=? and " + mAlarmColumns[6] + "=?";
		// The numeric parts are bound as text. SQLite applies the int columns' affinity to the
		// argument, so "7" still equals a stored 7.
		String[] selectionArgs = { ac.getUserDevice(), ac.getChannel(), ac.getProgram(),
								String.valueOf(ac.getDayOfMonth()), 
								String.valueOf(ac.getHourOfDay()), 
								String.valueOf(ac.getMinute()) };
		Cursor cursor = db.query(kUserAlarmTableName, mAlarmColumns, 
								selection, selectionArgs, null, null, null);
		
		ContentValues values = new ContentValues();
		values.put(mAlarmColumns[1], ac.getUserDevice());
		values.put(mAlarmColumns[2], ac.getChannel());
		values.put(mAlarmColumns[3], ac.getProgram());
		values.put(mAlarmColumns[4], ac.getDayOfMonth());
		values.put(mAlarmColumns[5], ac.getHourOfDay());
		values.put(mAlarmColumns[6], ac.getMinute());
		values.put(mAlarmColumns[7], ac.getEndHourOfDay());
		values.put(mAlarmColumns[8], ac.getEndMinute());
		values.put(mAlarmColumns[9], ac.getmId());
	
		//用于判断是否有重复项(是否有此定时器)
		if(cursor.getCount() == 0) {
			db.insert(kUserAlarmTableName, null, values);
		} else {
			// The update uses the same selection as the lookup, so it rewrites every row that
			// matches the key, not just one.
			db.update(kUserAlarmTableName, 
					values, 
					selection,
					selectionArgs);
		}
		
		db.close();
	}
	/**
	 * 将游标中的数据转成UserAlarm对象返回
	 */
	private List<UserAlarm> cursorToAlarms(Cursor cursor) {
		// Reads only the data columns. The row id is not loaded into UserAlarm.
		List<UserAlarm> alarms = new ArrayList<UserAlarm>();

		int device = cursor.getColumnIndex(mAlarmColumns[1]);
		int channel = cursor.getColumnIndex(mAlarmColumns[2]);
		int program = cursor.getColumnIndex(mAlarmColumns[3]);
		int dayOfMonth = cursor.getColumnIndex(mAlarmColumns[4]);
		int hourOfDay = cursor.getColumnIndex(mAlarmColumns[5]);
		int minute = cursor.getColumnIndex(mAlarmColumns[6]);
		int endHourOfDay = cursor.getColumnIndex(mAlarmColumns[7]);
		int endMinute = cursor.getColumnIndex(mAlarmColumns[8]);
		int foreMinute = cursor.getColumnIndex(mAlarmColumns[9]);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String dev = cursor.getString(device);
			String chan = cursor.getString(channel);
			String prog = cursor.getString(program);
			int day = cursor.getInt(dayOfMonth);
			int hour = cursor.getInt(hourOfDay);
			int min = cursor.getInt(minute);
			int endHour = cursor.getInt(endHourOfDay);
			int endMin = cursor.getInt(endMinute);
			int foreMin = cursor.getInt(foreMinute);
			
			UserAlarm a = new UserAlarm();
			a.setUserDevice(dev);
			a.setChannel(chan);
			a.setProgram(prog);
			a.setDayOfMonth(day);
			a.setHourOfDay(hour);
			a.setMinute(min);
			a.setEndHourOfDay(endHour);
			a.setEndMinute(endMin);
			a.setMId(foreMin);
			

			alarms.add(a);
			cursor.moveToNext();
		}

		return alarms;
	}
	/**
	 * 返回数据库中所有的alarm闹铃
	 */
	public List<UserAlarm> getAlarmClocks() {
		// Returns every alarm, in cursor order, as a new list.
		List<UserAlarm> result = new ArrayList<UserAlarm>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(kUserAlarmTableName, mAlarmColumns, 
								null, null, null, null, null);
		List<UserAlarm> mList = cursorToAlarms(cursor);
		for (UserAlarm a : mList) {
			result.add(a);
		}
		return result;
	}


	
	/**
	 * 删除开始时间已过的闹铃
	 */
	public void removeOldAlarms() {
		// Takes the current year and month, places each alarm's stored day, hour and minute in it,
		// and deletes the alarm if that moment has already passed. For example, at 14:00 on day
		// 15, an alarm for day 15 at 13:30 is removed and one for day 16 at 08:00 stays. The
		// calendar is lenient, so day 31 in a 30-day month rolls into the next month and is kept.
		Calendar calendar = Calendar.getInstance();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(kUserAlarmTableName, mAlarmColumns, 
							null, null, null, null, null);
	
		int device = cursor.getColumnIndex(mAlarmColumns[1]);
		int channel = cursor.getColumnIndex(mAlarmColumns[2]);
		int program = cursor.getColumnIndex(mAlarmColumns[3]);
		int dayOfMonth = cursor.getColumnIndex(mAlarmColumns[4]);
		int hourOfDay = cursor.getColumnIndex(mAlarmColumns[5]);
		int minute = cursor.getColumnIndex(mAlarmColumns[6]);
		int endHourOfDay = cursor.getColumnIndex(mAlarmColumns[7]);
		int endMinute = cursor.getColumnIndex(mAlarmColumns[8]);
		int foreMinute = cursor.getColumnIndex(mAlarmColumns[9]);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String dev = cursor.getString(device);
			String chan = cursor.getString(channel);
			String prog = cursor.getString(program);
			int day = cursor.getInt(dayOfMonth);
			int hour = cursor.getInt(hourOfDay);
			int min = cursor.getInt(minute);
			int endHour = cursor.getInt(endHourOfDay);
			int endMin = cursor.getInt(endMinute);
			int foreMin = cursor.getInt(foreMinute);
			
			// Reset to the current time for every row, so the year and month always come from now
			// and not from the previous row's values.
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.DAY_OF_MONTH, day);
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, min);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			
			if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
				// Matches all nine stored values instead of the id, so every identical copy of a
				// past alarm is deleted at once.
				db.delete(kUserAlarmTableName, 
						mAlarmColumns[1] + "=? and " + mAlarmColumns[2] + "=? and " + mAlarmColumns[3] + "=? and " + mAlarmColumns[4] 
								+ "=? and " + mAlarmColumns[5] + "=? and " + mAlarmColumns[6] + "=? and " + 
								mAlarmColumns[7] + "=? and " + mAlarmColumns[8] + "=? and " + mAlarmColumns[9] + "=?", 
						new String[]{dev, chan, prog, String.valueOf(day), String.valueOf(hour), String.valueOf(min), 
								String.valueOf(endHour), String.valueOf(endMin), String.valueOf(foreMin)});
			}
			
			cursor.moveToNext();
		}
		db.close();
	}
	
	
	/*
	 * ====================================== Clock==================================
	 * =====================================================================
	 */
	// 已有相同定时器时返回false，否则按id更新
	public boolean changeAttrTemp(ClockCache cc) {
		// Returns false, writing nothing, when a row already has the same deviceId, attr,
		// attrType, attrValue, targetTime, repeat days, repeatValid and note. valid is excluded
		// from this check, so a change touching only valid finds the edited row itself and returns
		// false. Otherwise the row with cc's id is overwritten, and true is returned whether or
		// not that id exists.
		SQLiteDatabase db = this.getWritableDatabase();
		// 查询有没有此(除id和valid外其他参数都一样的)定时器
		String selection = mClockColumns[1] + "=? and " + mClockColumns[2]
				+ "=? and " + mClockColumns[3] + "=? and " + mClockColumns[4]
				+ "=? and " + mClockColumns[5] + "=? and " + mClockColumns[6]
				+ "=? and " + mClockColumns[7] + "=? and " + mClockColumns[9] + "=?";
		String[] selectionArgs = { String.valueOf(cc.getDeviceId()),
				cc.getAttr(), cc.getAttrType(), cc.getAttrValue(),
				cc.getTargetTime(), cc.getRepeatDaysOfWeek(), String.valueOf(cc
						.getRepeatValid()) , cc.getNote()};
		Cursor cursor = db.query(kUserClockTableName, mClockColumns, selection,
				selectionArgs, null, null, null);
		// 有此（除id之外一样）的定时器
		if (cursor.getCount() >= 1) {
			return false;
		} else {// 按id更新
			String selection1 = mClockColumns[0] + "=?";
			String[] selectionArgs1 = { String.valueOf(cc.getId()) };
			ContentValues values = new ContentValues();
			values.put(mClockColumns[1], cc.getDeviceId());
			values.put(mClockColumns[2], cc.getAttr());
			values.put(mClockColumns[3], cc.getAttrType());
			values.put(mClockColumns[4], cc.getAttrValue());
			values.put(mClockColumns[5], cc.getTargetTime());
			values.put(mClockColumns[6], cc.getRepeatDaysOfWeek());
			values.put(mClockColumns[7], cc.getRepeatValid());
			values.put(mClockColumns[8], cc.getValid());
			values.put(mClockColumns[9], cc.getNote());
			db.update(kUserClockTableName, values, selection1, selectionArgs1);
			db.close();
			return true;
		}
	}

	/**
	 * Uses the same duplicate key as changeAttrTemp, leaving out valid. With no match, a new row
	 * is inserted and its row id is set on cc (-1 if the insert fails). With a match, cc takes the
	 * first match's id and every matching row is rewritten, including valid. It returns true in
	 * every case.
	 */
	public boolean addClockCache(ClockCache cc) {

		SQLiteDatabase db = this.getWritableDatabase();
		// 查询有没有此(除id和valid外其他参数都一样的)定时器,有就更新，没有就插入新的
		String selection = mClockColumns[1] + "=? and " + mClockColumns[2]
				+ "=? and " + mClockColumns[3] + "=? and " + mClockColumns[4]
				+ "=? and " + mClockColumns[5] + "=? and " + mClockColumns[6]
				+ "=? and " + mClockColumns[7] + "=? and " + mClockColumns[9] + "=?";
		String[] selectionArgs = { String.valueOf(cc.getDeviceId()),
				cc.getAttr(), cc.getAttrType(), cc.getAttrValue(),
				cc.getTargetTime(), cc.getRepeatDaysOfWeek(), String.valueOf(cc
						.getRepeatValid()) , cc.getNote()};
		Cursor cursor = db.query(kUserClockTableName, mClockColumns, selection,
				selectionArgs, null, null, null);

		ContentValues values = new ContentValues();
		values.put(mClockColumns[1], cc.getDeviceId());
		values.put(mClockColumns[2], cc.getAttr());
		values.put(mClockColumns[3], cc.getAttrType());
		values.put(mClockColumns[4], cc.getAttrValue());
		values.put(mClockColumns[5], cc.getTargetTime());
		values.put(mClockColumns[6], cc.getRepeatDaysOfWeek());
		values.put(mClockColumns[7], cc.getRepeatValid());
		values.put(mClockColumns[8], cc.getValid());
		values.put(mClockColumns[9], cc.getNote());

		// 用于判断是否有重复项(是否有此定时器)

		if (cursor.getCount() == 0) {
			long id = db.insert(kUserClockTableName, null, values);
			cc.setId(id);
		} else {
			cursor.moveToFirst();
			// Column 0 is id because the query selects mClockColumns, whose first name is "id".
			long id = cursor.getLong(0);
			cc.setId(id);
			db.update(kUserClockTableName, values, selection, selectionArgs);
			Log.e("DATABASE", id+"");
		}

		db.close();
		return true;
	}

	public boolean  removeClockCache(ClockCache cc) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The id only decides whether anything is done. The delete matches all nine data columns,
		// so every identical row is removed, and cc's id is then set to -1. A negative id returns
		// false without deleting.
		if (cc.getId() >= 0) {
			db.delete(kUserClockTableName, mClockColumns[1] + "=? and "
			+ mClockColumns[2] + "=? and " + mClockColumns[3] + "=? and "
			+ mClockColumns[4] + "=? and " + mClockColumns[5] + "=? and "
			+ mClockColumns[6] + "=? and " + mClockColumns[7] + "=? and "
			+ mClockColumns[8] + "=? and " + mClockColumns[9] + "=?", new String[] {
			cc.getDeviceId()+"", cc.getAttr(), cc.getAttrType(), cc.getAttrValue(), cc.getTargetTime(), cc.getRepeatDaysOfWeek(),cc.getRepeatValid()+"", cc.getValid()+"", cc.getNote()});
			cc.setId((long) -1);
			db.close();
			return true;
		} else {
			return false;
		}

		
	}

	/**
	 * Matches all nine data columns, including valid, and returns a ClockCache only when exactly
	 * one row matches. Zero matches or several give null.
	 */
	public ClockCache getClockCache(UserClock uc) {
		SQLiteDatabase db = this.getWritableDatabase();
		// 查询有没有此(除id外其他参数都一样的)定时器
		String selection = mClockColumns[1] + "=? and " + mClockColumns[2]
				+ "=? and " + mClockColumns[3] + "=? and " + mClockColumns[4]
				+ "=? and " + mClockColumns[5] + "=? and " + mClockColumns[6]
				+ "=? and " + mClockColumns[7] + "=? and " + mClockColumns[8] + "=? and " + mClockColumns[9] + "=?";
		String[] selectionArgs = { String.valueOf(uc.getDeviceId()),
				uc.getAttr(), uc.getAttrType(), uc.getAttrValue(),
				uc.getTargetTime(), uc.getRepeatDaysOfWeek(), String.valueOf(uc
						.getRepeatValid()), String.valueOf(uc.getValid()), uc.getNote() };
		Cursor cursor = db.query(kUserClockTableName, mClockColumns, selection,
				selectionArgs, null, null, null);
		if (cursor.getCount() == 1) {
			ClockCache cc = new ClockCache();
			int id = cursor.getColumnIndex(mClockColumns[0]);
			int device = cursor.getColumnIndex(mClockColumns[1]);
			int attr = cursor.getColumnIndex(mClockColumns[2]);
			int attrType = cursor.getColumnIndex(mClockColumns[3]);
			int attrValue = cursor.getColumnIndex(mClockColumns[4]);
			int targetTime = cursor.getColumnIndex(mClockColumns[5]);
			int repeatDaysOfWeek = cursor.getColumnIndex(mClockColumns[6]);
			int repeatValid = cursor.getColumnIndex(mClockColumns[7]);
			int valid = cursor.getColumnIndex(mClockColumns[8]);
			int note = cursor.getColumnIndex(mClockColumns[9]);

			cursor.moveToFirst();
			cc.setId(cursor.getLong(id));
			cc.setDeviceId(cursor.getInt(device));
			cc.setAttr(cursor.getString(attr));
			cc.setAttrType(cursor.getString(attrType));
			cc.setAttrValue(cursor.getString(attrValue));
			cc.setTargetTime(cursor.getString(targetTime));
			cc.setRepeatDaysOfWeek(cursor.getString(repeatDaysOfWeek));
			cc.setRepeatValid(cursor.getInt(repeatValid));
			cc.setValid(cursor.getInt(valid));
			cc.setNote(cursor.getString(note));
			return cc;
		}
		return null;
	}

	/**
	 * Returns null instead of an empty list when there are no rows, so callers must check for
	 * null. The row id is not read, so the UserClock objects carry no id.
	 */
	public List<UserClock> cursorToClocks(Cursor cursor) {
		List<UserClock> clocks = new ArrayList<UserClock>();
		int device = cursor.getColumnIndex(mClockColumns[1]);
		int attr = cursor.getColumnIndex(mClockColumns[2]);
		int attrType = cursor.getColumnIndex(mClockColumns[3]);
		int attrValue = cursor.getColumnIndex(mClockColumns[4]);
		int targetTime = cursor.getColumnIndex(mClockColumns[5]);
		int repeatDaysOfWeek = cursor.getColumnIndex(mClockColumns[6]);
		int repeatValid = cursor.getColumnIndex(mClockColumns[7]);
		int valid = cursor.getColumnIndex(mClockColumns[8]);
		int note = cursor.getColumnIndex(mClockColumns[9]);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int d = cursor.getInt(device);
			String a = cursor.getString(attr);
			String aT = cursor.getString(attrType);
			String aV = cursor.getString(attrValue);
			String tT = cursor.getString(targetTime);
			String rDOW = cursor.getString(repeatDaysOfWeek);
			int rV = cursor.getInt(repeatValid);
			int v = cursor.getInt(valid);
			String n = cursor.getString(note);

			UserClock uC = new UserClock();
			uC.setDeviceId(d);
			uC.setAttr(a);
			uC.setAttrType(aT);
			uC.setAttrValue(aV);
			uC.setTargetTime(tT);
			uC.setRepeatDaysOfWeek(rDOW);
			uC.setRepeatValid(rV);
			uC.setValid(v);
			uC.setNote(n);

			clocks.add(uC);
			cursor.moveToNext();
		}
		if (clocks.size()>0) {
			return clocks;
		}
		return null;
	}

	/**
	 * Passes cursorToClocks' result through, so the return is null when the table is empty.
	 */
	public List<UserClock> getClocks() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(kUserClockTableName, mClockColumns, null, null, null, null,
				null);
		return cursorToClocks(cursor);
	}
	
	/**
	 * 返回某个设备的定时中时间最早的
	 * @return 若返回-1 则没有定时
	 */
	public Long getLatestTiming(int deviceId){
		// The placeholder's targetTime "0" marks "nothing picked yet". The first clock always
		// replaces it, and later ones replace it only when their time is smaller. For example,
		// times 500, 300 and 900 give 300. With no clocks for the device the placeholder is
		// untouched and -1 is returned.
		List<UserClock> uCList = getUserClockByDeviceId(deviceId);
		UserClock uC = new UserClock();
		uC.setTargetTime("0");
		for (UserClock d : uCList) {
			// Long.valueOf throws NumberFormatException if a stored targetTime is not a decimal
			// number.
			if (Long.valueOf(d.getTargetTime())<Long.valueOf(uC.getTargetTime())||uC.getTargetTime().equals("0")) {
				uC = d;
			}
			
		}
		if (uC.getTargetTime() != "0") {
			return Long.valueOf(uC.getTargetTime());
		}
		return (long) -1;
	}
	/**
	 * 移除当前时间之前的所有定时
	 */
	public void removeOldTiming() {

		// Treats targetTime as milliseconds since the epoch and deletes every row whose time is
		// earlier than now. The delete matches on the time text, so all rows that share that exact
		// value go together.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(kUserClockTableName, mClockColumns, null, null, null, null,
				null);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			
			// Column 5 is targetTime because the query selects mClockColumns in order.
			if (Long.valueOf(cursor.getString(5))<System.currentTimeMillis()) {
				db.delete(kUserClockTableName, mClockColumns[5] + "=?", new String[]{cursor.getString(5)});
			}
			
			cursor.moveToNext();
		}
		db.close();
	}

	/**
	 * @return 若查询不到该设备有定时 返回空列表
	 */
	public List<UserClock> getUserClockByDeviceId(int deviceId){
		// Reads every row and filters by deviceId in Java instead of in SQL. When nothing matches,
		// the result is an empty list, never null.
		List<UserClock> uCList = new ArrayList<UserClock>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(kUserClockTableName, mClockColumns, null, null, null, null,
				null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			if (cursor.getInt(cursor.getColumnIndex(mClockColumns[1]))==deviceId) {
			
				int device = cursor.getColumnIndex(mClockColumns[1]);
				int attr = cursor.getColumnIndex(mClockColumns[2]);
				int attrType = cursor.getColumnIndex(mClockColumns[3]);
				int attrValue = cursor.getColumnIndex(mClockColumns[4]);
				int targetTime = cursor.getColumnIndex(mClockColumns[5]);
				int repeatDaysOfWeek = cursor.getColumnIndex(mClockColumns[6]);
				int repeatValid = cursor.getColumnIndex(mClockColumns[7]);
				int valid = cursor.getColumnIndex(mClockColumns[8]);
				int note = cursor.getColumnIndex(mClockColumns[9]);

				UserClock uC = new UserClock();
				int d = cursor.getInt(device);
				String a = cursor.getString(attr);
				String aT = cursor.getString(attrType);
				String aV = cursor.getString(attrValue);
				String tT = cursor.getString(targetTime);
				String rDOW = cursor.getString(repeatDaysOfWeek);
				int rV = cursor.getInt(repeatValid);
				int v = cursor.getInt(valid);
				String n = cursor.getString(note);
				uC.setDeviceId(d);
				uC.setAttr(a);
				uC.setAttrType(aT);
				uC.setAttrValue(aV);
				uC.setTargetTime(tT);
				uC.setRepeatDaysOfWeek(rDOW);
				uC.setRepeatValid(rV);
				uC.setValid(v);
				uC.setNote(n);
				uCList.add(uC);
			}
			cursor.moveToNext();
		}
		return uCList;
	}

	/**
	 * 通过id 删除一个定时
	 */
	public void removeRecordById(Long id){

		SQLiteDatabase db = this.getWritableDatabase();
		// The id is passed as its decimal string. A null id becomes "null", which matches no row.
		db.delete(kUserClockTableName, mClockColumns[0] + "=?", new String[]{String.valueOf(id)});
		db.close();
	}
	/**
	 * 通过id 更改一个定时的时间
	 * @return 总是返回true
	 */
	public boolean changeTimeById(Long id,Long newTargetTime){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The new time is stored as decimal text, the form that getLatestTiming and
		// removeOldTiming parse. The update's row count is ignored.
		values.put(mClockColumns[5], String.valueOf(newTargetTime));
		db.update(kUserClockTableName, values, mClockColumns[0] + "=?", new String[]{String.valueOf(id.intValue())});
		db.close();
		return true;
	}
	//根据id返回一个UserClock
	public UserClock getUserClockById(Long id){
		// Scans every row and compares ids in Java. A null id never matches, so null is returned,
		// and the returned UserClock does not carry the id it was found by.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(kUserClockTableName, mClockColumns, null, null, null, null,
				null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			if (id != null && cursor.getLong(cursor.getColumnIndex(mClockColumns[0])) == id) {
				int device = cursor.getColumnIndex(mClockColumns[1]);
				int attr = cursor.getColumnIndex(mClockColumns[2]);
				int attrType = cursor.getColumnIndex(mClockColumns[3]);
				int attrValue = cursor.getColumnIndex(mClockColumns[4]);
				int targetTime = cursor.getColumnIndex(mClockColumns[5]);
				int repeatDaysOfWeek = cursor.getColumnIndex(mClockColumns[6]);
				int repeatValid = cursor.getColumnIndex(mClockColumns[7]);
				int valid = cursor.getColumnIndex(mClockColumns[8]);
				int note = cursor.getColumnIndex(mClockColumns[9]);

				UserClock uC = new UserClock();
				int d = cursor.getInt(device);
				String a = cursor.getString(attr);
				String aT = cursor.getString(attrType);
				String aV = cursor.getString(attrValue);
				String tT = cursor.getString(targetTime);
				String rDOW = cursor.getString(repeatDaysOfWeek);
				int rV = cursor.getInt(repeatValid);
				int v = cursor.getInt(valid);
				String n = cursor.getString(note);
				uC.setDeviceId(d);
				uC.setAttr(a);
				uC.setAttrType(aT);
				uC.setAttrValue(aV);
				uC.setTargetTime(tT);
				uC.setRepeatDaysOfWeek(rDOW);
				uC.setRepeatValid(rV);
				uC.setValid(v);
				uC.setNote(n);
				return uC;
			}
			cursor.moveToNext();
		}
		return null;
	}

}
