/*
 * Drives the cooling flow from the launcher through AppAnalysisActivity, OverheatingAppsActivity
 * and AppCleanActivity, and the scan flow through ScanBGAppActivity. setUp posts a sticky battery
 * broadcast and yearly usage records, and makes AsyncTask work run inline, so each screen's list
 * is ready once the main looper is idled. The tests read values the screens leave in static
 * fields: Helper.total_apps_killed, Helper.fromScanBG and
 * OverheatingAppsActivity.array_running_apps.
 */
package com.king.batterysaver.Activity;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.king.batterysaver.Class.RunningAppData;
import com.king.batterysaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Battery Cooling and the background scan, from the launcher, with three other apps used in the
 * last two days (one on two days), this app itself, a package that is no longer installed and an
 * app last used months ago, which this year's usage bucket still holds.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryCoolingTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Runs every AsyncTask body on the calling thread, so background scans finish inside the
        // looper idles that follow instead of on a pool thread the test cannot wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Sticky, so a later register for battery changes receives it at once. Temperature is in
        // tenths of a degree Celsius, so 415 must show as 41.5°C; 60 of a scale of 100 is a 60%
        // level.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 415));
        ShadowUsageStatsManager usage = shadowOf(context.getSystemService(UsageStatsManager.class));
        long now = System.currentTimeMillis();
        String[][] used = {{"com.example.alpha", "Alpha"}, {"com.example.beta", "Beta"}, {"com.example.gamma", "Gamma"},
                {"com.example.stale", "Stale"}};
        // Gives each used app a label so label lookups succeed; the own package and
        // com.example.removed get usage records but are not installed here.
        for (String[] app : used) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[0];
            info.applicationInfo.nonLocalizedLabel = app[1];
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        // Alpha is listed twice to check that two records for one package give one row; each
        // record spans one hour ago to one minute ago.
        for (String pkg : new String[]{"com.example.alpha", "com.example.beta", "com.example.gamma",
                "com.example.alpha", context.getPackageName(), "com.example.removed"}) {
            usage.addUsageStats(UsageStatsManager.INTERVAL_YEARLY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(pkg).setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now - 60_000)
                    .setLastTimeUsed(now - 60_000).build());
        }
        // Last used 90 days ago, so it must stay out of the list even though it is installed and
        // inside the yearly bucket.
        usage.addUsageStats(UsageStatsManager.INTERVAL_YEARLY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName("com.example.stale").setFirstTimeStamp(now - Duration.ofDays(200).toMillis())
                .setLastTimeStamp(now - 60_000).setLastTimeUsed(now - Duration.ofDays(90).toMillis()).build());
    }

    /**
     * Returns the intent the launcher started, so the next screen is built from exactly what the
     * launcher sent.
     */
    private Intent fromLauncher(int button) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(button).performClick();
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Sorted so the check does not depend on the order the screen lists apps in.
     */
    private static List<String> labels(List<RunningAppData> apps) {
        List<String> labels = new ArrayList<>();
        for (RunningAppData app : apps) {
            labels.add(app.label);
        }
        Collections.sort(labels);
        return labels;
    }

    @Test
    public void batteryCoolingListsUsedAppsKillsThemAndShowsTheDrop() {
        AppAnalysisActivity analysis = Robolectric.buildActivity(AppAnalysisActivity.class, fromLauncher(R.id.btn_cooling)).setup().get();
        // Three seconds into the analysis the reading is on screen; one more second and the next
        // screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("41.5°C", ((TextView) analysis.findViewById(R.id.temp_value_txt)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(analysis).getNextStartedActivity();
        OverheatingAppsActivity overheating = Robolectric.buildActivity(OverheatingAppsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = overheating.findViewById(R.id.overheatingapps_running_list);
        assertEquals("41.5°C", ((TextView) overheating.findViewById(R.id.temp_txt)).getText().toString());
        List<RunningAppData> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add((RunningAppData) list.getAdapter().getItem(i));
        }
        // Alpha appears once, and the own, removed and stale packages are absent.
        assertEquals(List.of("Alpha", "Beta", "Gamma"), labels(shown));

        overheating.findViewById(R.id.rel_opt_btn).performClick();
        assertEquals(android.view.View.VISIBLE, overheating.findViewById(R.id.rel_clean).getVisibility());
        // Optimise kills all three ticked apps and leaves the count text in the static Helper
        // field.
        assertEquals("3 Apps killed...", Helper.total_apps_killed);
        // Three more seconds pass before the clean screen is started, which the next line picks
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        AppCleanActivity clean = Robolectric.buildActivity(AppCleanActivity.class, shadowOf(overheating).getNextStartedActivity()).setup().get();
        // The reported drop is only known to lie between 2 and 5 degrees, so it is matched against
        // that range.
        assertTrue(((TextView) clean.findViewById(R.id.drop_txt)).getText().toString().matches("dropped by [2-5]°C"));
    }

    @Test
    public void optimiseKeepsAnUntickedAppListed() {
        OverheatingAppsActivity overheating = Robolectric.buildActivity(OverheatingAppsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is static, so unticking this entry changes the row the screen acts on.
        RunningAppData unticked = OverheatingAppsActivity.array_running_apps.get(0);
        unticked.chk = false;
        overheating.findViewById(R.id.rel_opt_btn).performClick();
        // Ticked entries are removed by optimise, leaving only the unticked one.
        assertEquals(List.of(unticked), OverheatingAppsActivity.array_running_apps);
    }

    @Test
    public void backgroundScanShowsEachNameKillsAllAndShowsTheResult() {
        ScanBGAppActivity scan = Robolectric.buildActivity(ScanBGAppActivity.class, fromLauncher(R.id.btn_scan)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The name label shows whichever app is being killed, so any of the three is accepted.
        assertTrue(List.of("Alpha", "Beta", "Gamma").contains(((TextView) scan.findViewById(R.id.app_name_txt)).getText().toString()));
        assertEquals("3 Apps killed...", ((TextView) scan.findViewById(R.id.total_kill_txt)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(AppCleanActivity.class.getName(), next.getComponent().getClassName());
        // The scan sets this static flag before it opens AppCleanActivity.
        assertTrue(Helper.fromScanBG);
    }

    @Test
    public void backDuringTheScanShowsALoadedInterstitialAndOpensNothingAfter() {
        ScanBGAppActivity scan = Robolectric.buildActivity(ScanBGAppActivity.class, fromLauncher(R.id.btn_scan)).setup().get();
        boolean[] shown = {false};
        // Swaps in an ad that reports loaded, so back takes the ad path.
        scan.admob_interstitial = ConsentTest.loadedInterstitial(scan, shown);
        scan.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Back shows the ad and, even two seconds later, neither finishes the screen nor opens the
        // result screen.
        assertTrue(shown[0]);
        assertFalse(scan.isFinishing());
        assertNull(shadowOf(scan).getNextStartedActivity());
    }
}
