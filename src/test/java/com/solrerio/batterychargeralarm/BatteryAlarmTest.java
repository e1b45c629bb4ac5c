package com.solrerio.batterychargeralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzmy.com.R;
import com.solrerio.batterychargeralarm.database.BatteryHistoryDao;
import com.solrerio.batterychargeralarm.services.BatteryService;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The battery alarm part, job by job (shared/JOBS.md). */
@RunWith(RobolectricTestRunner.class)
public class BatteryAlarmTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        FullBatteryAlarm.alarmRinging = false;
        FullBatteryAlarm.thiefActive = false;
        FullBatteryAlarm.watchAlarmRinging = false;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    // B1: main screen

    @Test
    public void mainScreenStartsTheServiceAndSwitchesTheFullBatteryAlarm() {
        FullBatteryAlarm main = Robolectric.buildActivity(FullBatteryAlarm.class).setup().get();
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(texts(main.getWindow().getDecorView()).contains("Full battery alarm: Off"));

        main.findViewById(R.id.battery_week_button).performClick();
        assertTrue(prefs.getBoolean("WeekStatus", false));
        assertTrue(prefs.getBoolean("WeekServiceWorking", false));
        assertTrue(texts(main.getWindow().getDecorView()).contains("Full battery alarm: On"));

        main.findViewById(R.id.battery_week_button).performClick();
        assertEquals(false, prefs.getBoolean("WeekStatus", true));
        assertEquals(false, prefs.getBoolean("WeekServiceWorking", true));
    }

    @Test
    public void settingsOpenDirectlyOrThroughThePassword() {
        FullBatteryAlarm main = Robolectric.buildActivity(FullBatteryAlarm.class).setup().get();
        main.findViewById(R.id.battery_settings_button).performClick();
        Intent settings = nextActivity(main);
        assertEquals(EditPreferences.class.getName(), settings.getComponent().getClassName());
        EditPreferences editPreferences = Robolectric.buildActivity(EditPreferences.class, settings).setup().get();
        assertEquals("Level: 100", editPreferences.findPreference("Battery_Level_Key").getSummary().toString());

        prefs.edit().putBoolean("key_pass_on_settings", true).putString("password", "4321").commit();
        main.findViewById(R.id.battery_settings_button).performClick();
        Intent password = nextActivity(main);
        assertEquals(PasswordScreen.class.getName(), password.getComponent().getClassName());
        PasswordScreen screen = Robolectric.buildActivity(PasswordScreen.class, password).setup().get();
        ((TextView) screen.findViewById(R.id.passwordEditText)).setText("4321");
        assertEquals(EditPreferences.class.getName(), nextActivity(screen).getComponent().getClassName());
    }

    // B6: charge history

    @Test
    public void chargeSessionEndedByTheServiceIsListed() {
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("plugged", 2));
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 85).putExtra("plugged", 0));
        idle();

        ChargeHistory history = Robolectric.buildActivity(ChargeHistory.class).setup().get();
        idle();
        String shown = texts(history.getWindow().getDecorView());
        assertTrue(shown, shown.contains("%40   --->   %85"));
        assertTrue(shown, shown.contains("+%45"));
        assertTrue(shown, shown.contains("Charge time: 0 min"));
    }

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

    // B14: about

    @Test
    public void aboutShowsNameAndVersion() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        String shown = texts(about.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Battery Alarm\nVersion 1.0"));
    }
}
