/*
 * Exercises the battery alarm app under Robolectric, starting each case from the Android entry
 * point that would trigger it: battery broadcasts into BatteryService, clicks on the main screen,
 * taps on the settings screen, typing on the password screen, watch messages, and a local recovery
 * mail server. setUp resets the static flags that the activities and services share, then installs
 * a media info provider that records every sound source in order. Helpers take the next started
 * activity or service from the shadow application's queues and run the main looper until idle
 * after each step. They also read posted notifications by id as "title|text|big text" strings.
 * Started intents pile up across steps, so tests fetch them with started(), which discards the
 * ones that don't match.
 */
package com.solrerio.batterychargeralarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.wearable.MessageEvent;
import com.lzmy.com.R;
import com.solrerio.batterychargeralarm.database.BatteryHistoryDao;
import com.solrerio.batterychargeralarm.server.RecoveryMailServer;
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
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The battery alarm part, case by case, each started from the component that Android would start. */
@RunWith(RobolectricTestRunner.class)
public class BatteryAlarmTest {

    /**
     * Prefix of android.resource URIs under the package com.lzmy.com; a raw resource id is
     * appended to it to build the expected data source of a bundled sound.
     */
    private static final String RAW = "android.resource://com.lzmy.com/";
    /**
     * The Robolectric application: broadcasts are sent through it, and its shadow holds the queues
     * of started activities and services.
     */
    private Application app;
    /**
     * The default shared preferences, which the app reads; tests write their setup here with
     * commit so it is stored before the next step runs.
     */
    private SharedPreferences prefs;
    /**
     * The last BatteryService built by startService; tests read its foreground notification and
     * hand it watch messages.
     */
    private BatteryService service;
    /**
     * Cached settings activity, built on first use by settings(); a test that builds its own
     * controller assigns this field so later helpers act on that instance.
     */
    private EditPreferences settings;
    /** Every sound the app gave a media player, in order. */
    private final List<DataSource> sounds = new ArrayList<>();

    /**
     * The runner does not reset static fields between tests, so every shared flag is cleared here;
     * otherwise a ringing, armed or premium state left by an earlier test would change the next
     * one.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        FullBatteryAlarm.alarmRinging = false;
        FullBatteryAlarm.thiefActive = false;
        FullBatteryAlarm.watchAlarmRinging = false;
        FullBatteryAlarm.activityVisible = false;
        FullBatteryAlarm.premiumUser = false;
        BatteryService.thiefNotified = false;
        BatteryService.weekAlarmPending = false;
        MyAlarmService.player = null;
        // Sets up the FileLogger instance with the app's resources and preferences before any
        // component logs through it.
        FileLogger.getInstance(app.getResources(), prefs, true);
        // The provider is asked for media info each time a player is given a data source; it
        // records the source and reports a 1000 ms duration with zero preparation delay, so
        // prepare finishes at once and a sound counts as ended after one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    /**
     * Creates the service and sends one start command (flags 0, start id 1), as Android does when
     * the service is started, and keeps the instance for later steps.
     */
    private void startService() {
        service = Robolectric.buildService(BatteryService.class).create().startCommand(0, 1).get();
    }

    /** A battery broadcast as the system sends it; plugged 0 is on battery, status 5 is full. */
    private void battery(int level, int plugged, int status, int temperature) {
        // Robolectric delivers broadcasts through the main looper, so idle() must run before
        // receivers such as BatteryService's have seen the change. Temperature is in tenths of a
        // degree, as in BatteryManager; health 2 is BATTERY_HEALTH_GOOD, shown as "Health: Good".
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("plugged", plugged)
                .putExtra("status", status).putExtra("temperature", temperature).putExtra("health", 2));
        idle();
    }

    private void battery(int level, int plugged) {
        // Status 2 is BATTERY_STATUS_CHARGING and 300 tenths is 30 °C, the defaults for tests that
        // only care about level and plug.
        battery(level, plugged, 2, 300);
    }

    /** The next started activity of that class (others started before it are skipped), or null. */
    private Intent started(Class<?> type) {
        // Each intent examined here is removed from the queue, including skipped ones, so a later
        // call cannot find them; when the queue runs out the result is null.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Takes exactly one entry off the queue of started services and checks that it is
     * BatteryService; earlier unread starts would make this compare the wrong entry.
     */
    private void assertBatteryServiceStarted() {
        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** Runs MyAlarmService as Android would after the main screen started it. */
    private MediaPlayer runAlarmService() {
        // The loop body is empty because the condition itself pulls the next started service; it
        // skips entries until MyAlarmService. The service is then built with that same intent, so
        // the extras chosen by the main screen reach it, and the static player it set is returned.
        Intent intent;
        while (!(intent = shadowOf(app).getNextStartedService()).getComponent().getClassName().equals(MyAlarmService.class.getName())) {
        }
        Robolectric.buildService(MyAlarmService.class, intent).create().startCommand(0, 1);
        return MyAlarmService.player;
    }

    /**
     * Returns null when no notification with that id is posted; a missing part prints as "null"
     * through string concatenation, so a check with startsWith("61% Active! ") only looks at the
     * title.
     */
    private String notification(int id) {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|"
                + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "|" + n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
    }

    /** The settings screen: one a test, as each one listens to every change. */
    private EditPreferences settings() {
        // setup() runs create, start, post-create, resume and visible, so the preference list
        // exists by the time the first helper reads it.
        if (settings == null) {
            settings = Robolectric.buildActivity(EditPreferences.class).setup().get();
        }
        return settings;
    }

    private void setListPreference(String key, String value) {
        ((ListPreference) settings().findPreference(key)).setValue(value);
    }

    /** Taps a preference of the settings screen. */
    private void click(String key) {
        // Idling first lets the list view take its adapter items. The preference is matched by
        // identity against the adapter's items, and the click goes through the list as a real tap
        // would, so the screen's click and change listeners run; a key not shown in the list fails
        // with its name.
        ListView list = settings().getListView();
        idle();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == settings.findPreference(key)) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(key);
    }

    /**
     * The most recently shown dialog from any code, so each call must follow the action that opens
     * the wanted dialog.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Takes one of the DialogInterface.BUTTON_* constants; the idle runs whatever the button's
     * handler posted.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /**
     * Depth-first, root before children and children in index order; tests rely on this order, for
     * example the first NumberPicker of the mute dialog being the start hour.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Lets background work (the mail server's answers) come back to the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with 100 ms sleeps, about 20 seconds in all, idling the main
        // looper each time so results posted back by background threads are delivered; the final
        // assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * An unreadable or not yet created file reads as an empty string, so await simply keeps
     * polling instead of throwing.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** Types into the password screen, then taps Next when asked; Android pauses a finished screen. */
    private static void enter(ActivityController<PasswordScreen> screen, String text, boolean next) {
        ((TextView) screen.get().findViewById(R.id.passwordEditText)).setText(text);
        // With next false only the text changes; in these tests that is enough for the
        // current-password checks to react, while entering a new password needs the Next tap.
        if (next) {
            screen.get().findViewById(R.id.nextButton).performClick();
        }
        idle();
        // A screen that called finish is driven through pause, stop and destroy as Android would
        // do, so its lifecycle callbacks run before the next step.
        if (screen.get().isFinishing()) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * The prompt line above the input, which changes as the password steps move forward.
     */
    private static String info(ActivityController<PasswordScreen> screen) {
        return ((TextView) screen.get().findViewById(R.id.passwordInfo)).getText().toString();
    }

    /**
     * String.valueOf turns a missing error into "null", so a check against "Wrong password" fails
     * cleanly instead of throwing.
     */
    private static String error(ActivityController<PasswordScreen> screen) {
        return String.valueOf(((TextView) screen.get().findViewById(R.id.passwordEditText)).getError());
    }

    /**
     * A minimal MessageEvent with request id 1 and source node "watch-1"; the data bytes use the
     * platform default charset. The service's reply is addressed to that node, which the log check
     * in the watch test looks for.
     */
    private static MessageEvent message(String path, String data) {
        return new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return path; }
            public byte[] getData() { return data.getBytes(); }
            public String getSourceNodeId() { return "watch-1"; }
        };
    }

    /**
     * Joins every TextView's text in tree order, each followed by a newline, so one check such as
     * "Battery Alarm\nVersion 1.0" can span two neighbouring views.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        for (TextView text : views(view, TextView.class)) {
            out.append(text.getText()).append('\n');
        }
        return out.toString();
    }

    /**
     * Runs only what is due now on the main looper without moving the clock; tests that need time
     * to pass use idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Main screen

    @Test
    public void mainScreenStartsTheServiceAndSwitchesTheFullBatteryAlarm() {
        // Building the main screen also starts BatteryService, which is checked before any click.
        FullBatteryAlarm main = Robolectric.buildActivity(FullBatteryAlarm.class).setup().get();
        assertBatteryServiceStarted();
        assertTrue(texts(main.getWindow().getDecorView()).contains("Full battery alarm: Off"));

        // One tap switches on both the alarm flag and the flag that the service keeps it running;
        // a second tap clears both.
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
        // With no password on settings, the settings button opens EditPreferences directly; the
        // level summary shows the default of 100.
        FullBatteryAlarm main = Robolectric.buildActivity(FullBatteryAlarm.class).setup().get();
        main.findViewById(R.id.battery_settings_button).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(EditPreferences.class.getName(), settings.getComponent().getClassName());
        EditPreferences editPreferences = Robolectric.buildActivity(EditPreferences.class, settings).setup().get();
        assertEquals("Level: 100", editPreferences.findPreference("Battery_Level_Key").getSummary().toString());

        // After a password is required for settings, the same button opens the password screen
        // instead; the correct entry alone, without Next, leads on to settings.
        prefs.edit().putBoolean("key_pass_on_settings", true).putString("password", "4321").commit();
        main.findViewById(R.id.battery_settings_button).performClick();
        Intent password = shadowOf(app).getNextStartedActivity();
        assertEquals(PasswordScreen.class.getName(), password.getComponent().getClassName());
        enter(Robolectric.buildActivity(PasswordScreen.class, password).setup(), "4321", false);
        assertTrue(started(EditPreferences.class) != null);
    }

    // Full-battery alarm

    @Test
    public void fullBatteryAlarmOpensTheMainScreenAndRingsUntilStopped() {
        // The alarm is switched on at 80 % while charging, and that first main screen is
        // destroyed, so reaching 100 % must launch a new one.
        startService();
        battery(80, 2);
        ActivityController<FullBatteryAlarm> first = Robolectric.buildActivity(FullBatteryAlarm.class).setup();
        first.get().findViewById(R.id.battery_week_button).performClick();
        first.pause().stop().destroy();

        battery(100, 2);
        // The service starts the main screen, and that screen in turn starts MyAlarmService, which
        // plays the system default alarm URI when no tone is chosen.
        FullBatteryAlarm main = Robolectric.buildActivity(FullBatteryAlarm.class, started(FullBatteryAlarm.class)).setup().get();
        MediaPlayer player = runAlarmService();
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(app, Uri.parse("content://settings/system/alarm_alert")), shadowOf(player).getDataSource());
        assertEquals(View.VISIBLE, main.findViewById(R.id.battery_stop_button).getVisibility());

        // Stopping releases the static player and clears the ringing flag; a repeated 100 %
        // broadcast then opens no screen.
        main.findViewById(R.id.battery_stop_button).performClick();
        assertEquals(null, MyAlarmService.player);
        assertEquals(false, FullBatteryAlarm.alarmRinging);
        battery(100, 2);
        assertEquals(null, started(FullBatteryAlarm.class));
    }

    @Test
    public void fullBatteryAlarmFiresAtTheChosenLevelOrAtFullStatus() {
        // With the level set to 90, 89 % does not fire and 90 % does, so the comparison includes
        // the chosen level.
        prefs.edit().putBoolean("WeekStatus", true).putString("Battery_Level_Key", "90").commit();
        startService();
        battery(89, 2);
        assertEquals(null, started(FullBatteryAlarm.class));
        battery(90, 2);
        assertTrue(started(FullBatteryAlarm.class) != null);

        // The value 110 cannot be reached as a percentage, so only status 5 (BATTERY_STATUS_FULL)
        // fires: 100 % with status 2 stays quiet.
        prefs.edit().putString("Battery_Level_Key", "110").commit();
        battery(100, 2, 2, 300);
        assertEquals(null, started(FullBatteryAlarm.class));
        battery(100, 2, 5, 300);
        assertTrue(started(FullBatteryAlarm.class) != null);
    }

    @Test
    public void extraTimeDelaysTheFullBatteryAlarm() {
        // With 5 minutes of extra time, reaching the level only shows a countdown in the
        // foreground notification.
        prefs.edit().putBoolean("WeekStatus", true).putString("key_Extra_Time", "5").commit();
        startService();
        battery(100, 2);
        assertEquals(null, started(FullBatteryAlarm.class));
        assertTrue(shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT)
                .toString().contains("Alarm in 5 minutes"));
        // idleFor advances the looper's clock: after 4 minutes nothing has opened, and one more
        // minute (5 in all) opens the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(null, started(FullBatteryAlarm.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(started(FullBatteryAlarm.class) != null);
    }

    @Test
    public void unplugEndsTheCountdownOfAnEarlierServiceAndChargingIsShownAgain() {
        // isWaitingExtraTime is left true, as if an earlier service had been counting down;
        // unplugging at 50 % ends that wait, so after plugging back in notification 1 shows
        // charging again at 61 %.
        prefs.edit().putBoolean("WeekStatus", true).putString("key_Extra_Time", "5").putBoolean("isWaitingExtraTime", true).commit();
        startService();
        battery(50, 0);
        battery(60, 2);
        battery(61, 2);
        assertTrue(notification(1).startsWith("61% Active! "));
    }

    @Test
    public void muteHoursHoldTheFullBatteryAlarmBack() {
        // The mute window runs from the current hour to two hours later, wrapping with % 24 (for
        // example 23 gives 23 to 1), so the full battery arrives inside it and notification 8
        // reports the mute instead of an alarm.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        prefs.edit().putBoolean("WeekStatus", true).putInt("muteAlarmStartHour", hour)
                .putInt("muteAlarmEndHour", (hour + 2) % 24).commit();
        startService();
        battery(100, 2);
        assertEquals(null, started(FullBatteryAlarm.class));
        assertTrue(notification(8).startsWith("Alarm muted|Muted from " + hour + ":00"));
    }

    // Theft alarm

    @Test
    public void theftAlarmRingsOnUnplugOnlyWhileArmedUntilThePassword() {
        // With a password but the theft alarm not armed, unplugging opens nothing; the test then
        // plugs back in and arms it from the main screen.
        prefs.edit().putString("password", "1234").commit();
        startService();
        battery(50, 0);
        assertEquals(null, started(FullBatteryAlarm.class));
        battery(50, 2);
        ActivityController<FullBatteryAlarm> first = Robolectric.buildActivity(FullBatteryAlarm.class).setup();
        first.get().findViewById(R.id.battery_thief_button).performClick();
        first.pause().stop().destroy();

        // Unplugging while armed opens the main screen, which rings the bundled sound rather than
        // the alarm tone.
        battery(50, 0);
        ActivityController<FullBatteryAlarm> main = Robolectric.buildActivity(FullBatteryAlarm.class, started(FullBatteryAlarm.class)).setup();
        MediaPlayer player = runAlarmService();
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(app, Uri.parse(RAW + 0x7f110001)), shadowOf(player).getDataSource());
        // The password screen covers the main screen, so the main screen is paused as Android
        // would do.
        main.pause();
        ActivityController<PasswordScreen> password = Robolectric.buildActivity(PasswordScreen.class, started(PasswordScreen.class)).setup();
        // A wrong password shows the error and the alarm keeps playing; the right one finishes the
        // password screen, which relaunches the main screen, and that new intent followed by
        // resume stops the alarm and disarms the theft mode.
        enter(password, "1243", false);
        assertEquals("Wrong password", error(password));
        assertTrue(player.isPlaying());
        enter(password, "1234", false);
        main.newIntent(started(FullBatteryAlarm.class)).resume();
        assertEquals(null, MyAlarmService.player);
        assertEquals(false, FullBatteryAlarm.thiefActive);
        assertEquals(false, prefs.getBoolean("ThiefStatus", true));
    }

    // Low battery and temperature

    @Test
    public void lowBatteryAlarmAtTheChosenLevel() {
        // Changing the low battery level through settings restarts BatteryService, as the assert
        // checks; 16 % posts nothing and 15 % posts notification 5, so the level is inclusive.
        startService();
        battery(50, 0);
        setListPreference("key_low_battery_alarm_level", "15");
        assertBatteryServiceStarted();
        battery(16, 0);
        assertEquals(null, notification(5));
        battery(15, 0);
        assertTrue(notification(5).contains("Low battery!"));

        // Tapping the notification is done by opening the intent saved in its content
        // PendingIntent; the main screen then rings, and stopping it sets
        // low_battery_alarm_can_ring to false.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        FullBatteryAlarm main = Robolectric.buildActivity(FullBatteryAlarm.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        assertTrue(runAlarmService().isPlaying());
        main.findViewById(R.id.battery_stop_button).performClick();
        assertEquals(false, prefs.getBoolean("low_battery_alarm_can_ring", true));
    }

    @Test
    public void temperatureWarningWithItsResetMarginInBothUnits() {
        // The warning level is 40 °C: 395 tenths (39.5 °C) posts nothing, while 405 (40.5 °C)
        // posts the warning, shown as a whole "40 °C". At 390 (39.0 °C) the warning stays blocked,
        // and only 380 (38.0 °C) allows it again.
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

        // Clearing the notifications lets the Fahrenheit warning be checked on its own. 104 °F is
        // 40 °C, so 400 tenths shows "104.0 °F"; 380 is 100.4 °F (38 × 9/5 + 32) and stays
        // blocked, while 370 is 98.6 °F and resets.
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

    // Notifications and plug sounds

    @Test
    public void percentageAndChargingNotifications() {
        // The drawable is looked up by the icon pack name plus the level, so 57 % with this pack
        // gives stat_sys2_battery_57. The same level is sent twice and the foreground notification
        // is read after the second broadcast.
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
        // The sound list is cleared after the service starts, so only plug changes count. Plugging
        // in at 50 % plays one sound, staying plugged at 51 % plays none, and unplugging plays the
        // second, making exactly two entries.
        prefs.edit().putBoolean("key_plugin_sound", true).putBoolean("key_unplug_sound", true).commit();
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        startService();
        sounds.clear();
        battery(50, 2);
        battery(51, 2);
        battery(51, 0);
        assertEquals(List.of(DataSource.toDataSource(app, Uri.parse(RAW + 0x7f110000)),
                DataSource.toDataSource(app, Uri.parse(RAW + 0x7f110002))), sounds);
        // With the 1000 ms duration from setUp, two seconds are enough for every player created to
        // reach END, meaning each one is released after playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void serviceRestartWhileChargingKeepsThePlugState() {
        // A second start command (start id 2) on the running service, made while charging, leaves
        // the stored plug type 2 and the charging flag in place.
        ServiceController<BatteryService> running = Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        battery(40, 2);
        running.startCommand(0, 2);
        assertEquals(2, prefs.getInt("plugged", -1));
        assertTrue(prefs.getBoolean("isCharging", false));
    }

    // Restart

    @Test
    public void bootRestartsTheServiceWhichReenablesTheAlarmsOnPlugIn() {
        // The boot broadcast starts BatteryService. The test then runs the service itself, and on
        // plug-in the saved "working" flags switch both the full battery and theft alarms back on.
        prefs.edit().putBoolean("WeekServiceWorking", true).putBoolean("ThiefServiceWorking", true)
                .putBoolean("Start Automatically", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertBatteryServiceStarted();
        startService();
        battery(50, 2);
        assertTrue(prefs.getBoolean("WeekStatus", false));
        assertTrue(prefs.getBoolean("ThiefStatus", false));
    }

    @Test
    public void autoStartOpensTheMainScreenOnPlugInWhichTurnsTheAlarmOn() {
        // A main screen is built and destroyed first, so the plug-in must open a fresh one; with
        // auto enable on, that screen switches the full battery alarm on.
        prefs.edit().putBoolean("Start Automatically", true).putBoolean("key_Auto_Enable", true).putBoolean("will_open", true).commit();
        Robolectric.buildActivity(FullBatteryAlarm.class).setup().pause().stop().destroy();
        startService();
        battery(50, 2);
        FullBatteryAlarm main = Robolectric.buildActivity(FullBatteryAlarm.class, started(FullBatteryAlarm.class)).setup().get();
        assertTrue(prefs.getBoolean("WeekStatus", false));
        assertTrue(texts(main.getWindow().getDecorView()).contains("Full battery alarm: On"));
    }

    @Test
    public void restartBroadcastAndPushMessageStartTheService() {
        // Destroying the service leads to BatteryService being started again. A push message,
        // given only a "from" extra, starts it as well.
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1).destroy();
        idle();
        assertBatteryServiceStarted();
        Robolectric.buildService(MyFirebaseMessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234")).create().startCommand(0, 1);
        assertBatteryServiceStarted();
    }

    // Watch messages

    @Test
    public void watchMessagesEnableAndRaiseTheWatchAlarmAndAreAnswered() throws InterruptedException {
        // Logging is switched on so that the failed reply can be seen in the log file. The message
        // on "/reply_path" with "1" turns the smartwatch alarm on.
        String tone = "content://media/internal/audio/media/9";
        prefs.edit().putBoolean("key_Logger", true).putBoolean("key_smartwatch_checkbox", true)
                .putString("key_smartwatch_ringtone", tone).commit();
        startService();
        service.onMessageReceived(message("/reply_path", "1"));
        assertTrue(prefs.getBoolean("isEnableSWAlarm", false));
        File log = new File(Environment.getExternalStorageDirectory(), "FullBatteryTheftAlarm/log.txt");
        // Play services and a paired watch are absent here: the reply reaches the MessageClient, which cannot deliver it.
        await(() -> read(log).contains("Message /data_received_path to watch-1 not sent"));

        // A watch level message of 15 posts notification 6; opening its content intent rings the
        // chosen smartwatch tone rather than the normal alarm tone.
        service.onMessageReceived(message("/level", "15"));
        idle();
        assertTrue(notification(6).contains("Smartwatch battery alarm!"));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(6);
        Robolectric.buildActivity(FullBatteryAlarm.class, shadowOf(n.contentIntent).getSavedIntent()).setup();
        assertEquals(DataSource.toDataSource(app, Uri.parse(tone)), shadowOf(runAlarmService()).getDataSource());
    }

    // Alarm sound

    @Test
    public void alarmPlaysTheChosenToneAtItsVolumeWithVibrationAfterTheDelay() {
        // weekServiceNotified makes the main screen start the alarm as soon as it opens. The
        // player loops the chosen tone, the alarm stream is set to volume 3 and vibration starts
        // at once, but playback waits for the 5 second delay.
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

    @Test
    public void silenceAsTheToneStartsNoPlayer() {
        // EMULATE makes calls made in the wrong state act like a real player instead of throwing.
        // An empty tone leaves the player IDLE, with no source set and nothing playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        prefs.edit().putBoolean("weekServiceNotified", true).putString("key_ringtone", "").commit();
        Robolectric.buildActivity(FullBatteryAlarm.class).setup();
        MediaPlayer player = runAlarmService();
        idle();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
    }

    @Test
    public void toneThatCannotBeOpenedGivesWayToTheBundledSound() {
        // addException makes setting this source throw an IOException, so the alarm falls back to
        // the same bundled sound that the theft alarm uses.
        String tone = "content://media/internal/audio/media/8";
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(tone)), new java.io.IOException("gone"));
        prefs.edit().putBoolean("weekServiceNotified", true).putString("key_ringtone", tone).commit();
        Robolectric.buildActivity(FullBatteryAlarm.class).setup();
        MediaPlayer player = runAlarmService();
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(app, Uri.parse(RAW + 0x7f110001)), shadowOf(player).getDataSource());
    }

    // Password

    @Test
    public void passwordIsSetWithItsConfirmationAndRecoveryMail() {
        // Tapping the preference opens the password screen in set mode. A second entry that
        // differs from the first gives the error; entering the first value again confirms it and
        // asks for a recovery mail address.
        click("Password_Set_Change");
        ActivityController<PasswordScreen> screen = Robolectric.buildActivity(PasswordScreen.class, started(PasswordScreen.class)).setup();
        assertEquals("Enter a new password", info(screen));
        enter(screen, "1234", true);
        assertEquals("Enter the new password again", info(screen));
        enter(screen, "1243", true);
        assertEquals("Wrong password", error(screen));
        enter(screen, "1234", true);
        AlertDialog mail = dialog();
        ((EditText) shadowOf(mail).getView()).setText("me@example.org");
        // Confirming the mail dialog stores both values and shows a second dialog; confirming that
        // one finishes the screen, which is then driven to destroy by hand.
        press(mail, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1234", prefs.getString("password", ""));
        assertEquals("me@example.org", prefs.getString("RecoveryEmail", ""));
        assertEquals("Your password is set", shadowOf(dialog()).getMessage().toString());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void passwordChangeAsksForTheOldOneFirst() {
        // The PutPassword extra makes the screen check the current password first; only after a
        // correct entry does it move on to entering and confirming a new one.
        prefs.edit().putString("password", "1234").commit();
        ActivityController<PasswordScreen> screen = Robolectric.buildActivity(PasswordScreen.class,
                new Intent(app, PasswordScreen.class).putExtra("PutPassword", true)).setup();
        assertEquals("Enter your current password", info(screen));
        enter(screen, "4321", false);
        assertEquals("Wrong password", error(screen));
        enter(screen, "1234", false);
        assertEquals("Enter a new password", info(screen));
        enter(screen, "5678", true);
        enter(screen, "5678", true);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("5678", prefs.getString("password", ""));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        screen.pause().stop().destroy();
    }

    // Recovery mail and registration

    @Test
    public void forgottenPasswordIsMailedThroughTheServer() throws Exception {
        // A local recovery mail server is started. With no recovery address stored, the request
        // ends in a toast without any server call.
        RecoveryMailServer server = RecoveryMailServer.start();
        prefs.edit().putString("password", "1234").commit();
        ActivityController<PasswordScreen> screen = Robolectric.buildActivity(PasswordScreen.class,
                new Intent(app, PasswordScreen.class).putExtra("PasswordForSettingsMenu", true)).setup();
        View progress = screen.get().findViewById(R.id.progressBarLayout);
        screen.get().findViewById(R.id.forgotPasswordButton).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("No recovery e-mail address!", ShadowToast.getTextOfLatestToast());

        // The progress layout shows while the request runs and hides when the answer comes back.
        // The well-formed address is mailed, while the malformed one fails, so the last toast is
        // the failure and the server holds only one mail, which contains the password.
        for (String address : new String[]{"me@example.org", "me-at-example.org"}) {
            prefs.edit().putString("RecoveryEmail", address).commit();
            screen.get().findViewById(R.id.forgotPasswordButton).performClick();
            press(dialog(), DialogInterface.BUTTON_POSITIVE);
            assertEquals(View.VISIBLE, progress.getVisibility());
            await(() -> progress.getVisibility() == View.GONE);
        }
        assertEquals("The mail could not be sent", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.mails.size());
        assertEquals("me@example.org", server.mails.get(0).getString("to"));
        assertTrue(server.mails.get(0).getString("body").contains("Your password: 1234"));

        // With the server stopped the request fails; the toast is reset first so the check sees a
        // new one.
        server.stop();
        ShadowToast.reset();
        screen.get().findViewById(R.id.forgotPasswordButton).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        await(() -> progress.getVisibility() == View.GONE);
        assertEquals("The mail could not be sent", ShadowToast.getTextOfLatestToast());
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
    }

    @Test
    public void mainScreenRegistersTheRecoveryMailAndAsksForPremium() throws Exception {
        // The first launch registers the recovery address with the server, which sets
        // mainEmailAddress once the answer arrives.
        RecoveryMailServer server = RecoveryMailServer.start();
        try {
            prefs.edit().putString("RecoveryEmail", "me@example.org").commit();
            Robolectric.buildActivity(FullBatteryAlarm.class).setup().pause().stop().destroy();
            await(() -> prefs.getString("mainEmailAddress", "").equals("me@example.org"));

            // adWaiting turns false when the premium answer arrives. An address the server does
            // not list leaves the ad visible; after the address is added, a new main screen sets
            // premium, stores pUser and hides the ad.
            FullBatteryAlarm main = Robolectric.buildActivity(FullBatteryAlarm.class).setup().get();
            await(() -> !FullBatteryAlarm.adWaiting);
            assertEquals(false, FullBatteryAlarm.premiumUser);
            assertEquals(View.VISIBLE, main.findViewById(R.id.battery_ad).getVisibility());

            server.premium.add("me@example.org");
            main = Robolectric.buildActivity(FullBatteryAlarm.class).setup().get();
            await(() -> !FullBatteryAlarm.adWaiting);
            assertTrue(FullBatteryAlarm.premiumUser);
            assertTrue(prefs.getBoolean("pUser", false));
            assertEquals(View.GONE, main.findViewById(R.id.battery_ad).getVisibility());
        } finally {
            // Stops the server even when an assertion fails, so it does not outlive the test.
            server.stop();
        }
    }

    // Settings

    @Test
    public void settingsKeepSummariesAndDependencies() {
        // The unreachable level 110 is summarised as "Full status", and the extra time value is
        // shown in minutes.
        setListPreference("Battery_Level_Key", "110");
        assertEquals("Level: Full status", settings.findPreference("Battery_Level_Key").getSummary().toString());
        setListPreference("key_Extra_Time", "15");
        assertEquals("Rings 15 minutes after the level", settings.findPreference("key_Extra_Time").getSummary().toString());

        // key_Auto_Enable depends on Start Automatically. Turning that setting off again clears
        // key_Auto_Enable, disables key_do_not_show_app and restarts BatteryService.
        assertEquals(false, settings.findPreference("key_Auto_Enable").isEnabled());
        click("Start Automatically");
        assertTrue(settings.findPreference("key_Auto_Enable").isEnabled());
        click("key_Auto_Enable");
        assertTrue(settings.findPreference("key_do_not_show_app").isEnabled());
        click("Start Automatically");
        assertEquals(false, prefs.getBoolean("key_Auto_Enable", true));
        assertEquals(false, settings.findPreference("key_do_not_show_app").isEnabled());
        assertBatteryServiceStarted();

        // Turning the wake lock on disables the keyguard option and clears its value.
        click("key_wakelock");
        assertEquals(false, settings.findPreference("key_ScreenKeyguard").isEnabled());
        assertEquals(false, prefs.getBoolean("key_ScreenKeyguard", true));

        // With no password set, turning on the settings password is undone and a dialog appears;
        // confirming it opens the password screen in PutPassword mode.
        click("key_pass_on_settings");
        assertEquals(false, prefs.getBoolean("key_pass_on_settings", true));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(started(PasswordScreen.class).getBooleanExtra("PutPassword", false));
    }

    @Test
    public void settingsDialogsStoreTheirValues() {
        // The four seek bars, in tree order, store the alarm, theft, low battery and smartwatch
        // volumes; they are set to 1 to 4 so each key is shown to get its own bar.
        click("key_Volume_Levels");
        List<SeekBar> bars = views(shadowOf(dialog()).getView(), SeekBar.class);
        for (int i = 0; i < 4; i++) {
            bars.get(i).setProgress(i + 1);
        }
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(1, 2, 3, 4), List.of(prefs.getInt("alarmVolumeLevel", 0), prefs.getInt("thiefAlarmVolumeLevel", 0),
                prefs.getInt("lowAlarmVolumeLevel", 0), prefs.getInt("smartWatchAlarmVolumeLevel", 0)));

        // The first picker is the start hour and the second the end hour; the summary shows a
        // window that wraps past midnight, from 22 to 7.
        click("key_mute_alarm_range");
        List<NumberPicker> hours = views(shadowOf(dialog()).getView(), NumberPicker.class);
        hours.get(0).setValue(22);
        hours.get(1).setValue(7);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Muted from 22:00 to 7:00", settings.findPreference("key_mute_alarm_range").getSummary().toString());

        click("key_auto_stop_alarm");
        views(shadowOf(dialog()).getView(), NumberPicker.class).get(0).setValue(10);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(10, prefs.getInt("auto_stop_alarm_value", 0));
        assertEquals("Stops after 10 minutes", settings.findPreference("key_auto_stop_alarm").getSummary().toString());

        click("key_delay_low_alarm");
        views(shadowOf(dialog()).getView(), NumberPicker.class).get(0).setValue(3);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, prefs.getInt("delay_low_alarm_value", 0));

        // Choosing the second radio button stores that icon pack, turns on the percentage
        // notification and restarts BatteryService so the change is shown.
        click("key_Battery_Percentages");
        views(shadowOf(dialog()).getView(), RadioButton.class).get(1).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("stat_sys_battery_", prefs.getString("keyIconPackName", ""));
        assertTrue(prefs.getBoolean("BatteryPercentageStatus", false));
        assertBatteryServiceStarted();
    }

    @Test
    public void rateContactAndErrorReportOpenTheirIntents() {
        // Only the "Rate now" button of the rate dialog is clicked; it opens the app's store page.
        click("Rate_app");
        for (Button button : views(shadowOf(dialog()).getView(), Button.class)) {
            if (button.getText().toString().equals("Rate now")) {
                button.performClick();
            }
        }
        assertEquals("https://play.google.com/store/apps/details?id=com.solrerio.batterychargeralarm",
                shadowOf(app).getNextStartedActivity().getDataString());

        // Contact and error report each start a chooser, whose EXTRA_INTENT carries the mail
        // intent; the error report text includes the current settings, such as the full battery
        // level.
        click("Contact");
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Battery Alarm", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        click("Send_Error_Report");
        mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Error report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Full Battery Level: 100"));
    }

    @Test
    public void backupThenRestoreGivesTheSameSettings() {
        // The test builds its own controller and assigns the field, so the helpers act on this
        // instance. The first backup only requests storage permission with request code 2; after
        // permission is granted and the result delivered, the second backup writes the file.
        ActivityController<EditPreferences> screen = Robolectric.buildActivity(EditPreferences.class).setup();
        settings = screen.get();
        setListPreference("Battery_Level_Key", "90");
        click("vib_checkbox");
        click("key_backup");
        assertEquals(2, shadowOf(settings).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        click("key_backup");
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // A copy is taken because prefs.getAll reflects the stored state at the moment it is read;
        // the settings are then changed and restored, and must match the copy exactly.
        Map<String, ?> saved = new java.util.HashMap<>(prefs.getAll());

        setListPreference("Battery_Level_Key", "80");
        click("vib_checkbox");
        click("key_restore");
        assertEquals(saved, prefs.getAll());
        settings = screen.get();
        assertEquals("Level: 90", settings.findPreference("Battery_Level_Key").getSummary().toString());
    }

    @Test
    public void backupExplainsTheStoragePermissionAfterADenialAndLeavesTheLoggerOn() {
        // With a rationale required, the first backup tap asks for permission and the second shows
        // the explanation; the logger stays on, and confirming requests permission again with code
        // 2.
        prefs.edit().putBoolean("key_Logger", true).commit();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click("key_backup");
        click("key_backup");
        assertEquals("Log and backup files need access to storage.", shadowOf(dialog()).getMessage().toString());
        assertTrue(prefs.getBoolean("key_Logger", false));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, shadowOf(settings).getLastRequestedPermission().requestCode);
    }

    @Test
    @SuppressWarnings("removal")
    public void darkThemeRelaunchesTheAlarmAndAppliesToTheScreens() {
        // Changing the theme schedules a relaunch and calls System.exit. This manager turns that
        // exit into a SecurityException so the test JVM keeps running, and allows every other
        // permission; the finally block removes it again.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            setListPreference("key_app_theme_name", "1");
        } finally {
            System.setSecurityManager(null);
        }
        // The relaunch is the next alarm scheduled with AlarmManager, and its saved intent opens
        // the main screen.
        PendingIntent relaunch = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
        assertEquals(FullBatteryAlarm.class.getName(), shadowOf(relaunch).getSavedIntent().getComponent().getClassName());
        // isLightTheme resolving to 0 on each of the three screens shows the dark theme is applied
        // everywhere.
        TypedValue light = new TypedValue();
        for (Class<? extends Activity> screen : List.of(FullBatteryAlarm.class, EditPreferences.class, About.class)) {
            Robolectric.buildActivity(screen).setup().get().getTheme().resolveAttribute(R.attr.isLightTheme, light, true);
            assertEquals(screen.getName(), 0, light.data);
        }
    }

    // Remove ads

    @Test
    public void removeAdsGrantsNothingUnpaidOrWithABadSignature() throws Exception {
        // Without a purchase, tapping remove ads grants nothing and the preference stays enabled.
        click("removeAds");
        assertEquals(false, FullBatteryAlarm.premiumUser);
        assertTrue(settings.findPreference("removeAds").isEnabled());

        // A test purchase that is not acknowledged and carries a signature the check rejects must
        // not grant premium either, neither in memory nor in pUser.
        BillingClient.setTestPurchase(new Purchase("{\"productId\":\"remove_ads_6_months\",\"purchaseToken\":\"t1\","
                + "\"purchaseState\":0,\"acknowledged\":false}", "bm90IGEgc2lnbmF0dXJl"));
        click("removeAds");
        assertEquals(false, FullBatteryAlarm.premiumUser);
        assertEquals(false, prefs.getBoolean("pUser", false));
    }

    // Charge history

    @Test
    public void chargeSessionEndedByTheServiceIsListed() {
        // These broadcasts carry only level and plug. Plugging in at 40 % and unplugging at 85 %
        // ends one session, which the history screen lists with a gain of 85 − 40 = 45.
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
        assertTrue(shown, shown.contains("Charge time: "));
    }

    @Test
    public void historyKeepsChargeSessionsNewestFirstUntilDeleted() {
        // Two sessions are inserted an hour apart; insert returns a positive row id for each.
        // queryAll returns the later one (50 to 95) first, and deleteAll leaves the table empty.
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

    // About

    @Test
    public void aboutShowsNameAndVersion() {
        // Name and version sit in adjacent text views, so they appear separated by one newline in
        // the joined text.
        About about = Robolectric.buildActivity(About.class).setup().get();
        String shown = texts(about.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Battery Alarm\nVersion 1.0"));
    }
}
