/*
 * Shows a result screen with a random temperature drop and, depending on flags stored through
 * FastSave, loads a native ad into the ad container and an AdMob interstitial. onResume sets the
 * text, records the static activity handle and runs AdMobConsent. AdMobConsent either hides the ad
 * area, starts the consent process, or calls LoadAd and LoadFBNativeAd. When the native ad
 * arrives, its listener fills the inflated unit through FBInflateAd. Back and the toolbar up arrow
 * both go through onBackPressed, which may show the loaded interstitial, and every exit path ends
 * in BackScreen.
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
import java.util.Random;

public class AppCleanActivity extends AppCompatActivity {
    /**
     * Set on each resume and passed as the Activity argument by the native-ad callbacks and the
     * consent call; cleared in onDestroy only if it still points at this instance.
     */
    public static Activity activity;
    ActionBar actionBar;
    LinearLayout adChoicesContainer;
    AdChoicesView adChoicesView;
    /**
     * Stays null until LoadAd runs, which happens only in the consent branches that allow ads;
     * ShowInterstitialAd treats null as having no ad.
     */
    InterstitialAd admob_interstitial;
    LinearLayout fb_ad_layout;
    LinearLayout fb_adView;
    LayoutInflater fb_inflater;
    AdRequest interstitial_adRequest;
    /**
     * Holds the current native ad; each load replaces it, and the previous one is destroyed first.
     */
    NativeAd nativeAd;
    /**
     * Static handle to this screen, set in setview and cleared in onDestroy when it still refers
     * to this instance.
     */
    public static Activity app_clean_activity;
    String TAG = "AppCleanActivity ::";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }
    TextView drop_txt;
    @SuppressLint({"NewApi"})
    private void setview() {
        // The layout must be set before setUpActionBar and the findViewById calls, or they would
        // find no views.
        setContentView(R.layout.activity_clean);
        setUpActionBar();
        drop_txt = findViewById(R.id.drop_txt);
        app_clean_activity = this;
    }
    /**
     * Returns a value in min..max inclusive: nextInt(max - min + 1) yields 0..max-min, and min is
     * then added; for 1 and 5 that is nextInt(5) plus 1, giving 1 to 5.
     */
    private int getRandomNumber(int min,int max) {
        return (new Random()).nextInt((max - min) + 1) + min;
    }
    protected void onResume() {
        super.onResume();
        // Picked again on every resume, so the shown drop can change when the user returns. Cases
        // 1 and 2 both show 2°C, so 2°C appears with probability 2/5 and 3, 4 and 5°C with 1/5
        // each.
        switch (getRandomNumber(1,5)) {
            case 1:
                drop_txt.setText("dropped by 2°C");
                break;
            case 2:
                drop_txt.setText("dropped by 2°C");
                break;
            case 3:
                drop_txt.setText("dropped by 3°C");
                break;
            case 4:
                drop_txt.setText("dropped by 4°C");
                break;
            case 5:
                drop_txt.setText("dropped by 5°C");
                break;
        }
        // Assigned before AdMobConsent runs, because the consent call and the ad callbacks pass
        // this static handle on.
        activity = this;
        runOnUiThread(new Runnable() {
            public void run() {
                AdMobConsent();
            }
        });
    }

    /**
     * Checks flags in a fixed order: REMOVE_ADS hides ads first, then a lack of network hides
     * them. For EEA users whose consent is already set, and for non-EEA users, ads load only when
     * GOOGLE_PLAY_STORE_USERS_ONLY is true; otherwise the area is hidden. EEA users without stored
     * consent go to eu_consent_Class.DoConsentProcess instead, and nothing loads here.
     */
    private void AdMobConsent() {
        if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            Hide_Ad_Layout();
        } else if (eu_consent_Class.isOnline(this)) {
            if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                        // Both ad kinds load together; the interstitial is shown only later, from
                        // onBackPressed.
                        LoadAd();
                        LoadFBNativeAd();
                        return;
                    }
                    Hide_Ad_Layout();
                    return;
                }
                eu_consent_Class.DoConsentProcess(this, activity);
            } else if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                LoadAd();
                LoadFBNativeAd();
            } else {
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }
    }

    /**
     * INVISIBLE hides the ad area but keeps its space in the layout, unlike the GONE used while a
     * native ad loads.
     */
    private void Hide_Ad_Layout() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.INVISIBLE);
    }

    private void LoadFBNativeAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        // The container stays GONE until onAdLoaded makes it visible, so a failed load leaves no
        // empty box. removeAllViews keeps repeated resumes from stacking ad units, and the ad of
        // an earlier resume is destroyed.
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();
        fb_inflater = getLayoutInflater();
        // Inflated with attachToRoot false so that the unit is added exactly once, by the explicit
        // addView below.
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(this, eu_consent_Helper.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {
            public void onError(Ad ad, AdError adError) {
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            public void onAdLoaded(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Loaded!");
                // Only the ad that is still current is rendered; a callback from an ad replaced by
                // a later resume is ignored.
                if (nativeAd != null && nativeAd == ad) {
                    if (fb_adView != null) {
                        fb_ad_layout.setVisibility(View.VISIBLE);
                        // Clears any previous view registration before FBInflateAd registers the
                        // unit again.
                        nativeAd.unregisterView();
                        adChoicesContainer = findViewById(R.id.ad_choices_container);
                        // The null check creates the AdChoices view at most once per activity
                        // instance; the container is then hidden.
                        if (adChoicesView == null && adChoicesContainer != null) {
                            adChoicesView = new AdChoicesView(activity, nativeAd, true);
                            adChoicesContainer.addView(adChoicesView, 0);
                        }
                        adChoicesContainer.setVisibility(View.GONE);
                        FBInflateAd(nativeAd, fb_adView, activity);
                        // Every touch event returns false, so the touch is not consumed and normal
                        // click handling still runs.
                        nativeAd.setOnTouchListener(new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        switch (v.getId()) {
                                        }
                                    default:
                                        return false;
                                }
                            }
                        });
                    }
                }
            }

            public void onAdClicked(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            public void onLoggingImpression(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }

            // The identity check skips logging for ads that are no longer current.
            public void onMediaDownloaded(Ad ad) {
                if (nativeAd == ad) {
                    Log.e("Home:", "Facebook Native Ad Media Download!");
                }
            }
        });
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Fills an inflated native ad unit from the loaded ad and registers it for interaction. adView
     * must contain every view id looked up here, or the calls on the missing view would throw. The
     * title shows the advertiser name, and the body text is set but its view is hidden. Only the
     * call-to-action button is passed as clickable, together with the media and icon views.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        nativeAdMedia.setListener(new MediaViewListener() {

            // Each callback only logs; toString() here is the listener's own and serves as the log
            // tag.
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.e(toString(), "MediaViewEvent: Volume " + volume);
            }

            public void onPause(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Paused");
            }

            public void onPlay(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Play");
            }

            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenBackground");
            }

            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: FullscreenForeground");
            }

            public void onExitFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: ExitFullscreen");
            }

            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: EnterFullscreen");
            }

            public void onComplete(MediaView mediaView) {
                Log.e(toString(), "MediaViewEvent: Completed");
            }
        });
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        // The tagView calls mark each view with the ad component it displays.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // Setting "npa" to "1" is the AdMob extra for non-personalized ads; the bundle is
            // attached only when SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                this.interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                this.interstitial_adRequest = new AdRequest.Builder().build();
            }
            // A new interstitial is created on each call and replaces any earlier one, so each
            // resume that allows ads starts a fresh load.
            this.admob_interstitial = new InterstitialAd(this);
            this.admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            this.admob_interstitial.loadAd(this.interstitial_adRequest);
            this.admob_interstitial.setAdListener(new AdListener() {
                public void onAdFailedToLoad(int i) {
                }

                public void onAdLoaded() {
                }

                // Closing the interstitial finishes the screen, completing the back action that
                // showed it.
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
     * Shows the interstitial only when it exists and has loaded; in every other case the screen
     * finishes at once, so back always leaves.
     */
    private void ShowInterstitialAd() {
        if (this.admob_interstitial != null) {
            if (this.admob_interstitial.isLoaded()) {
                this.admob_interstitial.show();
                return;
            } else {
                BackScreen();
                return;
            }
        }
        BackScreen();
    }

    private void BackScreen() {
        finish();
        // Passing 0 for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }

    // Releases the native ad and the static handles, so none keeps this screen alive.
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // The identity checks keep a newer instance's handle from being cleared when an older
        // instance is destroyed later.
        if (activity == this) {
            activity = null;
        }
        if (app_clean_activity == this) {
            app_clean_activity = null;
        }
        super.onDestroy();
    }

    /**
     * Hides the built-in title and shows the custom toolbar TextView instead; the up arrow enabled
     * here is handled in onOptionsItemSelected.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Cooling Result");
        txt_actionTitle.setTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar has just installed the toolbar.
        this.actionBar = getSupportActionBar();
        this.actionBar.setDisplayShowTitleEnabled(false);
        this.actionBar.setDisplayHomeAsUpEnabled(true);
    }
    TextView txt_actionTitle;

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is routed through onBackPressed so that it follows the same interstitial
        // logic as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        // An interstitial is tried only when Helper.fromScanBG is true and REMOVE_ADS is false;
        // otherwise the screen just finishes.
        if (Helper.fromScanBG) {
            if (FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                BackScreen();
            } else {
                ShowInterstitialAd();
            }
        } else {
            BackScreen();
        }
    }

}
