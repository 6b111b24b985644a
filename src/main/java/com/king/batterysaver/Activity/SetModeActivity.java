/*
 * Lets the user pick a battery saver mode and shows ads around that choice. Tapping the saving or
 * sleep row or checkbox opens a confirmation dialog that lists the mode's settings. Only Yes
 * writes SAVER_MODE to the default SharedPreferences; No or cancel re-syncs the three checkboxes
 * from the stored value through Set_Value. The custom row opens SetCustomModeActivity instead.
 * Each onResume re-reads the stored mode and runs the FastSave-flag checks that either load an
 * AdMob interstitial and a Facebook native ad or hide the ad area; back and the toolbar items
 * close the screen, after the interstitial when one is loaded.
 */
package com.king.batterysaver.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.king.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

public class SetModeActivity extends AppCompatActivity {

    ActionBar actionBar;
    TextView txt_actionTitle;
    CheckBox check_saving,check_sleep,check_custome;
    /**
     * Default shared preferences for the whole app, read in onCreate, onResume and the dialog
     * handlers; editor is only created at the moment Yes is tapped.
     */
    SharedPreferences share;
    SharedPreferences.Editor editor;
    /**
     * Cached copy of the stored SAVER_MODE; every place that reads it re-reads the preference
     * first, so it never acts as the source of truth.
     */
    int saver_mode;
    RelativeLayout r_saving_mode,r_sleep_mode,r_custome_mode;

    LinearLayout fb_adView,fb_ad_layout,adChoicesContainer;
    LayoutInflater fb_inflater;
    NativeAd nativeAd;
    AdChoicesView adChoicesView;

    /**
     * Static handle to the current instance, set in onResume and cleared in onDestroy; the native
     * ad listener uses it as the context for AdChoicesView and FBInflateAd.
     */
    public static Activity activity;
    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;

    String ad_header;
    Button btn_mode_yes,btn_mode_no;
    TextView txt_mode_header;

    Dialog mode_confirm_dialog;
    
    TextView txt_phone_sms_value,txt_vibration_value,txt_bluetooth_value,txt_wifi_value;
    TextView txt_mobile_net_value,txt_brightness_value,txt_stand_by_time_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_mode);
        setUpActionBar();

        share= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // With nothing stored yet, the default 1 makes saving mode the selected one on first
        // launch.
        saver_mode=share.getInt("SAVER_MODE",1);

        r_saving_mode=findViewById(R.id.r_saving_set);
        r_sleep_mode=findViewById(R.id.r_sleep_set);
        r_custome_mode=findViewById(R.id.r_custome_set);

        check_saving=findViewById(R.id.check_saving);
        check_sleep=findViewById(R.id.check_sleep);
        check_custome=findViewById(R.id.check_custome);

        // Syncs the checkboxes to the stored mode once views exist; onResume does the same again,
        // which also covers returning from the custom mode screen.
        Set_Value(saver_mode);

        // Row and checkbox share one handler. Tapping a checkbox flips its checked state before
        // this runs, so the dialog handlers must reset all three boxes from the outcome, not trust
        // the current UI.
        r_saving_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set_Saving_Mode();
            }
        });
        check_saving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set_Saving_Mode();
            }
        });

        r_sleep_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set_Sleep_Mode();
            }
        });
        check_sleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set_Sleep_Mode();
            }
        });
        r_custome_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Set_Custome_Mode();
            }
        });
        check_custome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Set_Custome_Mode();
            }
        });
    }

    /**
     * Maps a stored mode to exactly one checked box: 1 saving, 2 sleep, 3 custom. Any other value,
     * such as 0 or 4, leaves all three unchecked instead of failing.
     */
    private void Set_Value(int mode)
    {
        switch (mode){
            case 1:

                check_saving.setChecked(true);
                check_sleep.setChecked(false);
                check_custome.setChecked(false);
                break;
            case 2:

                check_saving.setChecked(false);
                check_sleep.setChecked(true);
                check_custome.setChecked(false);
                break;
            case 3:

                check_saving.setChecked(false);
                check_sleep.setChecked(false);
                check_custome.setChecked(true);
                break;
            default:

                check_saving.setChecked(false);
                check_sleep.setChecked(false);
                check_custome.setChecked(false);
                break;
        }
    }
    private void Set_Saving_Mode()
    {
        Set_Mode_Dialog(1);
    }
    private void Set_Sleep_Mode()
    {
        Set_Mode_Dialog(2);
    }
    /**
     * Skips the dialog. If the tap had flipped the custom checkbox, the Set_Value call in onResume
     * on return restores the boxes from whatever the custom screen stored.
     */
    private void Set_Custome_Mode()
    {
        startActivity(new Intent(SetModeActivity.this,SetCustomModeActivity.class));
    }

    /**
     * Builds a fresh dialog on every call, overwriting the dialog and view fields. Mode 1 shows
     * saving values; any other mode, including 3, is treated as sleep both in the text shown and
     * in the value saved.
     */
    public void Set_Mode_Dialog(final int mode) {
        // The transparent style with no title window lets the dialog layout supply its own
        // background and header.
        mode_confirm_dialog = new Dialog(this,R.style.TransparentBackground);
        mode_confirm_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mode_confirm_dialog.setContentView(R.layout.dialog_set_mode);

        btn_mode_yes = mode_confirm_dialog.findViewById(R.id.dialog_clear_btn_yes);
        btn_mode_no = mode_confirm_dialog.findViewById(R.id.dialog_clear_btn_no);
        txt_mode_header =  mode_confirm_dialog.findViewById(R.id.dialog_clear_txt_header);

        txt_phone_sms_value=mode_confirm_dialog.findViewById(R.id.txt_phone_sms_value);
        txt_vibration_value=mode_confirm_dialog.findViewById(R.id.txt_vibration_value);
        txt_bluetooth_value=mode_confirm_dialog.findViewById(R.id.txt_bluetooth_value);
        txt_wifi_value=mode_confirm_dialog.findViewById(R.id.txt_wifi_value);
        txt_mobile_net_value=mode_confirm_dialog.findViewById(R.id.txt_mobile_net_value);
        txt_brightness_value=mode_confirm_dialog.findViewById(R.id.txt_brightness_value);
        txt_stand_by_time_value=mode_confirm_dialog.findViewById(R.id.txt_stand_by_time_value);

        // These strings only describe each mode to the user; nothing here changes the volume,
        // radios, brightness or timeout.
        if(mode==1)
        {
            txt_mode_header.setText("Saving Mode");
            
            txt_phone_sms_value.setText("Silent(Vibrate)");
            txt_vibration_value.setText("ON");
            txt_bluetooth_value.setText("OFF");
            txt_wifi_value.setText("ON");
            txt_mobile_net_value.setText("OFF");
            txt_brightness_value.setText("25%");
            txt_stand_by_time_value.setText("15s");
        }
        else
        {
            txt_mode_header.setText("Sleep Mode");

            txt_phone_sms_value.setText("DND(Mute)");
            txt_vibration_value.setText("OFF");
            txt_bluetooth_value.setText("OFF");
            txt_wifi_value.setText("ON");
            txt_mobile_net_value.setText("OFF");
            txt_brightness_value.setText("10%");
            txt_stand_by_time_value.setText("15s");
            
        }
        
        // Yes is the only path that writes SAVER_MODE: mode 1 stores 1, every other mode stores 2.
        // commit writes synchronously, so the preference is already updated before the boxes are
        // redrawn and the dialog closes.
        btn_mode_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mode==1)
                {
                    editor=share.edit();
                    editor.putInt("SAVER_MODE",1);
                    editor.commit();
                    check_saving.setChecked(true);
                    check_sleep.setChecked(false);
                    check_custome.setChecked(false);
                }
                else
                {
                    editor=share.edit();
                    editor.putInt("SAVER_MODE",2);
                    editor.commit();

                    check_saving.setChecked(false);
                    check_sleep.setChecked(true);
                    check_custome.setChecked(false);
                }
                mode_confirm_dialog.dismiss();
            }
        });

        btn_mode_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No undoes the toggle caused by the tap. Example: stored mode is 1 and the user
                // taps the sleep checkbox, leaving both saving and sleep checked; No reads 1 back
                // and Set_Value(1) unchecks sleep again.
                saver_mode=share.getInt("SAVER_MODE",1);
                Set_Value(saver_mode);
                mode_confirm_dialog.dismiss();
            }
        });
        // Back or a touch outside cancels the dialog, and that undoes the toggle the same way.
        mode_confirm_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Set_Value(share.getInt("SAVER_MODE",1));
            }
        });


        // show returns at once; the result arrives later through the Yes, No or cancel listeners
        // above.
        mode_confirm_dialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every return so a mode stored by the custom screen is reflected here.
        saver_mode=share.getInt("SAVER_MODE",1);
        Set_Value(saver_mode);

        activity=this;
        // onResume already runs on the UI thread, so runOnUiThread runs the ad check immediately
        // rather than posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobConsent();
            }
        });
    }

    /**
     * Ads load only when REMOVE_ADS is false, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true; for EEA_USER devices ADS_CONSENT_SET must also be
     * true. An EEA user without consent set starts eu_consent_Class.DoConsentProcess and the ad
     * area is left as it was; every other failed check hides it.
     */
    private void AdMobConsent()
    {
        if(FastSave.getInstance().getBoolean("REMOVE_ADS",false))
        {
            Hide_Ad_Layout();
        }
        else if(eu_consent_Class.isOnline(SetModeActivity.this))
        {
            if(FastSave.getInstance().getBoolean("EEA_USER",false))
            {
                if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false))
                {
                    if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false))
                    {
                        LoadAd();
                        LoadFBNativeAd();
                    }
                    else {
                        Hide_Ad_Layout();
                    }
                }
                else
                {
                    eu_consent_Class.DoConsentProcess(SetModeActivity.this,activity);
                }
            }
            else {
                if(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY",false)){
                    LoadAd();
                    LoadFBNativeAd();
                }
                else {
                    Hide_Ad_Layout();
                }
            }
        }
        else
        {
            Hide_Ad_Layout();
        }
    }
    /**
     * INVISIBLE keeps the ad area's space in the layout, unlike the GONE used before a native ad
     * loads.
     */
    private void Hide_Ad_Layout()
    {
        fb_ad_layout=findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a request, then starts loading a new interstitial on each resume. Any exception is
     * only printed, which can leave admob_interstitial null or not loaded; ShowInterstitialAd then
     * just closes the screen.
     */
    private void LoadAd()
    {
        try {

            Bundle extras = new Bundle();
            // The extras bundle is only attached when SHOW_NON_PERSONALIZE_ADS is true; "npa" set
            // to "1" is the AdMob network extra asking for non-personalized ads.
            extras.putString("npa", "1");

            if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false))
            {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }
            else
            {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            admob_interstitial=new InterstitialAd(SetModeActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                // Closing the interstitial is what finishes the screen after a back press, so back
                // does not leave until the ad is dismissed.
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
     * Called only from onBackPressed when ads are not removed. Every path ends in BackScreen:
     * right away when no ad object exists or it hasn't loaded, or later through onAdClosed once a
     * shown ad is dismissed.
     */
    private void ShowInterstitialAd()
    {
        if(admob_interstitial!=null)
        {
            if(admob_interstitial.isLoaded())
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

    private void LoadFBNativeAd()
    {
        // onResume calls this on every return. The container is hidden and emptied first so a new
        // ad view replaces the old one instead of stacking on it, and the old ad is destroyed.
        fb_ad_layout=findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.GONE);
        fb_ad_layout.removeAllViews();
        if(nativeAd != null) {
            nativeAd.destroy();
        }

        fb_inflater=getLayoutInflater();
        // Inflated with attachToRoot false and added by hand, so fb_adView holds the ad unit
        // itself rather than the container.
        fb_adView=(LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit,fb_ad_layout,false);
        fb_ad_layout.addView(fb_adView);

        // Created after the old ad is destroyed, so the listener's identity checks tell this load
        // apart from earlier ones.
        nativeAd = new NativeAd(this, eu_consent_Helper.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                if(nativeAd == ad) {
                    Log.e("Home:","Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("Home:","Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad finished loading

                Log.e("Home:","Facebook Native Ad Loaded!");

                // Ignores callbacks from an ad this activity has already replaced or destroyed, so
                // a late load from a previous resume can't fill the current view.
                if(nativeAd == null || nativeAd != ad) {
                    return;
                }
                if(fb_adView == null) {
                    return;
                }
                // The container stays GONE until an ad is ready, so a failed or slow load leaves
                // no empty box on screen.
                fb_ad_layout.setVisibility(View.VISIBLE);

                // Unregister last ad
                nativeAd.unregisterView();

                adChoicesContainer = findViewById(R.id.ad_choices_container);
                // adChoicesView is only created once per activity; later loads reuse the one
                // already in the container.
                if(adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(activity, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                adChoicesContainer.setVisibility(View.GONE);
                // Fills and registers the views only after the container is visible and any
                // earlier registration is dropped.
                FBInflateAd(nativeAd, fb_adView, activity);

                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            view.getId();
                        }
                        // Returning false lets the touch continue to the ad's own click handling.
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.e("Home:","Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.e("Home:","Facebook Native Ad Logging Impression!");

            }
        });
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Static helper that copies a loaded native ad's assets into the views of the inflated ad unit
     * and registers it with the SDK. The context argument is not used in its body.
     */
    public static void FBInflateAd(NativeAd nativeAd, View adView, Context context) {

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);

        final TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        // The media listener only logs playback and fullscreen events; it changes no views.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {
                Log.e(this.toString(),"MediaViewEvent: Volume "+v);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(this.toString(),"MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(this.toString(),"MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(this.toString(),"MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(this.toString(),"MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(this.toString(),"MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(this.toString(),"MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(this.toString(),"MediaViewEvent: Completed");
            }
        });
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the layout doesn't shift for ads
        // without a call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set but kept GONE, so only icon, title, social context, media and
        // sponsored label show.
        nativeAdBody.setVisibility(View.GONE);
        nativeAdSponsoredLabel.setVisibility(View.VISIBLE);

        // Only the call-to-action button is registered as clickable, so taps on the title or body
        // don't open the ad.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Tags each view with its asset role for the SDK; the body is tagged even though it is
        // hidden.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }

    /**
     * Passing 0 and 0 removes the exit animation, so the screen closes without a transition after
     * the ad.
     */
    private void BackScreen()
    {
        this.finish();
        overridePendingTransition(0, 0);

    }

    // Releases the native ad and the static handle, so neither keeps this screen alive.
    @Override
    protected void onDestroy() {
        if(nativeAd != null) {
            nativeAd.destroy();
        }
        // Cleared only if it still points here, since another instance may have set the static
        // field in its own onResume.
        if(activity == this) {
            activity = null;
        }
        super.onDestroy();
    }
    private void setUpActionBar() {

        // The toolbar title TextView carries the screen name, so the default action bar title is
        // turned off below to avoid showing it twice.
        Toolbar mToolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle=findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Saver Modes");
        txt_actionTitle.setTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // Shows the up arrow, which arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setmodedone,menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the up arrow and the done item go through onBackPressed, so they share its ad and
        // close behaviour; the mode itself is already saved by the dialog.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.set_mode:
                //Set Done
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // With ads removed the screen closes at once; otherwise the interstitial decides when it
        // closes.
        if(FastSave.getInstance().getBoolean("REMOVE_ADS",false))
        {
            BackScreen();
        }
        else
        {
            ShowInterstitialAd();
        }

    }
}
