/*
 * Installs packages through the package-manager shadow, opens OverheatingHibernateActivity from
 * the launcher, and checks its list, select-all box, counter text and the intent it starts. It
 * also calls TargetTaskFetcher.getPackagesCanbeStop directly. installMix gives three plain apps,
 * one system app and one stopped app, so three are stoppable; a lone system app leaves none.
 * AsyncTask work runs inline, so one looper idle after opening fills the list.
 */
package com.king.batterysaver.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.king.batterysaver.FourceStop.cleanerservice.TargetTaskFetcher;
import com.king.batterysaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hibernate: the apps a user can stop are listed, ticked ones are stopped and counted.
 */
@RunWith(RobolectricTestRunner.class)
public class HibernateTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The label is the package name itself; flags decide whether the fetcher keeps the app.
     */
    private void install(String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private OverheatingHibernateActivity openFromLauncher() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_hibernate).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        OverheatingHibernateActivity hibernate = Robolectric.buildActivity(OverheatingHibernateActivity.class, intent).setup().get();
        // Lets the inline AsyncTask post its results so the list is filled before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return hibernate;
    }

    private void installMix() {
        install("com.example.one", 0);
        install("com.example.two", 0);
        install("com.example.three", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.stopped", ApplicationInfo.FLAG_STOPPED);
    }

    @Test
    public void hibernateStopsTheTickedAppsAndCountsThem() {
        installMix();
        OverheatingHibernateActivity hibernate = openFromLauncher();
        RecyclerView list = hibernate.findViewById(R.id.insAppListview);
        // Only the three plain apps; the system and stopped ones are left out.
        assertEquals(3, list.getAdapter().getItemCount());
        CheckBox select_all = hibernate.findViewById(R.id.selectall_CheckBox);
        View opt_btn = hibernate.findViewById(R.id.rel_opt_btn);
        TextView opt_txt = hibernate.findViewById(R.id.opt_txt);

        // Select-all ticks all three, so the button reads 3; clearing it hides the button because
        // no app is ticked.
        select_all.setChecked(true);
        assertEquals("Hibernate 3 Apps", opt_txt.getText().toString());
        select_all.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, opt_btn.getVisibility());

        // Ticks the first and third rows, for a count of 2.
        list.getChildAt(0).findViewById(R.id.selectCheckBox).performClick();
        list.getChildAt(2).findViewById(R.id.selectCheckBox).performClick();
        assertEquals("Hibernate 2 Apps", opt_txt.getText().toString());
        // Rebinds and lays out the rows again to check that recycling views leaves the count
        // unchanged.
        list.getAdapter().notifyDataSetChanged();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Hibernate 2 Apps", opt_txt.getText().toString());
        opt_btn.performClick();

        Intent result = shadowOf(hibernate).getNextStartedActivity();
        assertTrue((result.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AppHibernateCleanActivity clean = Robolectric.buildActivity(AppHibernateCleanActivity.class, result).setup().get();
        // Counts only the two ticked apps, not all three listed.
        assertEquals("2 Apps Were Stopped", ((TextView) clean.findViewById(R.id.drop_txt)).getText().toString());
        // Accepts a size such as "12 MB Clean", or a bare value such as "0 Clean".
        assertTrue(((TextView) clean.findViewById(R.id.clean_size_txt)).getText().toString().matches("\\S+( [KMGT]?B)? Clean"));
    }

    @Test
    public void withNoStoppableAppTheNotFoundPanelShows() {
        // Besides this app, which the fetcher also leaves out, only a system app exists, so
        // nothing can be stopped.
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        OverheatingHibernateActivity hibernate = openFromLauncher();
        assertEquals(View.VISIBLE, hibernate.findViewById(R.id.rel_app_not_found).getVisibility());
        assertEquals(View.GONE, hibernate.findViewById(R.id.rel_applist).getVisibility());
    }

    @Test
    public void fetcherLeavesOutSystemStoppedAndOwnApps() {
        installMix();
        List<String> stoppable = TargetTaskFetcher.getPackagesCanbeStop(context);
        // Sorted because the fetcher's order is not part of the check.
        Collections.sort(stoppable);
        assertEquals(List.of("com.example.one", "com.example.three", "com.example.two"), stoppable);
    }
}
