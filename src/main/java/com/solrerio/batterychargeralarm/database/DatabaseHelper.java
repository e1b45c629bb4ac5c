/*
 * Creates the on-device SQLite database holding the battery_history_entry table that
 * BatteryHistoryDao uses. SQLiteOpenHelper calls onCreate on first open and onUpgrade when
 * DB_VERSION rises.
 */
package com.solrerio.batterychargeralarm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "FBTA.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE battery_history_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "charge_type INTEGER NOT NULL,"
				+ "start_time TEXT NOT NULL,"
				+ "end_time TEXT NOT NULL,"
				+ "start_percentage INTEGER NOT NULL,"
				+ "end_percentage INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops all stored history and recreates the table empty.
		db.execSQL("DROP TABLE IF EXISTS battery_history_entry");
		onCreate(db);
	}
}
