/*
 * Checks what app start-up leaves in place and where each launcher button leads, using
 * Robolectric. launch() posts a sticky battery reading and then builds SplashActivity through its
 * lifecycle. The first test reads static fields, the screen's texts, the started service and each
 * button's target. The second denies usage-stats access first and expects both scan buttons to
 * open the usage access settings instead.
 */
package com.king.batterysaver.Activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.king.batterysaver.Notification.BatteryUpdateInfoService;
import com.king.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the Application and then the launcher, which leads to every job.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private SplashActivity launch() {
        // Posted before the activity is built, so a reading is already held when it starts. Level
        // 38 of scale 50 is 76%, and temperature 385 is in tenths of a degree, so 38.5°C.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 38).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 385));
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void applicationInitialisesAndLauncherLeadsToEachJob() {
        assertEquals("ca-app-pub-0000000000000000/0000000002", eu_consent_Helper.admob_interstial_ad_id);
        assertEquals("000000000000000_000000000000002", eu_consent_Helper.fb_native_id);
        // The default passed is true, so false here shows that a value was saved under this key.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));

        SplashActivity splash = launch();
        assertEquals("Battery 76%", ((TextView) splash.findViewById(R.id.level_txt)).getText().toString());
        assertEquals("38.5°C", ((TextView) splash.findViewById(R.id.temp_txt)).getText().toString());
        // The whole-degree part of the 38.5°C reading.
        assertEquals(38, Helper.temp_only);
        // The launcher has started the battery service by the time setup() returns.
        assertEquals(BatteryUpdateInfoService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());

        // Both arrays are paired by index, so a button and its expected screen must sit at the
        // same position.
        int[] buttons = {R.id.btn_cooling, R.id.btn_scan, R.id.btn_hibernate, R.id.btn_modes, R.id.btn_alerts, R.id.btn_settings};
        Class<?>[] screens = {AppAnalysisActivity.class, ScanBGAppActivity.class, OverheatingHibernateActivity.class,
                SetModeActivity.class, AlertAddActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            splash.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the start it returns, so each check sees only the
            // start caused by this click.
            assertEquals(screens[i].getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withoutUsageAccessTheScansOpenItsSettings() {
        // Sets the usage-stats app-op to ignored for this app's uid and package, as if usage
        // access were never granted.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        SplashActivity splash = launch();
        splash.findViewById(R.id.btn_cooling).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        splash.findViewById(R.id.btn_scan).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }
}
