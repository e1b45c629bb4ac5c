/*
 * Finds the launcher activity whose class name ends in the start property and builds it with
 * Robolectric. It then advances the main looper in steps, switching to any activity the current
 * top one starts. Finally it lays the top activity's window out at 1080×1920, prints its visible
 * texts and saves a PNG of it.
 */
package com.lzmy.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrerio.batterychargeralarm.server.RecoveryMailServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import com.gamebox.server.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs one launcher activity of the manifest as Android would, lets the app
 * run its own course for a few seconds of its clock, then prints the activity on top with its
 * visible texts and writes a PNG of its screen to target/screens/. The backend stand-in runs
 * on loopback, reached through the JVM's proxy setting.
 * Run with: mvn -B test -Dtest=Start -Dstart=FullBatteryAlarm
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Before the Application starts, so that the app reaches no other server. */
    @BeforeClass
    public static void startServers() throws Exception {
        BackendServer.start();
    }

    @Test
    public void start() throws Exception {
        // FullBatteryAlarm is used when no start property is given.
        String name = System.getProperty("start", "FullBatteryAlarm");
        RecoveryMailServer.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        String className = null;
        // Matches by simple class name; if several launchers match, the last one wins.
        for (ResolveInfo info : launchers) {
            if (info.activityInfo.name.endsWith("." + name)) {
                className = info.activityInfo.name;
            }
        }
        if (className == null) {
            throw new IllegalArgumentException("no launcher activity " + name);
        }
        main.setClassName(main.getPackage(), className);
        // NEW_TASK matches how a launcher starts an activity.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup drives the activity through create, start, resume and visible, as a launch would.
        Activity top = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), main)
                .setup().get();
        // 80 steps of 100 ms give the app 8 seconds of looper time. The 50 ms sleeps give other
        // threads about 4 seconds of real time.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Intent next = shadowOf(top).getNextStartedActivity();
            // Only intents with an explicit component are followed, and the previous activity is
            // left unfinished.
            if (next != null && next.getComponent() != null) {
                top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
        }
        View root = top.getWindow().getDecorView();
        // Exact measure specs force the window to 1080×1920 whatever the layout asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("On top: " + top.getClass().getName());
        System.out.println("Texts:" + texts);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // With native graphics mode the draw produces real pixels in the bitmap.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Depth-first, each non-empty text goes on its own indented line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
