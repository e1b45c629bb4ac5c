/*
 * Reads and writes the battery_history_entry table that DatabaseHelper creates. open must be
 * called before insert, queryAll or deleteAll, since it sets the database field they use; close
 * releases the helper. Times are stored as "dd-MM-yyyy HH:mm" text, which HistoryAdapter parses
 * back.
 */
package com.solrerio.batterychargeralarm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BatteryHistoryDao {

    Context context;
    DatabaseHelper helper;
    SQLiteDatabase database;

    public BatteryHistoryDao(Context c) {
        context = c;
        helper = new DatabaseHelper(context);
    }

    /**
     * A SQLException from getWritableDatabase is swallowed, leaving database as it was while this
     * still returns itself for chaining.
     */
    public BatteryHistoryDao open() {
        try {
            database = helper.getWritableDatabase();
        } catch (SQLException e) {}

        return this;
    }

    public void close() {
        try {
            helper.close();
        } catch (SQLException e) {}
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is −1 when the insert fails; it stays 0
     * if a SQLException is caught here. Minutes are the finest stored precision, so seconds are
     * dropped.
     */
    public long insert(Date startTime, Date endTime, int startPercentage, int endPercentage, int chargeType) {
        long result = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");

        try {
            ContentValues cv = new ContentValues();
            cv.put("start_time", sdf.format(startTime));
            cv.put("end_time", sdf.format(endTime));
            cv.put("start_percentage", startPercentage);
            cv.put("end_percentage", endPercentage);
            cv.put("charge_type", chargeType);

            result = database.insert("battery_history_entry",
                    "_id", cv);
        } catch (SQLException e) {}

        return result;
    }

    /**
     * Newest rows come first because AUTOINCREMENT makes _id grow with each insert; the caller
     * owns the returned Cursor.
     */
    public Cursor queryAll() {
        String[] columns = new String[]{
                "_id",
                "start_time",
                "end_time",
                "start_percentage",
                "end_percentage",
                "charge_type"};
        String orderBy = "_id desc";

        return database.query("battery_history_entry", columns, null, null, null, null, orderBy);
    }

    /**
     * A null where clause removes every row.
     */
    public void deleteAll() {
        database.delete("battery_history_entry", null, null);
    }
}
