/*
 * Watches battery broadcasts and, depending on feature flags kept in the default
 * SharedPreferences, raises full-charge, theft, low-battery, temperature and watch alarms, shows
 * percentage and charge-time notifications, plays plug sounds and records charging sessions. Each
 * start command re-reads the flags through updateServices, registers batteryReceiver and feeds it
 * a synthetic intent, so the per-feature handlers run with the last known values. A five-minute
 * repeating alarm aimed back at this service keeps it waking up; the "repeatingAlarmWorking" pref
 * makes sure it is scheduled once and cancelled when no feature needs it. State is shared through
 * static fields here and in FullBatteryAlarm, and through pref keys that carry countdowns,
 * charge-start data and one-shot flags across service instances. Wear messages and data items on
 * /level, /notified_path and /reply_path drive the watch alarm and send replies back to the
 * sending node.
 */
package com.solrerio.batterychargeralarm.services;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lzmy.com.R;
import com.solrerio.batterychargeralarm.FullBatteryAlarm;
import com.solrerio.batterychargeralarm.database.BatteryHistoryDao;
import com.solrerio.batterychargeralarm.model.TemperatureReading;
import com.solrerio.batterychargeralarm.utility.AppUtils;
import com.solrerio.batterychargeralarm.utility.FileLogger;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BatteryService extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks, DataClient.OnDataChangedListener, MessageClient.OnMessageReceivedListener{

    private final String logTag = "BatteryService";
    /**
     * Public and static so the static start methods can log; it is reassigned by initPreferences
     * and initPrefsAndLogger, so those must run before any logging.
     */
    public static FileLogger logger;

    /**
     * Assigned lazily by the notification builders; resetNotifications and
     * stopPercentageNotification call cancel on it inside try blocks because it can still be null
     * when they run.
     */
    private static NotificationManagerCompat notificationManager;
    /**
     * Id 1 holds the ongoing charge-time notification and id 7 the battery percentage
     * notification. Ids 2, 3, 4, 5, 6 and 8 are hard-coded further down for the foreground
     * placeholder, charge-complete, temperature, low-battery, watch and muted-alarm notifications.
     */
    private static int mainNotificationId = 1;
    private static int batteryNotificationId = 7;

    private Handler handler;

    private SharedPreferences prefs;
    /**
     * Static editor shared by every method; it is replaced on each initPreferences or
     * initPrefsAndLogger call. A put stays pending until the next apply() on this editor, wherever
     * that apply happens.
     */
    private static SharedPreferences.Editor prefsEditor;
    /**
     * Throttle counters for the start-command logs. Each logs on the first call and then once
     * every 30 calls.
     */
    private static int autoStartLogCounter, batteryLogCounter, lowBatteryLogCounter, temperatureLogCounter;
    public static boolean thiefAlarmActive = true;
    public static boolean thiefNotified, weekAlarmPending;
    private static boolean weekNotified;
    /**
     * The two icon flags let the charge notification builders log only once until
     * resetNotifications clears them. firstRun is set by startAutoStart when "will_open" has never
     * been stored.
     */
    private boolean iconNotified = false, iconUpdated = false, firstRun;
    /**
     * Lets logWeekStatus skip a log line when the level has not changed since the last one it
     * wrote.
     */
    private int lastLoggedLevel;
    /**
     * Percentage step needed before the remaining charge time is recomputed while charging.
     * resetChargeTime restores 2, and getMinutesSinceLastSample drops it to 1 once a sample gap
     * exceeds five minutes while charging.
     */
    private static int remainingTimeMode = 2;

    /**
     * Built by initAlarm. The same PendingIntent is reused for scheduling and cancelling so that
     * cancel matches the scheduled alarm.
     */
    private static PendingIntent alarmIntent;
    private static AlarmManager alarmManager;

    /**
     * Last known battery values, written only by batteryReceiver. batteryLevel starts at 0, which
     * getLevelDelta and handleChargeTime treat as "no reading yet".
     */
    private int batteryLevel = 0, temperature, batteryStatus, pluggedState, batteryHealth;
    /**
     * Held while the extra-time countdown runs. It is acquired with a timeout equal to the
     * countdown length.
     */
    private PowerManager.WakeLock extraTimeWakeLock;

    /**
     * Runnable driving the extra-time countdown. While it is null this instance has no countdown
     * posted, which checkWeekAlarm uses to resume one that was recorded in prefs.
     */
    private Runnable extraTimeTicker;
    private Notification currentNotification;

    /**
     * Clears the in-memory week flags so handleWeekAlarm can notify again, marks the week service
     * as working and schedules the repeating alarm. It is called from onCreate,
     * handleBootNotifications and startWeekAndThief.
     */
    public static void startWeekService(Context context){
        initPreferences(context);
        logger.log("Week service onCreate()");
        weekAlarmPending = false;
        weekNotified = false;
        prefsEditor.putBoolean("WeekServiceWorking", true);
        prefsEditor.putBoolean("RemainingChargeTimeStatus", false);
        prefsEditor.apply();
        createRepeatingAlarm(context);
    }

    /**
     * Clearing thiefNotified lets the next unplugged broadcast in handleThiefAlarm launch the
     * alarm activity. FullBatteryAlarm.thiefActive is also cleared so the low-battery and
     * auto-enable checks do not treat a theft as running.
     */
    public static void startThiefService(Context context){
        initPreferences(context);
        logger.log("Thief service onCreate()");
        thiefNotified = false;
        FullBatteryAlarm.thiefActive = false;
        prefsEditor.putBoolean("ThiefServiceWorking", true);
        thiefAlarmActive = true;
        prefsEditor.apply();

    }

    /**
     * Needs no initPreferences call of its own, because createRepeatingAlarm calls it before
     * reading any pref.
     */
    public static void startBatteryPercentageService(Context context){
        createRepeatingAlarm(context);
    }

    /**
     * Marks the low-battery feature as working and clears the "low_battery_service" pref, which
     * stopAlarmMedia checks before it stops alarm playback.
     */
    public static void startLowBatteryService(Context context){
        initPreferences(context);
        logger.log("Low Battery service onCreate()");
        weekAlarmPending = false;
        prefsEditor.putBoolean("LowBatteryStatus", true);
        prefsEditor.putBoolean("LowBatteryServiceWorking", true);
        prefsEditor.putBoolean("low_battery_service", false);
        prefsEditor.apply();
    }

    public static void startTemperatureService(Context context){
        initPreferences(context);
        logger.log("Temperature service onCreate()");
        prefsEditor.putBoolean("TemperatureServiceStatus", true);
        prefsEditor.putBoolean("TemperatureServiceWorking", true);
        prefsEditor.apply();
    }

    /**
     * Only schedules the repeating alarm; the isEnableSWAlarm flag itself is written by the
     * callers in replyToWatch.
     */
    public static void startWatchAlarm(Context context){
        initPreferences(context);
        logger.log("Watch alarm created!");
        createRepeatingAlarm(context);
    }

    /**
     * Refreshes the shared static editor and logger from a context and returns the prefs, so
     * static callers such as createRepeatingAlarm can read flags without a service instance.
     */
    private static SharedPreferences initPreferences(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        logger = FileLogger.getInstance(context.getResources(), prefs, false);
        return prefs;
    }

    /**
     * Schedules the repeating wake-up only when the "repeatingAlarmWorking" pref is false and sets
     * it afterwards, so the frequent calls from handleLowBattery and the start methods do not
     * reschedule. Any exception is logged and reported to Crashlytics instead of being thrown.
     */
    private static void createRepeatingAlarm(Context context) {
        try {
            if (!initPreferences(context).getBoolean("repeatingAlarmWorking", false)){
                // The static alarm objects are missing after a new process starts, so they are
                // rebuilt before use.
                if ((alarmManager == null) || (alarmIntent == null)){
                    initAlarm(context);
                }

                if (alarmManager != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // First trigger is immediate (the current elapsedRealtime), then every 5 *
                        // 60 * 1000 = 300000 ms, which is five minutes. On KitKat and later the
                        // inexact form lets the system batch deliveries.
                        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 5 * 60 * 1000, alarmIntent);
                    }else{
                        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 5 * 60 * 1000, alarmIntent);
                    }

                    logger.log("AlarmManager is created");
                    // Set only after scheduling succeeds; cancelRepeatingAlarm clears it again so
                    // a later call can reschedule.
                    prefsEditor.putBoolean("repeatingAlarmWorking", true);
                    prefsEditor.apply();
                }
            }
        }catch (Exception ex){
            logger.log("createRepeatingAlarm: " + ex.getMessage());
            Crashlytics.logException(ex);
        }
    }

    /**
     * Request code 0 and no flags give the same PendingIntent on every call, so each firing
     * delivers an onStartCommand to this service and cancel finds the scheduled alarm.
     */
    private static void initAlarm(Context context) {
        alarmIntent = PendingIntent.getService(context, 0, new Intent(context, BatteryService.class), 0);
        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Crashlytics, then prefs and logger are set up before anything logs; the handler and alarm
     * objects must exist before the feature starts use them. Each enabled feature is then started,
     * and exceptions from those starts are logged so that the foreground step at the end still
     * runs.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());

        initPrefsAndLogger();
        handler = new Handler();
        initAlarm(this);

        try{
            if(prefs.getBoolean(getString(R.string.AutoStartStatus), false)) startAutoStart();
            if(prefs.getBoolean(getString(R.string.WeekStatus), false)) startWeekService(getApplicationContext());
            if(prefs.getBoolean(getString(R.string.ThiefStatus), false)) startThiefService(getApplicationContext());
            if(prefs.getBoolean(getString(R.string.BatteryPercentageStatus), false)){
                startBatteryPercentageService(getApplicationContext());

                Bundle params = new Bundle();
                // The analytics event carries the chosen icon pack name, or an empty string when
                // none is stored.
                params.putString("icon_pack_name", prefs.getString(getString(R.string.keyIconPackName), ""));
                FirebaseAnalytics.getInstance(this).logEvent("percentage_created", params);
            }
            if(prefs.getBoolean(getString(R.string.LowBatteryStatus), false)) startLowBatteryService(getApplicationContext());
            if(prefs.getBoolean(getString(R.string.TemperatureServiceStatus), false)) startTemperatureService(getApplicationContext());

            if(prefs.getBoolean(getString(R.string.isEnableSWAlarm), false)) startWatchAlarm(getApplicationContext());

        }catch(Exception ex){
            logger.log("Exception on BatteryService onCreate : " + ex.getLocalizedMessage());
        }

        showForegroundNotification();
    }

    /**
     * On Android O and later the service briefly enters the foreground with notification id 2,
     * then leaves it with stopForeground(true), which also removes that notification. Channels are
     * created first because a notification on a missing channel is not shown on those versions.
     */
    private void showForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppUtils.createNotificationChannels(this);

            int notificationId = 2;
            startForeground(notificationId, AppUtils.createServiceNotification(this));
            stopForeground(true);
        }
    }

    /**
     * Instance counterpart of initPreferences: it also sets the instance prefs field that every
     * handler reads.
     */
    private void initPrefsAndLogger(){
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        prefsEditor.apply();
        logger = FileLogger.getInstance(getResources(), prefs, false);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app task is swiped away, the service is restarted about 2 seconds later. On API
        // 23+ the alarm may also fire while the device is idle.
        if ((alarmManager == null) || (alarmIntent == null)){
            initAlarm(this);
        }

        // M and later uses the idle-allowed variant so the restart can fire in Doze; KitKat to L
        // uses setExact, and older versions use set, which is exact there.
        if (alarmManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, alarmIntent);
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, alarmIntent);
            }else{
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 2000, alarmIntent);
            }

            logger.log("AlarmManager is created from onTaskRemoved");
        }
    }

    /**
     * Runs on the first start and on every firing of the repeating alarm. updateServices re-reads
     * the feature flags first and may cancel the alarm; the receiver is then registered and run
     * once by hand so the handlers act right away instead of waiting for the next broadcast.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showForegroundNotification();
        updateServices();

        try {
            // Because ACTION_BATTERY_CHANGED is a sticky broadcast, registering for it also
            // delivers the current battery intent to the receiver.
            final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
            intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            intentFilter.addAction(Intent.ACTION_MY_PACKAGE_REPLACED);
            intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            registerReceiver(batteryReceiver, intentFilter);
        }catch (Exception ex){
            logger.log("Exception catched on BatteryService onStartCommand method: " + ex.getMessage());
        }

        // The synthetic intent has no extras, so onReceive keeps the previous level, takes the
        // stored temperature and plug state, and sets status and health to 0. For example, with a
        // stored level of 64 and stored plugged 2, the handlers run again as if the device were at
        // 64% and on power.
        batteryReceiver.onReceive(BatteryService.this, new Intent("com.solrerio.batterychargeralarm.BatteryService"));

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and this method again.
        return START_STICKY;
    }

    /**
     * Normalises each battery intent into the instance fields, persists valid readings, then runs
     * the feature handlers.
     */
    private final BroadcastReceiver batteryReceiver  = new BroadcastReceiver() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onReceive(Context context, Intent intent){
            // The current field is the default, so an intent without a level keeps the last value.
            batteryLevel = intent.getIntExtra("level", batteryLevel);
            temperature = intent.getIntExtra("temperature", 0);
            // Status and health have no stored fallback and become 0 for intents without these
            // extras, which keeps the BATTERY_STATUS_FULL test in checkWeekAlarm from passing.
            batteryStatus = intent.getIntExtra("status", 0);
            batteryHealth = intent.getIntExtra("health", 0);
            // A missing plug state falls back to the last stored one, or -1 when none was stored;
            // later code treats -1 and 0 alike as not charging in most checks.
            pluggedState = intent.getIntExtra("plugged", prefs.getInt("plugged", -1));

            if(temperature <= 0){
                //Eğer temprature cihazdan alınamıyorsa en son başarılı alınan sıcaklık değerini al
                temperature = prefs.getInt("temperature", 0);
            }else{
                prefsEditor.putInt("temperature", temperature);
                prefsEditor.apply();
            }

            // A level of 0 or less falls back to the stored level. A missing plug state is taken
            // from prefs above, and is 0 here when none was stored yet (-1).
            if(batteryLevel <= 0){
                //Eğer bataryayı cihazdan alamıyorsak en son başarılı alınan level değerini al
                batteryLevel = prefs.getInt("level", 0);
                if(pluggedState == -1) pluggedState = prefs.getInt("plugged", 0);
            }else{
                // Level and plug state are stored together, only from a positive level, so the
                // fallback path above restores a matching pair.
                prefsEditor.putInt("level", batteryLevel);
                prefsEditor.putInt("plugged", pluggedState);
                prefsEditor.apply();
            }

            // An exception in one handler is logged here; it also skips every handler after it in
            // handleBatteryChange for this broadcast.
            try{
                handleBatteryChange(context);
            }catch (Exception ex){
                logger.log("Exception on BatteryService BroadcastReceiver : " + ex.getMessage());
            }
        }
    };

    /**
     * Counter trace: starting at 0, the first call logs and sets 1; calls 2 to 30 leave it at 30;
     * the 31st call sees 30 % 30 == 0, logs and resets to 1, so a log line appears once every 30
     * calls.
     */
    private void startAndLogAutoStart(){
        startAutoStart();

        if (autoStartLogCounter++ % 30 == 0) {
            autoStartLogCounter = 1;
            logger.log("AutoStart service onStartCommand");
        }
    }

    private void logWeekServiceStart(){
        logger.log("Week service onStartCommand");
    }

    private void logThiefStart(){
        logger.log("Thief service onStartCommand");
    }

    private void logBatteryPercentage(){
        if (batteryLogCounter++ % 30 == 0) {
            batteryLogCounter = 1;
            logger.log("BatteryPercentageService onStartCommand()");
        }
    }

    private void logLowBattery(){
        if (lowBatteryLogCounter++ % 30 == 0) {
            lowBatteryLogCounter = 1;
            logger.log("Low Battery service onStartCommand");
        }
    }


    private void logTemperature(){
        if (temperatureLogCounter++ % 30 == 0) {
            temperatureLogCounter = 1;
            logger.log("Temperature service onStartCommand");
        }
    }

    /**
     * Called only at multiples of ten percent, and logs only when the level differs from the last
     * one logged, so a level that stays at 80% produces one line.
     */
    private void logWeekStatus(){
        try {
            if ((lastLoggedLevel == -1) || (lastLoggedLevel != batteryLevel)) {
                logger.log("lvl: " + batteryLevel + ", st: " + batteryStatus + " //WeekService");
                lastLoggedLevel = batteryLevel;
            }
        }catch(NullPointerException ex){

        }
    }

    /**
     * Stops each enabled feature, unregisters the receiver and cancels the repeating alarm, then
     * broadcasts the restart action to BatteryControlReceiver. The unregister is wrapped because
     * it throws when the receiver was never registered in this instance.
     */
    @Override
    public void onDestroy() {
        logger.log("BatteryService onDestroy()");

        super.onDestroy();

        if(prefs.getBoolean(getString(R.string.AutoStartStatus), false)) stopAutoStart();
        // stopWeekService runs handleChargeTime, so a charge session that ends here can still be
        // saved to the history database.
        if(prefs.getBoolean(getString(R.string.WeekStatus), false)) stopWeekService();
        if(prefs.getBoolean(getString(R.string.ThiefStatus), false)) clearThiefAlarm();
        if(prefs.getBoolean(getString(R.string.BatteryPercentageStatus), false)) stopBatteryPercentageService();
        if(prefs.getBoolean(getString(R.string.LowBatteryStatus), false)) stopLowBatteryService();
        if(prefs.getBoolean(getString(R.string.TemperatureServiceStatus), false)) stopTemperatureService();

        try {
            unregisterReceiver(batteryReceiver);
        }catch(Exception ex){
            logger.log("BatteryService unregisterReceiver hata : " + ex.getLocalizedMessage());
        }

        cancelRepeatingAlarm();

        Intent broadCastIntent = new Intent(this, BatteryControlReceiver.class);
        broadCastIntent.setAction("com.solrerio.batterychargeralarm.RestartBatteryService");
        sendBroadcast(broadCastIntent);
    }

    /**
     * Every feature handler is gated by its own pref flag, but handlePlugSounds runs on each
     * broadcast and ends by calling handleChargeTime, so charge tracking and remaining-time
     * estimates happen whichever features are on.
     */
    private void handleBatteryChange(Context context){
        if(prefs.getBoolean(getString(R.string.AutoStartStatus), false)) handleBootNotifications();
        if(prefs.getBoolean(getString(R.string.WeekStatus), false)) checkWeekAlarm();
        if(prefs.getBoolean(getString(R.string.ThiefStatus), false)) handleThiefAlarm();
        if(prefs.getBoolean(getString(R.string.BatteryPercentageStatus), false)) showBatteryPercentageNotification(context);
        if(prefs.getBoolean(getString(R.string.LowBatteryStatus), false)) handleLowBattery(context);
        if(prefs.getBoolean(getString(R.string.TemperatureServiceStatus), false)) handleTemperature();
        handlePlugSounds();
    }

    /**
     * Tracks charge sessions by comparing the current plug state with the persisted isCharging
     * flag. A change, or a first run with no flag, resets the samples; when a recorded session
     * exists and the device reads as unplugged (plugged exactly 0) with a valid level, it posts
     * the charge-complete notification, closes the session and writes a history row. It ends by
     * updating the remaining-time estimate.
     */
    private void handleChargeTime() {
        // plugged values 0 and -1 both count as not charging. -1 is the default used in onReceive
        // when the intent has no "plugged" extra and none was stored.
        boolean isPlugged = (pluggedState == 0 || pluggedState == -1) ? false : true;

        // The second clause also forces a reset on the very first run, before isCharging has ever
        // been stored.
        if((isPlugged != prefs.getBoolean(getString(R.string.isCharging), false))
                || !prefs.contains(getString(R.string.isCharging))) {
            logger.log("chargeTimeCalculate reset!");
            resetChargeTime(isPlugged);
        }

        // Only plugged == 0 ends a session; -1 counts as not charging above but does not finish
        // one.
        if(prefs.getBoolean(getString(R.string.ChargeTimeStatus), false) && batteryLevel > 0 && pluggedState == 0) {
            SimpleDateFormat sdfh = new SimpleDateFormat("HH", AppUtils.getCurrentLocale());
            SimpleDateFormat sdfm = new SimpleDateFormat("mm", AppUtils.getCurrentLocale());

            Date currentDate = new Date();
            String hourStr = sdfh.format(currentDate);
            String minuteStr = sdfm.format(currentDate);

            int hour = Integer.parseInt(hourStr);
            int min = Integer.parseInt(minuteStr);

            int charge_time_hour = prefs.getInt(getString(R.string.charge_time_hour), -1);
            int charge_time_min = prefs.getInt(getString(R.string.charge_time_min), -1);
            int charge_start_level = prefs.getInt(getString(R.string.charge_start_level), -1);

            boolean crossedMidnight = false;

            // Proceeds when at least one of the three start fields has been stored; any field that
            // was not stored stays -1.
            if ((charge_time_hour != -1) || (charge_time_min != -1) || (charge_start_level != -1)) {
                // When the hour now is lower than the start hour, charging is taken to have
                // crossed midnight, so 24 hours are added. crossedMidnight then moves the saved
                // start date back one day further down.
                if (hour < charge_time_hour){
                    hour = hour + 24;
                    crossedMidnight = true;
                }

                // Worked example: start 23:50, now 00:20. Hour 0 is below 23, so it becomes 24,
                // giving (24*60+20) - (23*60+50) = 1460 - 1430 = 30 minutes. A level of 85% from a
                // start of 40% gives 45%.
                int minutes = (hour * 60 + min) - (charge_time_hour * 60 + charge_time_min);
                int percentages = batteryLevel - charge_start_level;

                notificationManager = NotificationManagerCompat.from(this);

                Bitmap icon = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
                icon.eraseColor(AppUtils.getColorCompat(R.color.mainBgNormal, getResources()));

                // key_Charge_Time defaults to true, so the charge-complete notification is shown
                // unless the user turned it off. It uses id 3, separate from the ongoing
                // notification on id 1.
                if(prefs.getBoolean(getString(R.string.key_Charge_Time), true)) {
                    AppUtils.createNotificationChannels(this);

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, AppUtils.mainChannelId)
                            .setTicker(formatChargeTime(minutes) + " (" + percentages + "%)")
                            .setContentText(formatChargeTime(minutes) + " (" + percentages + "%)")
                            .setSmallIcon(R.drawable.ic_notification_bar)
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                            .setContentIntent(PendingIntent.getActivity(getApplicationContext(),0, new Intent(this, FullBatteryAlarm.class), 0))
                            .setAutoCancel(true)
                            .setLocalOnly(true);

                    // The content title is set only on Marshmallow and earlier.
                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) notificationBuilder.setContentTitle(getString(R.string.app_name));

                    currentNotification = notificationBuilder.build();

                    notificationManager.notify(3, currentNotification);

                    // The log shows hours and minutes, for example 130 minutes prints as 2:10.
                    logger.log("Charge Time notified! Charger Time: " + (minutes / 60) + ":" + (minutes % 60));
                }
            }

            // Clearing ChargeTimeStatus closes the session so later unplugged broadcasts do not
            // record it a second time.
            prefsEditor.putBoolean(getString(R.string.isCharging), isPlugged);
            prefsEditor.putBoolean(getString(R.string.ChargeTimeStatus), false);
            prefsEditor.apply();

            // The start is rebuilt from today's date plus the stored hour and minute. Calendar is
            // lenient by default, so on the 1st of a month a day of 0 rolls back to the last day
            // of the previous month.
            Calendar calendarStart = Calendar.getInstance(AppUtils.getCurrentLocale());
            calendarStart.setTime(new Date());

            if(crossedMidnight){
                int day = calendarStart.get(Calendar.DAY_OF_MONTH);
                calendarStart.set(Calendar.DAY_OF_MONTH, day - 1);
            }

            calendarStart.set(Calendar.HOUR_OF_DAY, charge_time_hour);
            calendarStart.set(Calendar.MINUTE, charge_time_min);

            Calendar calendarEnd = Calendar.getInstance(AppUtils.getCurrentLocale());
            calendarEnd.setTime(new Date());

            // Writes the stored start level together with the current level and plug state.
            saveChargeStats(calendarStart.getTime(), calendarEnd.getTime(), charge_start_level);

            FullBatteryAlarm.stopRequested = false;
        }

        // -1 when no sample has been stored or the level is 0, which fails both thresholds below.
        int levelDelta = getLevelDelta();

        // Worked example: a last sample of 60% and a current 62% while charging gives a delta of
        // 2, which meets the default mode of 2 and recomputes the estimate; after a long gap the
        // mode is 1, so every 1% step recomputes.
        if(isPlugged && (levelDelta >= remainingTimeMode)){
            saveRemainingTime(levelDelta);
        }else if(!isPlugged && (levelDelta >= 2)){
            saveRemainingTime(levelDelta);
        }

    }

    /**
     * Plays each sound once per transition. The persisted played flags are set after a sound
     * starts and re-armed only by the opposite state: plug-in needs a plugged value other than 0
     * and -1, unplug needs exactly 0, and -1 neither plays nor re-arms. A custom ringtone is used
     * only when its diff-sound pref is on and the stored URI differs from the system alarm
     * default; otherwise the bundled raw sound plays.
     */
    private void handlePlugSounds(){
        if(prefs.getBoolean(getString(R.string.key_plugin_sound), false) && !prefs.getBoolean("isPlugInSoundPlayed", false) && (pluggedState != 0) && (pluggedState != -1)){
            logger.log("Plug-in sound playing..");

            try {
                Uri defaultUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.plug_in);
                Uri playUri = (prefs.getBoolean(getString(R.string.key_plugin_diff_sound), false) && !"content://settings/system/alarm_alert".equals(prefs.getString(getString(R.string.key_plugin_ringtone), "content://settings/system/alarm_alert"))) ? AppUtils.parseUri(prefs.getString(getString(R.string.key_plugin_ringtone), "content://settings/system/alarm_alert")) : defaultUri;
                AppUtils.playAlertSound(this, playUri);

                // Set only when playback did not throw, so a failure is retried on the next
                // broadcast.
                prefsEditor.putBoolean("isPlugInSoundPlayed", true);
                prefsEditor.apply();
            }catch(Exception ex){
                logger.log("Error on playing plugin sound: " + ex.getLocalizedMessage());
            }
        }else if(prefs.getBoolean("isPlugInSoundPlayed", false) && (pluggedState == 0)){
            prefsEditor.putBoolean("isPlugInSoundPlayed", false);
            prefsEditor.apply();
        }

        if(prefs.getBoolean(getString(R.string.key_unplug_sound), false) && !prefs.getBoolean("isUnPlugSoundPlayed", false) && (pluggedState == 0)){
            logger.log("UnPlug sound playing..");

            try{
                Uri defaultUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.unplug);
                Uri playUri = (prefs.getBoolean(getString(R.string.key_unplug_diff_sound), false) && !"content://settings/system/alarm_alert".equals(prefs.getString(getString(R.string.key_unplug_ringtone), "content://settings/system/alarm_alert"))) ? AppUtils.parseUri(prefs.getString(getString(R.string.key_unplug_ringtone), "content://settings/system/alarm_alert")) : defaultUri;
                AppUtils.playAlertSound(this, playUri);

                prefsEditor.putBoolean("isUnPlugSoundPlayed", true);
                prefsEditor.apply();
            }catch(Exception ex){
                logger.log("Error on playing unplug sound: " + ex.getLocalizedMessage());
            }
        }else if(prefs.getBoolean("isUnPlugSoundPlayed", false) && (((pluggedState != 0) && (pluggedState != -1)))){
            prefsEditor.putBoolean("isUnPlugSoundPlayed", false);
            prefsEditor.apply();
        }

        // Called here rather than from handleBatteryChange, so charge tracking runs after the
        // sounds on every broadcast.
        handleChargeTime();
    }

    /**
     * Hysteresis on the warning. It fires once when the reading reaches the configured level, then
     * re-arms only when reading plus the unit's reset margin is at or below that level. For
     * example, with a level of 45 and a margin of 2, it warns at 45 and re-arms at 43 or lower. A
     * missing level pref parses as 0.
     */
    private void handleTemperature(){
        TemperatureReading temperatureReading = AppUtils.getTemperature(getApplicationContext(), prefs, temperature);

        if((prefs.getBoolean("temperature_can_show", true)) && temperatureReading.getValue() >= Integer.valueOf(prefs.getString(getString(R.string.key_temperature_warning_level), "0"))){
            logger.log("Temperature warning is starting. Temperature: " + temperatureReading.getValue());
            showTemperatureWarning();

            prefsEditor.putBoolean("temperature_can_show", false);
            prefsEditor.apply();
        }else if(!prefs.getBoolean("temperature_can_show", true) && ((temperatureReading.getValue() + temperatureReading.getUnit().getResetMargin()) <= Integer.valueOf(prefs.getString(getString(R.string.key_temperature_warning_level), "0")))){
            logger.log("Temperature warning has been setup. Temperature: " + temperatureReading.getValue());

            prefsEditor.putBoolean("temperature_can_show", true);
            prefsEditor.apply();
        }
    }

    /**
     * Raises the low-battery alarm when the device reads exactly unplugged, the level is at or
     * below the threshold, the can-ring flag is set and no theft alarm is running. If the user is
     * on an unlocked, lit screen with the app hidden and nothing ringing, a notification is shown;
     * otherwise the alarm activity is opened directly. Charging re-arms both the can-ring and the
     * notification flags.
     */
    private void handleLowBattery(Context context){
        if((pluggedState == 0) && (batteryLevel <= Integer.valueOf(prefs.getString(getString(R.string.key_low_battery_alarm_level), "0")))
                && prefs.getBoolean("low_battery_alarm_can_ring", true)
                && !prefs.getBoolean("thiefserviceThief", false)
                && !FullBatteryAlarm.thiefActive) {
            logger.log("Low battery alarm is starting..");

            if(AppUtils.isScreenOn(getApplicationContext()) && !isKeyguardLocked(context)
                    && !FullBatteryAlarm.activityVisible
                    && !FullBatteryAlarm.alarmRinging){
                showLowBatteryAlarm();
            }else{
                startMainActivity();
            }
        }else if((pluggedState != 0) && (pluggedState != -1)){
            prefsEditor.putBoolean("low_battery_alarm_can_ring", true);
            prefsEditor.putBoolean("lowBatteryAlarmNotificationNotified", false);
            prefsEditor.apply();
        }

        // Keeps the repeating alarm going within ten points above the threshold. For example, with
        // a threshold of 20 it is ensured at 30% or below, the same band in which updateServices
        // keeps the service needed.
        if(batteryLevel <= (Integer.valueOf(prefs.getString(getString(R.string.key_low_battery_alarm_level), "0")) + 10)){
            createRepeatingAlarm(getApplicationContext());
        }
    }

    /**
     * Runs for the auto-start feature. Deferred boot flags enable the week (and optionally theft)
     * service once plugged, low battery once unplugged, and temperature right away. The
     * "will_open" pref then acts as a latch: the first plugged broadcast with the week alarm off
     * opens the app or starts services silently and clears the latch, and the next unplugged
     * broadcast sets it again and stops week playback.
     */
    private void handleBootNotifications() {
        if(prefs.getBoolean("NotifiedWeekServiceAtBoot", false)) {
            if((pluggedState != 0) && (pluggedState != -1)) {
                prefsEditor.putBoolean(getString(R.string.WeekStatus), true);
                prefsEditor.apply();

                startWeekService(getApplicationContext());
                // updateServices refreshes the feature state right after each start so the new
                // flag takes effect in this same pass.
                updateServices();

                // This clear and the theft one below are committed by the apply() that follows the
                // theft block.
                prefsEditor.putBoolean("NotifiedWeekServiceAtBoot", false);

                if(prefs.getBoolean("NotifiedThiefServiceAtBoot", false)){
                    prefsEditor.putBoolean(getString(R.string.ThiefStatus), true);
                    prefsEditor.apply();

                    startThiefService(getApplicationContext());
                    updateServices();

                    prefsEditor.putBoolean("NotifiedThiefServiceAtBoot", false);
                }

                prefsEditor.apply();
            }
        }

        if(prefs.getBoolean("NotifiedLowBatteryServiceAtBoot", false)){
            if(pluggedState == 0){
                startLowBatteryService(getApplicationContext());
                updateServices();

                prefsEditor.putBoolean("NotifiedLowBatteryServiceAtBoot", false);
                prefsEditor.apply();
            }
        }

        if(prefs.getBoolean("NotifiedTemperatureServiceAtBoot", false)){
            startTemperatureService(getApplicationContext());
            updateServices();

            prefsEditor.putBoolean("NotifiedTemperatureServiceAtBoot", false);
            prefsEditor.apply();
        }

        if((pluggedState != 0) && (pluggedState != -1) && (prefs.getBoolean("will_open", true))) {
            if (!prefs.getBoolean(getString(R.string.WeekStatus), false)) {
                logger.log("**PLUGGED**");

                prefsEditor.putBoolean("will_open", false);
                logger.log("will_open = false");

                // will_enable is set only when auto-enable is on and this is not the first run;
                // startAutoStart sets firstRun when "will_open" had never been stored.
                if(prefs.getBoolean(getString(R.string.key_Auto_Enable), false) && !firstRun){
                    prefsEditor.putBoolean("will_enable", true);
                    logger.log("will_enable = true");
                }

                prefsEditor.apply();

                if(!prefs.getBoolean(getString(R.string.key_do_not_show_app), false)) {
                    logger.log("Application will open from AutoStartService..");
                    startMainActivity();
                }else{
                    logger.log("Do not show app and start services from AutoStartService..");
                    startWeekAndThief();
                }
            }
        }else if(pluggedState == 0){
            if(!prefs.getBoolean("will_open", true)) {
                logger.log("--UNPLUGGED--");

                prefsEditor.putBoolean("will_open", true);
                logger.log("will_open = true");
            }

            stopAlarmMedia();
        }
    }

    /**
     * Always turns on the week alarm; the theft alarm follows only when its auto-enable pref is on
     * and no theft is active.
     */
    private void startWeekAndThief() {
            prefsEditor.putBoolean(getString(R.string.WeekStatus), true);
            prefsEditor.apply();

            startWeekService(getApplicationContext());
            updateServices();

        if(prefs.getBoolean(getString(R.string.key_Auto_Enable_Thief_Alarm), false) && !FullBatteryAlarm.thiefActive) {
                prefsEditor.putBoolean(getString(R.string.ThiefStatus), true);
                prefsEditor.apply();

                startThiefService(getApplicationContext());
                updateServices();
        }
    }

    /**
     * Acts only when the week alarm is on: it turns the feature off and runs updateServices, whose
     * stopWeekService does the charge bookkeeping and clears notifications. Playback in
     * MyAlarmService is stopped only for a ringing alarm that is neither a watch alarm nor a
     * low-battery one.
     */
    private void stopAlarmMedia() {
        if (prefs.getBoolean(getString(R.string.WeekStatus), false)) {
            prefsEditor.putBoolean(getString(R.string.WeekStatus), false);
            prefsEditor.putBoolean("WeekServiceWorking", false);
            prefsEditor.apply();

            updateServices();

            if (FullBatteryAlarm.alarmRinging && !FullBatteryAlarm.watchAlarmRinging && !prefs.getBoolean("low_battery_service", false)) {

                try {
                    if ((MyAlarmService.player != null) && MyAlarmService.player.isPlaying()) {
                        MyAlarmService.player.stop();
                        logger.log("Media player durduruldu.");
                    }
                } catch (Exception ex) {
                    logger.log("mMediaPlayer hatası: " + ex.getMessage());
                    Crashlytics.logException(ex);
                }

                try {
                    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                    PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                            "fbta:wakelock");

                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                } catch (Exception ex) {
                    logger.log("wakelock hatası: " + ex.getMessage());
                    Crashlytics.logException(ex);
                }
            }
        }
    }

    /**
     * The mute window is [start, end) in hours. When end is below start the window wraps midnight:
     * with 22 and 7, 23 and 3 are muted and 12 is not. Equal hours, or either hour unset (-1),
     * never mute. Inside the window it also posts the muted notification once, guarded by a pref
     * flag.
     */
    private boolean isMuteTime() {
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

        int startHour = prefs.getInt("muteAlarmStartHour", -1);
        int endHour = prefs.getInt("muteAlarmEndHour", -1);

        if(startHour !=-1 && endHour !=-1) {
            if (hourOfDay >= startHour && hourOfDay < endHour){
                if(!prefs.getBoolean("mutedAlarmNotificationNotified", false)){
                    showMutedAlarm();
                }
                return true;
            }else if(endHour < startHour) {
                if (hourOfDay >= startHour || hourOfDay < endHour){
                    if(!prefs.getBoolean("mutedAlarmNotificationNotified", false)){
                        showMutedAlarm();
                    }
                    return true;
                }
            }
        }

        return false;
    }

    private void checkWeekAlarm() {
            // Only multiples of ten reach logWeekStatus, which further limits it to changed
            // levels.
            if(batteryLevel%10 == 0){
                logWeekStatus();
            }

            // Unplugged clears the ongoing notification and any countdown; while plugged the
            // charge notification is refreshed only when no countdown is running, because the
            // countdown updates it itself.
            if (pluggedState == 0) {
                resetNotifications();
            } else {
                if(!prefs.getBoolean("isWaitingExtraTime", false)) {
                    showChargeTimeNotification();
                }
            }

            Integer batteryFullLevel = Integer.valueOf(prefs.getString(getString(R.string.Battery_Level_Key), "100"));
            // A target of 110 cannot be reached as a percentage, so it means "alarm when the
            // reported status is FULL". For example, at 100% with status FULL and target 110 the
            // alarm proceeds; with target 90, any level of 90 or more proceeds.
            boolean alarmNowStatus = ((batteryFullLevel == 110) && (batteryStatus == BatteryManager.BATTERY_STATUS_FULL)) ? true : false;

            if (batteryLevel >= batteryFullLevel || alarmNowStatus) {
                if (batteryStatus == BatteryManager.BATTERY_STATUS_FULL){
                    logger.log("Battery status is full!");
                }

                // An extra time of "0" rings at once unless the mute window is active; any other
                // value starts a countdown of that many minutes.
                if ("0".equals(prefs.getString(getString(R.string.key_Extra_Time), String.valueOf(0)))) {
                    if(!isMuteTime()) {
                        handleWeekAlarm();
                    }
                } else {
                    if(!prefs.getBoolean("isWaitingExtraTime", false)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy_HH:mm:ss", AppUtils.getCurrentLocale());
                        logger.log(sdf.format(new Date()));

                        logger.log("Waiting for Extra time = " + prefs.getString(getString(R.string.key_Extra_Time), "0"));

                        prefsEditor.putBoolean("isWaitingExtraTime", true);
                        prefsEditor.apply();

                        startExtraTime();
                    }else{
                        // The pref says a countdown is running but this instance has no ticker,
                        // which happens after the service was recreated, so the countdown resumes
                        // from the stored minutes.
                        if(extraTimeTicker == null && prefs.getBoolean("isWaitingExtraTime", false)){
                            startExtraTime();
                        }
                    }
                }
            }

    }

    /**
     * Stores the countdown in the "extraTime" pref so a recreated service can resume it, and holds
     * a partial wake lock for extraTime * 60 * 1000 ms (15 minutes gives 900000 ms). A non-numeric
     * pref makes parseInt throw.
     */
    private void startExtraTime() {
        int extraTime = Integer.parseInt(prefs.getString(getString(R.string.key_Extra_Time), "0"));
        prefsEditor.putInt("extraTime", extraTime);
        prefsEditor.apply();

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        extraTimeWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fbta:extraTimeWakeLock");
        extraTimeWakeLock.acquire(extraTime * 60 * 1000);

        // Counts the remaining extra minutes down once a minute, then raises the alarm
        extraTimeTicker = new Runnable() {
            @Override
            public void run() {
                int remainingMinutes = prefs.getInt("extraTime", -99);
                if (remainingMinutes <= 0) {
                    logger.log("Extra Time is up!");
                    if (!isMuteTime()) {
                        handleWeekAlarm();
                    }
                    updateChargeNotification(0, true);
                } else {
                    logger.log("TICK!! kalan: " + remainingMinutes);
                    updateChargeNotification(remainingMinutes, false);
                    prefsEditor.putInt("extraTime", remainingMinutes - 1);
                    prefsEditor.apply();
                    handler.postDelayed(this, 60000L);
                }
            }
        };
        handler.post(extraTimeTicker);
    }

    /**
     * Launches the full-battery alarm activity unless a week alarm is pending, though a pending
     * watch request goes through anyway. weekNotified makes the state writes happen once per
     * week-service start, while the activity is launched on every call that passes the first test.
     */
    private void handleWeekAlarm() {
        logger.log("weekNow()");

        if(!AppUtils.isScreenOn(getApplicationContext()) && prefs.getBoolean(getString(R.string.key_wakelock), true)){
            // This put is committed by the apply() below, or by the next apply elsewhere when that
            // branch is skipped.
            prefsEditor.putBoolean("isScreenOnFromWeek", false);
        }

        if (!weekAlarmPending || prefs.getBoolean("willAlarmForWatch", false)) {
            if (!weekNotified && prefs.getBoolean("willAlarmForWatch", false)) {
                logger.log("willAlarmForWatch = true");
                weekNotified = true;
            } else if(!weekNotified){
                logger.log("weekServiceNotified = true");

                prefsEditor.putBoolean("weekServiceNotified", true);
                weekNotified = true;

                prefsEditor.putBoolean(getString(R.string.WeekStatus), true);
                // Resets the alarm activity's static state so it starts fresh for this full-charge
                // alarm.
                FullBatteryAlarm.workingStatus = false;
                FullBatteryAlarm.alarmRinging = false;
            }

            prefsEditor.apply();

            startMainActivity();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity context. The
     * broadcast that follows uses this app's own action string.
     */
    private void startMainActivity() {
        logger.log("Starting main activity");
        Intent intent = new Intent(getBaseContext(), FullBatteryAlarm.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(intent);
        sendBroadcast(new Intent("com.solrerio.batterychargeralarm.FullBatteryTheftAlarm.mBatInfoReceiver"));
    }

    /**
     * Only an exact unplugged state triggers it. When the screen is off and the wakelock pref
     * (default true) is on, thiefAlarmActive is cleared. This method does not set thiefNotified,
     * so it launches the activity on every unplugged broadcast until that flag becomes true.
     */
    private void handleThiefAlarm() {
        if (pluggedState == 0) {
            if(!AppUtils.isScreenOn(getApplicationContext()) && prefs.getBoolean(getString(R.string.key_wakelock), true)){
                thiefAlarmActive = false;
            }

            if (!thiefNotified) {
                prefsEditor.putBoolean("play_thief_alarm", true);
                prefsEditor.putBoolean("thiefserviceThief", true);
                prefsEditor.apply();

                startMainActivity();
            }
        }
    }

    /**
     * Cancels the ongoing notification and resets the icon log flags. If a countdown is recorded
     * it removes the posted ticker, releases the wake lock when held and clears the countdown
     * prefs, so the next full charge starts a new countdown. Failures are swallowed so the cleanup
     * never breaks the caller.
     */
    private void resetNotifications(){
        try{
            notificationManager.cancel(mainNotificationId);
        }catch (Exception ex){

        }

        try{
            iconNotified = false;
            iconUpdated = false;

            if (prefs.getBoolean("isWaitingExtraTime", false)) {

                if(handler != null && extraTimeTicker != null){
                    handler.removeCallbacks(extraTimeTicker);
                }

                // A countdown started by an earlier instance of the service left no wake lock here.
                if (extraTimeWakeLock != null && extraTimeWakeLock.isHeld()) extraTimeWakeLock.release();

                prefsEditor.putBoolean("isWaitingExtraTime", false);
                prefsEditor.remove("extraTime");
                prefsEditor.apply();
                logger.log("Extra Time default values have setted from service!");
            }
        }catch (Exception ex){

        }
    }

    private void stopAutoStart() {

    }

    /**
     * Runs from updateServices whenever the week flag is off, which includes every start command,
     * so charge bookkeeping and cleanup happen on each of those.
     */
    private void stopWeekService() {
        handleChargeTime();
        resetNotifications();
    }

    /**
     * Clears the pref that tells the alarm activity to play the theft alarm.
     */
    private void clearThiefAlarm() {
        prefsEditor.putBoolean("play_thief_alarm", false);
        prefsEditor.apply();
    }

    private void stopTemperatureService() {

    }

    private void stopLowBatteryService() {

    }

    private void stopBatteryPercentageService() {
        stopPercentageNotification();
    }

    /**
     * The small icon is looked up by name as the icon pack prefix followed by the level; for
     * example "stat_sys_battery_" and 57 give "stat_sys_battery_57". getIdentifier returns 0 when
     * no such drawable exists. Health text comes from AppUtils.saveBatteryHealth, which is handed
     * the shared editor.
     */
    private void showBatteryPercentageNotification(Context context){
        notificationManager = NotificationManagerCompat.from(this);

        String iconPackName = prefs.getString(getString(R.string.keyIconPackName), "stat_sys_battery_");
        int batteryNotifIcon = context.getResources().getIdentifier(iconPackName + batteryLevel, "drawable", context.getPackageName());

        String temperatureText = getString(R.string.notification_Temperature_Battery_Percentages) + " " + AppUtils.getTemperatureText(getApplicationContext(), prefs, temperature);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.setSummaryText(temperatureText);
        style.bigText(temperatureText + " " + getString(R.string.notification_Health_Battery_Percentages) + ": " + AppUtils.saveBatteryHealth(batteryHealth, getResources(), prefs, prefsEditor));

        AppUtils.createNotificationChannels(this);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AppUtils.batteryPercentageChannelId)
                .setTicker(getString(R.string.notification_Battery_Percentages))
                .setSmallIcon(batteryNotifIcon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setStyle(style)
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(),0,new Intent(this, FullBatteryAlarm.class), 0))
                .setLocalOnly(true);

        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) builder.setContentTitle(getString(R.string.app_name));

        // Posting through startForeground with id 7 keeps the service in the foreground;
        // setOnlyAlertOnce stops the update on every broadcast from alerting again.
        startForeground(batteryNotificationId, builder.build());
    }

    /**
     * For each feature flag it either logs the start (marking the service as needed) or runs that
     * feature's stop routine. The repeating alarm is cancelled only when no feature needs it. Low
     * battery counts only within ten points of its threshold (threshold 15 and level 40 does not
     * count), auto-start never counts, and an enabled watch alarm does.
     */
    private void updateServices(){
        boolean stopService = true;

        if (prefs.getBoolean(getString(R.string.AutoStartStatus), false)) {
            startAndLogAutoStart();
        } else stopAutoStart();

        if(prefs.getBoolean(getString(R.string.WeekStatus), false)){
            logWeekServiceStart();
            stopService = false;
        }else stopWeekService();

        if(prefs.getBoolean(getString(R.string.ThiefStatus), false)){
            logThiefStart();
            stopService = false;
        }else clearThiefAlarm();

        if(prefs.getBoolean(getString(R.string.BatteryPercentageStatus), false)){
            logBatteryPercentage();
            stopService = false;
        } else stopBatteryPercentageService();

        if(prefs.getBoolean(getString(R.string.LowBatteryStatus), false)){
            if(batteryLevel <= (Integer.valueOf(prefs.getString(getString(R.string.key_low_battery_alarm_level), "0")) + 10)){
                stopService = false;
            }

            logLowBattery();
        }else stopLowBatteryService();

        if(prefs.getBoolean(getString(R.string.TemperatureServiceStatus), false)){
            logTemperature();
            stopService = false;
        }else stopTemperatureService();

        if(prefs.getBoolean(getString(R.string.isEnableSWAlarm), false)){
            stopService = false;
        }

        if(stopService) cancelRepeatingAlarm();
    }

    /**
     * firstRun is true only while "will_open" has never been written, which
     * handleBootNotifications uses to skip setting will_enable.
     */
    private void startAutoStart(){
        if(!prefs.contains("will_open")) firstRun = true;
        else firstRun = false;

        createRepeatingAlarm(getApplicationContext());
    }

    /**
     * Runs on each plug-state change. It restores the recompute step to 2, stores the current time
     * and level as the sample baseline, marks the estimate as not calculated, and when charging
     * starts with no session open records the session start. For example, plugging in at 14:05 at
     * 37% stores hour 14, minute 5 and start level 37.
     */
    private void resetChargeTime(boolean isCharging){
        remainingTimeMode = 2;

        SimpleDateFormat sdfh = new SimpleDateFormat("HH", AppUtils.getCurrentLocale());
        SimpleDateFormat sdfm = new SimpleDateFormat("mm", AppUtils.getCurrentLocale());

        Date currentDate = new Date();
        String hourStr = sdfh.format(currentDate);
        String minuteStr = sdfm.format(currentDate);

        int hour = Integer.parseInt(hourStr);
        int min = Integer.parseInt(minuteStr);

        prefsEditor.putInt(getString(R.string.last_remaining_charge_time_hour), hour);
        prefsEditor.putInt(getString(R.string.last_remaining_charge_time_min), min);
        prefsEditor.putInt(getString(R.string.last_remaining_charge_percentage), batteryLevel);
        prefsEditor.putBoolean(getString(R.string.is_remaining_time_calculate), false);

        prefsEditor.putBoolean(getString(R.string.isCharging), isCharging);

        boolean chargeTimeStatus = prefs.getBoolean(getString(R.string.ChargeTimeStatus), false);

        if(isCharging && !chargeTimeStatus) {
            logger.log("charge_time_status icin bilgiler ayarlandi.");

            prefsEditor.putInt(getString(R.string.charge_time_hour), hour);
            prefsEditor.putInt(getString(R.string.charge_time_min), min);
            prefsEditor.putInt(getString(R.string.charge_start_level), batteryLevel);
            prefsEditor.putBoolean(getString(R.string.ChargeTimeStatus), true);
        }

        prefsEditor.apply();
        logger.log("Charge Time ayarlandi. Hour: " + hour + " Min: " + min);
    }

    private void stopPercentageNotification(){
        try {
            notificationManager.cancel(batteryNotificationId);
        }catch (Exception ex){

        }

        // stopForeground(true) also removes whichever notification currently holds the foreground
        // state.
        stopForeground(true);
    }

    /**
     * Builds the ongoing charge notification from the stored session start, using the same
     * midnight shift as handleChargeTime but without a date, and shows a progress bar up to the
     * target level. For example, a start at 10:15 and now 11:40 gives 85 minutes, shown as 1 hour
     * 25 minutes.
     */
    private void showChargeTimeNotification() {
        notificationManager = NotificationManagerCompat.from(this);

        SimpleDateFormat sdfh = new SimpleDateFormat("HH", AppUtils.getCurrentLocale());
        SimpleDateFormat sdfm = new SimpleDateFormat("mm", AppUtils.getCurrentLocale());

        Date currentDate = new Date();
        String hourStr = sdfh.format(currentDate);
        String minuteStr = sdfm.format(currentDate);

        int hour = Integer.parseInt(hourStr);
        int min = Integer.parseInt(minuteStr);

        int charge_time_hour = prefs.getInt(getString(R.string.charge_time_hour), -1);
        int charge_time_min = prefs.getInt(getString(R.string.charge_time_min), -1);
        int charge_start_level = prefs.getInt(getString(R.string.charge_start_level), -1);

        if ((charge_time_hour != -1) || (charge_time_min != -1) || (charge_start_level != -1)) {

            if (hour < charge_time_hour){
                hour = hour + 24;
            }

            int minutes = (hour * 60 + min) - (charge_time_hour * 60 + charge_time_min);
            int percentages = batteryLevel - charge_start_level;
            String temperatureText = getString(R.string.notification_Temperature_Battery_Percentages) + " " + AppUtils.getTemperatureText(getApplicationContext(), prefs, temperature);
            String chargeTimeText = temperatureText + "\n" + formatChargeTime(minutes) + " (" + percentages + "%)";
            String contentTitleText = batteryLevel +"% " + getString(R.string.Active) + "! ";

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle(contentTitleText);
            style.bigText(chargeTimeText);

            AppUtils.createNotificationChannels(this);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, AppUtils.batteryPercentageChannelId)
                    .setTicker(getString(R.string.Notification_Activated))
                    .setContentTitle(contentTitleText)
                    .setContentText(temperatureText)
                    .setSmallIcon(R.drawable.ic_notification_bar)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setOngoing(true)
                    .setShowWhen(false)
                    .setOnlyAlertOnce(true)
                    .setProgress(getBatteryFullLevel(), batteryLevel, false)
                    .setContentIntent(PendingIntent.getActivity(getApplicationContext(),0, new Intent(this, FullBatteryAlarm.class), 0))
                    .setStyle(style)
                    .setLocalOnly(true);

            currentNotification = notificationBuilder.build();

            postNotification(mainNotificationId, currentNotification);
        }

        if(!iconNotified){
            logger.log("Notification icon notified");
            iconNotified = true;
        }
    }

    /**
     * With the percentage feature on, id 7 already holds the foreground, so id 1 is posted
     * normally; otherwise id 1 itself becomes the foreground notification. The parameter shadows
     * the field of the same name.
     */
    private void postNotification(int mainNotificationId, Notification notification) {
        if (prefs.getBoolean(getString(R.string.BatteryPercentageStatus), false)) {
            notificationManager.notify(mainNotificationId, notification);
        } else {
            startForeground(mainNotificationId, notification);
        }
    }

    /**
     * Same layout as showChargeTimeNotification, plus an "alert in" line while the countdown runs
     * and nothing is ringing. canStop is passed true on the final tick, which drops that line. The
     * content text prefers the countdown line over the temperature.
     */
    private void updateChargeNotification(int remainingChargeTime, boolean canStop) {
        notificationManager = NotificationManagerCompat.from(this);

        SimpleDateFormat sdfh = new SimpleDateFormat("HH", AppUtils.getCurrentLocale());
        SimpleDateFormat sdfm = new SimpleDateFormat("mm", AppUtils.getCurrentLocale());

        Date currentDate = new Date();
        String hourStr = sdfh.format(currentDate);
        String minuteStr = sdfm.format(currentDate);

        int hour = Integer.parseInt(hourStr);
        int min = Integer.parseInt(minuteStr);

        int charge_time_hour = prefs.getInt(getString(R.string.charge_time_hour), -1);
        int charge_time_min = prefs.getInt(getString(R.string.charge_time_min), -1);
        int charge_start_level = prefs.getInt(getString(R.string.charge_start_level), -1);

        if ((charge_time_hour != -1) || (charge_time_min != -1) || (charge_start_level != -1)) {
            if (hour < charge_time_hour){
                hour = hour + 24;
            }

            int minutes = (hour * 60 + min) - (charge_time_hour * 60 + charge_time_min);
            int percentages = batteryLevel - charge_start_level;

            String temperatureText = new StringBuilder().append(getString(R.string.notification_Temperature_Battery_Percentages)).append(" ")
                    .append(AppUtils.getTemperatureText(getApplicationContext(), prefs, temperature)).toString();

            String chargeTimeText = "";
            String remainingTimeText = null;
            if (!FullBatteryAlarm.alarmRinging && !canStop) {
                // The template's ${MIN} placeholder is replaced with the minutes left, for example
                // 5.
                remainingTimeText = getString(R.string.Notification_Alert_In).replace("${MIN}", "" + remainingChargeTime);
                chargeTimeText = remainingTimeText + "\n";
            }
            chargeTimeText = chargeTimeText + temperatureText + "\n" + formatChargeTime(minutes) + " (" + percentages + "%)";
            String contentTitleText = (batteryLevel + "%") + " " + getString(R.string.Active) + "! ";

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle(contentTitleText);
            style.bigText(chargeTimeText);

            AppUtils.createNotificationChannels(this);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, AppUtils.batteryPercentageChannelId)
                    .setContentTitle(contentTitleText)
                    .setContentText(remainingTimeText != null ? remainingTimeText : temperatureText)
                    .setSmallIcon(R.drawable.ic_notification_bar)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                    .setOngoing(true)
                    .setShowWhen(false)
                    .setOnlyAlertOnce(true)
                    .setProgress(getBatteryFullLevel(), batteryLevel, false)
                    .setContentIntent(PendingIntent.getActivity(this.getApplicationContext(), 0, new Intent(this, FullBatteryAlarm.class), 0))
                    .setStyle(style)
                    .setLocalOnly(true);

            currentNotification = notificationBuilder.build();

            postNotification(mainNotificationId, currentNotification);
        }

        if(!iconUpdated){
            logger.log("Notification icon updated");
            iconUpdated = true;
        }
    }

    /**
     * Caps the target at 100, so the special value 110 (alarm on FULL status) gives a progress
     * maximum of 100, while a target of 90 stays 90.
     */
    private int getBatteryFullLevel(){
        int batteryFullLevel = Integer.valueOf(prefs.getString(getString(R.string.Battery_Level_Key), "100"));
        if(batteryFullLevel >= 100) batteryFullLevel = 100;
        return batteryFullLevel;
    }

    /**
     * Posted on id 4 with default sound, vibration and lights; auto-cancel removes it when tapped.
     */
    private void showTemperatureWarning(){
        notificationManager = NotificationManagerCompat.from(this);

        String temperatureText = getString(R.string.notification_Temperature_Battery_Percentages) + " " + AppUtils.getTemperatureText(getApplicationContext(), prefs, temperature);

        AppUtils.createNotificationChannels(this);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, AppUtils.mainChannelId)
                .setTicker(getString(R.string.temperature_warning) + "!")
                .setContentText(getString(R.string.temperature_warning) + "! " + temperatureText)
                .setSmallIcon(R.drawable.ic_notification_bar)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(),0, new Intent(this, FullBatteryAlarm.class), 0))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true);

        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) builder.setContentTitle(getString(R.string.app_name));

        notificationManager.notify(4, builder.build());

        logger.log("Temperature notification notified");
    }

    /**
     * Posted on id 8 as ongoing. The pref flag it sets keeps isMuteTime from posting it again, and
     * the extra tells the alarm activity it was opened from this notification.
     */
    private void showMutedAlarm(){
            notificationManager = NotificationManagerCompat.from(getBaseContext());

            Intent intent = new Intent(this, FullBatteryAlarm.class);
            intent.putExtra("mutedAlarmNotification", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            AppUtils.createNotificationChannels(this);

            Notification notification = new NotificationCompat.Builder(this, AppUtils.mainChannelId)
                    .setTicker(getString(R.string.muted_alarm))
                    .setContentTitle(getString(R.string.muted_alarm))
                    .setContentText(AppUtils.getMuteRangeSummary(this, prefs))
                    .setSmallIcon(R.drawable.ic_notification_bar)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, 0))
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .build();

            notificationManager.notify(8, notification);

            prefsEditor.putBoolean("mutedAlarmNotificationNotified", true);
            prefsEditor.apply();

            logger.log("Muted Alarm notification notified");
    }

    /**
     * Shown once per arming: the flag it sets is cleared again by handleLowBattery when charging
     * resumes. The second flag tells the alarm activity to start the low-battery alarm when opened
     * from this notification, which is posted on id 5.
     */
    private void showLowBatteryAlarm(){
        if (!prefs.getBoolean("lowBatteryAlarmNotificationNotified", false)) {
            notificationManager = NotificationManagerCompat.from(getBaseContext());

            Intent intent = new Intent(this, FullBatteryAlarm.class);
            intent.putExtra("lowBatteryAlarmNotification", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            AppUtils.createNotificationChannels(this);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, AppUtils.lowBatteryChannelId)
                    .setTicker(getString(R.string.low_battery_alarm) + "!")
                    .setContentText(getString(R.string.low_battery_alarm) + "!")
                    .setSmallIcon(R.drawable.ic_notification_bar)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, 0))
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true)
                    .setLocalOnly(true)
                    .setDefaults(NotificationCompat.DEFAULT_ALL);

            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) builder.setContentTitle(getString(R.string.app_name));

            notificationManager.notify(5, builder.build());

            prefsEditor.putBoolean("lowBatteryAlarmNotificationNotified", true);
            prefsEditor.putBoolean("startLowBatteryAlarmWhenClickNotification", true);
            prefsEditor.apply();

            logger.log("Low Battery Alarm notification notified");
        }
    }

    /**
     * Only acts while a watch alarm is requested; the notification uses id 6 and an extra marking
     * the watch origin.
     */
    private void showWatchAlarm(){
        if (prefs.getBoolean("willAlarmForWatch", false)){
            notificationManager = NotificationManagerCompat.from(getBaseContext());

            Intent intent = new Intent(this, FullBatteryAlarm.class);
            intent.putExtra("watchAlarmNotification", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            AppUtils.createNotificationChannels(this);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, AppUtils.mainChannelId)
                    .setTicker(getString(R.string.watch_alarm) + "!")
                    .setContentText(getString(R.string.watch_alarm) + "!")
                    .setSmallIcon(R.drawable.ic_notification_bar)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, 0))
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true)
                    .setLocalOnly(true)
                    .setDefaults(NotificationCompat.DEFAULT_ALL);

            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) builder.setContentTitle(getString(R.string.app_name));

            notificationManager.notify(6, builder.build());

            logger.log("Watch Alarm notification notified");
        }
    }

    /**
     * Splits minutes into hours and a remainder: 135 gives 2 hours 15 minutes, while 45 shows only
     * the minute part because the hour is 0.
     */
    private String formatChargeTime(int minutes){
        int hour = minutes / 60;
        int min = minutes % 60;

        if (hour > 0) {
            return getString(R.string.title_Charge_Time) + ": " + hour + " " + getString(R.string.hour) + " " + min + " " + getString(R.string.minute);
        }
        return getString(R.string.title_Charge_Time) + ": " + min + " " + getString(R.string.minute);
    }

    /**
     * Absolute difference, so the same delta drives both charging and discharging estimates; for
     * example 58% against a stored 60% gives 2. No stored sample or a 0 level gives -1.
     */
    private int getLevelDelta() {
        int lastPercent = this.prefs.getInt(getString(R.string.last_remaining_charge_percentage), -1);
        return (this.batteryLevel == 0 || lastPercent == -1) ? -1 : Math.abs(this.batteryLevel - lastPercent);
    }

    /**
     * Minutes since the stored sample, wrapping past midnight: last 23:50 and now 00:10 give hours
     * 0 - 23 + 24 = 1 and minutes 10 - 50 = -40, borrowed to 0 hours and 20 minutes, so 20. It
     * moves the baseline to now; those puts are committed by the apply() in saveRemainingTime.
     * Without a baseline it returns -1.
     */
    private int getMinutesSinceLastSample() {
        int last_hour = this.prefs.getInt(getString(R.string.last_remaining_charge_time_hour), -1);
        int last_minute = this.prefs.getInt(getString(R.string.last_remaining_charge_time_min), -1);

        SimpleDateFormat sdfh = new SimpleDateFormat("HH", AppUtils.getCurrentLocale());
        SimpleDateFormat sdfm = new SimpleDateFormat("mm", AppUtils.getCurrentLocale());

        Date currentDate = new Date();
        String hourStr = sdfh.format(currentDate);
        String minuteStr = sdfm.format(currentDate);

        int hour = Integer.parseInt(hourStr);
        int min = Integer.parseInt(minuteStr);

        int minutes_last = -1;

        if ((last_hour != -1) && (last_minute != -1)) {
            int hours = hour - last_hour;
            int mins = min - last_minute;
            if (hours < 0) {
                hours += 24;
            }
            if (mins < 0) {
                hours -= 1;
                mins += 60;
            }
            minutes_last = (hours * 60) + mins;

            // A gap over five minutes while charging switches to recomputing on every 1% step.
            if(minutes_last > 5) {
                if ((remainingTimeMode == 2)
                        && prefs.getBoolean(getString(R.string.isCharging), false)) {
                    remainingTimeMode = 1;
                }
            }

            prefsEditor.putInt(getString(R.string.last_remaining_charge_time_hour), hour);
            prefsEditor.putInt(getString(R.string.last_remaining_charge_time_min), min);
            prefsEditor.putInt(getString(R.string.last_remaining_charge_percentage), batteryLevel);
        }

        return minutes_last;
    }

    /**
     * Opens the history database, inserts one session row and closes it; an insert result of 0 or
     * less is logged as an error.
     */
    private void saveChargeStats(Date start, Date end, int startLevel){
        BatteryHistoryDao historyDao = new BatteryHistoryDao(this);
        historyDao.open();
        long result = historyDao.insert(start, end, startLevel, batteryLevel, pluggedState);

        if(result > 0) {
            logger.log("Saved datas to battery statics DB");
        } else{
            logger.log("Error while committing.");
        }

        historyDao.close();
    }

    private void saveRemainingTime(int levelStep) {
        int minutes = getMinutesSinceLastSample();
        int percents = 0;
        // Direction comes from the stored isCharging flag: charging projects the percent still
        // missing to 100, discharging projects the current level down to 0.
        if (prefs.getBoolean(getString(R.string.isCharging), false)) {
            percents = 100 - batteryLevel;
            // The rate keeps its fraction. For example, 7 minutes over 2% stores 3.5.
            prefsEditor.putFloat(getString(R.string.charging_rate), (float) minutes / levelStep);
        } else {
            prefsEditor.putFloat(getString(R.string.discharging_rate), (float) minutes / levelStep);
            percents = batteryLevel;
        }

        // This projects the full time from the last sample's rate. For example, 12 minutes for a
        // 2% step while charging at 60% gives 40 * 12 / 2 = 240, so 4 h 0 min. The fraction is
        // kept until Math.round rounds it to whole minutes.
        int totalMinutes = Math.round((float) percents * minutes / levelStep);

        // Discharging example: 30 minutes over a 2% step at 50% gives 50 * 30 / 2 = 750, stored as
        // 12 hours and 30 minutes.
        int hours = totalMinutes / 60;
        int mins = totalMinutes % 60;

        prefsEditor.putInt(getString(R.string.remaining_time_hour), hours);
        prefsEditor.putInt(getString(R.string.remaining_time_min), mins);
        prefsEditor.putBoolean(getString(R.string.is_remaining_time_calculate), true);
        prefsEditor.apply();
    }

    /**
     * Registers this service with the Wearable data and message clients once the API client
     * connects.
     */
    @Override
    public void onConnected(Bundle bundle) {
        logger.log("Google api client connected succesfully");
        Wearable.getDataClient(this).addListener(this);
        Wearable.getMessageClient(this).addListener(this);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    private boolean isKeyguardLocked(Context context){
        KeyguardManager manager = (KeyguardManager)context.getSystemService(KEYGUARD_SERVICE);
        // Reports unlocked when the keyguard service is unavailable.
        return manager != null ? manager.isKeyguardLocked() : false;
    }

    /**
     * Acts only when the pref says the alarm is scheduled, and clears that pref so
     * createRepeatingAlarm can schedule again. It relies on alarmManager having been set by
     * initAlarm.
     */
    private void cancelRepeatingAlarm(){
        if(prefs.getBoolean("repeatingAlarmWorking", false)){
            alarmManager.cancel(alarmIntent);

            prefsEditor.putBoolean("repeatingAlarmWorking", false);
            prefsEditor.apply();
            logger.log("AlarmManager canceled!");
        }
    }

    /**
     * Handles a watch request code. 1 enables the watch alarm and echoes "1"; 2 enables it only
     * when the auto-enable pref is on and then echoes "2"; anything else disables it unless an
     * alarm is ringing. Only 0 sends "0", so a 2 without the pref disables the alarm and sends no
     * reply.
     */
    private void replyToWatch(int dataReceived, String sendingToNode){
        boolean notifyToWatch = false;

        if(dataReceived == 1){
            startWatchAlarm(getApplicationContext());
            prefsEditor.putBoolean(getString(R.string.isEnableSWAlarm), true);
        } else if(dataReceived == 2 && prefs.getBoolean(getString(R.string.key_watch_auto_enable), false)) {
            startWatchAlarm(getApplicationContext());
            prefsEditor.putBoolean(getString(R.string.isEnableSWAlarm), true);
            notifyToWatch = true;
        }else if(!FullBatteryAlarm.alarmRinging){
            prefsEditor.putBoolean(getString(R.string.isEnableSWAlarm), false);
        }

        prefsEditor.apply();

        //Eğer etkinse manuel o etkin yap ve yazılımsal etkin yazısını geri gönder: 2
        if(notifyToWatch){
            // The send task takes the target node, the message path and the payload, in that
            // order.
            new WearMessaging.MessageSendTask(BatteryService.this).execute(sendingToNode, "/data_received_path", "2");
        }else if(dataReceived == 1){
            //Watch alarm etkin et yazısını geri gönder: 1
            new WearMessaging.MessageSendTask(BatteryService.this).execute(sendingToNode, "/data_received_path", "1");
        }else if(dataReceived == 0) {
            new WearMessaging.MessageSendTask(BatteryService.this).execute(sendingToNode, "/data_received_path", "0");
        }
    }

    /**
     * /level carries the watch level as decimal text and is handed to the main-thread handler; a
     * payload that is not a number makes parseInt throw. /notified_path sets the watch-notified
     * flag only for the text "1", and /reply_path passes the request code and the sending node to
     * replyToWatch.
     */
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        logger.log("BatteryService onMessageReceived: " + messageEvent);
        if (messageEvent.getPath().equals("/level")) {
            final int receivedBatteryLevel = Integer.parseInt(new String(messageEvent.getData()));

            handler.post(() -> handleWatchLevel(messageEvent, receivedBatteryLevel));
        }else if(messageEvent.getPath().equals("/notified_path")){
            FullBatteryAlarm.watchNotified = "1".equals(new String(messageEvent.getData()));
        }else if("/reply_path".equals(messageEvent.getPath())){
            String sendingToNode = messageEvent.getSourceNodeId();
            final int dataReceived = Integer.parseInt(new String(messageEvent.getData()));

            logger.log("BatteryService reply: " + dataReceived);
            replyToWatch(dataReceived, sendingToNode);
        }
    }

    /**
     * Events are frozen into a list before the loop. For a data item the URI host is the id of the
     * node that wrote it, which becomes the reply target; a missing "key_reply" reads as 0, which
     * leads to a "0" reply.
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        logger.log("BatteryService onDataChanged: " + dataEvents);
        for (DataEvent event : FreezableUtils.freezeIterable(dataEvents)) {
            Uri uri = event.getDataItem().getUri();
            if ("/reply_path".equals(uri.getPath())) {
                String sendingToNode = uri.getHost();

                final int dataReceived = DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getInt("key_reply");
                logger.log("BatteryService receiver reply data: "  + dataReceived);

                replyToWatch(dataReceived, sendingToNode);
            }
        }
    }

    /**
     * The received level is only logged. The willAlarmForWatch pref gates the rest, so only the
     * first level message acts until that pref is cleared. It records which alarms were on before
     * the watch alarm, where an active theft alarm implies the week alarm too, then notifies a
     * user on an unlocked lit screen or goes through handleWeekAlarm.
     */
    private void handleWatchLevel(MessageEvent messageEvent, int receivedBatteryLevel) {
        logger.log("Received Message from watch " + messageEvent.toString() +
                "level:" + receivedBatteryLevel + " isEnableSWAlarm:" + prefs.getBoolean(getString(R.string.isEnableSWAlarm), false) );

        if (!prefs.getBoolean("willAlarmForWatch", false)) {
            // While an alarm is already ringing the request flag is not set, so handleWeekAlarm
            // below gets no watch bypass.
            if(!FullBatteryAlarm.alarmRinging){
                logger.log("willAlarmForWatch = true");
                prefsEditor.putBoolean("willAlarmForWatch", true);
            }

            if (prefs.getBoolean(getString(R.string.ThiefStatus), false)) {
                prefsEditor.putBoolean("isTheftAlarmWorkingBeforeWatch", true);
                prefsEditor.putBoolean("isWeekAlarmWorkingBeforeWatch", true);
            } else if (prefs.getBoolean(getString(R.string.WeekStatus), false)) {
                prefsEditor.putBoolean("isWeekAlarmWorkingBeforeWatch", true);
                prefsEditor.putBoolean("isTheftAlarmWorkingBeforeWatch", false);
            }

            prefsEditor.apply();

            if(AppUtils.isScreenOn(getApplicationContext()) && !isKeyguardLocked(getApplicationContext())
                    && !FullBatteryAlarm.activityVisible
                    && !FullBatteryAlarm.alarmRinging) {
                showWatchAlarm();
            }else{
                handleWeekAlarm();
            }
        }
    }

    @Override
    public void onPeerConnected(Node peer) {
        logger.log("onPeerConnected()");
    }

    /**
     * While the watch alarm is enabled it sends an empty /keep_alive message to the peer that
     * disconnected.
     */
    @Override
    public void onPeerDisconnected(Node peer) {
        logger.log("onPeerDisconnected()");

        if(prefs.getBoolean(getString(R.string.isEnableSWAlarm), false)){
            logger.log("sendind dummy message to keep alive");
            new WearMessaging.MessageSendTask(BatteryService.this).execute(peer.getId(), "/keep_alive", "");
        }
    }

}
