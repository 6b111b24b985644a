/*
 * Shows the result of an app-stopping pass, reading the stopped-app count and the freed-memory
 * text from Helper, and may fill an ad slot and prepare an interstitial. Creation builds the views
 * and the action bar. Every resume publishes the static handle and runs the consent check, which
 * loads a native ad plus an interstitial, starts the consent flow, or hides the slot. Leaving goes
 * through onBackPressed, which may show the interstitial first; the screen then finishes when that
 * ad closes, or at once when none is ready.
 */
package com.king.batterysaver.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.king.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

public class AppHibernateCleanActivity extends AppCompatActivity{

    /**
     * Title view inside the toolbar; setUpActionBar turns off the toolbar's own title so only this
     * one shows.
     */
    TextView txt_actionTitle;
    ActionBar actionBar;

    /**
     * Static handles to this screen. hibernate_clean_activity is set in setview and activity in
     * onResume. Each keeps the latest instance until another one overwrites it or it is
     * destroyed.
     */
    public static Activity hibernate_clean_activity;
    public static Activity activity;

    /**
     * Result labels, filled once in setview from Helper values.
     */
    TextView clean_size_txt, drop_txt;

    /**
     * Rebuilt by LoadAd on each resume that passes the consent checks; ShowInterstitialAd treats
     * null as nothing to show.
     */
    AdRequest interstitial_adRequest;
    InterstitialAd admob_interstitial;

    /**
     * Ad slot from the layout, reused by Hide_Ad_Layout and kept invisible until the current
     * native ad loads.
     */
    LinearLayout fb_ad_layout;
    NativeAd nativeAd;
    LayoutInflater fb_inflater;
    /**
     * Inflated fb_native_ad_unit placed inside fb_ad_layout; FBInflateAd fills its child views.
     */
    LinearLayout fb_adView;
    LinearLayout adChoicesContainer;
    /**
     * Created at most once per activity instance, on the first native ad load that finds the
     * container.
     */
    AdChoicesView adChoicesView;


    String TAG = "AppHibernateCleanActivity ::";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views are set up here, so they exist before onResume runs the ad logic.
        setview();
    }

    @SuppressLint("NewApi")
    private void setview() {
        setContentView(R.layout.activity_hibernate_clean);
        setUpActionBar();
        drop_txt = findViewById(R.id.drop_txt);
        clean_size_txt = findViewById(R.id.clean_size_txt);

        // Helper values are read once at creation, so later changes are not shown. Example:
        // appCleanCount 4 gives "4 Apps Were Stopped".
        drop_txt.setText(Helper.appCleanCount + " Apps Were Stopped");
        clean_size_txt.setText(Helper.total_clean_memory+" Clean");

        hibernate_clean_activity = AppHibernateCleanActivity.this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before AdMobConsent because the consent flow and the native ad callbacks use this
        // static handle as their Activity or Context.
        activity = AppHibernateCleanActivity.this;

        // onResume already runs on the main thread, so runOnUiThread runs the Runnable at once
        // instead of posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobConsent();
            }
        });
    }

    /**
     * Ads load only when REMOVE_ADS is false, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true; an EEA_USER must also have ADS_CONSENT_SET, and
     * without it the consent process starts and the slot is neither loaded nor hidden here.
     * Missing keys read as false. Example: an online non-EEA user with REMOVE_ADS false but
     * GOOGLE_PLAY_STORE_USERS_ONLY false ends in Hide_Ad_Layout.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(AppHibernateCleanActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                            LoadFBNativeAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(AppHibernateCleanActivity.this, activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        LoadAd();
                        LoadFBNativeAd();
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

    /**
     * INVISIBLE rather than GONE, so the slot keeps its space in the layout.
     */
    private void Hide_Ad_Layout() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the slot and adds one freshly inflated unit per call, so repeated resumes don't stack
     * units; the slot stays hidden until onAdLoaded.
     */
    private void LoadFBNativeAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.INVISIBLE);
        fb_ad_layout.removeAllViews();

        fb_inflater = getLayoutInflater();
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // A fresh NativeAd replaces the field on every resume, and the earlier one is destroyed.
        // The callbacks compare against this field, so events from an earlier instance are
        // ignored.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(AppHibernateCleanActivity.this, eu_consent_Helper.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                if (nativeAd != ad) {
                    return;
                } else {
                    Log.e("Home:", "Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors are only logged, so the slot stays invisible.
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Loaded!");

                // Both guards drop callbacks from an ad that is no longer the field, such as one
                // replaced by a later resume.
                if (nativeAd == null) {
                    return;
                }
                if (nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                if (fb_adView == null) {
                    return;
                }
                // Shown after the guards above, so only the current ad's unit shows.
                fb_ad_layout.setVisibility(View.VISIBLE);

                // Drops any earlier registration before FBInflateAd registers the unit again.
                nativeAd.unregisterView();
                adChoicesContainer = findViewById(R.id.ad_choices_container);

                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(activity, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                // The AdChoices container is hidden right after its view is added.
                adChoicesContainer.setVisibility(View.GONE);
                FBInflateAd(nativeAd, fb_adView, activity);

                // Returning false lets each touch go on to the ad's own handling; the down-action
                // branch has no effect.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            view.getId();
                        }
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        });
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Static and driven only by its arguments: child views are found by id inside ad_con_view, so
     * that view must carry the fb_native_ad_unit ids. The context parameter is not read.
     */
    public static void FBInflateAd(NativeAd nativeAd, View ad_con_view, Context context) {

        AdIconView nativeAdIcon = ad_con_view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = ad_con_view.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = ad_con_view.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = ad_con_view.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = ad_con_view.findViewById(R.id.native_ad_sponsored_label);


        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
                // toString() here is the anonymous listener's own, used as the log tag.
                Log.e(toString(), "MediaViewEvent: Volume " + v);

            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Paused");

            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Play");

            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenBackground");

            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenForeground");

            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: ExitFullscreen");

            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: EnterFullscreen");

            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Completed");

            }
        });
        TextView nativeAdSocialContext = ad_con_view.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = ad_con_view.findViewById(R.id.native_ad_call_to_action);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // The button keeps its space but is hidden when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // Body text is set, but the view is GONE and takes no space, leaving room for the media
        // view.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Only the call-to-action button is in the clickable list; the media and icon views are
        // passed as their own arguments.
        nativeAd.registerViewForInteraction(
                ad_con_view,
                nativeAdMedia,
                nativeAdIcon,
                // Also define a list of clickable views which will be triggered as a whole. In this case, the button
                clickableViews);
        // Tag the native components
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Builds a new InterstitialAd on each call, replacing the previous one. When
     * SHOW_NON_PERSONALIZE_ADS is true the request carries the npa extra set to "1" for the AdMob
     * adapter; otherwise a plain request is sent. Any exception is printed and not rethrown.
     */
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            admob_interstitial = new InterstitialAd(AppHibernateCleanActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLoaded() {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (Helper.fromScanBG) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Shows the ad only if it exists and has loaded; otherwise it finishes at once, so a back
     * press is never lost.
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
        this.finish();
        // Zero for both animations turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Releases the native ad and the static handles, so none keeps this screen alive.
     */
    @Override
    protected void onDestroy() {
        // The static fields are cleared only when they still point here, so a newer screen that
        // overwrote them keeps its handle.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (hibernate_clean_activity == this) {
            hibernate_clean_activity = null;
        }
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * Needs the content view, so it runs after setContentView in setview; the up arrow it enables
     * is handled in onOptionsItemSelected.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Optimization Result");
        txt_actionTitle.setTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes through onBackPressed, so it follows the same ad-then-finish path as
        // the back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
