/*
 * Static helpers shared by the app's activities and services. They cover banner visibility tied to
 * a purchase flag, notification channels and the running-service notification, per-activity
 * themes, ringtone titles, battery health and temperature text, and checks on screen and lock
 * state. The class holds no state of its own: choices come from SharedPreferences, and the
 * purchase and ad flags come from static fields on FullBatteryAlarm. Some helpers also write to
 * preferences as a side effect: battery health, the "pUser" flag, and ringtone keys that no longer
 * resolve. On Android 8 and later, createNotificationChannels has to run before any notification
 * built on these channel ids is posted, since the system drops posts to an unknown channel.
 */
package com.solrerio.batterychargeralarm.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.ads.AdView;
import com.lzmy.com.R;
import com.solrerio.batterychargeralarm.About;
import com.solrerio.batterychargeralarm.ChargeHistory;
import com.solrerio.batterychargeralarm.EditPreferences;
import com.solrerio.batterychargeralarm.FullBatteryAlarm;
import com.solrerio.batterychargeralarm.PasswordScreen;
import com.solrerio.batterychargeralarm.billing.Security;
import com.solrerio.batterychargeralarm.model.TemperatureReading;
import com.solrerio.batterychargeralarm.model.TemperatureUnit;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

public class AppUtils {

    /**
     * Channels are keyed by these strings, so editing one registers a new channel on the device
     * and leaves the old one in the system settings.
     */
    public static String mainChannelId = "main_notification_channel_id_1";
    public static String backgroundChannelId = "background_notification_channel_id_2";
    public static String batteryPercentageChannelId = "battery_percentage_notification_channel_id_3";
    /**
     * Shares its prefix with the percentage id but differs in the suffix, so it is a separate
     * channel with its own importance.
     */
    public static String lowBatteryChannelId = "battery_percentage_notification_channel_id_4";

    public static String privacyPolicyUrl = "https://www.app-site.example/privacy_policy.html";

    /**
     * Passes the embedded Base64 public key, the signed purchase data and its signature to
     * Security.verifyPurchase, and returns that result unchanged.
     */
    public static boolean verifySignature(String key, String signature){
      return Security.verifyPurchase("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkYrOFwVzgiC84ij+6f0c/NnFE2gv8w3pZNmfXs95aebrW43FqorQgUg5yL3JR6x/wZXleIekJzkbLLp7sKumuQ2ZPmxvE5l81OPmtM9k5fMwlcygbzRM4aQ4o8RE6Sa7DXgLg0ccjwBGWGiW3dneDDG6K6wSEe02FrgsyDI8kWuwbRkDcxThMgfEIjjtS59Ze0bKxxkytxdI8/+RRSCe0dUpol+fc3kJ6N28OMx1Msfwev9qS63B9VFr89PFQBUPMUIY2kzeUqWviz4fuU+djucw3HEonGS6jSH3oAtXbpLYpLwUBUrgoijfL00zDymZT1UxVgNpKI2eW9xGUbAWXwIDAQAB", key, signature);
    }

    /**
     * Clears FullBatteryAlarm.adWaiting first, then hides or shows the banner from the static
     * premiumUser flag and stores the same flag under "pUser". The caller's editor is applied
     * here, so any edits it already holds are written too. apply updates memory at once and disk
     * later.
     */
    public static void updateAdForPremium(AdView adView, FileLogger fileLogger, SharedPreferences.Editor editor){
        fileLogger.log("updateUIForPremium: "+FullBatteryAlarm.premiumUser);
        FullBatteryAlarm.adWaiting = false;
        if (FullBatteryAlarm.premiumUser) { //hide the ad
            hideAd(adView, fileLogger);
            editor.putBoolean("pUser", true);
        } else {
            showAd(adView, fileLogger);
            editor.putBoolean("pUser", false);
        }
        editor.apply();
    }

    /**
     * GONE also frees the banner's layout space, so surrounding views reflow, unlike INVISIBLE.
     */
    public static void hideAd(AdView adView, FileLogger fileLogger) {
        fileLogger.log("Ad gone");
        adView.setVisibility(View.GONE);
    }

    public static void showAd(AdView adView, FileLogger fileLogger) {
        fileLogger.log("Ad visible");
        adView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the notification shown while the background service runs, on the low-importance
     * background channel.
     */
    public static Notification createServiceNotification(Context context){
        String contentTitle = context.getString(R.string.service_working_title);
        String contentText = context.getString(R.string.service_working_summary);
        // The collapsed view shows title and summary joined by one space. The BigTextStyle below
        // shows them apart when expanded.
        String contentDescription = contentTitle + " " + contentText;

        NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle()
                .setBigContentTitle(contentTitle)
                .bigText(contentText);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, backgroundChannelId)
                .setContentText(contentDescription)
                .setSmallIcon(R.drawable.ic_notification_bar)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), 0, new Intent(context, FullBatteryAlarm.class), 0))
                .setLocalOnly(true)
                .setOnlyAlertOnce(true)
                .setStyle(notificationStyle);

        return notification.build();
    }

    @SuppressLint("DefaultLocale")
    private static String formatFahrenheit(float celsius) {
        // One digit after the point, in the default locale, so some locales print a comma. For
        // example, 36 becomes 96.8.
        return String.format("%.01f", toFahrenheit(celsius));
    }

    private static float toFahrenheit(float celsius) {
        // Float arithmetic, so 36 gives 9*36/5 + 32 = 96.8 and 100 gives 212.
        return ((9f * celsius) / 5f) + 32f;
    }

    /**
     * Maps a BatteryManager health code to its localized text, saves it and returns it. A code not
     * matched below keeps the previously stored text, or "" if nothing was stored.
     */
    public static String saveBatteryHealth(int health, Resources resources, SharedPreferences preferences, SharedPreferences.Editor editor){
        String batteryHealthStr = preferences.getString(resources.getString(R.string.batteryHealthStr),"");
        if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
            batteryHealthStr = resources.getString(R.string.BATTERY_HEALTH_UNKNOWN);
        }
        else if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
            batteryHealthStr = resources.getString(R.string.BATTERY_HEALTH_GOOD);
        }
        else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
            batteryHealthStr = resources.getString(R.string.BATTERY_HEALTH_OVERHEAT);
        }
        else if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
            batteryHealthStr = resources.getString(R.string.BATTERY_HEALTH_DEAD);
        }
        else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
            batteryHealthStr = resources.getString(R.string.BATTERY_HEALTH_OVER_VOLTAGE);
        }
        else if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
            batteryHealthStr = resources.getString(R.string.BATTERY_HEALTH_UNSPECIFIED_FAILURE);
        }
        else if (health == BatteryManager.BATTERY_HEALTH_COLD) {
            batteryHealthStr = resources.getString(R.string.BATTERY_HEALTH_COLD);
        }
        // Written back on every call, even when the text did not change.
        editor.putString(resources.getString(R.string.batteryHealthStr), batteryHealthStr);
        editor.apply();
        return batteryHealthStr;
    }

    @SuppressWarnings("deprecation")
    public static String getThiefRingtoneTitle(SharedPreferences prefs, Resources res, Activity activity){
        try {
            final boolean isThiefRing = prefs.getBoolean(res.getString(R.string.key_Thief_Checkbox), false);
            if(isThiefRing){
                String thiefSoundUri = prefs.getString(res.getString(R.string.key_Thief_Ringtone),"content://settings/system/alarm_alert");
                // The system alarm-alert URI is both the default and the marker for the loud tone,
                // so it is labelled without asking RingtoneManager.
                if("content://settings/system/alarm_alert".equals(thiefSoundUri)){ //Loud alarm ringtone
                    return "Loud Alarm Tone";
                } else{ //Some other ringtone or sound
                    // The key must exist to reach this branch, so this second read returns the
                    // same stored value as thiefSoundUri.
                    Uri soundUri = android.net.Uri.parse(prefs.getString(res.getString(R.string.key_Thief_Ringtone), ""));
                    Ringtone x = RingtoneManager.getRingtone(activity,soundUri);
                    if(x != null){
                        return x.getTitle(activity);
                    } else {
                        //Preference is set to a custom ringtone but ringtone doesn't actually exist. So lets remove it
                        SharedPreferences.Editor editor = prefs.edit();
                        // Removing the key makes later reads fall back to the alarm-alert default,
                        // so this branch is not hit again.
                        editor.remove(res.getString(R.string.key_Thief_Ringtone));
                        editor.apply();
                        return "Loud Alarm Tone";
                    }
                }
            }
        } catch (Exception x){}
        return "Loud Alarm Tone";
    }

    @SuppressWarnings("deprecation")
    public static int getColorCompat(int colorId, Resources res){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return res.getColor(colorId,null);
        }
        return res.getColor(colorId);
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawableCompat(int colorId, Resources res){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return res.getDrawable(colorId,null);
        }
        return res.getDrawable(colorId);
    }

    /**
     * The input is divided by 10 with integer division, so 367 becomes 36 and the tenths are lost.
     * Fahrenheit then gives "96.8" plus the unit, Celsius gives "36" plus the unit.
     */
    public static String getTemperatureText(Context context, SharedPreferences prefs, int temperature){
        String tempText;
        // Only the exact string "fahrenheit" selects Fahrenheit. A missing key or any other value
        // gives Celsius.
        String temperatureUnit = prefs.getString(context.getString(R.string.key_temperature_unit), "celcius");

        if (temperatureUnit.equals("fahrenheit")) {
            tempText = formatFahrenheit(temperature / 10) + " " + context.getString(R.string.fahrenheit_unit);
        } else {
            tempText = (temperature / 10) + " " + context.getString(R.string.celcius_unit);
        }
        return tempText;
    }

    /**
     * Same unit choice and integer division as getTemperatureText, but returns the number and unit
     * separately. For example, 367 yields 96.8 FAHRENEIT or 36 CELCIUS.
     */
    public static TemperatureReading getTemperature(Context context, SharedPreferences prefs, int curTemperature){
        TemperatureReading temperatureReading = new TemperatureReading();

        String temperatureUnit = prefs.getString(context.getString(R.string.key_temperature_unit), "celcius");

        if (temperatureUnit.equals("fahrenheit")) {
            temperatureReading.setValue(toFahrenheit(curTemperature / 10));
            temperatureReading.setUnit(TemperatureUnit.FAHRENEIT);
        } else {
            temperatureReading.setValue(curTemperature / 10);
            temperatureReading.setUnit(TemperatureUnit.CELCIUS);
        }
        return temperatureReading;
    }

    /**
     * SneakyThrows lets the rethrown checked IOException leave the method without a throws clause,
     * so callers are not forced to catch it.
     */
    @SneakyThrows
    public static void playAlertSound(Context context, Uri uri) {
        // A new player is created on every call and released when the sound ends or fails.
        // prepare is synchronous and blocks the calling thread until the source is ready.
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(context.getApplicationContext(), uri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            } else {
                mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            }
            mp.setLooping(false);
            mp.prepare();
            // The listener is set before start so the player frees itself once playback finishes.
            // Looping is off, so completion does fire.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        } catch (IOException e) {
            // Nothing else holds this player, so it must be released here before the error
            // propagates, or its native resources stay allocated.
            mp.release();
            // Wraps the original exception as the cause.
            throw new IOException(e);
        }
    }

    @SuppressWarnings("deprecation")
    public static String getPluginRingtoneTitle(SharedPreferences prefs, Resources res, Activity activity){
        try {
            final boolean isPluginDiffSound = prefs.getBoolean(res.getString(R.string.key_plugin_diff_sound), false);
            if (isPluginDiffSound) {
                String pluginRingtoneUri = prefs.getString(res.getString(R.string.key_plugin_ringtone), "content://settings/system/alarm_alert");
                if ("content://settings/system/alarm_alert".equals(pluginRingtoneUri)) { //Default ringtone for plugin
                    return "Default Plug-In Tone";
                } else {
                    Uri soundUri = android.net.Uri.parse(prefs.getString(res.getString(R.string.key_plugin_ringtone), ""));
                    Ringtone x = RingtoneManager.getRingtone(activity, soundUri);
                    if (x != null) {
                        return x.getTitle(activity);
                    } else {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove(res.getString(R.string.key_plugin_ringtone));
                        editor.apply();
                        return "Default Plug-In Tone";
                    }
                }
            }
        } catch (Exception x){}
        return "Default Plug-In Tone";
    }

    @SuppressWarnings("deprecation")
    public static String getUnplugRingtoneTitle(SharedPreferences prefs, Resources res, Activity activity){
        try {
            final boolean isUnplugDiffSound = prefs.getBoolean(res.getString(R.string.key_unplug_diff_sound), false);
            if (isUnplugDiffSound) {
                String unplugRingtoneUri = prefs.getString(res.getString(R.string.key_unplug_ringtone), "content://settings/system/alarm_alert");
                if ("content://settings/system/alarm_alert".equals(unplugRingtoneUri)) { //Default ringtone for unplug
                    return "Default Un-Plug Tone";
                } else {
                    Uri soundUri = android.net.Uri.parse(prefs.getString(res.getString(R.string.key_unplug_ringtone), ""));
                    Ringtone x = RingtoneManager.getRingtone(activity, soundUri);
                    if (x != null) {
                        return x.getTitle(activity);
                    } else {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove(res.getString(R.string.key_unplug_ringtone));
                        editor.apply();
                        return "Default Un-Plug Tone";
                    }
                }
            }
        } catch (Exception x){}
        return "Default Un-Plug Tone";
    }

    /**
     * Matches the exact runtime class, so a subclass of a listed activity gets nothing. Any
     * unlisted activity gets 0, meaning no style was chosen. EditPreferences, About and
     * ChargeHistory share the base theme pair.
     */
    public static int getThemeForActivity(Activity activity){
        int theme = 0;
        boolean darkTheme = isDarkThemeEnabled(activity);
        if(activity.getClass().equals(FullBatteryAlarm.class)){
            theme = (darkTheme ? R.style.AppTheme_NoActionBar_Dark : R.style.AppTheme_NoActionBar);
        } else if (activity.getClass().equals(EditPreferences.class)) {
            theme = (darkTheme ? R.style.AppBaseThemeDark : R.style.AppBaseTheme);
        } else if (activity.getClass().equals(PasswordScreen.class)) {
            theme = (darkTheme ? R.style.AppTheme_NoActionBar_PasswordScreen_Dark : R.style.AppTheme_NoActionBar_PasswordScreen);
        } else if (activity.getClass().equals(About.class)) {
            theme = (darkTheme ? R.style.AppBaseThemeDark : R.style.AppBaseTheme);
        } else if (activity.getClass().equals(ChargeHistory.class)) {
            theme = (darkTheme ? R.style.AppBaseThemeDark : R.style.AppBaseTheme);
        }
        return theme;
    }

    public static boolean isDarkThemeEnabled(Context ctx){
        // The stored value "1" means dark. A missing key defaults to "0", and any other value
        // counts as light.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(ctx.getResources().getString(R.string.key_app_theme_name), "0").equals("1");
    }

    public static AlertDialog.Builder createAlertDialogBuilder(Context ctx){
        AlertDialog.Builder builder;
        // Wrapping the context in the dark base style makes the dialog take the dark theme.
        // Otherwise the dialog uses the caller's own theme.
        if (isDarkThemeEnabled(ctx)) {
            builder = new AlertDialog.Builder(new ContextThemeWrapper( ctx, R.style.AppBaseThemeDark ));
        } else {
            builder = new AlertDialog.Builder(ctx);
        }
        return builder;
    }

    /**
     * A missing PowerManager is reported as screen off.
     */
    public static boolean isScreenOn(Context ctx) {
        PowerManager pw = (PowerManager)ctx.getSystemService(Context.POWER_SERVICE);
        if(pw == null) {
            return false;
        }
        else {
            // API 20+ asks isInteractive, the replacement for the deprecated isScreenOn used on
            // older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                return pw.isInteractive();
            } else {
                return pw.isScreenOn();
            }
        }
    }

    /**
     * Before API 16, or with no KeyguardManager, this always returns false. Otherwise any one true
     * check counts as locked.
     */
    public static boolean isKeyguardLocked(Context ctx){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            KeyguardManager km = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
            if(km == null){
                return false;
            } else {
                // The logged values come from extra calls to the manager, made on every
                // invocation.
                Log.d("FBTA KEYGUARD", "Locked: " + km.isKeyguardLocked() + " Restricted: " + km.inKeyguardRestrictedInputMode());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // API 22+ adds isDeviceLocked, which reports a secured device still awaiting
                    // credentials.
                    return km.isKeyguardLocked() || km.inKeyguardRestrictedInputMode() || km.isDeviceLocked();
                } else {
                    return km.isKeyguardLocked() || km.inKeyguardRestrictedInputMode();
                }
            }
        }
        return false;
    }

    /**
     * On API 26+ the started service must call startForeground soon after starting, or the system
     * stops it. A notification like the one from createServiceNotification suits that call.
     */
    public static void startServiceCompat(Context ctx, Intent serviceIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.startForegroundService(serviceIntent);
        } else {
            ctx.startService(serviceIntent);
        }
    }

    public static Locale getCurrentLocale() {
        // API 24+ reads the locale used for displaying text rather than the general default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Locale.getDefault(Locale.Category.DISPLAY);
        } else {
            return Locale.getDefault();
        }
    }

    public static Uri parseUri(String x){
        try {
            return Uri.parse(x);
        } catch (Exception uriParseException){
            //If exception occurs here, we simply just return uri of loud alarm
            return Uri.parse("content://settings/system/alarm_alert");
        }
    }

    /**
     * Registers four channels on API 26+ and does nothing on older releases. Re-creating an
     * existing id updates only its name and description and keeps the user's settings, so calling
     * this on every start is harmless.
     */
    public static void createNotificationChannels(Context ctx) {
        // Create channels for API 26 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) ctx.getSystemService(
                            Context.NOTIFICATION_SERVICE
                    );

            // Main channel
            CharSequence channelName = "Battery Notifications";
            // High importance lets the main and low-battery channels make sound and show heads-up
            // alerts.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(
                    mainChannelId,
                    channelName,
                    importance
            );
            channel.setDescription("General notifications");
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);

            // Background service channel
            CharSequence bgChannelName = "Background Service Notifications";
            // Low importance keeps the ongoing service notification silent.
            int bgImportance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel bgChannel = new NotificationChannel(
                    backgroundChannelId,
                    bgChannelName,
                    bgImportance
            );
            bgChannel.setDescription("");
            bgChannel.enableLights(false);
            bgChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(bgChannel);

            // Battery percentage service channel
            CharSequence batPercChannelName = "Battery Percentage Notifications";
            // Also low importance, so repeated percentage updates stay silent.
            int batPercImportance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel batPercChannel = new NotificationChannel(
                    batteryPercentageChannelId,
                    batPercChannelName,
                    batPercImportance
            );
            batPercChannel.setDescription("");
            batPercChannel.enableLights(false);
            batPercChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(batPercChannel);


            // Low Battery % notification
            CharSequence uneventfulChannelName = "Low Battery Notifications";
            // The second high-importance channel, with a red light to tell it apart from the blue
            // main channel.
            int uneventfulImportance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel uneventfulChannel = new NotificationChannel(
                    lowBatteryChannelId,
                    uneventfulChannelName,
                    uneventfulImportance
            );
            uneventfulChannel.setDescription("Low battery alarm notification");
            uneventfulChannel.enableLights(true);
            uneventfulChannel.setLightColor(Color.RED);
            uneventfulChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(uneventfulChannel);
        }

    }

    /**
     * Reports whether any activity can take the intent, so callers can check before starting it.
     */
    public static boolean canResolveIntent(Context ctx, Intent intent){
        List<ResolveInfo> resolveInfo =
                ctx.getPackageManager().queryIntentActivities(
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY
                );
        // An empty list gives false.
        return resolveInfo.size() > 0;
    }

    /**
     * Fills the ${START} and ${END} placeholders with the stored hours as plain integers. For
     * example, 22 and 7 give "22" and "7", and a missing key shows as -1.
     */
    public static String getMuteRangeSummary(Context context, SharedPreferences prefs){
        int startHour = prefs.getInt("muteAlarmStartHour", -1);
        int endHour = prefs.getInt("muteAlarmEndHour", -1);
        String text = context.getString(R.string.mute_alarm_range_summary);
        // replace swaps every occurrence of the placeholder, not just the first.
        text = text.replace("${START}", String.valueOf(startHour));
        text = text.replace("${END}", String.valueOf(endHour));
        return text;
    }
}
