/*
 * Coordinates with BatteryService and MyAlarmService through shared preferences and public static
 * flags. onCreate starts BatteryService and registers a receiver, and checkAlarms runs on create,
 * on each new intent and on each broadcast. While nothing rings, checkAlarms rings at most one
 * alarm, trying the theft alarm, then the watch alarm, then low battery, then the week alarm. ring
 * starts MyAlarmService and may schedule an automatic stop. stopAlarm and stopTheftAlarm silence
 * the alarm and clear the flag that caused it, so the next check does not ring again. updateViews
 * mirrors the WeekStatus and ThiefStatus preferences.
 */
package com.solrerio.batterychargeralarm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lzmy.com.R;
import com.solrerio.batterychargeralarm.email.EmailRecoveryTask;
import com.solrerio.batterychargeralarm.services.BatteryService;
import com.solrerio.batterychargeralarm.services.MyAlarmService;
import com.solrerio.batterychargeralarm.utility.AppUtils;
import com.solrerio.batterychargeralarm.utility.FileLogger;

/**
 * The main screen: the state of the full-battery and theft alarms, their switches, and the alarm
 * that BatteryService opens this screen for, which rings through MyAlarmService until stopped.
 */
public class FullBatteryAlarm extends Activity implements View.OnClickListener {

    /**
     * Static fields, so they outlive this activity instance and other classes of the process can
     * read and set them.
     */
    public static boolean thiefActive, stopRequested, activityVisible, alarmRinging, watchAlarmRinging,
            workingStatus, watchNotified, premiumUser, adWaiting;
    /**
     * Set on every onCreate from Settings.Secure.ANDROID_ID.
     */
    public static String androidId;
    /** The app's server for registration and recovery mail (EmailRecoveryTask). */
    public static String domain = "mail.app-site.example";
    public static int serverPort = 443;

    private SharedPreferences prefs;
    private FileLogger logger;
    private TextView weekStatusText, thiefStatusText;
    private Button weekButton, thiefButton, stopButton;
    /**
     * autoStop is one Runnable instance, so removeCallbacks cancels the same object that
     * postDelayed scheduled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoStop = this::stopAlarm;

    /**
     * Passes no intent, so on a broadcast only the preference flags decide what rings.
     */
    private final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkAlarms(null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppUtils.getThemeForActivity(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With renew false an existing shared logger is reused and keeps the preferences it was
        // made with.
        logger = FileLogger.getInstance(getResources(), prefs, false);
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        premiumUser = prefs.getBoolean("pUser", false);
        // Copies the key_Auto_Start setting into AutoStartStatus each time the screen is created.
        prefs.edit().putBoolean(getString(R.string.AutoStartStatus), prefs.getBoolean(getString(R.string.key_Auto_Start), false)).apply();

        weekStatusText = findViewById(R.id.battery_week_status);
        thiefStatusText = findViewById(R.id.battery_thief_status);
        weekButton = findViewById(R.id.battery_week_button);
        thiefButton = findViewById(R.id.battery_thief_button);
        stopButton = findViewById(R.id.battery_stop_button);
        for (int id : new int[]{R.id.battery_week_button, R.id.battery_thief_button, R.id.battery_stop_button,
                R.id.battery_settings_button, R.id.battery_history_button, R.id.battery_about_button}) {
            findViewById(id).setOnClickListener(this);
        }
        // Both settings default to on when missing, so the screen shows over the lock screen and
        // turns the display on.
        if (prefs.getBoolean(getString(R.string.key_wakelock), true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (prefs.getBoolean(getString(R.string.key_ScreenKeyguard), true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(alarmReceiver, new IntentFilter("com.solrerio.batterychargeralarm.FullBatteryTheftAlarm.mBatInfoReceiver"));
        AppUtils.startServiceCompat(this, new Intent(this, BatteryService.class));

        AdView adView = findViewById(R.id.battery_ad);
        adView.setVisibility(premiumUser ? View.GONE : View.VISIBLE);
        adWaiting = true;
        // Sends the stored recovery email, or an empty string if none is stored.
        new EmailRecoveryTask(this, adView).execute("default", prefs.getString("RecoveryEmail", ""));

        // Uses the launching intent, so extras from a notification take effect.
        checkAlarms(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent and not the first one.
        setIntent(intent);
        checkAlarms(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
        // Either the static flag or the stopThiefAlarm preference means the theft alarm should
        // stop when the screen returns.
        if (PasswordScreen.thiefAlarmClosed || prefs.getBoolean("stopThiefAlarm", false)) {
            stopTheftAlarm();
        }
        updateViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removed so a pending auto-stop does not run against a destroyed activity.
        handler.removeCallbacks(autoStop);
        unregisterReceiver(alarmReceiver);
    }

    /**
     * Turns the alarms on when auto-start opened this screen for it (will_enable), and rings for the
     * alarm that BatteryService or one of its notifications opened this screen for.
     */
    private void checkAlarms(Intent intent) {
        // The flag is cleared before the alarms are enabled, so this block runs once per request.
        if (prefs.getBoolean("will_enable", false)) {
            prefs.edit().putBoolean("will_enable", false).apply();
            setAlarm(R.string.WeekStatus, "WeekServiceWorking", true);
            if (prefs.getBoolean(getString(R.string.key_Auto_Enable_Thief_Alarm), false)) {
                setAlarm(R.string.ThiefStatus, "ThiefServiceWorking", true);
            }
        }
        if (intent != null && intent.getBooleanExtra("mutedAlarmNotification", false)) {
            prefs.edit().putBoolean("mutedAlarmNotificationNotified", false).apply();
        }
        // The else-if chain rings at most one alarm per call, and none while one is already
        // ringing.
        if (!alarmRinging) {
            if (prefs.getBoolean("play_thief_alarm", false)) {
                thiefActive = true;
                BatteryService.thiefNotified = true;
                // 0 means no auto-stop, so the theft alarm rings until the password closes it.
                ring(0);
            } else if ((intent != null && intent.getBooleanExtra("watchAlarmNotification", false))
                    || prefs.getBoolean("willAlarmForWatch", false)) {
                watchAlarmRinging = true;
                ring(R.string.key_auto_stop_sw_alarm);
            } else if ((intent != null && intent.getBooleanExtra("lowBatteryAlarmNotification", false)) || isLowBattery()) {
                prefs.edit().putBoolean("low_battery_service", true).apply();
                ring(R.string.key_auto_stop_low_battery_alarm);
            } else if (prefs.getBoolean("weekServiceNotified", false)) {
                BatteryService.weekAlarmPending = true;
                ring(R.string.key_auto_stop_alarm);
            }
        }
        updateViews();
    }

    private boolean isLowBattery() {
        // All four conditions must hold: low-battery alarm on, plugged equal to 0 (the default -1
        // fails), ringing still allowed, and level at or under the threshold. Level 15 with
        // threshold "20" passes; the defaults, level 100 and threshold "0", fail. parseInt throws
        // NumberFormatException on a non-numeric threshold.
        return prefs.getBoolean(getString(R.string.LowBatteryStatus), false) && prefs.getInt("plugged", -1) == 0
                && prefs.getBoolean("low_battery_alarm_can_ring", true)
                && prefs.getInt("level", 100) <= Integer.parseInt(prefs.getString(getString(R.string.key_low_battery_alarm_level), "0"));
    }

    /** autoStopKey: the setting that stops this alarm after its minutes, 0 for none. */
    private void ring(int autoStopKey) {
        logger.log("Main screen rings the alarm");
        alarmRinging = true;
        startService(new Intent(this, MyAlarmService.class));
        if (autoStopKey != 0 && prefs.getBoolean(getString(autoStopKey), false)) {
            // The minutes key is derived from the setting's string. A key string "key_x" gives
            // "x_value".
            String valueKey = getString(autoStopKey).replace("key_", "") + "_value";
            // Minutes to milliseconds: 5 gives 300000. A missing value gives 0, so the stop runs
            // on the looper's next pass.
            handler.postDelayed(autoStop, prefs.getInt(valueKey, 0) * 60000L);
        }
    }

    private void stopAlarm() {
        // Cancelled first so a scheduled auto-stop cannot run a second time after a manual stop.
        handler.removeCallbacks(autoStop);
        // The theft alarm cannot be stopped here; the password screen is opened instead, and the
        // alarm keeps ringing.
        if (thiefActive) {
            startActivity(new Intent(this, PasswordScreen.class).putExtra("ClosingThiefAlarm", true));
            return;
        }
        silence();
        SharedPreferences.Editor editor = prefs.edit();
        // Clears the flag of the alarm that rang, checking watch, then low battery, then the week
        // alarm, so the next broadcast does not ring it again. Setting low_battery_alarm_can_ring
        // to false keeps isLowBattery false.
        if (watchAlarmRinging) {
            editor.putBoolean("willAlarmForWatch", false);
        } else if (prefs.getBoolean("low_battery_service", false)) {
            editor.putBoolean("low_battery_alarm_can_ring", false).putBoolean("low_battery_service", false);
        } else {
            editor.putBoolean("weekServiceNotified", false);
            stopRequested = true;
        }
        editor.apply();
        watchAlarmRinging = false;
        updateViews();
    }

    /** After the right password: silences the theft alarm and disarms it. */
    private void stopTheftAlarm() {
        // Reset so that onResume does not stop the alarm again.
        PasswordScreen.thiefAlarmClosed = false;
        thiefActive = false;
        silence();
        prefs.edit().putBoolean("stopThiefAlarm", false).putBoolean("play_thief_alarm", false)
                .putBoolean("thiefserviceThief", false).putBoolean(getString(R.string.ThiefStatus), false)
                .putBoolean("ThiefServiceWorking", false).apply();
        // BatteryService is started again after all theft flags are cleared.
        AppUtils.startServiceCompat(this, new Intent(this, BatteryService.class));
    }

    private void silence() {
        alarmRinging = false;
        // The static ringing state of MyAlarmService is reset. The player is set to null after
        // release so it is never released twice.
        MyAlarmService.delayedStart = false;
        MyAlarmService.started = false;
        if (MyAlarmService.player != null) {
            MyAlarmService.player.release();
            MyAlarmService.player = null;
        }
        if (MyAlarmService.vibrator != null) {
            MyAlarmService.vibrator.cancel();
        }
        // Afterwards the alarm stream volume goes back to MyAlarmService.savedVolume.
        prefs.edit().putBoolean("isVibrating", false).apply();
        ((AudioManager) getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, MyAlarmService.savedVolume, 0);
    }

    /**
     * statusKey is a string resource id. Turning off clears the working flag. Turning on starts
     * the week routine only for WeekStatus; any other key starts the theft routine. workingStatus
     * always mirrors WeekStatus.
     */
    private void setAlarm(int statusKey, String workingKey, boolean on) {
        prefs.edit().putBoolean(getString(statusKey), on).apply();
        if (!on) {
            prefs.edit().putBoolean(workingKey, false).apply();
        } else if (statusKey == R.string.WeekStatus) {
            BatteryService.startWeekService(this);
        } else {
            BatteryService.startThiefService(this);
        }
        workingStatus = prefs.getBoolean(getString(R.string.WeekStatus), false);
        AppUtils.startServiceCompat(this, new Intent(this, BatteryService.class));
        updateViews();
    }

    private void updateViews() {
        boolean week = prefs.getBoolean(getString(R.string.WeekStatus), false);
        boolean thief = prefs.getBoolean(getString(R.string.ThiefStatus), false);
        showState(weekStatusText, weekButton, R.string.battery_week_state, week);
        showState(thiefStatusText, thiefButton, R.string.battery_thief_state, thief);
        // The stop button shows only while alarmRinging is set.
        stopButton.setVisibility(alarmRinging ? View.VISIBLE : View.GONE);
    }

    private void showState(TextView text, Button button, int stateText, boolean on) {
        text.setText(getString(stateText, getString(on ? R.string.battery_on : R.string.battery_off)));
        // Green-state colour mainBgWatch when on, mainBgTheft when off.
        text.setTextColor(AppUtils.getColorCompat(on ? R.color.mainBgWatch : R.color.mainBgTheft, getResources()));
        button.setText(on ? R.string.battery_turn_off : R.string.battery_turn_on);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.battery_week_button) {
            // Each press inverts the stored status; the theft button below works the same way.
            setAlarm(R.string.WeekStatus, "WeekServiceWorking", !prefs.getBoolean(getString(R.string.WeekStatus), false));
        } else if (id == R.id.battery_thief_button) {
            setAlarm(R.string.ThiefStatus, "ThiefServiceWorking", !prefs.getBoolean(getString(R.string.ThiefStatus), false));
        } else if (id == R.id.battery_stop_button) {
            stopAlarm();
        } else if (id == R.id.battery_settings_button) {
            // With the password setting on, the settings open only through the password screen.
            if (prefs.getBoolean(getString(R.string.key_pass_on_settings), false)) {
                startActivity(new Intent(this, PasswordScreen.class).putExtra("PasswordForSettingsMenu", true));
            } else {
                startActivity(new Intent(this, EditPreferences.class));
            }
        } else if (id == R.id.battery_history_button) {
            startActivity(new Intent(this, ChargeHistory.class));
        } else if (id == R.id.battery_about_button) {
            startActivity(new Intent(this, About.class));
        }
    }
}
