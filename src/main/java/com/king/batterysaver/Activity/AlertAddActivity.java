/*
 * Hosts the alerts list screen. onCreate shows a toolbar with a custom "Alert" title and places
 * AlertsFragment in the frame. Each onResume stores the instance in the static activity field and
 * runs a consent gate over FastSave flags. That gate either loads an AdMob interstitial plus a
 * Facebook native banner into ad_layout, starts the consent process, or hides ad_layout. Leaving
 * always goes through onBackPressed, which the toolbar's up arrow also calls: unless REMOVE_ADS is
 * set, a loaded interstitial is shown first and the screen finishes when it closes; otherwise the
 * screen finishes at once.
 */
package com.king.batterysaver.Activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.king.batterysaver.Notification.AlertsFragment;
import com.king.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad objects and views are kept in fields because the listeners created in LoadAd and
 * LoadFBNativeBannerAd read them after those methods have returned.
 */
public class AlertAddActivity extends AppCompatActivity {
    ActionBar actionBar;
    TextView txt_actionTitle;
    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;
    NativeBannerAd fb_banner_ad_view;
    private RelativeLayout fb_ad_layout;
    LayoutInflater fb_inflater;
    private boolean isAdViewAdded;
    private RelativeLayout mAdChoicesContainer;
    AdChoicesView mAdChoicesView;
    private LinearLayout mAdView;
    /**
     * Static handle to the resumed instance. It is set in onResume before the ads load, used as
     * the Context for the AdChoices view and the banner fill, and cleared in onDestroy.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        setUpActionBar();
        loadFragment(new AlertsFragment());
    }

    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace rather than add, so the frame holds only this one fragment.
        transaction.replace(R.id.frameLayout, fragment);
        transaction.commit();
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        // The toolbar's own title is turned off below, so this TextView is the only title shown.
        txt_actionTitle.setText("Alert");
        txt_actionTitle.setTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // Enables the up arrow, whose press arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
        // Returning true makes the toolbar show the inflated menu resource.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as the back key, so it can also show the interstitial
        // before closing.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Set before AdMobConsent runs, because the consent process and the banner callbacks
            // use this static handle.
            activity = AlertAddActivity.this;
            // onResume already runs on the main thread, so runOnUiThread executes AdMobConsent
            // immediately instead of queueing it.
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
     * GOOGLE_PLAY_STORE_USERS_ONLY is true, and an EEA_USER also needs ADS_CONSENT_SET. Example:
     * REMOVE_ADS false, online, EEA_USER true and ADS_CONSENT_SET false go to DoConsentProcess, so
     * this method neither loads nor hides the ad layout. Every other failing check hides the
     * layout.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(AlertAddActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                            LoadFBNativeBannerAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(AlertAddActivity.this, activity);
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
        // INVISIBLE keeps the layout's space, so the screen's arrangement stays the same whether
        // or not an ad shows.
        fb_ad_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on every resume that passes the consent checks. Each call destroys the previous ad,
     * empties the container and inflates a new unit, so the next loaded ad fills the unit that is
     * shown.
     */
    private void LoadFBNativeBannerAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        // Undoes a hide from an earlier resume. The container stays empty until onAdLoaded adds
        // the unit.
        fb_ad_layout.setVisibility(View.VISIBLE);
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        fb_ad_layout.removeAllViews();
        // Both are reset so that the next onAdLoaded adds the fresh unit and builds a new
        // AdChoices view for it.
        isAdViewAdded = false;
        mAdChoicesView = null;

        fb_inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false: the container supplies the layout parameters, but the unit is
        // added only in onAdLoaded.
        mAdView = (LinearLayout) fb_inflater.inflate(
                R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);


        // Create a NativeBannerAd instance
        fb_banner_ad_view = new NativeBannerAd(this, eu_consent_Helper.fb_native_banner_id);
        fb_banner_ad_view.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Drops callbacks from any ad object other than the current one. The isAdViewAdded
                // flag then keeps the container from receiving the current unit a second time.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }

                // Add the Ad view into the ad container.
                if (!isAdViewAdded) {
                    isAdViewAdded = true;
                    fb_ad_layout.addView(mAdView);
                }
                // Unregister the previous impression reported view.
                fb_banner_ad_view.unregisterView();

                // The AdChoices view is built once per unit. Its container is hidden just below,
                // so it never shows.
                if (mAdChoicesView == null) {
                    mAdChoicesView = new AdChoicesView(activity, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }

                mAdChoicesContainer.setVisibility(View.GONE);
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, activity);

                //Banner Ad On Touch
                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            switch (view.getId()) {
                            case R.id.native_ad_title:
                            case R.id.native_ad_call_to_action:
                                // nothing
                                break;
                            default:
                            }
                        }
                        // Returning false leaves the touch unconsumed, so normal click handling
                        // still runs.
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
        // Request an ad
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Fills the inflated banner unit from the loaded ad. The title shows the advertiser name, the
     * call-to-action button is INVISIBLE when the ad has none, and only that button is registered
     * as clickable, with nativeAdIcon as the icon view.
     */
    private void NativeBannerInflateAd(
            NativeBannerAd nativeBannerAd, View adView, Context context) {

        // Create native UI using the ad metadata.
        TextView adTitle = adView.findViewById(R.id.native_ad_title);
        TextView adSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adTitle.setText(nativeBannerAd.getAdvertiserName());
        adSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
    }

    /**
     * Builds a new interstitial on each resume that passes the consent gate. With
     * SHOW_NON_PERSONALIZE_ADS true, the request carries the extras bundle npa=1, which asks AdMob
     * for non-personalized ads. Otherwise a plain request is sent.
     */
    private void LoadAd() {
        try {
            Bundle b = new Bundle();
            b.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest =
                        new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, b)
                                .build();
            } else {
                interstitial_adRequest =
                        new AdRequest.Builder().build();
            }

            //InterstitialAd
            admob_interstitial = new InterstitialAd(AlertAddActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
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

    /**
     * super is not called. The screen leaves only through BackScreen, either directly or after the
     * interstitial closes.
     */
    @Override
    public void onBackPressed() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Falls back to closing at once when no interstitial exists, as when LoadAd never ran because
     * the device was offline, or when the ad has not finished loading.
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
        finish();
        // Zero animation resources turn off the exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Releases the banner ad and the static handle, so neither keeps this screen alive.
     */
    @Override
    protected void onDestroy() {
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        // Cleared only while it still points to this instance, so a newer instance that stored
        // itself in onResume is not wiped.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }
}
