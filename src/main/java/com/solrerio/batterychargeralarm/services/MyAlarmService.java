/*
 * Plays one battery alarm (thief, low battery, full charge or smartwatch), chosen from shared
 * preferences and the static flags in FullBatteryAlarm. onStartCommand picks a sound and builds a
 * MediaPlayer. It saves, then sets, the alarm-stream volume, sets looping and prepares. It starts
 * playback at once or after a configured delay, optionally vibrates, and opens PasswordScreen for
 * an active thief alarm. The player, saved volume, vibrator and start flags are static so they
 * outlive the service, which stops itself before onStartCommand returns.
 */
package com.solrerio.batterychargeralarm.services;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.lzmy.com.R;
import com.solrerio.batterychargeralarm.FullBatteryAlarm;
import com.solrerio.batterychargeralarm.PasswordScreen;
import com.solrerio.batterychargeralarm.utility.AppUtils;
import com.solrerio.batterychargeralarm.utility.FileLogger;

import java.io.IOException;

public class MyAlarmService extends Service {
    /**
     * Static so the playing instance stays reachable after this service has stopped itself; each
     * start command assigns a new MediaPlayer.
     */
    public static MediaPlayer player;
    /**
     * Alarm-stream volume as it was before onStartCommand changes it with setAlarmVolume.
     */
    public static int savedVolume;
    public static Vibrator vibrator;
    /**
     * Set to true once playback begins, immediately or from startDelayedPlayback; nothing in this
     * class sets it back to false.
     */
    public static boolean started = false;
    /**
     * Marks a scheduled delayed start; startDelayedPlayback plays only while it is still true, so
     * clearing it cancels the pending start.
     */
    public static boolean delayedStart = false;
    /**
     * True when the chosen sound URI is an empty string; then the player gets no data source and
     * is never prepared or started.
     */
    private boolean silent = false;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private FileLogger logger;

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        logger = FileLogger.getInstance(getResources(), prefs, true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        logger.log("onbind in alarm service");
        // Binding is not supported; the service is only used by starting it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Android O a started background service must promote itself to the foreground, here
        // with notification id 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppUtils.createNotificationChannels(this);
            startForeground(2, AppUtils.createServiceNotification(this));
        }
        Uri soundUri = null;
        // Created on the main thread that runs service callbacks, so the delayed start runs there
        // even after this service has stopped.
        final Handler handler = new Handler();
        try {
            logger.log("AlarmService started..");
            // Set to 1 only for the full-charge alarm, where it selects the charge delay setting
            // below. The sound is chosen in this priority: thief, low battery, charge (no
            // smartwatch alarm ringing), smartwatch.
            int trigger = 0;
            if (prefs.getBoolean("play_thief_alarm", false)) {
                logger.log("AlarmService hirsiz alarmi...");
                trigger = 0;
                // The thief alarm uses the bundled sound unless its custom-ringtone checkbox is on
                // and the stored ringtone differs from the system alarm default.
                if (!prefs.getBoolean(getString(R.string.key_Thief_Checkbox), false) || "content://settings/system/alarm_alert".equals(
                    prefs.getString(getString(R.string.key_Thief_Ringtone), "content://settings/system/alarm_alert"))) {
                    // bundled alarm sound, referenced by its raw resource id
                    soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ringtone);
                } else {
                    soundUri = AppUtils.parseUri(prefs.getString(getString(R.string.key_Thief_Ringtone), "content://settings/system/alarm_alert"));
                }
            } else if (prefs.getBoolean("low_battery_service", false)) {
                logger.log("AlarmService low battery alarmi...");
                trigger = 0;
                // Uses the alarm's own ringtone only when its checkbox is on and it is not the
                // system default; otherwise it uses the general ringtone setting. The smartwatch
                // branch below follows the same rule.
                if (prefs.getBoolean(getString(R.string.key_low_alarm_checkbox), false) && !"content://settings/system/alarm_alert".equals(
                    prefs.getString(getString(R.string.key_low_alarm_ringtone), "content://settings/system/alarm_alert"))) {
                    soundUri = AppUtils.parseUri(prefs.getString(getString(R.string.key_low_alarm_ringtone), "content://settings/system/alarm_alert"));
                } else {
                    soundUri = AppUtils.parseUri(prefs.getString(getString(R.string.key_ringtone), "content://settings/system/alarm_alert"));
                }
            } else if (!FullBatteryAlarm.watchAlarmRinging) {
                logger.log("AlarmService sarj alarmi...");
                soundUri = AppUtils.parseUri(prefs.getString(getString(R.string.key_ringtone), "content://settings/system/alarm_alert"));
                trigger = 1;
            } else {
                logger.log("AlarmService smartwatch alarmi...");
                trigger = 0;
                if (prefs.getBoolean(getString(R.string.key_smartwatch_checkbox), false) && !"content://settings/system/alarm_alert".equals(
                    prefs.getString(getString(R.string.key_smartwatch_ringtone), "content://settings/system/alarm_alert"))) {
                    soundUri = AppUtils.parseUri(prefs.getString(getString(R.string.key_smartwatch_ringtone), "content://settings/system/alarm_alert"));
                } else {
                    soundUri = AppUtils.parseUri(prefs.getString(getString(R.string.key_ringtone), "content://settings/system/alarm_alert"));
                }
            }
            // An empty stored ringtone means silent, while a null URI falls back to the system
            // default alarm sound.
            if (soundUri != null && TextUtils.isEmpty(soundUri.toString())) {
                this.silent = true;
            }
            if (soundUri == null && !this.silent) {
                soundUri = Settings.System.DEFAULT_ALARM_ALERT_URI;
            }
            player = new MediaPlayer();
            if (!this.silent) {
                try {
                    // A source that cannot be opened or read falls back to the bundled sound.
                    player.setDataSource(this, soundUri);
                } catch (IOException | SecurityException e) {
                    setBundledSound(e);
                }
                logger.log("Media Player DataSource -> " + soundUri);
            } else {
                logger.log("Media Player DataSource -> silent");
            }
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Read before any setAlarmVolume call below, so it holds the user's own level.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            boolean isDndActive = isDoNotDisturbActive();
            // Volume settings are checked in a different order from the sound choice: low battery,
            // smartwatch, thief, then charge. Each uses its stored level (default the stream
            // maximum) when the ringer is audible or its ring-in-silent-mode option is on; that
            // option defaults to on except for low battery. Otherwise the volume is 0.
            if (prefs.getBoolean("low_battery_service", false)) {
                if (isRingerAudible(audioManager, isDndActive) || prefs.getBoolean(getString(R.string.key_low_alarm_ring_silent_mode), false)) {
                    setAlarmVolume(audioManager, prefs.getInt("lowAlarmVolumeLevel", audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)));
                } else {
                    setAlarmVolume(audioManager, 0);
                }
            } else if (FullBatteryAlarm.watchAlarmRinging) {
                if (isRingerAudible(audioManager, isDndActive) || prefs.getBoolean(getString(R.string.key_smartwatch_ring_silent_mode), true)) {
                    setAlarmVolume(audioManager, prefs.getInt("smartWatchAlarmVolumeLevel", audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)));
                } else {
                    setAlarmVolume(audioManager, 0);
                }
            } else if (prefs.getBoolean("play_thief_alarm", false)) {
                if (isRingerAudible(audioManager, isDndActive) || prefs.getBoolean(getString(R.string.key_theft_alarm_ring_silent_mode), true)) {
                    setAlarmVolume(audioManager, prefs.getInt("thiefAlarmVolumeLevel", audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)));
                } else {
                    setAlarmVolume(audioManager, 0);
                }
            } else if (isRingerAudible(audioManager, isDndActive) || prefs.getBoolean(getString(R.string.key_ring_silent_mode), true)) {
                setAlarmVolume(audioManager, prefs.getInt("alarmVolumeLevel", audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)));
            } else {
                setAlarmVolume(audioManager, 0);
            }
            // Routes playback to the alarm stream whose volume was just set; releases before
            // Lollipop need the stream-type call instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            } else {
                player.setAudioStreamType(AudioManager.STREAM_ALARM);
            }
            // Looping follows each alarm's repeat option in the same order as the volume; repeat
            // defaults to on only for the thief and charge alarms.
            if (prefs.getBoolean("low_battery_service", false)) {
                if (prefs.getBoolean(getString(R.string.key_low_alarm_repeat_ring), false)) {
                    player.setLooping(true);
                } else {
                    player.setLooping(false);
                }
            } else if (FullBatteryAlarm.watchAlarmRinging) {
                if (prefs.getBoolean(getString(R.string.key_smartwatch_repeat_ring), false)) {
                    player.setLooping(true);
                } else {
                    player.setLooping(false);
                }
            } else if (prefs.getBoolean("play_thief_alarm", false)) {
                if (prefs.getBoolean(getString(R.string.key_theft_alarm_repeat_ring), true)) {
                    player.setLooping(true);
                } else {
                    player.setLooping(false);
                }
            } else if (prefs.getBoolean(getString(R.string.key_repeat_ring), true)) {
                player.setLooping(true);
            } else {
                player.setLooping(false);
            }
            // stopSelf only requests the stop and execution continues, but every start path below
            // re-checks alarmRinging, so no playback begins.
            if (!FullBatteryAlarm.alarmRinging) {
                logger.log("Alarm çalma durumunda değil! AlarmService kapatılıyor.");
                stopSelf();
            }
            if (!this.silent) {
                try {
                    // Prepared synchronously. On IOException the bundled sound is loaded and
                    // prepared once more, and a second failure drops to the outer catch.
                    player.prepare();
                } catch (IOException e) {
                    setBundledSound(e);
                    player.prepare();
                }
            }
            // Delays apply to the low-battery and smartwatch alarms when their delay option is on,
            // and to the charge alarm (trigger 1) through its own option.
            boolean delayOnLow = prefs.getBoolean("low_battery_service", false) && prefs.getBoolean(getString(R.string.key_delay_low_alarm), false);
            boolean delayOnSmartWatch = FullBatteryAlarm.watchAlarmRinging && prefs.getBoolean(getString(R.string.key_delay_sw_alarm), false);
            if (delayOnLow || delayOnSmartWatch || (trigger != 0 && prefs.getBoolean(getString(R.string.key_delay_alarm), false))) {
                int delayTime;
                if (trigger != 0) {
                    delayTime = prefs.getInt("delay_alarm_value", -99);
                } else if (prefs.getBoolean("low_battery_service", false)) {
                    delayTime = prefs.getInt("delay_low_alarm_value", -99);
                } else if (FullBatteryAlarm.watchAlarmRinging) {
                    delayTime = prefs.getInt("delay_sw_alarm_value", -99);
                } else {
                    delayTime = -99;
                }
                logger.log("Delay Time: " + Integer.toString(delayTime));
                // Delays are stored in seconds, with -99 meaning unset; for example, 30 posts
                // startDelayedPlayback after 30 * 1000 = 30000 ms.
                if (delayTime != -99) {
                    delayedStart = true;
                    handler.postDelayed(() -> startDelayedPlayback(), (delayTime * 1000));
                } else if (FullBatteryAlarm.alarmRinging && !this.silent) {
                    logger.log("Delay = -99 hata...");
                    player.start();
                    started = true;
                    logger.log("MediaPlayer started");
                }
            } else if (FullBatteryAlarm.alarmRinging && !this.silent) {
                player.start();
                started = true;
                logger.log("MediaPlayer started");
            }
            // Vibration uses the same order as the volume settings and defaults to on only for the
            // thief alarm.
            if (prefs.getBoolean("low_battery_service", false)) {
                if (prefs.getBoolean(getString(R.string.vib_low_checkbox), false)) {
                    startVibration();
                }
            } else if (FullBatteryAlarm.watchAlarmRinging) {
                if (prefs.getBoolean(getString(R.string.vib_smartwatch_checkbox), false)) {
                    startVibration();
                }
            } else if (prefs.getBoolean("play_thief_alarm", false)) {
                if (prefs.getBoolean(getString(R.string.vib_theft_checkbox), true)) {
                    startVibration();
                }
            } else if (prefs.getBoolean(getString(R.string.vib_checkbox), false)) {
                startVibration();
            }
            // Clears the thief request so a later start does not pick the thief sound again, then
            // opens PasswordScreen. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
            // non-activity context.
            if (FullBatteryAlarm.thiefActive) {
                logger.log("My alarm servisten.. Going Password Screen..");
                editor.putBoolean("play_thief_alarm", false);
                editor.apply();
                Intent passwordIntent = new Intent(getBaseContext(), PasswordScreen.class);
                passwordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(passwordIntent);
            }
            try {
                // The service stops itself right after starting the alarm; this does not stop the
                // static player, the vibrator or the posted delayed start.
                stopService(new Intent(this, MyAlarmService.class));
            } catch (Exception e) {
                logger.log("MyAlarmSer stop alarmSer Exec: " + e.getMessage());
            }
            logger.log("stopSelf() alarmservice");
        } catch (Exception e2) {
            logger.log("Exception catched in Media Player: " + e2.getMessage());
        }
        // Runs even after an exception, so the service does not stay running; START_NOT_STICKY
        // keeps the system from recreating it after it is killed.
        stopSelf();
        return Service.START_NOT_STICKY;
    }

    private void startDelayedPlayback() {
        // Re-checks the flags when the delay expires, so clearing delayedStart or
        // FullBatteryAlarm.alarmRinging in the meantime cancels playback.
        if (delayedStart && FullBatteryAlarm.alarmRinging && !this.silent) {
            player.start();
            started = true;
            logger.log("MediaPlayer started");
        }
    }

    /**
     * A ringtone that cannot be opened or prepared is replaced by the bundled alarm sound, on the
     * same alarm stream and with the same looping.
     */
    private void setBundledSound(Exception e) throws IOException {
        logger.log("Ringtone cannot be played, bundled sound used: " + e.getMessage());
        // reset() clears looping along with the source, so looping is read first and restored
        // afterwards.
        boolean looping = player.isLooping();
        player.reset();
        player.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ringtone));
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
        player.setLooping(looping);
    }

    private boolean isDoNotDisturbActive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Only the none, alarms-only and priority-only filters count as do-not-disturb; before
            // Android M it is never reported as active.
            return NotificationManager.INTERRUPTION_FILTER_NONE == notificationManager.getCurrentInterruptionFilter()
                    || NotificationManager.INTERRUPTION_FILTER_ALARMS == notificationManager.getCurrentInterruptionFilter()
                    || NotificationManager.INTERRUPTION_FILTER_PRIORITY == notificationManager.getCurrentInterruptionFilter();
        }
        return false;
    }

    // True when the ringer is in normal mode and do-not-disturb is off.
    private boolean isRingerAudible(final AudioManager audioManager, final boolean isDndActive) {
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && !isDndActive;
    }

    private void setAlarmVolume(final AudioManager audioManager, final int newVolumeLevel) {
        // Suppresses the feedback sound or vibration a volume change could play; without
        // FLAG_SHOW_UI no volume panel appears.
        int setVolumeFlags = AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE;
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, newVolumeLevel, setVolumeFlags);
    }

    private void startVibration() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Starts with no wait, then vibrates 500 ms and pauses 500 ms; repeat index 0 loops the
        // pattern from its start until cancelled.
        long[] pattern = {0, 500, 500};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
        } else {
            vibrator.vibrate(pattern, 0);
        }
        logger.log("Vibration started");
        // Records in preferences that vibration is running.
        editor.putBoolean("isVibrating", true);
        editor.apply();
    }
}
