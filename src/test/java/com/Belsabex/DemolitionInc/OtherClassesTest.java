/*
 * Robolectric test of ZSAlarmReceiver. With no expansion file present, the receiver starts
 * ZSDownloaderService. Once the main expansion file exists under the package's obb folder, a
 * second broadcast starts no service.
 */
package com.Belsabex.DemolitionInc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The expansion-file download restarts on the alarm only while the file is missing. */
@RunWith(RobolectricTestRunner.class)
public class OtherClassesTest {

    @Test
    public void alarmStartsDownloaderOnlyWhenExpansionFileIsMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new ZSAlarmReceiver().onReceive(app, new Intent());
        // getNextStartedService removes the intent it returns, so the later assertNull sees only
        // services started by the second call.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ZSDownloaderService.class.getName(), started.getComponent().getClassName());

        // The main expansion file for version 1, named main.1.<package>.obb in
        // Android/obb/<package>.
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + app.getPackageName() + "/main.1." + app.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        // An empty file is enough here; only its presence is checked.
        obb.createNewFile();
        new ZSAlarmReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
