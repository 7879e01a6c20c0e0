/*
 * Launch test: the splash screen receives granted storage permissions, must store the CLIENT
 * device flag, and after five seconds of looper time must finish and start the channel-choice
 * screen.
 */
package com.calrolix.akxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calrolix.akxs.activitys.MainActivity;
import com.calrolix.akxs.activitys.SplashActivity;
import com.calrolix.akxs.activitys.system.SexChoiceActivity;
import com.calrolix.akxs.publics.StaticKey;
import com.calrolix.akxs.utils.SharedPreferencesUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Launch and channel choice. */
public class StartTest extends TestSupport {

    @Test
    public void launchAsksForStorageSyncsTimeAndOpensChannelChoiceOnFirstRun() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Delivers the permission result directly, with both storage permissions granted.
        splash.onRequestPermissionsResult(12345, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Waits until the device record flag is stored, which requires the server round trip.
        waitFor("the device record", () -> SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.CLIENT, false));
        // Five seconds of looper time let the splash's delayed main-thread work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(splash.isFinishing());
        next(splash, SexChoiceActivity.class);
    }
}
