package com.hzy.tvmao.model.db;

import android.database.sqlite.SQLiteDatabase;

public class TvMaoDbHelper {

	/**
	 * 创建表
	 * @param db
	 */
	public static void createTables(SQLiteDatabase db) {
		// IF NOT EXISTS lets this run on every open without error.
		db.execSQL(LineupTable.SQL_TABLE_CREATE);
	}

	/**
	 * 删除表
	 * @param db
	 */
	public static void dropTables(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// The versions are ignored, and only the lineup table is dropped.
		db.execSQL(LineupTable.SQL_TABLE_DROP);
	}

	/**
	 * 删除某张表
	 * @param tableName
	 * @param db
	 */
	public static void dropTable(String tableName, SQLiteDatabase db) {
		db.execSQL(String.format("DROP TABLE IF EXISTS %s", tableName));
	}

	/**
	 * 升级数据库，每条语句都要放在switch里面
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	public static void updateDb(SQLiteDatabase db, int oldVersion, int newVersion) {
		while (oldVersion < newVersion) {
			// The pre-increment makes each case the target version. For example, going from 2 to 4
			// runs cases 3 and 4.
			switch (++oldVersion) {
			default:
				break;
			}
		}
	}
}
