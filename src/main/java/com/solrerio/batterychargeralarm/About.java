/*
 * Shows the app name and version name in a centred text view built in code, themed through
 * AppUtils.
 */
package com.solrerio.batterychargeralarm;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lzmy.com.R;
import com.solrerio.batterychargeralarm.utility.AppUtils;

/** The app's name and version. */
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(AppUtils.getThemeForActivity(this));
        super.onCreate(savedInstanceState);
        // If the package lookup fails, the version stays empty and the formatted line shows no
        // number.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(22);
        text.setText(getString(R.string.app_name) + "\n" + getString(R.string.battery_version, version));
        setContentView(text);
    }
}
