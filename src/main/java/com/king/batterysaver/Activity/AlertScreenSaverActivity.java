/*
 * Shows a full-screen battery alert chosen by the launching intent's "id" extra, which is matched
 * against the CHAN_ID constants, with the "txt_detail" extra as the displayed value. onCreate
 * starts a short beep repeated every 250 ms, schedules finish after 30 seconds, and wires the
 * close and optimize buttons. onResume picks the background, icon, text colors and texts for the
 * id. It then runs the same FastSave consent gate as the alerts screen to load a Facebook native
 * ad into ad_layout. The beep handler, the tone generator, the native ad and the static
 * alert_screen_activity handle are shared across these steps and released in onDestroy.
 */
package com.king.batterysaver.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.king.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

public class AlertScreenSaverActivity extends AppCompatActivity {

    RelativeLayout rel_main_bg,rel_close_btn,rel_opt_btn;
    TextView bat_status,bat_status_detail,bat_status_hint;
    ImageView bat_img_display;

    /**
     * These values are compared with the "id" extra in onResume. Only fully_charged, charge_drops,
     * charge_rises and temp_rises have a branch there; temp_drops or health_failure leave the
     * views as the layout defines them.
     */
    public static final String CHAN_ID_A_CHARGED="fully_charged";
    public static final String CHAN_ID_A_CDROP="charge_drops";
    public static final String CHAN_ID_A_CRISE="charge_rises";
    public static final String CHAN_ID_A_TDROP="temp_drops";
    public static final String CHAN_ID_A_TRISE="temp_rises";
    public static final String CHAN_ID_A_HFAIL="health_failure";

    String id,value_txt;

    NativeAd nativeAd;
    LinearLayout fb_adView;
    LayoutInflater fb_inflater;
    LinearLayout fb_ad_layout;
    LinearLayout adChoicesContainer;
    AdChoicesView adChoicesView;
    /**
     * Static handle set in onCreate. It is used as the Context for the online check, the consent
     * process, the AdChoices view and FBInflateAd, and cleared in onDestroy.
     */
    public static Activity alert_screen_activity;
    Handler handler;
    ToneGenerator tone_generator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_screen);

         // Precondition: the launching intent carries extras with a non-null "id". getExtras() is
         // dereferenced here, and id.equals runs on every resume.
         id=getIntent().getExtras().getString("id");
         value_txt=getIntent().getExtras().getString("txt_detail");
         alert_screen_activity=AlertScreenSaverActivity.this;

        // The tone plays on the music stream, so it follows the media volume. It is released in
        // onDestroy.
        tone_generator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        handler=new Handler();

        // Each run plays a 100 ms pip and reposts itself 250 ms later, so the beep repeats for as
        // long as the runnable stays queued. With the first run at 100 ms and the 30-second
        // timeout, about 120 beeps play, at 100, 350, 600 ms and so on up to 29850 ms.
        Runnable runnable = new Runnable() {
            public void run() {
                tone_generator.startTone(ToneGenerator.TONE_CDMA_PIP, 100);
                handler.postDelayed(this, 250L);
            }
        };

        handler.postDelayed(runnable, 100L);

        // Finish Alarm after 30 Second
        new Handler().postDelayed(new Runnable() {
            // This timeout runs on its own new Handler, separate from the beep handler's queue.
            public void run() {
                handler.removeMessages(0);
                finish();
            }
        }, 30000L);

        rel_main_bg=findViewById(R.id.rel_main_bg);
        rel_close_btn=findViewById(R.id.rel_close_btn);
        rel_opt_btn=findViewById(R.id.rel_opt_btn);

        bat_img_display=findViewById(R.id.bat_img_display);
        bat_status=findViewById(R.id.bat_status);
        bat_status_detail=findViewById(R.id.bat_status_detail);
        bat_status_hint=findViewById(R.id.bat_status_hint);

         rel_close_btn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Closes with the same two steps as the 30-second timeout.
                 handler.removeMessages(0);
                 finish();
             }
         });

        rel_opt_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenOptimizePage();
            }
        });

    }

    /**
     * Starts SplashActivity without finishing this alert, so the alert stays in the back stack
     * beneath it.
     */
    private void OpenOptimizePage() {
        Intent intent = new Intent(AlertScreenSaverActivity.this, SplashActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from SplashActivity reapplies the same look. The
        // fully charged case shows a fixed 100% in black text. The other cases show value_txt in
        // white; for example, id charge_drops with txt_detail 15% shows 15% above LOW BATTERY.
        if(id.equals(CHAN_ID_A_CHARGED)){
            rel_main_bg.setBackgroundResource(R.drawable.fully_charged_bg);
            bat_img_display.setBackgroundResource(R.drawable.full_charge_ic);
            bat_status.setTextColor(this.getResources().getColor(R.color.black));
            bat_status_detail.setTextColor(this.getResources().getColor(R.color.black));
            bat_status_hint.setTextColor(this.getResources().getColor(R.color.black));

            bat_status.setText("100%");
            bat_status_detail.setText("FULLY CHARGED BATTERY");
            bat_status_hint.setText("Unplug Your Charger Now");
        }else if(id.equals(CHAN_ID_A_CDROP)){
            rel_main_bg.setBackgroundResource(R.drawable.temp_bg_img);
            bat_img_display.setBackgroundResource(R.drawable.low_battery_ic);
            bat_status.setTextColor(this.getResources().getColor(R.color.white));
            bat_status_detail.setTextColor(this.getResources().getColor(R.color.white));
            bat_status_hint.setTextColor(this.getResources().getColor(R.color.white));

            bat_status.setText(value_txt);
            bat_status_detail.setText("LOW BATTERY");
            bat_status_hint.setText("Plug Your Charger Now");
        }else if(id.equals(CHAN_ID_A_CRISE)){
            rel_main_bg.setBackgroundResource(R.drawable.temp_rise_img_bg);
            bat_img_display.setBackgroundResource(R.drawable.saving_modes_img);
            bat_status.setTextColor(this.getResources().getColor(R.color.white));
            bat_status_detail.setTextColor(this.getResources().getColor(R.color.white));
            bat_status_hint.setTextColor(this.getResources().getColor(R.color.white));

            bat_status.setText(value_txt);
            bat_status_detail.setText("CHARGE RISES ABOVE");
            bat_status_hint.setText("Unplug Your Charger");
        }else if(id.equals(CHAN_ID_A_TRISE)){
            rel_main_bg.setBackgroundResource(R.drawable.temp_bg_img);
            bat_img_display.setBackgroundResource(R.drawable.saving_modes_img);
            bat_status.setTextColor(this.getResources().getColor(R.color.white));
            bat_status_detail.setTextColor(this.getResources().getColor(R.color.white));
            bat_status_hint.setTextColor(this.getResources().getColor(R.color.white));

            bat_status.setText(value_txt);
            bat_status_detail.setText("TEMPRATURE IS HIGH");
            bat_status_hint.setText("Optimize now for cooling down your device");
        }

        runOnUiThread(new Runnable() {
            public void run() {
                AdMobConsent();
            }
        });

    }


    /**
     * Same checks as the alerts screen, but a passing case loads only the native ad, with no
     * interstitial. Example: REMOVE_ADS false, online, EEA_USER false and
     * GOOGLE_PLAY_STORE_USERS_ONLY true load the ad; the same with that last flag false hides the
     * layout.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (eu_consent_Class.isOnline(alert_screen_activity)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadFBNativeAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        eu_consent_Class.DoConsentProcess(AlertScreenSaverActivity.this, alert_screen_activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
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

    private void Hide_Ad_Layout() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        // GONE removes the ad area from the layout, so the alert content can use its space.
        fb_ad_layout.setVisibility(View.GONE);
    }

    private void LoadFBNativeAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        // The unit is attached right away, but the container stays GONE until onAdLoaded for the
        // current ad makes it visible.
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();
        fb_inflater = getLayoutInflater();
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);
        // Create a NativeAd instance, destroying the one of an earlier resume
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(AlertScreenSaverActivity.this, eu_consent_Helper.fb_native_id);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                if (nativeAd == ad) {
                    Log.e("Home:", "Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Home:", "Facebook Native Ad Loaded!");

                // Ignores callbacks from a NativeAd that a later resume has replaced and
                // destroyed.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Guards against the unit view being absent when the callback arrives.
                if (fb_adView == null) {
                    return;
                }
                // Shown only for the current ad, so a callback from an earlier request leaves
                // the layout hidden.
                fb_ad_layout.setVisibility(View.VISIBLE);


                // Unregister last ad
                nativeAd.unregisterView();

                // Looked up on the activity after the unit was attached, so it finds the container
                // inside the current unit. adChoicesView is not reset in LoadFBNativeAd, so the
                // block below runs only for the first ad loaded while this activity lives.
                adChoicesContainer = findViewById(R.id.ad_choices_container);
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(alert_screen_activity, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                // The AdChoices container is hidden whether or not a view was added to it.
                adChoicesContainer.setVisibility(View.GONE);
                // Inflate Native Ad into Container
                FBInflateAd(nativeAd, fb_adView, alert_screen_activity);
                //Native Ad On Touch
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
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
                        // Returns false so the touch still reaches normal click handling.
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
        };
        nativeAd.setAdListener(nativeAdListener);

        // Initiate a request to load an ad.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Fills a loaded native ad into the unit view. The advertiser name becomes the title, and the
     * social context, call-to-action text, sponsored label and body text are set. The media
     * listener only logs playback events. The unit is then registered with its media and icon
     * views.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {
        AdIconView adIconView = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
                Log.e(this.toString(), "MediaViewEvent: Volume " + v);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Completed");
            }
        });
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // Setting the Text
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set above but hidden here, so the unit shows the title, social context,
        // media, sponsored label and call-to-action button.
        nativeAdBody.setVisibility(View.GONE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Only the call-to-action button is passed as clickable; nativeAdMedia and adIconView are
        // given as the ad's media and icon views.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, adIconView, clickableViews);
        // Tag the icon and content views
        NativeAdBase.NativeComponentTag.tagView(adIconView, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }


    @Override
    protected void onDestroy() {
        handler.removeMessages(0);
        // release frees the ToneGenerator's audio resources; no tone can be played through it
        // afterwards.
        tone_generator.release();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Cleared only while it still points to this instance, so a newer alert screen that stored
        // itself in onCreate keeps its handle.
        if (alert_screen_activity == this) {
            alert_screen_activity = null;
        }
        super.onDestroy();
    }
}
