/*
 * Lists the packages that can be stopped, lets the user check some of them and passes their
 * package names to the cleaner. setview builds the screen and starts GetAppsTask, which fills the
 * static array_data_With_ads on a background thread and then posts message 0 or 99 to
 * data_handler. data_handler then shows either the list or the not-found panel on the UI thread.
 * Checked items are read through ListView_Apps_Adapter.getCheckedItems. showSelectButton keeps the
 * button in step with them, and HibernateProcess copies their package names into
 * Helper.SelectedApplist before starting Cleaner. onResume decides from stored flags whether to
 * load ads, and a back press goes through the interstitial when one is loaded.
 */
package com.king.batterysaver.Activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.king.batterysaver.FourceStop.baseactivity.BaseActivity;
import com.king.batterysaver.FourceStop.cleanerservice.Cleaner;
import com.king.batterysaver.FourceStop.cleanerservice.TargetTaskFetcher;
import com.king.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

public class OverheatingHibernateActivity extends BaseActivity {

    String appLabel;
    RunningAppData running_app_data;
    TextView txt_actionTitle;
    PackageManager mPackManager;
    /**
     * Static handle to the live instance, set in setview; onDestroy clears it only if it still
     * points to this instance.
     */
    public static Activity overheating_hibernate_activity;
    /**
     * Set on each resume and used as the context for AdChoicesView, ad inflation and the consent
     * process.
     */
    public static Activity activity = null;
    LottieAnimationView clean_anim_view, wait_view;
    TextView opt_txt, temp_txt;
    RelativeLayout rel_app_not_found, rel_clean, rel_applist, rel_opt_btn;
    /**
     * Filled on the background thread before the handler message is sent, then read on the UI
     * thread and handed to the adapter.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    LayoutInflater fb_inflater;
    AdChoicesView mAdChoicesView;
    NativeBannerAd fb_banner_ad_view;
    private RelativeLayout mAdChoicesContainer, fb_ad_layout;
    private LinearLayout mAdView;
    /**
     * Whether mAdView has already been added to fb_ad_layout for the current banner; reset on
     * every new load.
     */
    private boolean isAdViewAdded;
    private RecyclerView hibernate_apps_list;
    ListView_Apps_Adapter running_apps_adapter;
    ActionBar actionBar;
    CheckBox selectall_CheckBox;
    AdRequest interstitial_adRequest;
    InterstitialAd admob_interstitial;
    GetAppsTask get_app_task;
    ValueAnimator textanim;
    /**
     * Selects BackScreen's branch: true finishes this screen, false opens the clean screen.
     */
    boolean onBackClick;
    ActivityManager manager;
    ActivityManager activity_manager;
    PackageInfo packageInfo;
    private String pkgnames;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {

        // The layout must be set before setUpActionBar and every findViewById below.
        setContentView(R.layout.activity_hibernate_apps);
        setUpActionBar();
        overheating_hibernate_activity = this;
        Helper.APPLICATION_ID = getApplicationContext().getPackageName();

        // initialize controls
        temp_txt = findViewById(R.id.temp_txt);
        temp_txt.setText(Helper.temp);
        selectall_CheckBox = findViewById(R.id.selectall_CheckBox);
        // Stays hidden until data_handler finds at least one app, so selectAll is never reached
        // before the adapter exists.
        selectall_CheckBox.setVisibility(View.GONE);
        wait_view = findViewById(R.id.wait_view);
        clean_anim_view = findViewById(R.id.clean_anim_view);
        rel_clean = findViewById(R.id.rel_clean);

        // initiate layouts
        rel_app_not_found = findViewById(R.id.rel_app_not_found);
        rel_applist = findViewById(R.id.rel_applist);
        rel_app_not_found.setVisibility(View.GONE);

        // running apps list view
        hibernate_apps_list = findViewById(R.id.insAppListview);
        hibernate_apps_list.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(OverheatingHibernateActivity.this);
        hibernate_apps_list.setLayoutManager(layoutManager);

        // optimize btn
        opt_txt = findViewById(R.id.opt_txt);
        setTvZoomInOutAnimation(opt_txt);
        rel_opt_btn = findViewById(R.id.rel_opt_btn);
        // Hidden until showSelectButton sees at least one checked app.
        rel_opt_btn.setVisibility(View.GONE);

        // get running apps list
        wait_view.setVisibility(View.VISIBLE);
        rel_clean.setVisibility(View.GONE);
        // The task reports through data_handler, so every view the handler touches must already be
        // found before execute.
        get_app_task = new GetAppsTask();
        get_app_task.execute();

        // select button click listener
        rel_opt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HibernateProcess();
            }
        });
        // select all apps checkbox
        selectall_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // running_apps_adapter is assigned only by data_handler, and only when the
                    // list is non-empty.
                    running_apps_adapter.selectAll();
                } else {
                    running_apps_adapter.UnselectAll();
                }
            }
        });

    }

    /**
     * With nothing checked, this only shows a toast. Otherwise it replaces Helper.SelectedApplist
     * with the checked package names in adapter order, for example three checked apps give three
     * names. It then finishes and starts Cleaner.
     */
    protected void HibernateProcess() {

        ArrayList<Object> checked_apps = ListView_Apps_Adapter.getCheckedItems();
        if (checked_apps.size() == 0) {

            Toast.makeText(OverheatingHibernateActivity.this, "No app selected for hibernate.", Toast.LENGTH_SHORT).show();

        } else {

            Helper.SelectedApplist = new ArrayList<>();
            String[] cleanPackages = new String[checked_apps.size()];
            for (int i = 0; i < cleanPackages.length; i++) {
                // Checked items must be AppData, or the cast throws.
                AppData item = (AppData) checked_apps.get(i);
                Helper.SelectedApplist.add(item.getApp_pkg_name());
            }

            // finish only schedules teardown, so this instance is still usable as the context for
            // Cleaner.start.
            finish();
            Cleaner.start(this);

        }

    }

    /**
     * Shows the button when at least one app is checked and labels it with the count, for example
     * 2 checked gives "Hibernate 2 Apps". With none checked it hides the button and leaves
     * Helper.appCleanCount at its last value.
     */
    public void showSelectButton() {

        ArrayList<Object> checked_apps = ListView_Apps_Adapter.getCheckedItems();
        if (checked_apps.size() == 0) {

            rel_opt_btn.setVisibility(View.GONE);

        } else {

            rel_opt_btn.setVisibility(View.VISIBLE);
            opt_txt.setText("Hibernate " + checked_apps.size() + " Apps");
            Helper.appCleanCount = checked_apps.size();

        }

    }

    @Override
    public void onResume() {

        try {

            // Any exception from the resume steps is caught and ignored.
            super.onResume();
            activity = this;
            // onResume already runs on the UI thread, so runOnUiThread runs AdMobConsent at once.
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
     * Ads load only when REMOVE_ADS is false, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true; an EEA user also needs ADS_CONSENT_SET. An EEA user
     * without consent goes to the consent process, which neither loads nor hides ads here. Every
     * other case hides the ad layout.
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
                        eu_consent_Class.DoConsentProcess(this, activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                        LoadFBNativeBannerAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                Hide_Ad_Layout();
            }

        } else {
            Hide_Ad_Layout();
        }

    }

    private void Hide_Ad_Layout() {

        fb_ad_layout = findViewById(R.id.ad_layout);
        // INVISIBLE keeps the layout's space, so the screen does not shift.
        fb_ad_layout.setVisibility(View.INVISIBLE);

    }

    private void LoadFBNativeBannerAd() {

        fb_ad_layout = findViewById(R.id.ad_layout);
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
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
        // A new ad object is made on every load; onAdLoaded compares against it to tell this load
        // from older ones.
        fb_banner_ad_view = new NativeBannerAd(this, eu_consent_Helper.fb_native_banner_id);
        // Create a NativeAdListener
        NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Ignores a load callback from an ad that has since been replaced or destroyed.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }
                // The inflated unit is added to the layout only once per load.
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }
                // Unregister last ad
                fb_banner_ad_view.unregisterView();
                // Created once per unit and inserted at index 0. The container is hidden right
                // after in every case.
                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(activity, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                mAdChoicesContainer.setVisibility(View.GONE);
                // Fills the unit's texts and registers its click area, using the resumed activity
                // as context.
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, activity);

                // Returning false leaves every touch unconsumed, so the ad still gets its clicks.
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {

                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (v.getId()) {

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
        };
        fb_banner_ad_view.setAdListener(adListener);
        // Request an ad
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Copies the advertiser name, social context, sponsored label and call-to-action text into the
     * unit. The button is made INVISIBLE when the ad has no call to action. Only the button is
     * registered as clickable, with the icon view passed for the ad icon.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View view, Context context) {

        TextView nativeAdTitle = view.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = view.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = view.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                view, nativeAdIconView, clickableViews);
    }

    private void LoadAd() {
        try {

            Bundle bundle = new Bundle();
            // The "npa" value of "1" asks AdMob for non-personalised ads; the bundle is attached
            // only when SHOW_NON_PERSONALIZE_ADS is set.
            bundle.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            // A new interstitial is made on every resume that loads ads, replacing the earlier
            // one.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad completes the back navigation that showed it.
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }


            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Set first, so every BackScreen call from here, even one made after the ad closes, takes
        // the finish branch.
        onBackClick = true;
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }

    }

    /**
     * Shows the ad only when it has finished loading; otherwise it navigates at once, so a back
     * press never waits on an ad.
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
        if (onBackClick) {
            // Also finishes the analysis screen through its static handle, so back returns past
            // it.
            if (AppAnalysisActivity.app_analysis_activity != null) {
                AppAnalysisActivity.app_analysis_activity.finish();
            }
            finish();
            // Zero resources turn off the exit animation.
            overridePendingTransition(0, 0);
        } else {
            Helper.fromScanBG = false;
            Intent intent = new Intent(OverheatingHibernateActivity.this, AppHibernateCleanActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void setTvZoomInOutAnimation(final TextView textView) {
        // Text size runs from 16 to 14 sp over 2000 ms, repeating until onDestroy cancels it.
        // With the default restart mode it snaps back to 16 at each cycle.
        textanim = ValueAnimator.ofFloat(16f, 14f);
        textanim.setDuration(2000);
        textanim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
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
        // setview always creates textanim, so it is non-null here.
        textanim.cancel();
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        if (overheating_hibernate_activity == this) {
            overheating_hibernate_activity = null;
        }
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * The title is drawn by the custom toolbar TextView, so the built-in title is turned off; the
     * up arrow is handled in onOptionsItemSelected.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Battery Optimization");
        txt_actionTitle.setTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow takes the same path as the back key, including the interstitial.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only doInBackground does work; it hands its result to data_handler rather than returning it
     * to onPostExecute.
     */
    public class GetAppsTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {

            try {
                // Cleared first, so a repeat scan does not duplicate entries.
                array_data_With_ads.clear();
                manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                mPackManager = getPackageManager();
                // Package names from the fetcher; each one becomes an AppData row if its label and
                // icon can be read.
                List<String> pkgAppsList = TargetTaskFetcher.getPackagesCanbeStop(OverheatingHibernateActivity.this);
                for (int k = 0; k < pkgAppsList.size(); k++) {
                    AppData all_data = new AppData();
                    running_app_data = new RunningAppData();
                    String pkg = pkgAppsList.get(k);
                    running_app_data.pak = pkg;
                    // A package whose info cannot be read, for example because it was removed
                    // after the fetch, is left out and the loop goes on.
                    try {
                        appLabel = String.valueOf(mPackManager.getApplicationLabel(mPackManager.getApplicationInfo(pkg, 0)));
                        running_app_data.label = appLabel;
                        running_app_data.icon = mPackManager.getApplicationIcon(mPackManager.getApplicationInfo(pkg, 0));
                    } catch (PackageManager.NameNotFoundException e) {
                        continue;
                    }
                    all_data.setApp_Name(appLabel);
                    all_data.setApp_pkg_name(pkg);
                    all_data.setAppIcon(running_app_data.icon);
                    array_data_With_ads.add(all_data);
                }
                // Posted once every package has been tried; what 0 triggers is shown in
                // data_handler.
                data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (Exception e) {
                // A failure part way through posts 99, and the list keeps the entries added before
                // it.
                data_handler.sendMessage(data_handler.obtainMessage(99));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper. The activity is
     * constructed on the main thread, so handleMessage runs there.
     */
    private Handler data_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // 99 comes when the scan fails, and shows what it found so far.
                case 99:
                case 0:

                    // Display No. Of Total Running Apps
                    Log.e("Running Apps ::", String.valueOf(array_data_With_ads.size()));

                    // An empty result shows the not-found panel and hides the list, the checkbox
                    // and the button.
                    if (array_data_With_ads.size() > 0) {

                        selectall_CheckBox.setVisibility(View.VISIBLE);
                        wait_view.setVisibility(View.GONE);
                        rel_app_not_found.setVisibility(View.GONE);
                        rel_applist.setVisibility(View.VISIBLE);
                        // The adapter is given the shared static list itself.
                        running_apps_adapter = new ListView_Apps_Adapter(OverheatingHibernateActivity.this, array_data_With_ads);
                        hibernate_apps_list.setAdapter(running_apps_adapter);

                    } else {

                        selectall_CheckBox.setVisibility(View.GONE);
                        wait_view.setVisibility(View.GONE);
                        rel_opt_btn.setVisibility(View.GONE);
                        rel_applist.setVisibility(View.GONE);
                        rel_app_not_found.setVisibility(View.VISIBLE);

                    }

                    break;

            }
        }
    };

}
