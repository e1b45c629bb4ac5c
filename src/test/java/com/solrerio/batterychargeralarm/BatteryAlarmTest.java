package com.solrerio.batterychargeralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lzmy.com.R;
import com.solrerio.batterychargeralarm.database.BatteryHistoryDao;
import com.google.android.gms.wearable.MessageEvent;
import com.solrerio.batterychargeralarm.services.BatteryService;
import com.solrerio.batterychargeralarm.services.MyAlarmService;
import com.solrerio.batterychargeralarm.services.MyFirebaseMessagingService;
import com.solrerio.batterychargeralarm.utility.FileLogger;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The battery alarm part, job by job (shared/JOBS.md). */
@RunWith(RobolectricTestRunner.class)
public class BatteryAlarmTest {

    private static final String RAW = "android.resource://com.lzmy.com/";
    private Application app;
    private SharedPreferences prefs;
    private BatteryService service;
    private EditPreferences settings;
    /** Every sound the app gave a media player, in order. */
    private final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        FullBatteryAlarm.alarmRinging = false;
        FullBatteryAlarm.thiefActive = false;
        FullBatteryAlarm.watchAlarmRinging = false;
        FullBatteryAlarm.activityVisible = false;
        BatteryService.thiefNotified = false;
        BatteryService.weekAlarmPending = false;
        MyAlarmService.player = null;
        FileLogger.getInstance(app.getResources(), prefs, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    private void startService() {
        service = Robolectric.buildService(BatteryService.class).create().startCommand(0, 1).get();
    }

    /** A battery broadcast as the system sends it; plugged 0 is on battery, status 5 is full. */
    private void battery(int level, int plugged, int status, int temperature) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("plugged", plugged)
                .putExtra("status", status).putExtra("temperature", temperature).putExtra("health", 2));
        idle();
    }

    private void battery(int level, int plugged) {
        battery(level, plugged, 2, 300);
    }

    /** The next started activity of that class (others started before it are skipped), or null. */
    private Intent started(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Runs MyAlarmService as Android would after the main screen started it. */
    private MediaPlayer runAlarmService() {
        Intent intent;
        while (!(intent = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(MyAlarmService.class.getName())) {
        }
        Robolectric.buildService(MyAlarmService.class, intent).create().startCommand(0, 1);
        return MyAlarmService.player;
    }

    private String notification(int id) {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|"
                + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "|" + n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
    }

    /** Chooses a value in the settings screen (one screen a test: each one listens to every change). */
    private void setListPreference(String key, String value) {
        if (settings == null) {
            settings = Robolectric.buildActivity(EditPreferences.class).setup().get();
        }
        ((ListPreference) settings.findPreference(key)).setValue(value);
    }

    private static MessageEvent message(String path, String data) {
        return new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            public byte[] getData() { return data.getBytes(); }
            public String getSourceNodeId() { return "watch-1"; }
        };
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

    // B2: full-battery alarm

    @Test
    public void fullBatteryAlarmOpensTheMainScreenAndRingsUntilStopped() {
        startService();
        battery(80, 2);
        ActivityController<FullBatteryAlarm> first = Robolectric.buildActivity(FullBatteryAlarm.class).setup();
        first.get().findViewById(R.id.battery_week_button).performClick();
        first.pause().stop().destroy();

        battery(100, 2);
        FullBatteryAlarm main = Robolectric.buildActivity(FullBatteryAlarm.class, started(FullBatteryAlarm.class)).setup().get();
        MediaPlayer player = runAlarmService();
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(app, Uri.parse("content://settings/system/alarm_alert")), shadowOf(player).getDataSource());
        assertEquals(View.VISIBLE, main.findViewById(R.id.battery_stop_button).getVisibility());

        main.findViewById(R.id.battery_stop_button).performClick();
        assertEquals(null, MyAlarmService.player);
        assertEquals(false, FullBatteryAlarm.alarmRinging);
        battery(100, 2);
        assertEquals(null, started(FullBatteryAlarm.class));
    }

    @Test
    public void fullBatteryAlarmFiresAtTheChosenLevelOrAtFullStatus() {
        prefs.edit().putBoolean("WeekStatus", true).putString("Battery_Level_Key", "90").commit();
        startService();
        battery(89, 2);
        assertEquals(null, started(FullBatteryAlarm.class));
        battery(90, 2);
        assertTrue(started(FullBatteryAlarm.class) != null);

        prefs.edit().putString("Battery_Level_Key", "110").commit();
        battery(100, 2, 2, 300);
        assertEquals(null, started(FullBatteryAlarm.class));
        battery(100, 2, 5, 300);
        assertTrue(started(FullBatteryAlarm.class) != null);
    }

    @Test
    public void extraTimeDelaysTheFullBatteryAlarm() {
        prefs.edit().putBoolean("WeekStatus", true).putString("key_Extra_Time", "5").commit();
        startService();
        battery(100, 2);
        assertEquals(null, started(FullBatteryAlarm.class));
        assertTrue(shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT)
                .toString().contains("Alarm in 5 minutes"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(null, started(FullBatteryAlarm.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(started(FullBatteryAlarm.class) != null);
    }

    @Test
    public void muteHoursHoldTheFullBatteryAlarmBack() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        prefs.edit().putBoolean("WeekStatus", true).putInt("muteAlarmStartHour", hour)
                .putInt("muteAlarmEndHour", (hour + 2) % 24).commit();
        startService();
        battery(100, 2);
        assertEquals(null, started(FullBatteryAlarm.class));
        assertTrue(notification(8).startsWith("Alarm muted|Muted from " + hour + ":00"));
    }

    // B3: theft alarm

    @Test
    public void theftAlarmRingsOnUnplugOnlyWhileArmedUntilThePassword() {
        prefs.edit().putString("password", "1234").commit();
        startService();
        battery(50, 0);
        assertEquals(null, started(FullBatteryAlarm.class));
        battery(50, 2);
        ActivityController<FullBatteryAlarm> first = Robolectric.buildActivity(FullBatteryAlarm.class).setup();
        first.get().findViewById(R.id.battery_thief_button).performClick();
        first.pause().stop().destroy();

        battery(50, 0);
        ActivityController<FullBatteryAlarm> main = Robolectric.buildActivity(FullBatteryAlarm.class, started(FullBatteryAlarm.class)).setup();
        MediaPlayer player = runAlarmService();
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(app, Uri.parse(RAW + 0x7f110001)), shadowOf(player).getDataSource());
        main.pause();
        PasswordScreen password = Robolectric.buildActivity(PasswordScreen.class, started(PasswordScreen.class)).setup().get();
        TextView input = password.findViewById(R.id.passwordEditText);
        input.setText("1243");
        assertEquals("Wrong password", input.getError().toString());
        assertTrue(player.isPlaying());
        input.setText("1234");
        main.newIntent(started(FullBatteryAlarm.class)).resume();
        assertEquals(null, MyAlarmService.player);
        assertEquals(false, FullBatteryAlarm.thiefActive);
        assertEquals(false, prefs.getBoolean("ThiefStatus", true));
    }

    // B4: low battery and temperature

    @Test
    public void lowBatteryAlarmAtTheChosenLevel() {
        startService();
        battery(50, 0);
        setListPreference("key_low_battery_alarm_level", "15");
        battery(16, 0);
        assertEquals(null, notification(5));
        battery(15, 0);
        assertTrue(notification(5).contains("Low battery!"));

        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        FullBatteryAlarm main = Robolectric.buildActivity(FullBatteryAlarm.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        assertTrue(runAlarmService().isPlaying());
        main.findViewById(R.id.battery_stop_button).performClick();
        assertEquals(false, prefs.getBoolean("low_battery_alarm_can_ring", true));
    }

    @Test
    public void temperatureWarningWithItsResetMarginInBothUnits() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        setListPreference("key_temperature_warning_level", "40");
        startService();
        battery(50, 2, 2, 395);
        assertEquals(null, notification(4));
        battery(50, 2, 2, 405);
        assertTrue(notification(4).contains("Battery temperature is high! Temperature: 40 °C"));
        battery(50, 2, 2, 390);
        assertEquals(false, prefs.getBoolean("temperature_can_show", true));
        battery(50, 2, 2, 380);
        assertEquals(true, prefs.getBoolean("temperature_can_show", false));

        manager.cancelAll();
        setListPreference("key_temperature_unit", "fahrenheit");
        setListPreference("key_temperature_warning_level", "104");
        battery(50, 2, 2, 400);
        assertTrue(notification(4).contains("Temperature: 104.0 °F"));
        battery(50, 2, 2, 380);
        assertEquals(false, prefs.getBoolean("temperature_can_show", true));
        battery(50, 2, 2, 370);
        assertEquals(true, prefs.getBoolean("temperature_can_show", false));
    }

    // B5: notifications and plug sounds

    @Test
    public void percentageAndChargingNotifications() {
        prefs.edit().putBoolean("WeekStatus", true).putBoolean("BatteryPercentageStatus", true)
                .putString("keyIconPackName", "stat_sys2_battery_").commit();
        startService();
        battery(57, 2);
        battery(57, 2);
        Notification percentage = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.drawable.stat_sys2_battery_57, percentage.getSmallIcon().getResId());
        assertEquals("Temperature: 30 °C Health: Good", percentage.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue(notification(1).startsWith("57% Active! |Temperature: 30 °C|"));
    }

    @Test
    public void plugInAndUnplugSoundsPlayOncePerChange() {
        prefs.edit().putBoolean("key_plugin_sound", true).putBoolean("key_unplug_sound", true).commit();
        startService();
        sounds.clear();
        battery(50, 2);
        battery(51, 2);
        battery(51, 0);
        assertEquals(List.of(DataSource.toDataSource(app, Uri.parse(RAW + 0x7f110000)),
                DataSource.toDataSource(app, Uri.parse(RAW + 0x7f110002))), sounds);
    }

    // B7: restart

    @Test
    public void bootRestartsTheServiceWhichReenablesTheAlarmsOnPlugIn() {
        prefs.edit().putBoolean("WeekServiceWorking", true).putBoolean("ThiefServiceWorking", true)
                .putBoolean("Start Automatically", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        startService();
        battery(50, 2);
        assertTrue(prefs.getBoolean("WeekStatus", false));
        assertTrue(prefs.getBoolean("ThiefStatus", false));
    }

    @Test
    public void restartBroadcastAndPushMessageStartTheService() {
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1).destroy();
        idle();
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234")).create().startCommand(0, 1);
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    // B8: watch messages

    @Test
    public void watchMessagesEnableAndRaiseTheWatchAlarmAndAreAnswered() throws Exception {
        String tone = "content://media/internal/audio/media/9";
        prefs.edit().putBoolean("key_Logger", true).putBoolean("key_smartwatch_checkbox", true)
                .putString("key_smartwatch_ringtone", tone).commit();
        startService();
        service.onMessageReceived(message("/reply_path", "1"));
        assertTrue(prefs.getBoolean("isEnableSWAlarm", false));
        File log = new File(Environment.getExternalStorageDirectory(), "FullBatteryTheftAlarm/log.txt");
        for (int i = 0; i < 50 && !new String(Files.readAllBytes(log.toPath())).contains("/data_received_path"); i++) {
            Thread.sleep(100);
            idle();
        }
        // Play services and a paired watch are absent here: the reply reaches the MessageClient, which cannot deliver it.
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Message /data_received_path to watch-1 not sent"));

        service.onMessageReceived(message("/level", "15"));
        idle();
        assertTrue(notification(6).contains("Smartwatch battery alarm!"));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(6);
        Robolectric.buildActivity(FullBatteryAlarm.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        assertEquals(DataSource.toDataSource(app, Uri.parse(tone)), shadowOf(runAlarmService()).getDataSource());
    }

    // B9: alarm sound

    @Test
    public void alarmPlaysTheChosenToneAtItsVolumeWithVibrationAfterTheDelay() {
        String tone = "content://media/internal/audio/media/7";
        prefs.edit().putBoolean("weekServiceNotified", true).putString("key_ringtone", tone).putInt("alarmVolumeLevel", 3)
                .putBoolean("vib_checkbox", true).putBoolean("key_delay_alarm", true).putInt("delay_alarm_value", 5).commit();
        Robolectric.buildActivity(FullBatteryAlarm.class).setup();
        MediaPlayer player = runAlarmService();
        assertEquals(DataSource.toDataSource(app, Uri.parse(tone)), shadowOf(player).getDataSource());
        assertTrue(player.isLooping());
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_ALARM));
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(false, player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(player.isPlaying());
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
