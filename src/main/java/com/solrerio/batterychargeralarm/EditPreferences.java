/*
 * Runs the settings screen of the battery alarm app: it loads the preference tree, keeps each
 * summary and enabled state in step with the stored values, and reacts to stored changes in
 * onSharedPreferenceChanged, which also starts BatteryService for the low battery, temperature and
 * percentage features. Clicks go through onPreferenceClick to dialogs for volumes, mute hours,
 * auto-stop minutes, delay seconds and the status icon, and to rating, feedback mail, a
 * subscription purchase and backup or restore of settings in a text file on external storage. One
 * SharedPreferences editor is shared by every method. The restoring and pendingRestart flags
 * change how the change listener behaves while a restore is applied.
 */
package com.solrerio.batterychargeralarm;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lzmy.com.R;
import com.solrerio.batterychargeralarm.services.BatteryService;
import com.solrerio.batterychargeralarm.settings.AbstractAppCompatPreferenceActivity;
import com.solrerio.batterychargeralarm.utility.FileLogger;
import com.solrerio.batterychargeralarm.utility.AppUtils;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener in three roles: stored-value changes, registered in onCreate and
 * removed in onDestroy; preference clicks, attached one preference at a time in onCreate; and
 * preference changes. Most fields below hold preferences found once in onCreate and are compared
 * by identity in onPreferenceClick.
 */
public class EditPreferences extends AbstractAppCompatPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private SharedPreferences sharedPrefs;
    private Preference ratePref;
    private Preference contactPref;
    private Preference errorReportPref;
    private Preference passwordPref;
    private Preference volumeLevelsPref;
    private Preference muteRangePref;
    private Preference backupPref;
    private Preference restorePref;
    private ListPreference batteryLevelPref;
    private ListPreference lowBatteryLevelPref;
    private ListPreference temperatureLevelPref;
    private ListPreference extraTimePref;
    private CheckBoxPreference autoStopAlarmPref;
    private CheckBoxPreference autoStopLowAlarmPref;
    private CheckBoxPreference autoStopSwPref;
    private CheckBoxPreference delayAlarmPref;
    private CheckBoxPreference delayLowAlarmPref;
    private CheckBoxPreference delaySwAlarmPref;
    private CheckBoxPreference autoEnablePref;
    private CheckBoxPreference autoEnableThiefAlarmPref;
    private CheckBoxPreference doNotShowAppPref;
    private CheckBoxPreference passOnSettingsPref;
    private CheckBoxPreference vibrationPref;
    private CheckBoxPreference lowVibrationPref;
    private CheckBoxPreference smartwatchVibrationPref;
    private CheckBoxPreference wakelockPref;
    private CheckBoxPreference screenKeyguardPref;
    private CheckBoxPreference batteryPercentagesPref;
    private CheckBoxPreference loggerPref;
    private CheckBoxPreference pluginDiffSoundPref;
    private CheckBoxPreference unplugDiffSoundPref;
    private RingtonePreference alarmRingtonePref;
    private RingtonePreference thiefRingtonePref;
    private RingtonePreference lowAlarmRingtonePref;
    private RingtonePreference smartwatchRingtonePref;
    private RingtonePreference pluginRingtonePref;
    private RingtonePreference unplugRingtonePref;
    private Context appContext;
    private Activity activity = null;
    private Preference removeAdsPref;
    /**
     * Type codes passed to sendFeedbackEmail. That method compares against the literals 0 and 1
     * rather than these fields, so the two values must stay as they are or the mail body and
     * subject will be left empty.
     */
    private final int contactMailType = 0;
    private final int errorReportType = 1;
    /**
     * Built and connected in onCreate and used for the subscription query and for acknowledging
     * purchases. The connection callbacks are empty, so nothing waits for setup; a query sent
     * before the connection is ready comes back to onSkuDetailsResponse with a non-OK code and
     * takes its toast branch.
     */
    private BillingClient billingClient;
    /**
     * Set by the error-report click to the logger's file inside the FullBatteryTheftAlarm folder
     * on external storage. sendFeedbackEmail reads it only when asked to attach the log, and that
     * request is made only from the dialog that the click opens after finding the file present and
     * readable.
     */
    private File logFile;
    private FileLogger appLogger;
    private FirebaseAnalytics analytics;
    /**
     * readPermissionRequested and writePermissionRequested turn true once the rationale dialog has
     * asked again, which stops onRequestPermissionsResult from offering the rationale a second
     * time. restoring is true while restoreSettings applies a backup, and pendingRestart records
     * that the theme key changed during it, so the restart waits until every restored value has
     * been written.
     */
    private boolean readPermissionRequested = false, writePermissionRequested = false, restoring = false, pendingRestart = false;
    /**
     * One editor for the whole class. Values staged by any method stay in it until the next
     * apply() or commit() anywhere here, which then writes all of them at once, so an unrelated
     * apply also saves whatever was staged earlier.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Gates showPermissionRationale: the first call while it is false only sets it, and later
     * calls show the dialog. requestStoragePermission ORs its explain argument into it, so any
     * call that asks to explain arms the dialog at once. Nothing in this class sets it back to
     * false.
     */
    private boolean rationaleShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        appContext = getApplicationContext();

        activity = this;        //Also need for isDarkThemeEnabled method;

        // The theme must be set before super.onCreate and before the preference views are
        // inflated; set later, the screen would be built with the theme from the manifest.
        setTheme(AppUtils.getThemeForActivity(this));

        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);
        // The editor is created once and kept in prefsEditor; applying it at once with nothing
        // staged writes nothing and only starts from an empty edit.
        prefsEditor = sharedPrefs.edit();
        prefsEditor.apply();

        Fabric.with(this, new Crashlytics());

        appLogger = FileLogger.getInstance(getResources(), sharedPrefs, false);
        appLogger.log("--Entered Preferences--");

        // Each instance starts outside restore mode. Only restoreSettings raises the flag, around
        // its own apply(), so the listener branches that check it behave as ordinary edits here.
        restoring = false;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        analytics = FirebaseAnalytics.getInstance(activity);
        analytics.setCurrentScreen(this, "EditPreferences Screen", null);

        // Each preference is looked up by its key from string resources. findPreference returns
        // null for a key missing from the preference XML, and the listener call that follows would
        // then throw and stop onCreate.
        ratePref = findPreference(getString(R.string.Rate_app));
        ratePref.setOnPreferenceClickListener(this);

        contactPref = findPreference(getString(R.string.Contact));
        contactPref.setOnPreferenceClickListener(this);

        errorReportPref = findPreference(getString(R.string.Send_Error_Report));
        errorReportPref.setOnPreferenceClickListener(this);

        removeAdsPref = findPreference(getString(R.string.removeAds));
        removeAdsPref.setOnPreferenceClickListener(this);

        passwordPref = findPreference(getString(R.string.Password_Set_Change));
        passwordPref.setOnPreferenceClickListener(this);

        volumeLevelsPref = findPreference(getString(R.string.key_Volume_Levels));
        volumeLevelsPref.setOnPreferenceClickListener(this);

        muteRangePref = findPreference(getString(R.string.key_mute_alarm_range));
        updateMuteSummary();
        muteRangePref.setOnPreferenceClickListener(this);

        backupPref = findPreference(getString(R.string.key_backup));
        backupPref.setOnPreferenceClickListener(this);

        restorePref = findPreference(getString(R.string.key_restore));
        restorePref.setOnPreferenceClickListener(this);

        // Restore is offered only when backup.bck already exists in the FullBatteryTheftAlarm
        // folder on external storage. backupSettings enables it again after it writes the file, so
        // a first backup makes restore usable without reopening the screen.
        File backupDir = new File (Environment.getExternalStorageDirectory() + "/FullBatteryTheftAlarm");
        if (backupDir.exists()) {
            File backupFile = new File(backupDir + "/backup.bck");
            if (backupFile.exists()) {
                restorePref.setEnabled(true);
            } else {
                restorePref.setEnabled(false);
            }
        } else {
            restorePref.setEnabled(false);
        }

        batteryPercentagesPref = (CheckBoxPreference) findPreference(getString(R.string.key_Battery_Percentages));
        batteryPercentagesPref.setOnPreferenceClickListener(this);

        loggerPref = (CheckBoxPreference) findPreference(getString(R.string.key_Logger));
        loggerPref.setOnPreferenceClickListener(this);

        autoStopAlarmPref = (CheckBoxPreference) findPreference(getString(R.string.key_auto_stop_alarm));
        // The summary is the resource string with ${MIN} replaced by the stored minutes, so a
        // stored 15 puts 15 in its place. A missing value reads as -99, but updateAutoStopSummary
        // shows the off text for any unchecked box, so -99 only appears for a box that is checked
        // yet has no stored value. Index 0 is the full alarm, 1 the low battery alarm and 2 the sw
        // alarm.
        updateAutoStopSummary(0, getString(R.string.summary_auto_stop_alarm).replace("${MIN}", "" + sharedPrefs.getInt("auto_stop_alarm_value", -99)));
        autoStopAlarmPref.setOnPreferenceClickListener(this);

        autoStopLowAlarmPref = (CheckBoxPreference) findPreference(getString(R.string.key_auto_stop_low_battery_alarm));
        updateAutoStopSummary(1, getString(R.string.summary_auto_stop_alarm).replace("${MIN}", "" + sharedPrefs.getInt("auto_stop_low_battery_alarm_value", -99)));
        autoStopLowAlarmPref.setOnPreferenceClickListener(this);

        autoStopSwPref = (CheckBoxPreference) findPreference(getString(R.string.key_auto_stop_sw_alarm));
        updateAutoStopSummary(2, getString(R.string.summary_auto_stop_alarm).replace("${MIN}", "" + sharedPrefs.getInt("auto_stop_sw_alarm_value", -99)));
        autoStopSwPref.setOnPreferenceClickListener(this);

        delayAlarmPref = (CheckBoxPreference) findPreference(getString(R.string.key_delay_alarm));
        // Same scheme as the auto-stop summaries, with ${SECOND} replaced by the stored delay
        // seconds and the same -99 fallback, indexed 0, 1 and 2 in the same order.
        updateDelaySummary(0, getString(R.string.summary_delay_alarm).replace("${SECOND}", "" + sharedPrefs.getInt("delay_alarm_value", -99)));
        delayAlarmPref.setOnPreferenceClickListener(this);

        delayLowAlarmPref = (CheckBoxPreference) findPreference(getString(R.string.key_delay_low_alarm));
        updateDelaySummary(1, getString(R.string.summary_delay_alarm).replace("${SECOND}", "" + sharedPrefs.getInt("delay_low_alarm_value", -99)));
        delayLowAlarmPref.setOnPreferenceClickListener(this);

        delaySwAlarmPref = (CheckBoxPreference) findPreference(getString(R.string.key_delay_sw_alarm));
        updateDelaySummary(2, getString(R.string.summary_delay_alarm).replace("${SECOND}", "" + sharedPrefs.getInt("delay_sw_alarm_value", -99)));
        delaySwAlarmPref.setOnPreferenceClickListener(this);

        // These four checkboxes get no click listener; their effects, such as enabling dependent
        // entries or asking for a password, are handled in onSharedPreferenceChanged when their
        // stored value changes.
        autoEnablePref = (CheckBoxPreference) findPreference(getString(R.string.key_Auto_Enable));

        autoEnableThiefAlarmPref = (CheckBoxPreference) findPreference(getString(R.string.key_Auto_Enable_Thief_Alarm));

        doNotShowAppPref = (CheckBoxPreference) findPreference(getString(R.string.key_do_not_show_app));

        passOnSettingsPref = (CheckBoxPreference) findPreference(getString(R.string.key_pass_on_settings));

        vibrationPref = (CheckBoxPreference) findPreference(getString(R.string.vib_checkbox));
        // The vibration summaries append On or Off to the same Vibration_sum text, reading the
        // stored boolean with false as the default. onSharedPreferenceChanged applies the same
        // rule whenever one of these three boxes is toggled later.
        if (sharedPrefs.getBoolean(getString(R.string.vib_checkbox), false)) {
            vibrationPref.setSummary(getString(R.string.Vibration_sum) + " On");
        } else {
            vibrationPref.setSummary(getString(R.string.Vibration_sum) + " Off");
        }

        lowVibrationPref = (CheckBoxPreference) findPreference(getString(R.string.vib_low_checkbox));
        if (sharedPrefs.getBoolean(getString(R.string.vib_low_checkbox), false)) {
            lowVibrationPref.setSummary(getString(R.string.Vibration_sum) + " On");
        } else {
            lowVibrationPref.setSummary(getString(R.string.Vibration_sum) + " Off");
        }

        smartwatchVibrationPref = (CheckBoxPreference) findPreference(getString(R.string.vib_smartwatch_checkbox));
        if (sharedPrefs.getBoolean(getString(R.string.vib_smartwatch_checkbox), false)) {
            smartwatchVibrationPref.setSummary(getString(R.string.Vibration_sum) + " On");
        } else {
            smartwatchVibrationPref.setSummary(getString(R.string.Vibration_sum) + " Off");
        }

        batteryLevelPref = (ListPreference) findPreference(getString(R.string.Battery_Level_Key));
        updateBatteryLevelSummary();

        lowBatteryLevelPref = (ListPreference) findPreference(getString(R.string.key_low_battery_alarm_level));
        // A stored value of "0" means the low battery alarm is off, and only the off summary is
        // set. Any other value is shown after the level text and, when the LowBatteryStatus flag
        // is false, BatteryService is asked to start the low battery feature; a failure to start
        // is logged and sent to Crashlytics instead of ending onCreate.
        if ("0".equals(lowBatteryLevelPref.getValue())) {
            lowBatteryLevelPref.setSummary(getString(R.string.summary_low_battery_alarm_off));
        } else {
            lowBatteryLevelPref.setSummary(getString(R.string.Battery_Level_Summary) + " " + lowBatteryLevelPref.getValue());
            try{
                if (!sharedPrefs.getBoolean(getString(R.string.LowBatteryStatus),false)){
                    BatteryService.startLowBatteryService(getApplicationContext());
                    AppUtils.startServiceCompat(activity, new Intent(activity, BatteryService.class));
                }
            }catch(Exception startException){
                appLogger.log("Exception on low battery startService : " + startException.getLocalizedMessage());
                Crashlytics.logException(startException);
            }
        }

        temperatureLevelPref = (ListPreference) findPreference(getString(R.string.key_temperature_warning_level));
        if ("0".equals(temperatureLevelPref.getValue())) {
            temperatureLevelPref.setSummary(getString(R.string.summary_low_battery_alarm_off));
        } else {
            // Fahrenheit swaps in the Fahrenheit entry and value arrays before the summary is
            // built; for any other unit the arrays from the XML stay. The swap only runs when the
            // level is not "0", and the change listener repeats it whenever the unit key changes.
            String temperatureUnit = sharedPrefs.getString(appContext.getString(R.string.key_temperature_unit), "celcius");
            if (temperatureUnit.equals("fahrenheit")) {
                temperatureLevelPref.setEntries(R.array.array_temperature_level_entries_fahreneit);
                temperatureLevelPref.setEntryValues(R.array.array_temperature_level_values_fahreneit);
            }

            temperatureLevelPref.setSummary(getString(R.string.level_summary) + " " + temperatureLevelPref.getValue());
            try{
                // The temperature feature is started only when its stored status flag is false, so
                // opening the screen again does not send a second start while the flag says it is
                // running.
                if (!sharedPrefs.getBoolean(getString(R.string.TemperatureServiceStatus),false)){
                    BatteryService.startTemperatureService(getApplicationContext());
                    AppUtils.startServiceCompat(activity, new Intent(activity, BatteryService.class));
                }
            }catch(Exception startException){
                appLogger.log("Exception on temperature startService : " + startException.getLocalizedMessage());
                Crashlytics.logException(startException);
            }
        }

        extraTimePref = (ListPreference) findPreference(getString(R.string.key_Extra_Time));
        if ("0".equals(extraTimePref.getValue())) {
            extraTimePref.setSummary(getString(R.string.summary_Extra_Time_Immediately));
        } else {
            // Integer.valueOf normalises the stored text before it is put in place of ${MIN}, so a
            // stored "05" shows as 5; a value that is not a number would throw here.
            extraTimePref.setSummary(getString(R.string.summary_Extra_Time).replace("${MIN}", "" + Integer.valueOf(extraTimePref.getValue())));
        }

        alarmRingtonePref = (RingtonePreference) findPreference(getString(R.string.key_ringtone));
        // The summary is the title of the stored alarm ringtone, or an empty string when the URI
        // does not resolve to a ringtone with a title.
        Uri alarmUri = getRingtoneUri(R.string.key_ringtone);
        String title = getRingtoneTitle(alarmUri);
        alarmRingtonePref.setSummary(title);

        thiefRingtonePref = (RingtonePreference) findPreference(getString(R.string.key_Thief_Ringtone));
        // The thief ringtone picker is usable only when its separate-sound checkbox is stored
        // true; its summary comes from AppUtils either way.
        if (sharedPrefs.getBoolean(getString(R.string.key_Thief_Checkbox), false)) {
            thiefRingtonePref.setEnabled(true);
        }else{
            thiefRingtonePref.setEnabled(false);
        }

        thiefRingtonePref.setSummary(AppUtils.getThiefRingtoneTitle(sharedPrefs, getResources(), activity));

        lowAlarmRingtonePref = (RingtonePreference) findPreference(getString(R.string.key_low_alarm_ringtone));
        Uri lowAlarmUri;
        // When the separate low alarm sound is off, its picker is disabled and the summary shows
        // the title of the main alarm ringtone instead, so both entries then show the same title.
        // The smartwatch entry below follows the same rule with its own checkbox.
        if (sharedPrefs.getBoolean(getString(R.string.key_low_alarm_checkbox), false)) {
            lowAlarmRingtonePref.setEnabled(true);
            lowAlarmUri = getRingtoneUri(R.string.key_low_alarm_ringtone);
        }else{
            lowAlarmRingtonePref.setEnabled(false);
            lowAlarmUri = getRingtoneUri(R.string.key_ringtone);
        }
        String lowAlarmTitle = getRingtoneTitle(lowAlarmUri);
        lowAlarmRingtonePref.setSummary(lowAlarmTitle);

        smartwatchRingtonePref = (RingtonePreference) findPreference(getString(R.string.key_smartwatch_ringtone));
        Uri smartwatchUri;
        if (sharedPrefs.getBoolean(getString(R.string.key_smartwatch_checkbox), false)) {
            smartwatchRingtonePref.setEnabled(true);
            smartwatchUri = getRingtoneUri(R.string.key_smartwatch_ringtone);
        }else{
            smartwatchRingtonePref.setEnabled(false);
            smartwatchUri = getRingtoneUri(R.string.key_ringtone);
        }
        String smartwatchTitle = getRingtoneTitle(smartwatchUri);
        smartwatchRingtonePref.setSummary(smartwatchTitle);

        // Dependency chain: auto enable is usable only when auto start is stored true, and
        // do-not-show only when auto enable is stored true. The change listener keeps the same
        // chain and also unchecks a dependent when its parent is turned off.
        if (sharedPrefs.getBoolean(getString(R.string.key_Auto_Start), false)) {
            autoEnablePref.setEnabled(true);
        }else{
            autoEnablePref.setEnabled(false);
        }

        if (sharedPrefs.getBoolean(getString(R.string.key_Auto_Enable), false)) {
            doNotShowAppPref.setEnabled(true);
        }else{
            doNotShowAppPref.setEnabled(false);
        }

        wakelockPref = (CheckBoxPreference) findPreference(getString(R.string.key_wakelock));

        screenKeyguardPref = (CheckBoxPreference) findPreference(getString(R.string.key_ScreenKeyguard));

        // The screen keyguard option depends on the wakelock box; with wakelock off it is disabled
        // and cleared, and setChecked(false) writes false to storage.
        if (!wakelockPref.isChecked()) {
            screenKeyguardPref.setEnabled(false);
            screenKeyguardPref.setChecked(false);
        }

        appLogger.log("SharedPRefs Init OK");

        // Runs after the preference setup, so a storage failure here is caught and reported
        // without affecting the screen.
        ensureLoudRingtone();

        // The remove-ads entry follows the static premium flag as it stands when the screen opens;
        // handlePurchases and onSkuDetailsResponse change its enabled state later.
        if (FullBatteryAlarm.premiumUser) {
            removeAdsPref.setEnabled(false);
        } else {
            removeAdsPref.setEnabled(true);
        }

        // All four plug and unplug controls start disabled and are turned on in layers: the
        // different-sound box needs its sound box, and the ringtone picker needs both. The change
        // listener keeps the same layering whenever any of these keys changes.
        pluginDiffSoundPref = (CheckBoxPreference) findPreference(getString(R.string.key_plugin_diff_sound));
        pluginDiffSoundPref.setEnabled(false);

        unplugDiffSoundPref = (CheckBoxPreference) findPreference(getString(R.string.key_unplug_diff_sound));
        unplugDiffSoundPref.setEnabled(false);

        pluginRingtonePref = (RingtonePreference) findPreference(getString(R.string.key_plugin_ringtone));
        pluginRingtonePref.setEnabled(false);

        unplugRingtonePref = (RingtonePreference) findPreference(getString(R.string.key_unplug_ringtone));
        unplugRingtonePref.setEnabled(false);

        if (sharedPrefs.getBoolean(getString(R.string.key_plugin_sound), false)) {
            pluginDiffSoundPref.setEnabled(true);
            if (sharedPrefs.getBoolean(getString(R.string.key_plugin_diff_sound), false)) {
                pluginRingtonePref.setEnabled(true);
            }
        }

        if (sharedPrefs.getBoolean(getString(R.string.key_unplug_sound), false)) {
            unplugDiffSoundPref.setEnabled(true);
            if (sharedPrefs.getBoolean(getString(R.string.key_unplug_diff_sound), false)) {
                unplugRingtonePref.setEnabled(true);
            }
        }

        // The ringtone summaries are set even for disabled pickers, so the current choice stays
        // visible while it cannot be edited.
        pluginRingtonePref.setSummary(AppUtils.getPluginRingtoneTitle(sharedPrefs, getResources(), activity));
        unplugRingtonePref.setSummary(AppUtils.getUnplugRingtoneTitle(sharedPrefs, getResources(), activity));

        tintMenuIcons();

        // Purchase updates go to handlePurchases. The billing library requires
        // enablePendingPurchases before build() succeeds. The connection is started here and never
        // awaited, so the remove-ads click can run before setup has finished.
        billingClient = BillingClient.newBuilder(activity).setListener(this::handlePurchases).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult result) {
            }
        });
    }

    /**
     * Called by the billing library with the updated purchase list. A non-OK code or an empty list
     * re-enables the remove-ads entry so the user can try again, which also covers a purchase the
     * user cancelled. Only items in the PURCHASED state are handled, so pending ones are passed
     * over; a bad signature logs and returns at once, and items after it in the list are not
     * looked at.
     */
    private void handlePurchases(BillingResult result, List purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || CollectionUtils.isEmpty(purchases)) {
            removeAdsPref.setEnabled(true);
            return;
        }
        for (final Purchase purchase : (List<Purchase>) purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!AppUtils.verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    appLogger.log("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
                    return;
                }
                // Either the plain or the six-month SKU name grants premium: the static flag is
                // set and pUser is staged in the shared editor, where the next apply() or commit()
                // in this class writes it to storage.
                if (purchase.getSku().equals("remove_ads") || purchase.getSku().equals("remove_ads_6_months")) {
                    appLogger.log("Purchase is premium upgrade. Congratulating user.");
                    appLogger.log("Thank you for upgrading to premium!");
                    FullBatteryAlarm.premiumUser = true;
                    prefsEditor.putBoolean("pUser", true);

                    removeAdsPref.setEnabled(false);
                }
                // Items not yet acknowledged are acknowledged with their purchase token and the
                // androidId as developer payload; the answer arrives in onPurchaseAcknowledged.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).setDeveloperPayload(FullBatteryAlarm.androidId).build();
                    billingClient.acknowledgePurchase(params, this::onPurchaseAcknowledged);
                }
            }
        }
    }

    /**
     * Logs the same message whatever code the result carries.
     */
    private void onPurchaseAcknowledged(BillingResult result) {
        appLogger.log("Purchase acknowledged!");
    }

    /**
     * Reads the ringtone URI text stored under the given key, falling back to the system alarm
     * alert setting URI when the key is absent, and turns it into a Uri through AppUtils.parseUri.
     */
    private Uri getRingtoneUri(int keyId) {
        String ringtoneUriString = sharedPrefs.getString(getString(keyId), "content://settings/system/alarm_alert");
        return AppUtils.parseUri(ringtoneUriString);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the preference store from calling this instance once it is gone; a
        // recreated instance registers itself again in its own onCreate.
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
        appLogger.log("--Exited Preferences--");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen instead of navigating to a parent activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceClick(final Preference pref) {
        if (pref == ratePref) {
            // The click already runs on the UI thread, so runOnUiThread runs the helper at once;
            // the schedule helper only adds the isFinishing check before the dialog is built.
            activity.runOnUiThread(this::scheduleRateDialog);
        }else if (pref == errorReportPref) {
            // With logging on, the log file is looked up as the logger's file name inside
            // FullBatteryTheftAlarm on external storage. A readable file leads to a dialog asking
            // whether to attach it; otherwise a toast is shown and the report goes out without an
            // attachment. With logging off the report is sent straight away.
            if (sharedPrefs.getBoolean(getString(R.string.key_Logger), false)) {
                appLogger = FileLogger.getInstance(getResources(), sharedPrefs, false);
                File root = Environment.getExternalStorageDirectory();
                File fbtaLogDir = new File(root,"FullBatteryTheftAlarm");
                logFile = new File (fbtaLogDir,appLogger.getLogFileName());

                if (logFile.exists() && logFile.canRead()) {
                    activity.runOnUiThread(this::showLogFileDialog);
                } else {
                    Toast.makeText(activity, "Attachment Error", Toast.LENGTH_SHORT).show();
                    sendFeedbackEmail(errorReportType, false);
                }
            } else {
                sendFeedbackEmail(errorReportType, false);
            }
        }else if (pref == contactPref) {
            sendFeedbackEmail(contactMailType, false);
        } else if (pref == removeAdsPref) {
            // Only the six-month subscription is queried, sent with the subs type; the answer
            // arrives later in onSkuDetailsResponse, which starts the purchase screen.
            List skuList = new ArrayList<>();
            skuList.add("remove_ads_6_months");
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType("subs");
            billingClient.querySkuDetailsAsync(params.build(), this::onSkuDetailsResponse);
        } else if (pref == passwordPref) {//Activity değiştiriliyor
            appLogger.log("Sifre ayarlaniyor on preferences");
            // PasswordScreen receives PutPassword set to true in its extras; the two password
            // dialogs further down open the same screen with the same extra.
            Bundle extras = new Bundle();
            extras.putBoolean("PutPassword",true);
            Intent passwordScreen = new Intent(activity, PasswordScreen.class);
            passwordScreen.putExtras(extras);
            startActivity(passwordScreen);
        }else if (pref == volumeLevelsPref) {
            activity.runOnUiThread(this::scheduleVolumeDialog);
        }else if (pref == muteRangePref) {
            activity.runOnUiThread(this::scheduleMuteTimeDialog);
        }else if (pref == batteryPercentagesPref) {
            // Checking the box opens the icon picker, whose OK starts the percentage display.
            // Unchecking asks for confirmation first: Yes stops the display, No checks the box
            // again. That setChecked(true) writes true, and the change listener's percentage
            // branch acts only during a restore, so nothing else runs.
            if (batteryPercentagesPref.isChecked()) {
                activity.runOnUiThread(this::scheduleIconDialog);
            } else {
                String message = getString(R.string.stop_battery_percentage_message);
                message = message.replace("${APP_NAME}", getString(R.string.app_name));
                message = message + " " + getString(R.string.are_you_sure_message);

                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                // The confirmation cannot be dismissed by back or an outside touch, so the user
                // must choose Yes or No and the box does not stay unchecked while the display
                // keeps running.
                dialog.setCancelable(false);
                dialog.setTitle(getString(R.string.warning));
                dialog.setMessage(message);
                dialog.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        disableBatteryPercentage();
                    }
                });
                dialog.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        batteryPercentagesPref.setChecked(true);
                    }
                });
                dialog.show();
            }
        }else if (pref == autoStopAlarmPref) {
            if (autoStopAlarmPref.isChecked()) {
                // Index 0 is the full alarm, 1 the low battery alarm and 2 the sw alarm, matching
                // the keys used by showAutoStopDialog. For an unchecked box updateAutoStopSummary
                // ignores its text argument, so the empty string is never shown.
                scheduleAutoStopDialog(0);
            } else {
                updateAutoStopSummary(0 ,"");
            }
        }else if (pref == autoStopLowAlarmPref) {
            if (autoStopLowAlarmPref.isChecked()) {
                scheduleAutoStopDialog(1);
            } else {
                updateAutoStopSummary(1 ,"");
            }
        }else if (pref == autoStopSwPref) {
            if (autoStopSwPref.isChecked()) {
                scheduleAutoStopDialog(2);
            } else {
                updateAutoStopSummary(2 ,"");
            }
        }else if (pref == backupPref) {
            // Backup and restore both check storage permission first and show a toast instead of
            // touching files when it is missing.
            backupSettings();
        }else if (pref == restorePref) {
            restoreSettings();
        }else if (pref == delayAlarmPref) {
            if (delayAlarmPref.isChecked()) {
                // Same scheme as the auto-stop boxes, with delay seconds in place of minutes and
                // the same 0, 1, 2 indexing.
                scheduleDelayDialog(0);
            } else {
                updateDelaySummary(0 ,"");
            }
        }else if (pref == delayLowAlarmPref) {
            if (delayLowAlarmPref.isChecked()) {
                scheduleDelayDialog(1);
            } else {
                updateDelaySummary(1 ,"");
            }
        }else if (pref == delaySwAlarmPref) {
            if (delaySwAlarmPref.isChecked()) {
                scheduleDelayDialog(2);
            } else {
                updateDelaySummary(2 ,"");
            }
        }
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        return false;
    }

    private void scheduleRateDialog() {
        // Guard shared by the schedule helpers: no dialog is built while the activity is
        // finishing, because its window would have no live activity to attach to.
        if (!activity.isFinishing())
            showRateDialog();
    }

    /**
     * Both answers send the error report; Yes attaches logFile and No sends the same text without
     * it. Cancelling the dialog sends nothing.
     */
    private void showLogFileDialog() {
        if (!activity.isFinishing()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setMessage(getString(R.string.LogFile_Send));
            dialog.setTitle(getString(R.string.LogFile));
            dialog.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendFeedbackEmail(errorReportType, true);
                }
            });
            dialog.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendFeedbackEmail(errorReportType, false);
                }
            });
            dialog.setCancelable(true);
            dialog.create().show();
        }
    }

    /**
     * A non-OK result or an empty list re-enables the entry and shows the library's debug message.
     * Otherwise the entry is disabled before the purchase screen opens, and the first detail whose
     * SKU is the six-month name launches the flow. Its outcome comes back through handlePurchases,
     * which enables the entry again on failure or cancel.
     */
    private void onSkuDetailsResponse(BillingResult result, List skuDetailsList) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || CollectionUtils.isEmpty(skuDetailsList)) {
            removeAdsPref.setEnabled(true);
            Toast.makeText(appContext, "Google play error! " + result.getDebugMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        removeAdsPref.setEnabled(false);

        for (SkuDetails skuDetails : (List<SkuDetails>) skuDetailsList) {
            if ("remove_ads_6_months".equals(skuDetails.getSku())) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                billingClient.launchBillingFlow(activity, flowParams);
                break;
            }
        }
    }

    private void scheduleVolumeDialog() {
        if (!activity.isFinishing())
            showVolumeDialog();
    }

    private void scheduleMuteTimeDialog() {
        if (!activity.isFinishing())
            showMuteTimeDialog();
    }

    private void scheduleIconDialog() {
        if (!activity.isFinishing())
            showIconPicker();
    }

    /**
     * Runs for each key whose stored value changes while this instance is registered, including
     * writes made by this class itself through setChecked, setValue, apply and commit, so one
     * branch can trigger another; those chains are noted where they occur. Putting an equal value
     * does not notify. Keys are compared against resource strings in order, and a key with no
     * branch is ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(getString(R.string.Battery_Level_Key))) {
            updateBatteryLevelSummary();
            appLogger.log("Battery level changed : " + batteryLevelPref.getValue());
        }else if (key.equals(getString(R.string.key_low_battery_alarm_level))) {
            // Setting the level to "0" clears both low battery status flags through the shared
            // editor. Any other level shows the new value and sends a start to BatteryService
            // every time, unlike onCreate, which first checks the status flag.
            if ("0".equals(lowBatteryLevelPref.getValue())) {
                lowBatteryLevelPref.setSummary(getString(R.string.summary_low_battery_alarm_off));
                prefsEditor.putBoolean(getString(R.string.LowBatteryStatus),false);
                prefsEditor.putBoolean("LowBatteryServiceWorking",false);
                prefsEditor.apply();
            } else {
                lowBatteryLevelPref.setSummary(getString(R.string.Battery_Level_Summary) + " " + lowBatteryLevelPref.getValue());
                try{
                    BatteryService.startLowBatteryService(getApplicationContext());
                    AppUtils.startServiceCompat(activity, new Intent(activity, BatteryService.class));
                }catch(Exception startException){
                    appLogger.log("Exception on low battery startService : " + startException.getLocalizedMessage());
                    Crashlytics.logException(startException);
                }
            }
            appLogger.log("Low Battery level changed : " + lowBatteryLevelPref.getValue());
        }else if (key.equals(getString(R.string.key_temperature_warning_level))) {
            // Mirrors the low battery branch for the temperature warning: "0" clears the two
            // temperature flags, and any other level updates the summary and starts the
            // temperature feature.
            if ("0".equals(temperatureLevelPref.getValue())) {
                temperatureLevelPref.setSummary(getString(R.string.summary_low_battery_alarm_off));
                prefsEditor.putBoolean("TemperatureServiceStatus",false);
                prefsEditor.putBoolean("TemperatureServiceWorking",false);
                prefsEditor.apply();
            } else {
                temperatureLevelPref.setSummary(getString(R.string.level_summary) + " " + temperatureLevelPref.getValue());
                try{
                    BatteryService.startTemperatureService(getApplicationContext());
                    AppUtils.startServiceCompat(activity, new Intent(activity, BatteryService.class));
                }catch(Exception startException){
                    appLogger.log("Exception on temperature startService : " + startException.getLocalizedMessage());
                    Crashlytics.logException(startException);
                }
            }
            appLogger.log("Temperature Alarm level changed : " + temperatureLevelPref.getValue());
        }else if (key.equals(getString(R.string.key_Extra_Time))) {
            // Same summary rule as in onCreate: "0" shows the immediate text, and other values are
            // normalised to an integer in place of ${MIN}.
            if ("0".equals(extraTimePref.getValue())) {
                extraTimePref.setSummary(getString(R.string.summary_Extra_Time_Immediately));
            } else {
                extraTimePref.setSummary(getString(R.string.summary_Extra_Time).replace("${MIN}", "" + Integer.valueOf(extraTimePref.getValue())));
            }
            appLogger.log("Extra time changed : " + extraTimePref.getValue());
        }else if (key.equals(getString(R.string.vib_checkbox))) {
            if (sharedPrefs.getBoolean(getString(R.string.vib_checkbox), false)) {
                vibrationPref.setSummary(getString(R.string.Vibration_sum) + " On");
                appLogger.log("Vibration checked");
            } else{
                vibrationPref.setSummary(getString(R.string.Vibration_sum) + " Off");
                appLogger.log("Vibration unchecked");
            }
        }else if (key.equals(getString(R.string.vib_low_checkbox))) {
            if (sharedPrefs.getBoolean(getString(R.string.vib_low_checkbox), false)) {
                lowVibrationPref.setSummary(getString(R.string.Vibration_sum) + " On");
                appLogger.log("Low vibration checked");
            } else{
                lowVibrationPref.setSummary(getString(R.string.Vibration_sum) + " Off");
                appLogger.log("Low vibration unchecked");
            }
        }else if (key.equals(getString(R.string.vib_smartwatch_checkbox))) {
            if (sharedPrefs.getBoolean(getString(R.string.vib_smartwatch_checkbox), false)) {
                smartwatchVibrationPref.setSummary(getString(R.string.Vibration_sum) + " On");
                appLogger.log("SmartWatch vibration checked");
            } else{
                smartwatchVibrationPref.setSummary(getString(R.string.Vibration_sum) + " Off");
                appLogger.log("SmartWatch vibration unchecked");
            }
        }else if (key.equals(getString(R.string.key_Auto_Start))) {
            // Turning auto start off first writes AutoStartStatus false, then sends a start intent
            // to BatteryService, so the service receives the intent after the flag is already
            // stored.
            Intent batteryService = new Intent(activity, BatteryService.class);
            if (!sharedPrefs.getBoolean(getString(R.string.key_Auto_Start), false)) {
                try{
                    prefsEditor.putBoolean(getString(R.string.AutoStartStatus),false);
                    prefsEditor.apply();
                    AppUtils.startServiceCompat(activity, batteryService);
                }catch(Exception stopAutoservice){
                    appLogger.log("EditPref stopAutoStartService Exec: " + stopAutoservice.getMessage());
                    Crashlytics.logException(stopAutoservice);
                }
            }
            if (sharedPrefs.getBoolean(getString(R.string.key_Auto_Start), false)) {
                autoEnablePref.setEnabled(true);
                appLogger.log("Auto start checked");
            }else{
                // setChecked(false) writes the auto enable key, which re-enters this method
                // through the auto enable branch and disables and clears doNotShowAppPref as well.
                autoEnablePref.setEnabled(false);
                autoEnablePref.setChecked(false);
                appLogger.log("Auto start unchecked");
            }
        }else if (key.equals(getString(R.string.key_Auto_Enable))) {
            if (sharedPrefs.getBoolean(getString(R.string.key_Auto_Enable), false)) {
                doNotShowAppPref.setEnabled(true);
                appLogger.log("Auto enable checked");
            }else{
                doNotShowAppPref.setEnabled(false);
                doNotShowAppPref.setChecked(false);
                appLogger.log("Auto enable unchecked");
            }
        }else if (key.equals(getString(R.string.key_Auto_Enable_Thief_Alarm))) {
            // With no stored password, checking the auto thief alarm is refused: the password
            // prompt is posted and the box cleared. Clearing it writes false and re-enters this
            // branch, where isChecked() is now false, so the prompt is not shown twice.
            if (TextUtils.isEmpty(sharedPrefs.getString("password", ""))) {
                if (autoEnableThiefAlarmPref.isChecked()) {
                    activity.runOnUiThread(this::showAutoThiefPasswordDialog);
                    autoEnableThiefAlarmPref.setChecked(false);
                }
            }
            appLogger.log("Auto thief alarm -> "
                    + sharedPrefs.getBoolean(getString(R.string.key_Auto_Enable_Thief_Alarm), false));
        }else if (key.equals(getString(R.string.key_Battery_Percentages))) {
            // Only a restore reacts to this key: a restored true turns the percentage display on
            // and a restored false turns it off. Ordinary clicks on the box are handled in
            // onPreferenceClick, so they are not acted on twice.
            if (restoring && sharedPrefs.getBoolean(getString(R.string.key_Battery_Percentages), true)) {
                activity.runOnUiThread(this::scheduleBatteryPercentage);
            } else if (restoring) {
                disableBatteryPercentage();
            }
        }else if (key.equals(getString(R.string.key_ringtone))) {
            // Every ringtone key refreshes its summary and then asks for read storage permission
            // with explain set, which arms the rationale dialog so that after an earlier denial
            // the explanation appears at once.
            Uri alarmUri = getRingtoneUri(R.string.key_ringtone);
            String title = getRingtoneTitle(alarmUri);
            alarmRingtonePref.setSummary(title);

            requestStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        }else if (key.equals(getString(R.string.key_low_alarm_ringtone))) {
            Uri alarmUri = getRingtoneUri(R.string.key_low_alarm_ringtone);
            String title = getRingtoneTitle(alarmUri);
            lowAlarmRingtonePref.setSummary(title);

            requestStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        }else if (key.equals(getString(R.string.key_smartwatch_ringtone))) {
            Uri alarmUri = getRingtoneUri(R.string.key_smartwatch_ringtone);
            String title = getRingtoneTitle(alarmUri);
            smartwatchRingtonePref.setSummary(title);

            requestStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        }else if (key.equals(getString(R.string.key_Thief_Ringtone))) {
            thiefRingtonePref.setSummary(AppUtils.getThiefRingtoneTitle(sharedPrefs, getResources(), activity));

            requestStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        }else if (key.equals(getString(R.string.key_Thief_Checkbox))) {
            // The thief ringtone picker follows its checkbox, and the summary is recomputed from
            // storage because AppUtils may choose a different title once the checkbox has changed.
            if (sharedPrefs.getBoolean(getString(R.string.key_Thief_Checkbox), false)) {
                thiefRingtonePref.setEnabled(true);
                appLogger.log("Farkli hirsiz alarmi checked");
            }else{
                thiefRingtonePref.setEnabled(false);
                appLogger.log("Farkli hirsiz alarmi unchecked");
            }
            thiefRingtonePref.setSummary(AppUtils.getThiefRingtoneTitle(sharedPrefs, getResources(), activity));
        }else if (key.equals(getString(R.string.key_low_alarm_checkbox))) {
            Uri lowAlarmUri;
            // Same rule as in onCreate: with the separate low alarm sound off the picker is
            // disabled and shows the main alarm's title; the smartwatch branch below follows the
            // same pattern.
            if (sharedPrefs.getBoolean(getString(R.string.key_low_alarm_checkbox), false)) {
                lowAlarmRingtonePref.setEnabled(true);
                lowAlarmUri = getRingtoneUri(R.string.key_low_alarm_ringtone);
                appLogger.log("Farkli low alarmi checked");
            }else{
                lowAlarmRingtonePref.setEnabled(false);
                lowAlarmUri = getRingtoneUri(R.string.key_ringtone);
                appLogger.log("Farkli low alarmi unchecked");
            }
            String lowAlarmTitle = getRingtoneTitle(lowAlarmUri);
            lowAlarmRingtonePref.setSummary(lowAlarmTitle);
        }else if (key.equals(getString(R.string.key_smartwatch_checkbox))) {
            Uri smartwatchUri;
            if (sharedPrefs.getBoolean(getString(R.string.key_smartwatch_checkbox), false)) {
                smartwatchRingtonePref.setEnabled(true);
                smartwatchUri = getRingtoneUri(R.string.key_smartwatch_ringtone);
                appLogger.log("Farkli smartwatch alarmi checked");
            }else{
                smartwatchRingtonePref.setEnabled(false);
                smartwatchUri = getRingtoneUri(R.string.key_ringtone);
                appLogger.log("Farkli smartwatch alarmi unchecked");
            }
            String smartwatchTitle = getRingtoneTitle(smartwatchUri);
            smartwatchRingtonePref.setSummary(smartwatchTitle);
        }else if (key.equals(getString(R.string.key_pass_on_settings))) {
            // Same refusal as for the auto thief alarm: without a stored password the box is
            // cleared and the password prompt posted, and the re-entry caused by clearing it finds
            // the box unchecked.
            if (TextUtils.isEmpty(sharedPrefs.getString("password", ""))) {
                if (passOnSettingsPref.isChecked()) {
                    activity.runOnUiThread(this::showSettingsPasswordDialog);
                    passOnSettingsPref.setChecked(false);
                }
            }
            appLogger.log("key_pass_on_settings = " + sharedPrefs.getBoolean(getString(R.string.key_pass_on_settings), false));
        }else if (key.equals(getString(R.string.key_wakelock))) {
            // With wakelock off, the keyguard option is disabled and cleared; turning it back on
            // only re-enables the option and leaves it unchecked.
            if (!wakelockPref.isChecked()) {
                screenKeyguardPref.setEnabled(false);
                screenKeyguardPref.setChecked(false);
            } else {
                screenKeyguardPref.setEnabled(true);
            }
        }else if (key.equals(getString(R.string.key_Logger))) {
            // Turning logging on asks for write storage; the denial paths in
            // requestStoragePermission and onRequestPermissionsResult uncheck this box again.
            if (sharedPrefs.getBoolean(getString(R.string.key_Logger), false)){
                requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            }
        }else if (key.equals(getString(R.string.key_plugin_sound))) {
            // Turning a sound on enables its different-sound box, and its picker only if that box
            // is already stored true; turning it off disables both. The summary is refreshed in
            // every case.
            if (sharedPrefs.getBoolean(getString(R.string.key_plugin_sound), false)) {
                pluginDiffSoundPref.setEnabled(true);
                if (sharedPrefs.getBoolean(getString(R.string.key_plugin_diff_sound), false)) {
                    pluginRingtonePref.setEnabled(true);
                }
            }else{
                pluginDiffSoundPref.setEnabled(false);
                pluginRingtonePref.setEnabled(false);
            }
            pluginRingtonePref.setSummary(AppUtils.getPluginRingtoneTitle(sharedPrefs, getResources(), activity));
        }else if (key.equals(getString(R.string.key_unplug_sound))) {
            if (sharedPrefs.getBoolean(getString(R.string.key_unplug_sound), false)) {
                unplugDiffSoundPref.setEnabled(true);
                if (sharedPrefs.getBoolean(getString(R.string.key_unplug_diff_sound), false)) {
                    unplugRingtonePref.setEnabled(true);
                }
            }else{
                unplugDiffSoundPref.setEnabled(false);
                unplugRingtonePref.setEnabled(false);
            }
            unplugRingtonePref.setSummary(AppUtils.getUnplugRingtoneTitle(sharedPrefs, getResources(), activity));
        }else if (key.equals(getString(R.string.key_plugin_diff_sound))) {
            if (sharedPrefs.getBoolean(getString(R.string.key_plugin_diff_sound), false)) {
                pluginRingtonePref.setEnabled(true);
            }else{
                pluginRingtonePref.setEnabled(false);
            }
            pluginRingtonePref.setSummary(AppUtils.getPluginRingtoneTitle(sharedPrefs, getResources(), activity));
        }else if (key.equals(getString(R.string.key_unplug_diff_sound))) {
            if (sharedPrefs.getBoolean(getString(R.string.key_unplug_diff_sound), false)) {
                unplugRingtonePref.setEnabled(true);
            }else{
                unplugRingtonePref.setEnabled(false);
            }
            unplugRingtonePref.setSummary(AppUtils.getUnplugRingtoneTitle(sharedPrefs, getResources(), activity));
        }else if (key.equals(getString(R.string.key_plugin_ringtone))) {
            pluginRingtonePref.setSummary(AppUtils.getPluginRingtoneTitle(sharedPrefs, getResources(), activity));

            requestStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        }else if (key.equals(getString(R.string.key_unplug_ringtone))) {
            unplugRingtonePref.setSummary(AppUtils.getUnplugRingtoneTitle(sharedPrefs, getResources(), activity));

            requestStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        }else if (key.equals(getString(R.string.key_temperature_unit))) {
            // A unit change swaps the level arrays and resets the stored level to "0", since the
            // old value comes from the other unit's list. setValue writes "0" and re-enters the
            // temperature branch, which shows the off summary and clears both temperature flags;
            // switching units therefore always leaves the warning switched off.
            String temperatureUnit = sharedPrefs.getString(appContext.getString(R.string.key_temperature_unit), "celcius");
            if (temperatureUnit.equals("fahrenheit")) {
                temperatureLevelPref.setEntries(R.array.array_temperature_level_entries_fahreneit);
                temperatureLevelPref.setEntryValues(R.array.array_temperature_level_values_fahreneit);
            } else {
                temperatureLevelPref.setEntries(R.array.array_temperature_level_entries_celcius);
                temperatureLevelPref.setEntryValues(R.array.array_temperature_level_values_celcius);
            }

            temperatureLevelPref.setValue("0");
        } else if (key.equals(getString(R.string.key_app_theme_name))) {
            // During a restore the restart is only noted, so the remaining restored values are
            // written first. Otherwise commit() stores the new theme synchronously, because
            // restartApplication ends the process and a pending apply() might not reach disk.
            if (restoring) {
                pendingRestart = true;
            } else {
                prefsEditor.commit();
                restartApplication();
            }
        }
    }

    /**
     * The caller has already cleared the checkbox, so after setting a password on PasswordScreen
     * the user has to check the box again. Cancel just closes the dialog.
     */
    private void showAutoThiefPasswordDialog() {
        if (!activity.isFinishing()) {
            AlertDialog.Builder dialogAT = new AlertDialog.Builder(activity);
            dialogAT.setMessage(getString(R.string.Password_Message));
            dialogAT.setPositiveButton(getString(R.string.Set_Password), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    appLogger.log("Preferences-> Auto thief alarm icin sifre istendi.. Going Password Screen..");
                    Bundle extras = new Bundle();
                    extras.putBoolean("PutPassword",true);
                    Intent passwordScreen = new Intent(activity, PasswordScreen.class);
                    passwordScreen.putExtras(extras);
                    startActivity(passwordScreen);
                }
            });
            dialogAT.setNegativeButton(R.string.Cancel,null);
            dialogAT.setCancelable(true);
            dialogAT.create().show();
        }
    }

    /**
     * Used by the restore path, so a restored true starts the display only while the activity is
     * not finishing.
     */
    private void scheduleBatteryPercentage() {
        if (!activity.isFinishing())
            enableBatteryPercentage();
    }

    /**
     * Same prompt as for the auto thief alarm, used when password protection of the settings is
     * switched on without a stored password.
     */
    private void showSettingsPasswordDialog() {
        if (!activity.isFinishing()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setMessage(getString(R.string.Password_Message));
            dialog.setPositiveButton(getString(R.string.Set_Password), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    appLogger.log("key_pass_on_settings icin sifre istendi");
                    Bundle extras = new Bundle();
                    extras.putBoolean("PutPassword", true);
                    Intent passwordScreen = new Intent(activity, PasswordScreen.class);
                    passwordScreen.putExtras(extras);
                    startActivity(passwordScreen);
                }
            });
            dialog.setNegativeButton(R.string.Cancel,null);
            dialog.setCancelable(true);
            dialog.create().show();
        }
    }

    /**
     * Returns an empty string when the Uri does not resolve to a Ringtone or the ringtone has no
     * title, so summaries never receive null. The title is asked for twice, once for the check and
     * once for the value.
     */
    private String getRingtoneTitle(Uri ringtoneUri) {
        Ringtone r = RingtoneManager.getRingtone(activity, ringtoneUri);

        String title = "";
        if (r != null && r.getTitle(activity) !=null) {
            title = r.getTitle(activity);
        }
        return title;
    }

    // Schedules a relaunch in 10 seconds and exits the process
    private void restartApplication() {
        // RTC does not wake a sleeping device, so with the screen off the relaunch can fire later
        // than scheduled. System.exit ends the process, so the catch only covers failures before
        // it, in which case the user is asked to restart by hand.
        try {
            Intent i = new Intent(appContext, FullBatteryAlarm.class);
            PendingIntent intent = PendingIntent.getActivity(appContext, 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager manager = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
            manager.set(AlarmManager.RTC, System.currentTimeMillis() + 10000, intent);
            finish();
            System.exit(2);
        } catch (Exception e) {
            Toast.makeText(appContext, "Please restart application", Toast.LENGTH_LONG).show();
            Crashlytics.log("Restart application error");
            Crashlytics.logException(e);
        }
    }

    /**
     * Classifies by the APK path: a path under /data/ means internal storage; a path under /mnt/
     * or under the external storage directory counts as external. For example /data/app/... gives
     * false and /mnt/asec/... gives true; any other path also gives false.
     */
    private boolean isAppOnSdcard() {
        boolean onSdcard = false;
        ApplicationInfo ai = activity.getApplicationInfo();
        if (ai.sourceDir.startsWith("/data/")) {
            onSdcard = false;
        } else {
            if (ai.sourceDir.startsWith("/mnt/") ||
                    ai.sourceDir.startsWith(Environment.getExternalStorageDirectory().getPath())) {
                onSdcard = true;
            }
        }
        return onSdcard;
    }

    /**
     * Builds a mail intent and lets the user pick a mail app. Type 0 is a plain contact mail and
     * type 1 an error report with a settings dump; any other value leaves subject and body empty.
     * addLogFile must only be true after logFile has been set by the error-report click.
     */
    private void sendFeedbackEmail(int type, boolean addLogFile) {
        String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        String appVersion = "";
        boolean isIgnoringBatteryOptimization = false;
        // If the package lookup fails, the version stays empty and the battery optimisation flag
        // stays false; the mail is still sent.
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            appVersion = pInfo.versionName;

            // isIgnoringBatteryOptimizations exists only from API 23, so older devices always
            // report false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                String packageName = getApplicationContext().getPackageName();
                if (pm != null) {
                    isIgnoringBatteryOptimization = pm.isIgnoringBatteryOptimizations(packageName);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
        }

        int APIlevel = Build.VERSION.SDK_INT;
        String APIvers = Build.VERSION.RELEASE;
        String subject = "";
        String text = "";

        // The contact mail starts with blank lines, leaving room for the user's text above the
        // model and version footer.
        if (type == 0) {
            subject = getString(R.string.app_name);

            text += "\n\n\n\n\n--\n" + "Phone Model: " + deviceModel +
                    "\n" + "App Version: " + appVersion + "\n";
        } else if (type == 1) {
            subject = getString(R.string.Error_Report);

            // Each value is read with its own default, so the dump shows what callers would see
            // even for keys never stored; an int shown as -1 or -99, for example, means that key
            // has no stored value yet.
            text += getString(R.string.Type_Your_Message) +
                    "\n\n\n\n\n--\n" + "Phone Model: " + deviceModel +
                    "\n" + "App Version: " + appVersion +
                    "\n" + "Api Level: " + APIlevel + " " + APIvers +
                    "\nWake Lock: " + sharedPrefs.getBoolean(getString(R.string.key_wakelock), true) +
                    "\nCharge Time: " + sharedPrefs.getBoolean(getString(R.string.key_Charge_Time), true) +
                    "\nScreen Lock Disabled: " + sharedPrefs.getBoolean(getString(R.string.key_ScreenKeyguard), true) +
                    "\nAlarm Tone: " + sharedPrefs.getString(getString(R.string.key_ringtone), "") +
                    "\nDifferent Thief Alarm: " + sharedPrefs.getBoolean(getString(R.string.key_Thief_Checkbox), false) +
                    "\nThief Alarm Tone: " + sharedPrefs.getString(getString(R.string.key_Thief_Ringtone), "") +
                    "\nDifferent Low Battery Alarm: " + sharedPrefs.getBoolean(getString(R.string.key_low_alarm_checkbox), false) +
                    "\nLow Battery Alarm Tone: " + sharedPrefs.getString(getString(R.string.key_low_alarm_ringtone), "") +
                    "\nSound Levels: " + sharedPrefs.getInt("alarmVolumeLevel", -1) + " , " +
                    sharedPrefs.getInt("thiefAlarmVolumeLevel", -1) + " , " +
                    sharedPrefs.getInt("lowAlarmVolumeLevel", -1) + " , " +
                    sharedPrefs.getInt("smartWatchAlarmVolumeLevel", -1) +
                    "\nRepeat Ringtone: " + sharedPrefs.getBoolean(getString(R.string.key_repeat_ring), true) +
                    "\nRepeat Low Ringtone: " + sharedPrefs.getBoolean(getString(R.string.key_low_alarm_repeat_ring), false) +
                    "\nVibration: " + sharedPrefs.getBoolean(getString(R.string.vib_checkbox), false) +
                    "\nLow Vibration: " + sharedPrefs.getBoolean(getString(R.string.vib_low_checkbox), false) +
                    "\nRing in Silent Mode: " + sharedPrefs.getBoolean(getString(R.string.key_ring_silent_mode), true) +
                    "\nLow Ring in Silent Mode: " + sharedPrefs.getBoolean(getString(R.string.key_low_alarm_ring_silent_mode), false) +
                    "\nFull Battery Level: " + sharedPrefs.getString(getString(R.string.Battery_Level_Key), "") +
                    "\nLow Battery Level: " + sharedPrefs.getString(getString(R.string.key_low_battery_alarm_level), "0") +
                    "\nTemperature Warning Level: " + sharedPrefs.getString(getString(R.string.key_temperature_warning_level), "0") +
                    "\nExtra Time: " + sharedPrefs.getString(getString(R.string.key_Extra_Time), "") +
                    "\nAuto Stop Time: " + sharedPrefs.getBoolean(getString(R.string.key_auto_stop_alarm), false) + " , "
                                            + sharedPrefs.getInt("auto_stop_alarm_value", -99) +
                    "\nAuto Stop Low Time: " + sharedPrefs.getBoolean(getString(R.string.key_auto_stop_low_battery_alarm), false) + " , "
                                            + sharedPrefs.getInt("auto_stop_low_battery_alarm_value", -99) +
                    "\nAuto Stop SW Time: " + sharedPrefs.getBoolean(getString(R.string.key_auto_stop_sw_alarm), false) + " , "
                                            + sharedPrefs.getInt("auto_stop_sw_alarm_value", -99) +
                    "\nDelay: " + sharedPrefs.getBoolean(getString(R.string.key_delay_alarm), false) + " , "
                                            + sharedPrefs.getInt("delay_alarm_value", -99) +
                    "\nDelay Low: " + sharedPrefs.getBoolean(getString(R.string.key_delay_low_alarm), false) + " , "
                                            + sharedPrefs.getInt("delay_low_alarm_value", -99) +
                    "\nDelay SW: " + sharedPrefs.getBoolean(getString(R.string.key_delay_sw_alarm), false) + " , "
                                            + sharedPrefs.getInt("delay_sw_alarm_value", -99) +
                    "\nAuto Thief Alarm: " + sharedPrefs.getBoolean(getString(R.string.key_Auto_Enable_Thief_Alarm), false) +
                    "\nAuto Start: " + sharedPrefs.getBoolean(getString(R.string.key_Auto_Start), false) +
                    "\nAuto Enable: " + sharedPrefs.getBoolean(getString(R.string.key_Auto_Enable), false) +
                    "\nDont Show: " + sharedPrefs.getBoolean(getString(R.string.key_do_not_show_app), false) +
                    "\nBattery Perc: " + sharedPrefs.getBoolean(getString(R.string.key_Battery_Percentages), true) +
                    "\nUnplug: " + sharedPrefs.getBoolean(getString(R.string.key_unplug), false) +
                    "\nMute Start Hour: " + sharedPrefs.getInt("muteAlarmStartHour", -1) +
                    "\nMute End Hour: " + sharedPrefs.getInt("muteAlarmEndHour", -1) +
                    "\nPUser: " + FullBatteryAlarm.premiumUser +
                    "\nMail: " + sharedPrefs.getString("mainEmailAddress", "") +
                    "\nIgnore Battery Opt: " + isIgnoringBatteryOptimization +
                    "\nLogger: " + sharedPrefs.getBoolean(getString(R.string.key_Logger), false) +
                    "\nisOnSdcard: " + isAppOnSdcard();

                    // Read permission is only requested at runtime from API 23, so the permission
                    // line is added only on those devices.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        text += "\nStorage permission: " + (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ? "true" : "false");
        }

        // ACTION_SEND with a fixed recipient goes through a chooser; ActivityNotFoundException is
        // caught below and turned into a toast when nothing can handle it.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@mail.example"});

        if (addLogFile) {
            // The log file is shared through the app's FileProvider, whose authority is the
            // package name plus .fileprovider; a file outside the provider's configured paths
            // would throw here.
            Uri path = FileProvider.getUriForFile(appContext, appContext.getApplicationContext().getPackageName() + ".fileprovider", logFile);
            i.putExtra(Intent.EXTRA_STREAM, path);
        }

        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, text);

        try {
            startActivity(Intent.createChooser(i, "E - Mail.."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, getString(R.string.no_mail_app), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * While the thief alarm is active and ringing, volume-down is consumed so it cannot lower the
     * alarm from this screen; every other key, and volume-down at other times, goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (FullBatteryAlarm.thiefActive && FullBatteryAlarm.alarmRinging) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                appLogger.log("Down key blocked!");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Offers two icon styles, normal preselected. The click listeners set both radio states
     * directly, so exactly one stays selected.
     */
    private void showIconPicker() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final RadioGroup selectIconModel = new RadioGroup(activity);

        final RadioButton normalIcon = new RadioButton(activity);
        normalIcon.setText(getString(R.string.NormalIcon));
        normalIcon.setChecked(true);

        final RadioButton bigTextIcon = new RadioButton(activity);
        bigTextIcon.setText(getString(R.string.BigTextIcon));
        bigTextIcon.setChecked(false);

        normalIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalIcon.setChecked(true);
                bigTextIcon.setChecked(false);
            }
        });

        bigTextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalIcon.setChecked(false);
                bigTextIcon.setChecked(true);
            }
        });

        selectIconModel.addView(normalIcon);
        selectIconModel.addView(bigTextIcon);

        LinearLayout iconPickerLayout = new LinearLayout(activity);
        iconPickerLayout.setOrientation(LinearLayout.VERTICAL);
        iconPickerLayout.addView(selectIconModel);

        builder.setTitle(getString(R.string.SelectIconModel));
        builder.setView(iconPickerLayout);

        // OK stores one of two icon name prefixes under keyIconPackName, applies it and only then
        // starts the percentage display, so the chosen style is stored before the service is
        // started.
        builder.setPositiveButton(getString(R.string.Okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (normalIcon.isChecked()) {
                    prefsEditor.putString(getString(R.string.keyIconPackName),"stat_sys2_battery_");
                } else if (bigTextIcon.isChecked()) {
                    prefsEditor.putString(getString(R.string.keyIconPackName),"stat_sys_battery_");
                }
                prefsEditor.apply();
                enableBatteryPercentage();
            }
        });
        builder.show();
    }

    /**
     * Calls BatteryService's static percentage setup, stores the status flag true and then sends a
     * start intent, so the flag is written before the service receives the intent.
     */
    private void enableBatteryPercentage(){
        Intent batteryServicePlus = new Intent(activity, BatteryService.class);
        appLogger.log("Showed battery percantages");
        BatteryService.startBatteryPercentageService(getApplicationContext());
        prefsEditor.putBoolean(getString(R.string.BatteryPercentageStatus),true);
        prefsEditor.apply();
        AppUtils.startServiceCompat(activity, batteryServicePlus);
        appLogger.log("BatteryPercantage service started");
    }

    /**
     * Writes the status flag false and then sends a start intent to BatteryService, so the service
     * receives the intent after the flag is stored. Failures are logged and reported without being
     * thrown.
     */
    private void disableBatteryPercentage(){
        Intent batteryServiceMinus = new Intent(activity, BatteryService.class);
        appLogger.log("Removing battery percantages");
        try{
            prefsEditor.putBoolean(getString(R.string.BatteryPercentageStatus),false);
            prefsEditor.apply();
            AppUtils.startServiceCompat(activity, batteryServiceMinus);
        }catch(Exception stopservice){
            appLogger.log("EditPref stop pil yuzdesi servis Exec: " + stopservice.getMessage());
            Crashlytics.logException(stopservice);
        }
        appLogger.log("Stoped battery percantage service");
    }

    /**
     * Kept as a field because the button listeners are created before builder.create() and need
     * the dialog to close it; they read this field when clicked, by which time it holds the shown
     * dialog.
     */
    private AlertDialog rateDialog = null;

    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        rateDialog = null;

        builder.setTitle(getString(R.string.rate_us_dialog_alert_title));
        builder.setMessage(getString(R.string.rate_us_dialog_alert_message));
        builder.setCancelable(true);
        builder.setIcon(AppUtils.getDrawableCompat(R.drawable.ic_stars_black_24dp, getResources()));

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button rateDialogPositiveButton;
        // From Lollipop the buttons use the borderless coloured Material style, passed both as
        // default style attribute and default style resource; older devices get a plain Button.
        // The two buttons below repeat this choice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rateDialogPositiveButton = new Button(activity, null, android.R.style.Widget_Material_Light_Button_Borderless_Colored, android.R.style.Widget_Material_Light_Button_Borderless_Colored);
        } else {
            rateDialogPositiveButton = new Button(activity);
        }
        rateDialogPositiveButton.setText(getString(R.string.rate_us_dialog_alert_positive_button));
        rateDialogPositiveButton.setLayoutParams(buttonParams);
        rateDialogPositiveButton.setGravity(Gravity.CENTER);
        rateDialogPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solrerio.batterychargeralarm")));
                rateDialog.dismiss();
            }
        });

        Button rateDialogNegativeButton;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rateDialogNegativeButton = new Button(activity, null, android.R.style.Widget_Material_Light_Button_Borderless_Colored, android.R.style.Widget_Material_Light_Button_Borderless_Colored);
        } else {
            rateDialogNegativeButton = new Button(activity);
        }
        rateDialogNegativeButton.setText(getString(R.string.rate_us_dialog_alert_negative_button));
        rateDialogNegativeButton.setLayoutParams(buttonParams);
        rateDialogNegativeButton.setGravity(Gravity.CENTER);
        rateDialogNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.dismiss();
                Toast.makeText(activity, getString(R.string.thank_you_for_your_feedback), Toast.LENGTH_LONG).show();
            }
        });

        Button rateDialogNeutralButton;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rateDialogNeutralButton = new Button(activity, null, android.R.style.Widget_Material_Light_Button_Borderless_Colored, android.R.style.Widget_Material_Light_Button_Borderless_Colored);
        } else {
            rateDialogNeutralButton = new Button(activity);
        }
        rateDialogNeutralButton.setText(getString(R.string.rate_us_dialog_alert_neutral_button));
        rateDialogNeutralButton.setLayoutParams(buttonParams);
        rateDialogNeutralButton.setGravity(Gravity.CENTER);
        rateDialogNeutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateDialog.dismiss();
            }
        });
        // Buttons stack vertically in the order rate, neutral, decline, each filling the dialog
        // width.
        LinearLayout rateLayout = new LinearLayout(activity);
        rateLayout.setOrientation(LinearLayout.VERTICAL);
        rateLayout.addView(rateDialogPositiveButton);
        rateLayout.addView(rateDialogNeutralButton);
        rateLayout.addView(rateDialogNegativeButton);

        builder.setView(rateLayout);

        rateDialog = builder.create();

        rateDialog.show();
    }

    /**
     * Each stored level defaults to the alarm stream's maximum, so with a maximum of 7 an
     * untouched setting shows 7. The sliders run from 0 to that maximum.
     */
    private void showVolumeDialog() {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        final int alVal = sharedPrefs.getInt("alarmVolumeLevel", am.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        final int thVal = sharedPrefs.getInt("thiefAlarmVolumeLevel", am.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        final int lVal = sharedPrefs.getInt("lowAlarmVolumeLevel", am.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        final int swVal = sharedPrefs.getInt("smartWatchAlarmVolumeLevel", am.getStreamMaxVolume(AudioManager.STREAM_ALARM));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        String levelWord = getString(R.string.level);

        // The four titles share one LayoutParams instance and the four level labels share another,
        // so each topMargin or start-margin call writes to the same shared object.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams wrapLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView chargeAlarmSbTitle = new TextView(activity);
        chargeAlarmSbTitle.setText(getString(R.string.ChargeAlarm_VC_Title));
        chargeAlarmSbTitle.setTypeface(null, Typeface.BOLD);
        chargeAlarmSbTitle.setLayoutParams(layoutParams);
        chargeAlarmSbTitle.setGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) chargeAlarmSbTitle.getLayoutParams();
        // 15 dp is converted to pixels by the screen density; at density 2.0 the margin is 30 px.
        params.topMargin = Math.round(15f * (metrics.density));

        TextView thiefAlarmSbTitle = new TextView(activity);
        thiefAlarmSbTitle.setText(getString(R.string.ThiefAlarm_VC_Title));
        thiefAlarmSbTitle.setTypeface(null, Typeface.BOLD);
        thiefAlarmSbTitle.setLayoutParams(layoutParams);
        thiefAlarmSbTitle.setGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams thiefparams = (ViewGroup.MarginLayoutParams) thiefAlarmSbTitle.getLayoutParams();
        thiefparams.topMargin = Math.round(15f * (metrics.density));

        TextView lowAlarmSbTitle = new TextView(activity);
        lowAlarmSbTitle.setText(getString(R.string.LowAlarm_VC_Title));
        lowAlarmSbTitle.setTypeface(null, Typeface.BOLD);
        lowAlarmSbTitle.setLayoutParams(layoutParams);
        lowAlarmSbTitle.setGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams lowparams = (ViewGroup.MarginLayoutParams) lowAlarmSbTitle.getLayoutParams();
        lowparams.topMargin = Math.round(15f * (metrics.density));

        TextView smartWatchAlarmSbTitle = new TextView(activity);
        smartWatchAlarmSbTitle.setText(getString(R.string.SmartWatchAlarm_VC_Title));
        smartWatchAlarmSbTitle.setTypeface(null, Typeface.BOLD);
        smartWatchAlarmSbTitle.setLayoutParams(layoutParams);
        smartWatchAlarmSbTitle.setGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams swparams = (ViewGroup.MarginLayoutParams) smartWatchAlarmSbTitle.getLayoutParams();
        swparams.topMargin = Math.round(15f * (metrics.density));

        final TextView alarmSbLevel = new TextView(activity);
        alarmSbLevel.setText(levelWord + ": " + alVal);
        alarmSbLevel.setLayoutParams(wrapLayoutParams);
        androidx.core.view.MarginLayoutParamsCompat.setMarginStart((ViewGroup.MarginLayoutParams) alarmSbLevel.getLayoutParams(), Math.round(15f * (metrics.density)));

        final TextView thiefAlarmSbLevel = new TextView(activity);
        thiefAlarmSbLevel.setText(levelWord + ": " + thVal);
        thiefAlarmSbLevel.setLayoutParams(wrapLayoutParams);
        androidx.core.view.MarginLayoutParamsCompat.setMarginStart((ViewGroup.MarginLayoutParams) thiefAlarmSbLevel.getLayoutParams(), Math.round(15f * (metrics.density)));

        final TextView lowAlarmSbLevel = new TextView(activity);
        lowAlarmSbLevel.setText(levelWord + ": " + lVal);
        lowAlarmSbLevel.setLayoutParams(wrapLayoutParams);
        androidx.core.view.MarginLayoutParamsCompat.setMarginStart((ViewGroup.MarginLayoutParams) lowAlarmSbLevel.getLayoutParams(), Math.round(15f * (metrics.density)));

        final TextView smartWatchAlarmSbLevel = new TextView(activity);
        smartWatchAlarmSbLevel.setText(levelWord + ": " + swVal);
        smartWatchAlarmSbLevel.setLayoutParams(wrapLayoutParams);
        androidx.core.view.MarginLayoutParamsCompat.setMarginStart((ViewGroup.MarginLayoutParams) smartWatchAlarmSbLevel.getLayoutParams(), Math.round(15f * (metrics.density)));

        // Slider listeners only refresh their label text; nothing is stored until OK, so Cancel
        // leaves every stored level as it was.
        final SeekBar alarmSb = new SeekBar(activity);
        alarmSb.setMax(am.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        alarmSb.setProgress(alVal);
        alarmSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                alarmSbLevel.setText(getString(R.string.level) + ": " + progress);
            }
        });

        final SeekBar thiefAlarmSb = new SeekBar(activity);
        thiefAlarmSb.setMax(am.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        thiefAlarmSb.setProgress(thVal);
        thiefAlarmSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                thiefAlarmSbLevel.setText(getString(R.string.level) + ": " + progress);
            }
        });

        final SeekBar lowAlarmSb = new SeekBar(activity);
        lowAlarmSb.setMax(am.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        lowAlarmSb.setProgress(lVal);
        lowAlarmSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lowAlarmSbLevel.setText(getString(R.string.level) + ": " + progress);
            }
        });

        final SeekBar smartWatchAlarmSb = new SeekBar(activity);
        smartWatchAlarmSb.setMax(am.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        smartWatchAlarmSb.setProgress(swVal);
        smartWatchAlarmSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                smartWatchAlarmSbLevel.setText(getString(R.string.level) + ": " + progress);
            }
        });

        LinearLayout alarmSeekBarLayout = new LinearLayout(activity);
        alarmSeekBarLayout.setOrientation(LinearLayout.VERTICAL);
        alarmSeekBarLayout.addView(chargeAlarmSbTitle);
        alarmSeekBarLayout.addView(alarmSb);
        alarmSeekBarLayout.addView(alarmSbLevel);
        alarmSeekBarLayout.addView(thiefAlarmSbTitle);
        alarmSeekBarLayout.addView(thiefAlarmSb);
        alarmSeekBarLayout.addView(thiefAlarmSbLevel);
        alarmSeekBarLayout.addView(lowAlarmSbTitle);
        alarmSeekBarLayout.addView(lowAlarmSb);
        alarmSeekBarLayout.addView(lowAlarmSbLevel);
        alarmSeekBarLayout.addView(smartWatchAlarmSbTitle);
        alarmSeekBarLayout.addView(smartWatchAlarmSb);
        alarmSeekBarLayout.addView(smartWatchAlarmSbLevel);

        builder.setTitle(getString(R.string.Select_Volume_Level));
        builder.setView(alarmSeekBarLayout);
        // OK stages all four levels and applies them together; applying also writes anything else
        // already staged in the shared editor.
        builder.setPositiveButton(getString(R.string.Okay), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                prefsEditor.putInt("alarmVolumeLevel", alarmSb.getProgress());
                appLogger.log("alarmVolumeLevel --> " + alarmSb.getProgress());
                prefsEditor.putInt("thiefAlarmVolumeLevel", thiefAlarmSb.getProgress());
                appLogger.log("thiefAlarmVolumeLevel --> " + thiefAlarmSb.getProgress());
                prefsEditor.putInt("lowAlarmVolumeLevel", lowAlarmSb.getProgress());
                appLogger.log("lowAlarmVolumeLevel --> " + lowAlarmSb.getProgress());
                prefsEditor.putInt("smartWatchAlarmVolumeLevel", smartWatchAlarmSb.getProgress());
                appLogger.log("smartWatchAlarmVolumeLevel --> " + smartWatchAlarmSb.getProgress());
                prefsEditor.apply();
            }
        });
        builder.setNegativeButton(getString(R.string.Cancel), null);
        builder.show();

    }

    /**
     * Start and end hours are stored as 0 to 23, with -1 for both meaning no mute range; a stored
     * -1 is shown as 0 in the pickers.
     */
    private void showMuteTimeDialog() {
        final int startHour = sharedPrefs.getInt("muteAlarmStartHour", -1);
        final int endHour = sharedPrefs.getInt("muteAlarmEndHour", -1);

        AlertDialog.Builder builder = AppUtils.createAlertDialogBuilder(this);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.mute_time_selection_layout, null);

        final NumberPicker startHourPicker = dialogView.findViewById(R.id.startHourNp);
        final NumberPicker endHourPicker = dialogView.findViewById(R.id.endHourNp);

        startHourPicker.setMinValue(0);
        startHourPicker.setMaxValue(23);

        endHourPicker.setMinValue(0);
        endHourPicker.setMaxValue(23);

        startHourPicker.setValue(startHour == -1 ? 0 : startHour);
        endHourPicker.setValue(endHour == -1 ? 0 : endHour);

        builder.setTitle(getString(R.string.mute_alarm_range_title));
        builder.setView(dialogView);
        builder.setPositiveButton(getString(R.string.Okay), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Both pickers at 0 turns muting off by storing -1 twice. Equal non-zero hours are
                // refused with a toast and nothing is written, though the dialog still closes. Any
                // other pair is stored as chosen, so 22 to 6 stores 22 and 6; commit() writes
                // synchronously before the summary is refreshed.
                if (startHourPicker.getValue() == 0 && endHourPicker.getValue() == 0) {
                    prefsEditor.putInt("muteAlarmStartHour", -1);
                    prefsEditor.putInt("muteAlarmEndHour", -1);
                    appLogger.log("muteAlarmStartHour --> -1");
                    appLogger.log("muteAlarmEndHour --> -1");

                } else if (startHourPicker.getValue() == endHourPicker.getValue()) {
                    Toast.makeText(activity, getString(R.string.mute_alarm_range_diff_range), Toast.LENGTH_LONG).show();
                    return;
                } else {
                    prefsEditor.putInt("muteAlarmStartHour", startHourPicker.getValue());
                    prefsEditor.putInt("muteAlarmEndHour", endHourPicker.getValue());
                    appLogger.log("muteAlarmStartHour --> " + startHourPicker.getValue());
                    appLogger.log("muteAlarmEndHour --> " + endHourPicker.getValue());
                }
                prefsEditor.commit();
                updateMuteSummary();
            }
        });
        builder.setNegativeButton(getString(R.string.Cancel), null);
        builder.create().show();
    }

    /**
     * Shows the off text only when both hours are -1; otherwise ${START} and ${END} are replaced
     * by the stored hours, so 22 and 6 give a summary containing 22 and 6.
     */
    private void updateMuteSummary() {
        int muteAlarmStartHour = sharedPrefs.getInt("muteAlarmStartHour", -1);
        int muteAlarmEndHour = sharedPrefs.getInt("muteAlarmEndHour", -1);

        if (muteAlarmStartHour == -1 && muteAlarmEndHour == -1) {
            muteRangePref.setSummary(getString(R.string.mute_alarm_range_summary_off));
        } else {
            muteRangePref.setSummary(getString(R.string.mute_alarm_range_summary)
                    .replace("${START}", String.valueOf(muteAlarmStartHour))
                    .replace("${END}", String.valueOf(muteAlarmEndHour)));
        }
    }

    // Copies the bundled ringtone to external storage once
    private void ensureLoudRingtone() {
        // From API 23 the copy needs write storage granted at runtime, and without it the method
        // returns quietly; on older devices the permission comes with installation and no check is
        // made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                return;
        }
        File folder;
        File targetFile;
        int READ_BLOCK_SIZE = 1024;

        try {
            folder = new File(Environment.getExternalStorageDirectory() + "/FullBatteryTheftAlarm");
            folder.mkdir();
            targetFile = new File(folder, "loud_ringtone.mp3");

            // Once the target file exists, every later call skips the copy. The empty file is
            // created first, then the raw resource is opened as an asset descriptor and streamed
            // across in 1024-byte blocks: a 2500-byte resource is written as 1024, 1024 and 452
            // bytes before read returns -1.
            if (!targetFile.exists()) {
                targetFile.createNewFile();
                Uri fileUri = Uri.parse("android.resource://" + getPackageName() + "/raw/ringtone");
                ContentResolver contentResolver = activity.getContentResolver();
                AssetFileDescriptor fileDescriptor = null;
                try {
                    fileDescriptor = contentResolver.openAssetFileDescriptor(fileUri, "r");
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                try {
                    byte[] readBuffer = new byte[READ_BLOCK_SIZE];
                    int readCount;
                    if (fileDescriptor != null) {
                        // Closing the input stream also closes the asset descriptor.
                        try (FileInputStream inputStream = fileDescriptor.createInputStream();
                             FileOutputStream outputStream = new FileOutputStream(targetFile)) {
                            readCount = inputStream.read(readBuffer);
                            while (readCount != -1) {
                                outputStream.write(readBuffer, 0, readCount);
                                readCount = inputStream.read(readBuffer);
                            }
                        }
                    }
                } catch (IOException e) {
                    Crashlytics.logException(e);
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Posts the auto-stop dialog to the UI thread for the given alarm index: 0 full, 1 low
     * battery, 2 sw.
     */
    private void scheduleAutoStopDialog(int keyCode) {
        activity.runOnUiThread(() -> showAutoStopDialog(keyCode));
    }

    /**
     * The picker offers 1 to 60 minutes and starts at 1, not at the stored value. OK stores the
     * minutes under the key for the index and refreshes the summary; Cancel unchecks the box,
     * which writes false to storage.
     */
    private void showAutoStopDialog(int keyCode) {
        if (!activity.isFinishing()) {
            AlertDialog.Builder choicePicker = new AlertDialog.Builder(activity);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final NumberPicker pickerNumbers = new NumberPicker(activity);
            pickerNumbers.setLayoutParams(layoutParams);
            pickerNumbers.setMinValue(1);
            pickerNumbers.setMaxValue(60);

            TextView pickerTextView = new TextView(activity);
            pickerTextView.setText(getString(R.string.minute));
            pickerTextView.setLayoutParams(layoutParams);

            LinearLayout pickerLayout = new LinearLayout(activity);
            pickerLayout.setOrientation(LinearLayout.HORIZONTAL);
            pickerLayout.setGravity(Gravity.CENTER);
            pickerLayout.addView(pickerNumbers);
            pickerLayout.addView(pickerTextView);

            choicePicker.setTitle(getString(R.string.title_auto_stop_alarm));
            choicePicker.setView(pickerLayout);

            choicePicker.setPositiveButton(getString(R.string.Okay), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (keyCode == 0) {
                        prefsEditor.putInt("auto_stop_alarm_value", pickerNumbers.getValue());
                        updateAutoStopSummary(0, getString(R.string.summary_auto_stop_alarm).replace("${MIN}", "" + pickerNumbers.getValue()));
                        appLogger.log("Auto Stop Alarm Value --> " + pickerNumbers.getValue());
                    } else if (keyCode == 1) {
                        prefsEditor.putInt("auto_stop_low_battery_alarm_value", pickerNumbers.getValue());
                        updateAutoStopSummary(1, getString(R.string.summary_auto_stop_alarm).replace("${MIN}", "" + pickerNumbers.getValue()));
                        appLogger.log("Auto Stop Low Battery Alarm Value --> " + pickerNumbers.getValue());
                    } else if (keyCode == 2) {
                        prefsEditor.putInt("auto_stop_sw_alarm_value", pickerNumbers.getValue());
                        updateAutoStopSummary(2, getString(R.string.summary_auto_stop_alarm).replace("${MIN}", "" + pickerNumbers.getValue()));
                        appLogger.log("Auto Stop SW Alarm Value --> " + pickerNumbers.getValue());
                    }
                    prefsEditor.apply();
                }
            });

            choicePicker.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (keyCode == 0) {
                        autoStopAlarmPref.setChecked(false);
                    } else if (keyCode == 1) {
                        autoStopLowAlarmPref.setChecked(false);
                    } else if (keyCode == 2) {
                        autoStopSwPref.setChecked(false);
                    }
                }
            });
            choicePicker.show();
        }
    }

    private void scheduleDelayDialog(int keyCode) {
        activity.runOnUiThread(() -> showDelayDialog(keyCode));
    }

    /**
     * Same layout as the auto-stop dialog, with a 1 to 10 second range. OK stores the seconds
     * under the delay key for the index, and Cancel unchecks the matching box.
     */
    private void showDelayDialog(int keyCode) {
        if (!activity.isFinishing()) {
            AlertDialog.Builder choicePicker = new AlertDialog.Builder(activity);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            final NumberPicker pickerNumbers = new NumberPicker(activity);
            pickerNumbers.setLayoutParams(layoutParams);
            pickerNumbers.setMinValue(1);
            pickerNumbers.setMaxValue(10);

            TextView pickerTextView = new TextView(activity);
            pickerTextView.setText(getString(R.string.second));
            pickerTextView.setLayoutParams(layoutParams);

            LinearLayout pickerLayout = new LinearLayout(activity);
            pickerLayout.setOrientation(LinearLayout.HORIZONTAL);
            pickerLayout.setGravity(Gravity.CENTER);
            pickerLayout.addView(pickerNumbers);
            pickerLayout.addView(pickerTextView);

            choicePicker.setTitle(getString(R.string.title_delay_alarm));
            choicePicker.setView(pickerLayout);

            choicePicker.setPositiveButton(getString(R.string.Okay), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (keyCode == 0) {
                        prefsEditor.putInt("delay_alarm_value", pickerNumbers.getValue());
                        updateDelaySummary(0, getString(R.string.summary_delay_alarm).replace("${SECOND}", "" + pickerNumbers.getValue()));
                        appLogger.log("Delay Alarm Value --> " + pickerNumbers.getValue());
                    } else if (keyCode == 1) {
                        prefsEditor.putInt("delay_low_alarm_value", pickerNumbers.getValue());
                        updateDelaySummary(1, getString(R.string.summary_delay_alarm).replace("${SECOND}", "" + pickerNumbers.getValue()));
                        appLogger.log("Delay Low Battery Alarm Value --> " + pickerNumbers.getValue());
                    } else if (keyCode == 2) {
                        prefsEditor.putInt("delay_sw_alarm_value", pickerNumbers.getValue());
                        updateDelaySummary(2, getString(R.string.summary_delay_alarm).replace("${SECOND}", "" + pickerNumbers.getValue()));
                        appLogger.log("Delay SW Alarm Value --> " + pickerNumbers.getValue());
                    }
                    prefsEditor.apply();
                }
            });

            choicePicker.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (keyCode == 0) {
                        delayAlarmPref.setChecked(false);
                    } else if (keyCode == 1) {
                        delayLowAlarmPref.setChecked(false);
                    } else if (keyCode == 2) {
                        delaySwAlarmPref.setChecked(false);
                    }
                }
            });
            choicePicker.show();
        }
    }

    /**
     * summaryText is shown only while the matching box is checked; an unchecked box always shows
     * the shared off text. Any index other than 0, 1 or 2 changes nothing.
     */
    private void updateAutoStopSummary(int keyCode, String summaryText) {
        if (keyCode == 0) {
            if (autoStopAlarmPref.isChecked()) {
                autoStopAlarmPref.setSummary(summaryText);
            } else {
                autoStopAlarmPref.setSummary(getString(R.string.summary_auto_stop_alarm_off));
            }
        } else if (keyCode == 1) {
            if (autoStopLowAlarmPref.isChecked()) {
                autoStopLowAlarmPref.setSummary(summaryText);
            } else {
                autoStopLowAlarmPref.setSummary(getString(R.string.summary_auto_stop_alarm_off));
            }
        } else if (keyCode == 2) {
            if (autoStopSwPref.isChecked()) {
                autoStopSwPref.setSummary(summaryText);
            } else {
                autoStopSwPref.setSummary(getString(R.string.summary_auto_stop_alarm_off));
            }
        }
    }

    /**
     * Same rule as updateAutoStopSummary, for the three delay boxes and their shared off text.
     */
    private void updateDelaySummary(int keyCode, String summaryText) {
        if (keyCode == 0) {
            if (delayAlarmPref.isChecked()) {
                delayAlarmPref.setSummary(summaryText);
            } else {
                delayAlarmPref.setSummary(getString(R.string.summary_delay_alarm_off));
            }
        } else if (keyCode == 1) {
            if (delayLowAlarmPref.isChecked()) {
                delayLowAlarmPref.setSummary(summaryText);
            } else {
                delayLowAlarmPref.setSummary(getString(R.string.summary_delay_alarm_off));
            }
        } else if (keyCode == 2) {
            if (delaySwAlarmPref.isChecked()) {
                delaySwAlarmPref.setSummary(summaryText);
            } else {
                delaySwAlarmPref.setSummary(getString(R.string.summary_delay_alarm_off));
            }
        }
    }

    /**
     * Writes the listed settings to backup.bck, replacing any earlier file. Without write
     * permission, requestStoragePermission has already started a request or the rationale step,
     * and only a toast is shown here.
     */
    private void backupSettings() {
        if (!requestStoragePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
            Toast.makeText(activity, getString(R.string.message_permission_allow_write_storage), Toast.LENGTH_LONG).show();
        } else {
            appLogger.log("Backing up...");
            try{
                File folder = new File(Environment.getExternalStorageDirectory() + "/FullBatteryTheftAlarm");
                if (!folder.exists()){
                    folder.mkdir();
                }
                File file = new File(folder + "/backup.bck");
                if(!file.exists()){
                    file.createNewFile();
                }
                //type;setting=value
                BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, false));
                // Each write helper emits a line only for keys already stored, so untouched
                // defaults never reach the file; a stored alarm volume of 5 becomes the line
                // int;alarmVolumeLevel=5. A stored value containing ; or = is still written, but
                // restore skips that line because it no longer splits into exactly two parts.
                writeBooleanSetting(bufferedWriter, getString(R.string.key_wakelock), true);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_ScreenKeyguard), true);
                writeStringSetting(bufferedWriter, getString(R.string.key_ringtone), "content://settings/system/alarm_alert");
                writeStringSetting(bufferedWriter, getString(R.string.key_Thief_Ringtone), "content://settings/system/alarm_alert");
                writeStringSetting(bufferedWriter, getString(R.string.key_low_alarm_ringtone), "content://settings/system/alarm_alert");
                writeStringSetting(bufferedWriter, getString(R.string.key_smartwatch_ringtone), "content://settings/system/alarm_alert");
                writeBooleanSetting(bufferedWriter, getString(R.string.key_repeat_ring), true);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_ring_silent_mode), true);
                writeBooleanSetting(bufferedWriter, getString(R.string.vib_checkbox), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_auto_stop_alarm), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_Thief_Checkbox), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_theft_alarm_repeat_ring), true);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_theft_alarm_ring_silent_mode), true);
                writeBooleanSetting(bufferedWriter, getString(R.string.vib_theft_checkbox), true);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_low_alarm_checkbox), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_low_alarm_repeat_ring), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_low_alarm_ring_silent_mode), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.vib_low_checkbox), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_auto_stop_low_battery_alarm), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_smartwatch_checkbox), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_smartwatch_repeat_ring), true);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_smartwatch_ring_silent_mode), true);
                writeBooleanSetting(bufferedWriter, getString(R.string.vib_smartwatch_checkbox), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_auto_stop_sw_alarm), false);
                writeIntSetting(bufferedWriter, "alarmVolumeLevel", 99);
                writeIntSetting(bufferedWriter, "thiefAlarmVolumeLevel", 99);
                writeIntSetting(bufferedWriter, "lowAlarmVolumeLevel", 99);
                writeIntSetting(bufferedWriter, "smartWatchAlarmVolumeLevel", 99);
                writeIntSetting(bufferedWriter, "auto_stop_alarm_value", -99);
                writeIntSetting(bufferedWriter, "auto_stop_low_battery_alarm_value", -99);
                writeIntSetting(bufferedWriter, "auto_stop_sw_alarm_value", -99);
                writeIntSetting(bufferedWriter, "delay_alarm_value", -99);
                writeIntSetting(bufferedWriter, "delay_low_alarm_value", -99);
                writeIntSetting(bufferedWriter, "delay_sw_alarm_value", -99);
                writeIntSetting(bufferedWriter, "muteAlarmStartHour", -1);
                writeIntSetting(bufferedWriter, "muteAlarmEndHour", -1);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_unplug), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_Battery_Percentages), true);
                writeStringSetting(bufferedWriter, getString(R.string.keyIconPackName), "stat_sys2_battery_");
                writeBooleanSetting(bufferedWriter, getString(R.string.key_Charge_Time), true);
                writeStringSetting(bufferedWriter, getString(R.string.Battery_Level_Key), "100");
                writeStringSetting(bufferedWriter, getString(R.string.key_Extra_Time), "0");
                writeStringSetting(bufferedWriter, getString(R.string.key_low_battery_alarm_level), "0");
                writeStringSetting(bufferedWriter, getString(R.string.key_temperature_warning_level), "0");
                writeBooleanSetting(bufferedWriter, getString(R.string.key_Auto_Start), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_Auto_Enable), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_do_not_show_app), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_Logger), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_watch_auto_enable), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_plugin_sound), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_plugin_diff_sound), false);
                // The plugin and unplug defaults are built from the bundled sounds' resource ids.
                // They are used only if the stored value reads back as null.
                writeStringSetting(bufferedWriter, getString(R.string.key_plugin_ringtone), "android.resource://" + getPackageName() + "/" + R.raw.plug_in);

                writeBooleanSetting(bufferedWriter, getString(R.string.key_unplug_sound), false);
                writeBooleanSetting(bufferedWriter, getString(R.string.key_unplug_diff_sound), false);
                writeStringSetting(bufferedWriter, getString(R.string.key_unplug_ringtone), "android.resource://" + getPackageName() + "/" + R.raw.unplug);
                writeStringSetting(bufferedWriter, getString(R.string.key_app_theme_name), "0");
                // Closing flushes the buffered lines to the file; only after that are success
                // reported and restore enabled.
                bufferedWriter.close();
                Toast.makeText(activity, getString(R.string.done), Toast.LENGTH_LONG).show();
                appLogger.log("Backup has done!");
                restorePref.setEnabled(true);
            }catch(Exception e){
                appLogger.log("Hata on backup:" + e.getMessage());
                Toast.makeText(activity, "Error, please contact with developer", Toast.LENGTH_LONG).show();
                Crashlytics.logException(e);
            }
        }
    }
    /**
     * Reads backup.bck line by line and stages only lines whose key and type match
     * getBackupKeyTypes. A missing folder or file returns without any message.
     */
    private void restoreSettings() {
        if (!requestStoragePermission(Manifest.permission.READ_EXTERNAL_STORAGE, false)) {
            Toast.makeText(activity, getString(R.string.message_permission_allow_write_storage), Toast.LENGTH_LONG).show();
        } else {
            appLogger.log("Restoring...");
            File folder = new File(Environment.getExternalStorageDirectory() + "/FullBatteryTheftAlarm");
            if (!folder.exists()){
                return;
            }
            File file = new File(folder + "/backup.bck");
            if(!file.exists()){
                return;
            }
            try{
                Map<String, String> keyTypes = getBackupKeyTypes();
                BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
                String in;
                // Raised before any value is staged, so that the listener callbacks caused by the
                // apply() below see a restore in progress.
                restoring = true;
                while ((in = bufferedReader.readLine()) != null) {
                    // For the line int;alarmVolumeLevel=5 the first split gives int and
                    // alarmVolumeLevel=5, the second alarmVolumeLevel and 5. Java's split drops
                    // trailing empty parts, so a line such as string;key= yields one part and is
                    // skipped.
                    String arr[] = in.split(";");
                    if (arr.length != 2) {
                        continue;
                    }

                    String keyVal[] = arr[1].split("=");
                    if (keyVal.length != 2) {
                        continue;
                    }
                    String type = arr[0];
                    String key = keyVal[0];
                    String val = keyVal[1];
                    // The type must match the key's listed type; a key not in the list maps to
                    // null and is skipped. A non-numeric int value makes Integer.valueOf throw,
                    // and the catch below reports the failure.
                    if (!type.equals(keyTypes.get(key))) {
                        continue;
                    }
                    if ("string".equals(type)) {
                        prefsEditor.putString(key, val);
                    } else if ("boolean".equals(type)) {
                        prefsEditor.putBoolean(key, Boolean.valueOf(val));
                    } else if ("int".equals(type)) {
                        prefsEditor.putInt(key, Integer.valueOf(val));
                    }
                }
                bufferedReader.close();
                // apply() called on the main thread notifies the listener before it returns, so
                // restoring is still true inside onSharedPreferenceChanged and pendingRestart is
                // already set when checked below. Only keys whose value actually changed are
                // notified.
                prefsEditor.apply();
                Toast.makeText(activity, getString(R.string.done), Toast.LENGTH_LONG).show();
                appLogger.log("Restore has done!");
                // A changed theme restarts the whole app; otherwise recreate() rebuilds the screen
                // from the restored values.
                if (pendingRestart) {
                    restartApplication();
                } else {
                    // The screen is built again to rebuild every summary and enabled state from
                    // the restored values, with its own listener registration and billing client.
                    recreate();
                }
                restoring = false;
            }catch(Exception e){
                appLogger.log("Hata on restore: " + e.getMessage());
                Toast.makeText(activity, "Error, please contact with developer", Toast.LENGTH_LONG).show();
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Whitelist of keys that restore will accept, each mapped to the type its line must carry.
     * Keys that backupSettings does not write, such as the delay checkboxes, are not listed
     * either, so such lines in a file are skipped.
     */
    private Map<String, String> getBackupKeyTypes() {
        Map<String, String> types = new HashMap<>();
        int[] booleanKeys = {R.string.key_wakelock, R.string.key_ScreenKeyguard, R.string.key_repeat_ring,
                R.string.key_ring_silent_mode, R.string.vib_checkbox, R.string.key_auto_stop_alarm,
                R.string.key_Thief_Checkbox, R.string.key_theft_alarm_repeat_ring, R.string.key_theft_alarm_ring_silent_mode,
                R.string.vib_theft_checkbox, R.string.key_low_alarm_checkbox, R.string.key_low_alarm_repeat_ring,
                R.string.key_low_alarm_ring_silent_mode, R.string.vib_low_checkbox, R.string.key_auto_stop_low_battery_alarm,
                R.string.key_smartwatch_checkbox, R.string.key_smartwatch_repeat_ring, R.string.key_smartwatch_ring_silent_mode,
                R.string.vib_smartwatch_checkbox, R.string.key_auto_stop_sw_alarm, R.string.key_unplug,
                R.string.key_Battery_Percentages, R.string.key_Charge_Time, R.string.key_Auto_Start,
                R.string.key_Auto_Enable, R.string.key_do_not_show_app, R.string.key_Logger,
                R.string.key_watch_auto_enable, R.string.key_plugin_sound, R.string.key_plugin_diff_sound,
                R.string.key_unplug_sound, R.string.key_unplug_diff_sound};
        for (int id : booleanKeys) {
            types.put(getString(id), "boolean");
        }
        int[] stringKeys = {R.string.key_ringtone, R.string.key_Thief_Ringtone, R.string.key_low_alarm_ringtone,
                R.string.key_smartwatch_ringtone, R.string.keyIconPackName, R.string.Battery_Level_Key,
                R.string.key_Extra_Time, R.string.key_low_battery_alarm_level, R.string.key_temperature_warning_level,
                R.string.key_plugin_ringtone, R.string.key_unplug_ringtone, R.string.key_app_theme_name};
        for (int id : stringKeys) {
            types.put(getString(id), "string");
        }
        String[] intKeys = {"alarmVolumeLevel", "thiefAlarmVolumeLevel", "lowAlarmVolumeLevel",
                "smartWatchAlarmVolumeLevel", "auto_stop_alarm_value", "auto_stop_low_battery_alarm_value",
                "auto_stop_sw_alarm_value", "delay_alarm_value", "delay_low_alarm_value", "delay_sw_alarm_value",
                "muteAlarmStartHour", "muteAlarmEndHour"};
        for (String key : intKeys) {
            types.put(key, "int");
        }
        return types;
    }

    /**
     * Writes one string;key=value line, but only for a key present in storage; the default is used
     * only if the stored value reads back as null.
     */
    private void writeStringSetting(BufferedWriter bufferedWriter, String key, String defaultVal) throws IOException {
        if(sharedPrefs.contains(key)) {
            bufferedWriter.append("string;").append(key).append("=").append(sharedPrefs.getString(key, defaultVal));
            bufferedWriter.newLine();
        }
    }

    /**
     * Writes boolean;key=true or boolean;key=false for a stored key; an absent key writes nothing.
     */
    private void writeBooleanSetting(BufferedWriter bufferedWriter, String key, boolean defaultVal) throws IOException {
        if(sharedPrefs.contains(key)) {
            bufferedWriter.append("boolean;").append(key).append("=").append(String.valueOf(sharedPrefs.getBoolean(key, defaultVal)));
            bufferedWriter.newLine();
        }
    }

    /**
     * Writes int;key=value for a stored key; an absent key writes nothing, so the default is not
     * written.
     */
    private void writeIntSetting(BufferedWriter bufferedWriter, String key, int defaultVal) throws IOException {
        if(sharedPrefs.contains(key)) {
            bufferedWriter.append("int;").append(key).append("=").append(String.valueOf(sharedPrefs.getInt(key, defaultVal)));
            bufferedWriter.newLine();
        }
    }

    /**
     * Returns true before API 23 or when the permission is already granted; otherwise it starts
     * the request or rationale step and returns false, so callers must retry once the user has
     * answered. Read requests ask for both storage permissions under code 1. Any other permission
     * string requests nothing and returns false when not granted.
     */
    private boolean requestStoragePermission(String storagePermission, boolean explain) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rationaleShown |= explain;
            if (activity.checkSelfPermission(storagePermission) != PackageManager.PERMISSION_GRANTED) {
                if (storagePermission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 1);
                    appLogger.log("Requested permission for read storage.");
                } else if (storagePermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // After a denial the write request goes through showPermissionRationale,
                    // which shows a dialog only on its second call. When logging asked, the logger
                    // box is unchecked meanwhile. Otherwise the permission is requested at once.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showPermissionRationale(storagePermission);
                        if (explain) loggerPref.setChecked(false);
                    } else {
                        requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 2);
                        appLogger.log("Requested permission for write storage.");
                    }
                }
                return false;
            }
        }
        return true;
    }

    /**
     * The first call while rationaleShown is false only sets it; later calls post the dialog. A
     * backup tap after a denial, where explain is false, therefore shows nothing the first time
     * and the dialog on the second tap, while a ringtone or logger change, where explain is true,
     * shows it at once.
     */
    private void showPermissionRationale(String storagePermission) {
        if (!rationaleShown) {
            rationaleShown = true;
        } else {
            activity.runOnUiThread(() -> showPermissionDialog(storagePermission));
        }
    }

    /**
     * Explains why storage access is needed. Pressing OK marks the matching permission as asked
     * through this dialog and requests both permissions again, under code 1 for read and code 2
     * for write.
     */
    private void showPermissionDialog(final String storagePermission) {
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(getString(R.string.title_permission));
            if (storagePermission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                builder.setMessage(getString(R.string.message_permission_read_storage));
            } else if (storagePermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                builder.setMessage(getString(R.string.message_permission_write_storage));
            }

            builder.setPositiveButton(getString(R.string.Okay), new DialogInterface.OnClickListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.M)
                public void onClick(DialogInterface dialog, int which) {
                    if (storagePermission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        readPermissionRequested = true;
                        requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 1);
                    } else if (storagePermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        writePermissionRequested = true;
                        requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 2);
                    }
                }
            });
            builder.setCancelable(true);
            builder.setIcon(AppUtils.getDrawableCompat(android.R.drawable.ic_menu_help, getResources()));
            builder.create().show();
            appLogger.log("Permission explanation is showed.");
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which comes from an interrupted request, falls into the denied
        // branch for both codes.
        if (requestCode == 1) {
            // Both requests ask for read first and write second, so each code checks its own
            // result.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                appLogger.log("Read storage permission granted");
            } else {
                // The rationale is offered only if the dialog has not already asked once and the
                // system still allows showing a rationale, so after a second refusal nothing more
                // is shown for read.
                if (!readPermissionRequested && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                appLogger.log("Write storage permission granted");
            } else {
                // A first write denial clears the logger box and moves to the rationale step; a
                // denial after the dialog has asked clears the box and logs it. Either way logging
                // ends up off without write access.
                if (!writePermissionRequested && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    loggerPref.setChecked(false);
                    showPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else if (writePermissionRequested) {
                    loggerPref.setChecked(false);
                    appLogger.log("Write storage permission denied");
                }
            }
        }
    }

    /**
     * The value "110" is shown by its entry label, while every other value is shown as stored: a
     * stored "90" gives the level text followed by 90.
     */
    private void updateBatteryLevelSummary() {
        if ("110".equals(batteryLevelPref.getValue())) {
            batteryLevelPref.setSummary(getString(R.string.Battery_Level_Summary) + " " + batteryLevelPref.getEntry());
        } else {
            batteryLevelPref.setSummary(getString(R.string.Battery_Level_Summary) + " " + batteryLevelPref.getValue());
        }
    }

    /**
     * Runs only under the dark theme. Each listed icon is fetched, wrapped and tinted white; the
     * wrapped drawables are not stored or assigned anywhere in this class.
     */
    private void tintMenuIcons() {
        if (!AppUtils.isDarkThemeEnabled(activity)) {
            return;
        }
        int tintColor = Color.WHITE;

        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_alarm_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_battery_alert_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_battery_charging_full_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_bug_report_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_contact_mail_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_help_outline_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_info_outline_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_insert_drive_file_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_lock_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_new_releases_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_power_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_remove_circle_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_repeat_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_save_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_schedule_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_screen_lock_portrait_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_settings_backup_restore_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_settings_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_stars_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_vibration_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_visibility_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_volume_off_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_volume_up_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_watch_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_history_black_24dp, getResources())), tintColor);
        DrawableCompat.setTint(DrawableCompat.wrap(AppUtils.getDrawableCompat(R.drawable.ic_alarm_off_black_24dp, getResources())), tintColor);
    }
}
