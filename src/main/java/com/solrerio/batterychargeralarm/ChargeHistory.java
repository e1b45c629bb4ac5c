/*
 * Copies every row from BatteryHistoryDao.queryAll into HistoryRecord objects, reading the columns
 * by name, and closes the DAO. It then shows the list in a RecyclerView through HistoryAdapter, in
 * the order the query returns the rows.
 */
package com.solrerio.batterychargeralarm;

import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrerio.batterychargeralarm.adapter.HistoryAdapter;
import com.solrerio.batterychargeralarm.database.BatteryHistoryDao;
import com.solrerio.batterychargeralarm.model.HistoryRecord;
import com.solrerio.batterychargeralarm.utility.AppUtils;

import java.util.ArrayList;

/** The stored charge sessions, newest first. */
public class ChargeHistory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppUtils.getThemeForActivity(this));
        super.onCreate(savedInstanceState);
        ArrayList<HistoryRecord> records = new ArrayList<>();
        BatteryHistoryDao dao = new BatteryHistoryDao(this).open();
        // The cursor closes when the loop ends; getColumnIndexOrThrow throws
        // IllegalArgumentException if a column name is not in the result.
        try (Cursor c = dao.queryAll()) {
            while (c.moveToNext()) {
                records.add(new HistoryRecord(c.getString(c.getColumnIndexOrThrow("start_time")),
                        c.getString(c.getColumnIndexOrThrow("end_time")),
                        c.getInt(c.getColumnIndexOrThrow("start_percentage")),
                        c.getInt(c.getColumnIndexOrThrow("end_percentage"))));
            }
        }
        // The rows are fully copied by this point, so the adapter works from the in-memory list
        // and holds no cursor.
        dao.close();
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new HistoryAdapter(this, records));
        setContentView(list);
    }
}
