package com.solrerio.batterychargeralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.solrerio.batterychargeralarm.database.BatteryHistoryDao;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The battery alarm part, job by job (shared/JOBS.md). */
@RunWith(RobolectricTestRunner.class)
public class BatteryAlarmTest {

    @Test
    public void historyKeepsChargeSessionsNewestFirstUntilDeleted() {
        BatteryHistoryDao dao = new BatteryHistoryDao(RuntimeEnvironment.getApplication()).open();
        long hour = 3600_000L;
        Date start = new Date(1_700_000_000_000L);
        assertTrue(dao.insert(start, new Date(start.getTime() + hour), 20, 80, 0) > 0);
        assertTrue(dao.insert(new Date(start.getTime() + 2 * hour), new Date(start.getTime() + 3 * hour), 50, 95, 0) > 0);
        try (Cursor c = dao.queryAll()) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals(50, c.getInt(c.getColumnIndexOrThrow("start_percentage")));
            assertEquals(95, c.getInt(c.getColumnIndexOrThrow("end_percentage")));
            c.moveToNext();
            assertEquals(20, c.getInt(c.getColumnIndexOrThrow("start_percentage")));
        }
        dao.deleteAll();
        try (Cursor c = dao.queryAll()) {
            assertEquals(0, c.getCount());
        }
        dao.close();
    }
}
