/*
 * Finds apps that were used recently or are running, shows their names one by one, then asks the
 * system to kill their background processes and moves on to the clean-up screen. setview starts
 * GetAppsTask, which fills the shared static list array_running_apps on a worker thread and
 * updates app_name_txt through UpdateText. When the scan ends it posts a message to data_handler,
 * which calls CoolingProcess on the main thread. CoolingProcess empties the list while killing
 * each package and shows the count, and two seconds later AppCleanScreen opens AppCleanActivity.
 * NextScreen is set in setview and cleared by back or BackScreen, and it gates both the hand-off
 * and the move, so a user who backs out is not sent forward.
 */
package com.king.batterysaver.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.king.batterysaver.Class.RunningAppData;
import com.king.batterysaver.Class.Utills;
import com.king.batterysaver.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScanBGAppActivity extends AppCompatActivity {
    public static Activity app_analysis_activity;
    /**
     * Set to this screen in each onResume and passed to the consent process. onDestroy clears it
     * only while it still points to this instance.
     */
    public static Activity activity = null;
    /**
     * Static, so it outlives any one screen. Each scan clears it before filling it, and
     * CoolingProcess empties it while killing.
     */
    public static ArrayList<RunningAppData> array_running_apps = new ArrayList<RunningAppData>();
    ActivityManager activity_manager;
    private String pkgnames;
    AdRequest banner_adRequest,interstitial_adRequest;
    InterstitialAd admob_interstitial;
    AdView admob_banner_view;
    TextView total_kill_txt, app_name_txt;
    private Handler data_handler;
    GetAppsTask get_app_task;
    RelativeLayout rel_main,rel_ad_layout;
    PackageManager mPackManager;
    PackageInfo packageInfo;
    ActivityManager manager;
    String app_label;
    RunningAppData running_app_data;
    /**
     * True from setview until back is pressed or BackScreen runs. Both the handler and
     * AppCleanScreen check it before moving forward.
     */
    boolean NextScreen;

    {
        // The handler is created with the activity on the main thread, so handleMessage runs there
        // and CoolingProcess may touch views. What 0, or the 99 sent when the scan throws, starts
        // it with the apps found so far, unless the user has already left with back.
        data_handler = new Handler() {
            public void handleMessage(Message msg) {
                if (NextScreen && (msg.what == 0 || msg.what == 99)) {
                    CoolingProcess();
                }
            }
        };
    }

    String TAG = "ScanBGAppActivity ::";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    @SuppressLint("NewApi")
    private void setview() {
        setContentView(R.layout.activity_bg_scan);
        rel_main = findViewById(R.id.rel_main);
        NextScreen = true;
        app_name_txt = findViewById(R.id.app_name_txt);
        total_kill_txt = findViewById(R.id.total_kill_txt);
        // An AsyncTask instance can be executed only once, so each creation builds a new task.
        get_app_task = new GetAppsTask();
        get_app_task.execute();
    }

    private void UpdateText(final String text) {
        // Called from the background scan, so the view is updated on the UI thread
        runOnUiThread(new Runnable() {
            public void run() {
                app_name_txt.setText(text);
            }
        });
    }

    protected void CoolingProcess() {
        activity_manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The count is taken before the loop because the loop empties the list. With five entries,
        // the text reads "5 Apps killed...".
        int totalkill = array_running_apps.size();
        // Each pass removes the current entry, so the index stays at the same position
        for (int i = 0; i < array_running_apps.size(); ) {
            if (array_running_apps.get(i).chk) {
                app_name_txt.setText(array_running_apps.get(i).label);
                // The system only kills processes that are in the background. The call needs the
                // KILL_BACKGROUND_PROCESSES permission.
                activity_manager.killBackgroundProcesses(array_running_apps.get(i).pak);
                array_running_apps.remove(i);
            } else {
                activity_manager.killBackgroundProcesses(array_running_apps.get(i).pak);
                array_running_apps.remove(i);
            }
        }
        // The text is kept in a static field of Helper as well as being shown here.
        Helper.total_apps_killed = totalkill + " Apps killed...";
        total_kill_txt.setVisibility(View.VISIBLE);
        total_kill_txt.setText(Helper.total_apps_killed);
        // This Handler is made on the main thread, so the delayed call runs there after 2000 ms
        // and leaves the count on screen. AppCleanScreen checks NextScreen again because back may
        // be pressed during the delay.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AppCleanScreen();
            }
        }, 2000);
    }

    private void AppCleanScreen() {

        if(NextScreen)
        {
            // Helper.fromScanBG is set before AppCleanActivity starts, so it is already true when
            // that screen is created.
            Helper.fromScanBG = true;
            Intent i = new Intent(this, AppCleanActivity.class);
            startActivity(i);
            // finish removes this screen from the back stack, so back from the next screen does
            // not return here. Passing 0, 0 right after it turns off the transition animation.
            finish();
            overridePendingTransition(0, 0);
        }



    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // This is assigned before the consent check because DoConsentProcess receives it.
            activity = this;
            // onResume already runs on the UI thread, so runOnUiThread runs AdMobConsent at once,
            // inside this try block.
            runOnUiThread(new Runnable() {
                public void run() {
                    AdMobConsent();
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }


    /**
     * Every flag defaults to false when it is not stored. Removed ads or no connection hide the ad
     * area. An EEA user with no consent recorded goes to the consent process. Otherwise ads load
     * only when GOOGLE_PLAY_STORE_USERS_ONLY is true. For example, an online non-EEA user with
     * nothing stored gets a hidden ad area.
     */
    private void AdMobConsent()
    {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false))
        {
            if (eu_consent_Class.isOnline(this))
            {
                if(FastSave.getInstance().getBoolean("EEA_USER",false))
                {
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false))
                    {
                        if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false))
                        {
                            LoadAd();
                        }
                        else
                        {
                            Hide_Ad_Layout();
                        }
                    }
                    else
                    {
                        eu_consent_Class.DoConsentProcess(this,activity);
                    }
                }
                else
                {
                    if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false))
                    {
                        LoadAd();
                    }
                    else
                    {
                        Hide_Ad_Layout();
                    }
                }
            }
            else
            {
                Hide_Ad_Layout();
            }
        }
        else
        {
            Hide_Ad_Layout();
        }

    }

    private void Hide_Ad_Layout()
    {
        // The view is looked up here because Hide_Ad_Layout may run before LoadAd has ever set
        // rel_ad_layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAd()
    {
        try
        {
            Bundle extras = new Bundle();
            // The extra "npa" set to "1" asks AdMob for non-personalized ads. It is attached to
            // both requests only when SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");
            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false))
            {
                banner_adRequest  = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                interstitial_adRequest  = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }
            else
            {
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            AdView adView = new AdView(this);
            // SMART_BANNER sizes the banner to the screen width, which suits the MATCH_PARENT
            // width used below.
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            adView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            // The banner of an earlier resume is removed, so banners do not stack.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(adView, adParams);

            // Each resume loads a new interstitial and replaces the field. ShowInterstitialAd
            // reads this field when back is pressed.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                public void onAdFailedToLoad(int errorCode) {
                }

                // Closing the ad ends the back press that showed it: BackScreen finishes the
                // screen.
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }



    /**
     * The String result is always null and onPostExecute does nothing. The outcome reaches the
     * activity only through the data_handler messages.
     */
    public class GetAppsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... param) {
            try {

                // The list is static, so entries from an earlier scan are dropped before this one
                // starts.
                array_running_apps.clear();
                manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                mPackManager = getPackageManager();

                Utills.InstallApp(ScanBGAppActivity.this);


                // From Lollipop on, getRunningTasks reports only the caller's own tasks, so usage
                // statistics are used instead. Without usage access granted to the app, the query
                // returns an empty list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);

                    long time = System.currentTimeMillis();
                    final Calendar beginCal = Calendar.getInstance();
                    beginCal.add(Calendar.DATE, -2);
                    // The window starts two days back from now. Packages with no stats in that
                    // range are never listed, and an empty result yields no entries. A yearly
                    // bucket that overlaps the window covers the whole year, so only apps last
                    // used inside the window are kept.
                    List<UsageStats> queryUsageStats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, beginCal.getTimeInMillis() , time);
                    if (queryUsageStats != null) {
                        for (int i = 0; i < queryUsageStats.size(); i++) {
                            UsageStats usageStats = queryUsageStats.get(i);
                            running_app_data = new RunningAppData();
                            packageInfo = null;
                            String pkg_name = usageStats.getPackageName();
                            try {

                                // A package that no longer resolves throws NameNotFoundException.
                                // packageInfo then stays null, and the entry is skipped below.
                                packageInfo = getPackageManager().getPackageInfo(pkg_name, 0);

                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (packageInfo != null && usageStats.getLastTimeUsed() >= beginCal.getTimeInMillis())
                            {
                                // The app's own package, matched ignoring case, is never listed,
                                // so it never kills itself.
                                if (!pkg_name.equalsIgnoreCase(Helper.APPLICATION_ID))
                                {
                                    running_app_data.pak = pkg_name;
                                    app_label = String.valueOf(mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(pkg_name, 0)));
                                    running_app_data.label = app_label;
                                    try {
                                        // A 500 ms pause per listed app paces the names on screen.
                                        // Ten apps take at least five seconds. An interrupt only
                                        // cuts the pause short.
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                    }
                                    UpdateText(app_label);
                                    running_app_data.icon = mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(pkg_name, 0));
                                    // Only a return of 1 from Utills.duplicateCheck adds the
                                    // entry. Any other value drops it, though its name was already
                                    // shown.
                                    int valid = Utills.duplicateCheck(array_running_apps, pkg_name);
                                    if (valid == 1) {
                                        running_app_data.chk = true;
                                        array_running_apps.add(running_app_data);
                                    }
                                }
                            }
                        }
                    }
                }else
                {
                    // On older releases, running processes are listed first and then running
                    // tasks, and both add to the same list.
                    List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(Helper.MAX_ACTIVITY_COUNT_UNLIMITED);
                    List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();

                    if (appProcesses != null) {
                        for (int i = 0; i < appProcesses.size(); i++) {
                            ActivityManager.RunningAppProcessInfo appProcess = appProcesses.get(i);
                            running_app_data = new RunningAppData();
                            packageInfo = null;
                            // The process name is used as the package name. A process whose name
                            // does not resolve as a package is skipped.
                            String packagename = appProcess.processName.trim();
                            try {

                                packageInfo = getPackageManager().getPackageInfo(packagename, 0);

                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            if (packageInfo != null) {
                                if (!appProcess.processName.equalsIgnoreCase(Helper.APPLICATION_ID)) {
                                    running_app_data.pak = packagename;
                                    // The pid of the process is kept with the entry.
                                    running_app_data.Pid = appProcess.pid;
                                    running_app_data.label = String.valueOf(mPackManager.getApplicationLabel(mPackManager
                                            .getApplicationInfo(packagename, 0)));
                                    running_app_data.icon = mPackManager.getApplicationIcon(mPackManager
                                            .getApplicationInfo(packagename, 0));
                                    running_app_data.chk = true;
                                    array_running_apps.add(running_app_data);
                                    UpdateText(running_app_data.label);
                                }
                            }
                        }
                    }

                    if (runningTasks != null) {
                        for (int i = 0; i < runningTasks.size(); i++) {
                            ActivityManager.RunningTaskInfo info = runningTasks.get(i);
                            packageInfo = null;
                            try {

                                packageInfo = getPackageManager().getPackageInfo(info.topActivity.getPackageName(), 0);

                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (packageInfo != null) {
                                if (!info.topActivity.getPackageName().equalsIgnoreCase(Helper.APPLICATION_ID)) {
                                    running_app_data = new RunningAppData();
                                    // For tasks, the task id is stored in Pid.
                                    running_app_data.Pid = info.id;
                                    pkgnames = info.topActivity.getPackageName();
                                    running_app_data.pak = pkgnames;
                                    running_app_data.icon = mPackManager.getApplicationIcon(mPackManager
                                            .getApplicationInfo(runningTasks.get(i).topActivity
                                                    .getPackageName(), 0));
                                    running_app_data.label = String.valueOf(mPackManager.getApplicationLabel(mPackManager
                                            .getApplicationInfo(runningTasks.get(i).topActivity
                                                    .getPackageName(), 0)));
                                    UpdateText(running_app_data.label);
                                    // A task is added only when Utills.contain finds its package
                                    // in Utills.installAppList, that is, when it returns 1.
                                    int installed = Utills.contain(Utills.installAppList, info.topActivity.getPackageName());
                                    if (installed == 1) {
                                        if(!array_running_apps.contains(running_app_data))
                                        {
                                            Thread.sleep(50);
                                            running_app_data.chk = true;
                                            array_running_apps.add(running_app_data);

                                        }

                                    }
                                }

                            }

                        }
                        // A 3300 ms pause follows the task loop. It is taken only when
                        // runningTasks is not null, and it comes before the hand-off.
                        Thread.sleep(3300);
                    }
                }
            // Message 0 reaches the handler on the main thread, which starts CoolingProcess if
            // NextScreen is still true.
            data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (Exception e) {

                // Any exception in the scan sends 99, and the handler treats it like 0, so the
                // apps found so far are still killed.
                data_handler.sendMessage(data_handler.obtainMessage(99));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing NextScreen first stops the scan's hand-off, even while the ad is showing. The
        // screen then finishes in BackScreen, at once or when the ad is closed.
        NextScreen = false;
        // With ads removed, the screen closes at once. Otherwise the interstitial decides when it
        // closes.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS",false))
        {
            ShowInterstitialAd();
        }
        else
        {
            BackScreen();
        }
    }

    /**
     * A loaded ad is shown, and the screen finishes only when the ad is closed. When no ad exists
     * yet or it has not loaded, the screen finishes at once.
     */
    private void ShowInterstitialAd()
    {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded())
            {
                admob_interstitial.show();
            }
            else
            {
                BackScreen();
            }
        }
        else
        {
            BackScreen();
        }
    }

    private void BackScreen()
    {
        // Clearing the flag again also covers the ad-close path, so a pending delayed
        // AppCleanScreen does nothing after finish.
        NextScreen = false;
        finish();
        overridePendingTransition(0, 0);
    }

    // Releases the static handle, so it does not keep this screen alive.
    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the reference in its own onResume. The
        // comparison keeps that reference intact.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }
}
