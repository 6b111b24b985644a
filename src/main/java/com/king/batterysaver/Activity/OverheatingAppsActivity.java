/*
 * Lists apps that ran or were used recently, lets the user kill the checked ones, then shows an
 * interstitial ad or moves on. On creation the layout is set up and GetAppsTask fills the shared
 * static array_running_apps off the main thread, using usage stats on Lollipop and later and
 * running processes and tasks before that. The task then sends message 0 to data_handler, which
 * swaps the waiting animation for the list and the optimize button. A click runs CoolingProcess,
 * and 3000 ms later CoolingScreen either shows the AdMob interstitial or calls BackScreen. Each
 * resume re-runs the ad consent checks that load the interstitial and a Facebook native banner.
 * The onBackClick flag decides whether BackScreen only closes screens or opens AppCleanActivity.
 */
package com.king.batterysaver.Activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.king.batterysaver.Class.RunningAppData;
import com.king.batterysaver.Class.Utills;
import com.king.batterysaver.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OverheatingAppsActivity extends AppCompatActivity {

    TextView temp_txt, txt_actionTitle, opt_txt;
    /**
     * Static list shared by GetAppsTask, which clears and refills it, by the adapters built from
     * it, and by CoolingProcess, which removes killed entries from it.
     */
    public static ArrayList<RunningAppData> array_running_apps = new ArrayList<RunningAppData>();
    ActivityManager activity_manager, manager;
    RunningAppData running_app_data;
    ListView running_apps_list;
    RunningAppsAdapter running_apps_adapter;
    PackageManager mPackManager;
    LottieAnimationView wait_view, clean_anim_view;
    PackageInfo packageInfo;
    String app_label;
    /**
     * Set true by onBackPressed and false by CoolingScreen. BackScreen reads it to choose between
     * finishing and opening AppCleanActivity, and the delayed runnable reads it to skip
     * CoolingScreen.
     */
    boolean onBackClick;
    ActionBar actionBar;
    private String pkgnames;
    GetAppsTask get_app_task;
    RelativeLayout rel_opt_btn, rel_clean;

    ///Banner Ad ---
    NativeBannerAd fb_banner_ad_view;
    LayoutInflater fb_inflater;
    AdChoicesView mAdChoicesView;
    private RelativeLayout fb_ad_layout,mAdChoicesContainer;
    private LinearLayout mAdView;
    /**
     * Reset to false on each banner load so onAdLoaded adds mAdView to the layout once.
     */
    private boolean isAdViewAdded;


    /////////Interstitial Ad
    AdRequest interstitial_adRequest;
    InterstitialAd admob_interstitial;

    /**
     * Static handles to the live instance, read from outside this class and by the AdChoicesView;
     * onDestroy clears each one only while it still points at this instance.
     */
    public static Activity overheating_apps_activity;
    public static Activity activity = null;
    ValueAnimator textanim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_overheating_apps);

        // The action bar is set up right after setContentView because it looks up the toolbar
        // views in that layout.
        setUpActionBar();

        overheating_apps_activity = this;

        // Must be set before the task starts at the execute call below, because both branches of
        // GetAppsTask compare package names against it to leave this app off the list.
        Helper.APPLICATION_ID = getApplicationContext().getPackageName();

        temp_txt = findViewById(R.id.temp_txt);
        temp_txt.setText(Helper.temp);

        wait_view = findViewById(R.id.wait_view);

        clean_anim_view = findViewById(R.id.clean_anim_view);

        rel_clean = findViewById(R.id.rel_clean);

        running_apps_list = findViewById(R.id.overheatingapps_running_list);

        opt_txt = findViewById(R.id.opt_txt);

        setTvZoomInOutAnimation(opt_txt);

        rel_opt_btn = findViewById(R.id.rel_opt_btn);
        // Starting state: the waiting animation shows while the button and the cleaned panel stay
        // hidden until data_handler or CoolingProcess changes them.
        rel_opt_btn.setVisibility(View.GONE);

        wait_view.setVisibility(View.VISIBLE);
        rel_clean.setVisibility(View.GONE);

        get_app_task = new GetAppsTask();
        get_app_task.execute();

        rel_opt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoolingProcess();
            }
        });

    }

    protected void CoolingProcess(){

        activity_manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // Size taken before any removal; with three listed entries the message below reads "3 Apps
        // killed..." however many were checked.
        int pass_apps = array_running_apps.size();

        // checked entries are killed and removed without advancing the index; unchecked ones stay
        // listed and the index moves past them
        for (int i = 0; i < array_running_apps.size(); ) {

            // Example with [A checked, B unchecked, C checked]: at i=0 A is killed and removed,
            // leaving [B, C]; B is unchecked so i becomes 1; C is killed and removed, leaving [B],
            // and the loop ends with size 1.
            if (array_running_apps.get(i).chk) {

                activity_manager.killBackgroundProcesses(array_running_apps.get(i).pak);

                array_running_apps.remove(i);
            }else{
                i ++;
            }

        }

        Helper.total_apps_killed = pass_apps + " Apps killed...";

        // If unchecked entries remain, a new adapter is set on the shortened list and the button
        // stays visible; an empty list swaps the list and button for the cleaned panel and its
        // animation.
        if (array_running_apps.size() > 0) {
            running_apps_list.setVisibility(View.VISIBLE);
            running_apps_adapter = new RunningAppsAdapter(this, R.layout.running_apps_row, array_running_apps);
            running_apps_list.setAdapter(running_apps_adapter);

        } else {
            rel_opt_btn.setVisibility(View.GONE);
            running_apps_list.setVisibility(View.GONE);
            rel_clean.setVisibility(View.VISIBLE);
            clean_anim_view.playAnimation();
        }

        // Waits 3000 ms so the cleaned state and its animation are visible before the ad or the
        // next screen. A back press in that time leaves instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!onBackClick) {
                    CoolingScreen();
                }
            }
        },3000);

    }

    private void CoolingScreen() {
        // Cleared here so that BackScreen, whether called now or later from the interstitial's
        // onAdClosed, opens AppCleanActivity instead of only finishing.
        onBackClick = false;

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Collects the Pid of each entry, asks ActivityManager for their memory info and adds up
     * getTotalPss, which is in kilobytes. The sum only goes to the log, and the method returns 0
     * whether or not the lookup throws.
     */
    public int process_memory() {
        int tSize = 0;

        try {
            ActivityManager actvityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            int pid[] = new int[array_running_apps.size()];

            for (int a = 0; a < array_running_apps.size(); a++) {
                pid[a] = array_running_apps.get(a).Pid;
            }

            Debug.MemoryInfo[] memoryInfoArray = actvityManager.getProcessMemoryInfo(pid);
            for (int idx = 0; idx < memoryInfoArray.length; idx++) {
                tSize += memoryInfoArray[idx].getTotalPss();
            }

            Log.e("Process Memory ::", String.valueOf(tSize));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Created with the no-argument constructor while the activity is being built on the main
     * thread, so handleMessage runs there and can change views that the background task must not
     * touch.
     */
    private Handler data_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e("Running Apps ::", String.valueOf(array_running_apps.size()));
                    // An empty list leaves the screen in its waiting state with no button; a
                    // non-empty one builds the adapter and logs the memory total.
                    if (array_running_apps.size() > 0) {

                        wait_view.setVisibility(View.GONE);
                        rel_opt_btn.setVisibility(View.VISIBLE);
                        running_apps_list.setVisibility(View.VISIBLE);
                        running_apps_adapter = new RunningAppsAdapter(OverheatingAppsActivity.this, R.layout.running_apps_row, array_running_apps);
                        running_apps_list.setAdapter(running_apps_adapter);
                        process_memory();
                    } else {
                        wait_view.setVisibility(View.VISIBLE);
                        rel_opt_btn.setVisibility(View.GONE);
                        running_apps_list.setVisibility(View.GONE);
                    }

                    break;
            }
        }
    };

    /**
     * The String parameter and result are unused and the pre and post hooks are empty;
     * doInBackground reports only through data_handler messages.
     */
    public class GetAppsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Cleared first so that a run starts from an empty list rather than adding to
                // entries from an earlier run.
                array_running_apps.clear();

                manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

                mPackManager = getPackageManager();

                // Runs before either branch; the pre-Lollipop task loop later reads
                // Utills.installAppList.
                Utills.InstallApp(OverheatingAppsActivity.this);

                // UsageStatsManager exists from Lollipop (API 21); older releases take the process
                // and task branch.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                    long time = System.currentTimeMillis();
                    Calendar beginCal = Calendar.getInstance();
                    // Window start is the same clock time two calendar days back, and it is reused
                    // below as the cut-off for the last use time.
                    beginCal.add(Calendar.DATE, -2);
                    // Asks for usage stats from two days ago until now. A yearly bucket that
                    // overlaps the window covers the whole year, so its apps are kept below only
                    // when they were last used inside the window.
                    List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY, beginCal.getTimeInMillis(), time);
                    if(stats != null) {
                        for(int i = 0; i < stats.size(); i++){
                            UsageStats usageStats = stats.get(i);
                            running_app_data = new RunningAppData();
                            // Reset on each pass so that a failed lookup is not mistaken for the
                            // previous package's info.
                            packageInfo = null;

                            String pkg_name = usageStats.getPackageName();

                            // An uninstalled or unknown package throws NameNotFoundException,
                            // leaves packageInfo null and is skipped by the check below.
                            try {
                                packageInfo = getPackageManager().getPackageInfo(pkg_name, 0);
                            } catch (PackageManager.NameNotFoundException e1) {
                                e1.printStackTrace();
                            }

                            // Keeps a package only if it is installed, is not this app (compared
                            // without case), and was last used at or after the window start.
                            if (packageInfo != null && !pkg_name.equalsIgnoreCase(Helper.APPLICATION_ID)
                                    && usageStats.getLastTimeUsed() >= beginCal.getTimeInMillis()){

                                running_app_data.pak = pkg_name;
                                app_label = String.valueOf(mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(pkg_name, 0)));

                                running_app_data.label = app_label;
                                running_app_data.icon = mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(pkg_name, 0));
                                // Added only when Utills.duplicateCheck returns 1; the yearly
                                // query can report one package in more than one bucket, for
                                // example when the window crosses a year boundary.
                                int valid = Utills.duplicateCheck(array_running_apps, pkg_name);

                                if (valid == 1) {
                                    // Every listed entry starts checked, so a press on the button
                                    // with no changes kills all of them.
                                    running_app_data.chk = true;

                                    array_running_apps.add(running_app_data);

                                }
                            }
                        }
                    }
                } else {

                    // Helper.MAX_ACTIVITY_COUNT_UNLIMITED is passed as the largest number of tasks
                    // to return.
                    List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(Helper.MAX_ACTIVITY_COUNT_UNLIMITED);
                    List<ActivityManager.RunningAppProcessInfo> procList = manager.getRunningAppProcesses();

                    if (procList != null) {
                        for (int i = 0; i < procList.size(); i++) {
                            ActivityManager.RunningAppProcessInfo proc = procList.get(i);

                            running_app_data = new RunningAppData();

                            packageInfo = null;

                            // The process name is looked up as a package name. A secondary process
                            // named like "package:suffix" fails that lookup and is skipped.
                            String pkg_name = proc.processName.trim();

                            try {
                                packageInfo = getPackageManager().getPackageInfo(pkg_name, 0);
                            } catch (PackageManager.NameNotFoundException e1) {
                                e1.printStackTrace();
                            }

                            if (packageInfo != null && !proc.processName.equalsIgnoreCase(Helper.APPLICATION_ID)) {

                                running_app_data.pak = pkg_name;
                                // Pid is set only in this branch; process_memory reads it to query
                                // memory use.
                                running_app_data.Pid = proc.pid;
                                running_app_data.label = String.valueOf(mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(pkg_name, 0)));
                                running_app_data.icon = mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(pkg_name, 0));

                                running_app_data.chk = true;

                                array_running_apps.add(running_app_data);
                            }
                        }
                    }

                    if (taskList != null) {

                        for (int i = 0; i < taskList.size(); i++) {

                            ActivityManager.RunningTaskInfo task_info = taskList.get(i);

                            packageInfo = null;

                            try {

                                packageInfo = getPackageManager().getPackageInfo(task_info.topActivity.getPackageName(), 0);

                            } catch (PackageManager.NameNotFoundException e1) {
                                e1.printStackTrace();
                            }

                            if (packageInfo != null && !task_info.topActivity.getPackageName().equalsIgnoreCase(Helper.APPLICATION_ID)) {

                                running_app_data = new RunningAppData();
                                // Stores the task's id in Pid for entries that come from the task
                                // list.
                                running_app_data.Pid = task_info.id;
                                pkgnames = task_info.topActivity.getPackageName();
                                running_app_data.pak = pkgnames;
                                running_app_data.icon = mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(taskList.get(i).topActivity.getPackageName(), 0));
                                running_app_data.label = String.valueOf(mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(taskList.get(i).topActivity.getPackageName(), 0)));

                                // A task's package is listed only when Utills.contain finds it in
                                // Utills.installAppList and returns 1.
                                int installed = Utills.contain(Utills.installAppList, task_info.topActivity.getPackageName());

                                if (installed == 1) {
                                    // contains compares using RunningAppData's equality, not by
                                    // package name, so skipping a package already added from
                                    // procList depends on how that class defines equals.
                                    if (!array_running_apps.contains(running_app_data)) {
                                        Thread.sleep(50);
                                        running_app_data.chk = true;

                                        array_running_apps.add(running_app_data);
                                    }
                                }
                            }
                        }

                        // Holds the waiting view for a further 3300 ms on this branch, on top of
                        // 50 ms for each task entry added, before message 0 is sent.
                        Thread.sleep(3300);

                    }
                }

                data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (final Exception e) {
                // data_handler's switch has no case for 99, so after an exception the screen stays
                // in its waiting state.
                data_handler.sendMessage(data_handler.obtainMessage(99));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }


    //Admob Interstitial Ad ---
    @Override
    public void onResume() {
        // Runs on every resume, so the consent check and ad loading repeat each time the screen
        // returns to the front; the static activity is set before AdChoicesView and the consent
        // process use it.
        try {
            super.onResume();
            activity = OverheatingAppsActivity.this;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobConsent();
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }



    /**
     * Ads load only when REMOVE_ADS is false, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true; an EEA user also needs ADS_CONSENT_SET. Example: an
     * EEA user with no consent recorded goes to DoConsentProcess, and this call neither loads ads
     * nor hides the layout.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (eu_consent_Class.isOnline(this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                            LoadFBNativeBannerAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(OverheatingAppsActivity.this,activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                        LoadFBNativeBannerAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            }else{
                Hide_Ad_Layout();
            }

        } else {
            Hide_Ad_Layout();
        }
    }



    private void Hide_Ad_Layout() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        // INVISIBLE keeps the layout's space in the screen, unlike GONE.
        fb_ad_layout.setVisibility(View.INVISIBLE);
    }

    ///Facebook Native Banner Ad ----
    private void LoadFBNativeBannerAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);

        //set visibility visible of the ad layout
        fb_ad_layout.setVisibility(View.VISIBLE);
        // A repeat resume destroys the previous ad and drops its unit, so the new unit is added
        // once its ad loads.
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        fb_ad_layout.removeAllViews();
        isAdViewAdded = false;
        mAdChoicesView = null;
        fb_inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        //Load Adview fb
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);

        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        //Load FB banner ad

        fb_banner_ad_view = new NativeBannerAd(OverheatingAppsActivity.this, eu_consent_Helper.fb_native_banner_id);

        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Ignores callbacks from an ad object that a later resume has already replaced or
                // destroyed.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }

                // Adds the inflated ad view to the layout at most once per load, even if
                // onAdLoaded fires again.
                if (!isAdViewAdded) {
                    isAdViewAdded = true;

                    fb_ad_layout.addView(mAdView);

                }

                // Clears any earlier registration before NativeBannerInflateAd registers the unit
                // again.
                fb_banner_ad_view.unregisterView();

                // The AdChoices view is created once per unit, then hidden.
                if (mAdChoicesView == null) {
                    // Uses the static activity set in onResume as the context.
                    mAdChoicesView = new AdChoicesView(activity, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);

                }
                mAdChoicesContainer.setVisibility(View.GONE);

                NativeBannerInflateAd(fb_banner_ad_view, mAdView, activity);

                // The listener returns false on every event, so touches still reach the ad's own
                // click handling.
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {

                                default: {

                                }
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // MediaCacheFlag.ALL asks the SDK to cache all of the ad's media before it reports the
        // load.
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Fills the inflated unit with the ad's advertiser name, social context and sponsored label,
     * and puts the ad icon into the AdIconView. Only the call-to-action button is registered as
     * clickable; the context argument is not read.
     */
    private void NativeBannerInflateAd(NativeBannerAd fb_nativeBannerAd, View adView, Context context) {
        TextView nativeBannerAdTitle;
        TextView nativeBannerAdSocialContext;
        TextView sponsoredLabel;
        AdIconView nativeBannerAdIconView;
        Button nativeBannerAdBtn;

        nativeBannerAdTitle = adView.findViewById(R.id.native_ad_title);
        nativeBannerAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        nativeBannerAdIconView = adView.findViewById(R.id.native_icon_view);
        nativeBannerAdBtn = adView.findViewById(R.id.native_ad_call_to_action);

        nativeBannerAdBtn.setText(fb_nativeBannerAd.getAdCallToAction());

        // INVISIBLE rather than GONE, so the row keeps its shape when the ad has no call to
        // action.
        nativeBannerAdBtn.setVisibility(fb_nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeBannerAdTitle.setText(fb_nativeBannerAd.getAdvertiserName());
        nativeBannerAdSocialContext.setText(fb_nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(fb_nativeBannerAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeBannerAdBtn);

        fb_nativeBannerAd.registerViewForInteraction(adView, nativeBannerAdIconView, clickableViews);
    }

    ////Load Interstitial Ad
    private void LoadAd() {

        try {
            // The "npa" = "1" extras ask AdMob for non-personalized ads and are attached only when
            // SHOW_NON_PERSONALIZE_ADS is set.
            Bundle extras = new Bundle();

            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {

                interstitial_adRequest = new AdRequest.Builder()
                        .build();

            }

            admob_interstitial = new InterstitialAd(OverheatingAppsActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // onAdClosed calls BackScreen, so the screen moves on only after the user dismisses
            // the ad. Where it goes depends on onBackClick at that moment.
            admob_interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int error) {

                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /////Back Button Click Method ------------
    @Override
    public void onBackPressed() {
        // Set before anything else so that a pending 3000 ms runnable from CoolingProcess skips
        // CoolingScreen, and BackScreen finishes instead of opening AppCleanActivity.
        onBackClick = true;

        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * With no ad object, or one not yet loaded, it falls straight to BackScreen; a shown ad defers
     * BackScreen to onAdClosed.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        // On the back path it also finishes AppAnalysisActivity if that instance is still set,
        // then closes this screen with no transition animation. Otherwise it clears
        // Helper.fromScanBG and opens AppCleanActivity.
        if (onBackClick) {
            if (AppAnalysisActivity.app_analysis_activity != null) {
                AppAnalysisActivity.app_analysis_activity.finish();
            }
            finish();
            overridePendingTransition(0, 0);
        } else {
            Helper.fromScanBG = false;
            startActivity(new Intent(OverheatingAppsActivity.this, AppCleanActivity.class));
            finish();
        }
    }

    /**
     * Shrinks the text from 16 to 14 sp over 2000 ms, then jumps back to 16 and repeats until
     * onDestroy cancels it.
     */
    private void setTvZoomInOutAnimation(final TextView textView ){

        // setTextSize takes sp. With the default accelerate-decelerate timing the text is at 15 sp
        // about 1000 ms into each cycle.
        textanim= ValueAnimator.ofFloat(16f,14f);
        textanim.setDuration(2000);

        textanim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float)animation.getAnimatedValue();
                textView.setTextSize(animatedValue);
            }
        });
        textanim.setRepeatCount(ValueAnimator.INFINITE);
        textanim.start();
    }


    /**
     * Stops the endless text animation and releases the banner ad and the static handles, so
     * none keeps this screen alive.
     */
    @Override
    protected void onDestroy() {
        // textanim is always set here, because setview starts it during onCreate.
        textanim.cancel();
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        if (overheating_apps_activity == this) {
            overheating_apps_activity = null;
        }
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);

        // A custom title view is used, so the built-in title is turned off below.
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Battery Cooling");
        txt_actionTitle.setTextColor(Color.WHITE);

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        // The up arrow this enables arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.empty, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled exactly like back, including the flag and the interstitial,
        // before the call falls through to the superclass.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
