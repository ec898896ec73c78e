/*
 * Column names and SQL text for the lineup table, which stores channel lineup rows per device and
 * country. The constants are shared so the create and drop statements always name the same table
 * and columns.
 */
package com.hzy.tvmao.model.db;

public interface LineupTable {

	static final String TABLE = "lineup";
	
	static final String ID = "_id";
	
	static final String LINEUP_ID = "lineup_id";

	static final String SEQUENCE = "sequence";
	
	static final String CHANNEL_ID = "channel_id";
	
	static final String DEVICEID = "device_id";
	
	static final String COUNTRY_ID = "country_id";

	static final String ENC_NUM = "enc_num";

	static final String HD = "hd";

	static final String HIDDEN = "hidden";

	static final String FEE = "fee";
	
	static final String TYPE = "type";
	
	static final String ENC_NAME = "enc_name";

	static final String LOGO = "logo";
	
	
	//创建节目单表
	final String SQL_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE
			+ "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ LINEUP_ID + " INT,"
			+ SEQUENCE + " INT, " 
			+ CHANNEL_ID + " INT, " 
			+ DEVICEID + " INT,"
			+ COUNTRY_ID + " CHAR(2)" + ", " 
			+ ENC_NUM + " BOLB" + ", " 
			+ HD + " TINYINT" + ", "
			+ HIDDEN + " TINYINT" + ", "
			+ FEE + " TINYINT" + ", "
			+ TYPE + " TINYINT" + ", "
			+ ENC_NAME + " BOLB" + ", "
			+ LOGO 	+ " VARCHAR(128)" + ");";
	
	/**
	 * Built once when the interface loads; IF EXISTS makes dropping an absent table do nothing.
	 */
	public final static String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE);
}
