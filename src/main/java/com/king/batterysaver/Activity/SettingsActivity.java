/*
 * Shows the app's settings screen: two switches that store notification and charging-screen flags
 * in the default shared preferences, rows for ad removal by in-app purchase, ad consent, sharing,
 * rating, privacy policy and licenses, and an ad area. setview builds the screen once from
 * onCreate. Each onResume re-runs AdMobConsent, which reads FastSave flags to decide whether to
 * load an AdMob interstitial and a Facebook native ad, start consent, or hide the ad area. Static
 * fields let the static purchase code reach the live screen: setting_activity, rel_adfree and
 * view_below_adfree are set in setview and cleared in onDestroy. Leaving goes through
 * onBackPressed, which may show the interstitial first and finish the screen once it closes.
 */
package com.king.batterysaver.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.king.batterysaver.Notification.BatteryUpdateInfoService;
import com.king.batterysaver.Notification.PersistentBatteryFragment;
import com.king.batterysaver.R;
import com.king.batterysaver.inapp.IabHelper;
import com.king.batterysaver.inapp.IabResult;
import com.king.batterysaver.inapp.Purchase;

import de.psdev.licensesdialog.LicensesDialog;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

    Typeface font_type;
    TextView txt_actionTitle,lbl_adfree,lbl_adconsent,lbl_shareapp,lbl_rateus,lbl_privacy,lbl_license;
    /**
     * activity is set on every onResume and setting_activity once in setview; both are static so
     * the static dialog, purchase and ad code can reach the current screen, and onDestroy nulls
     * them only while they still point to this instance.
     */
    public static Activity activity,setting_activity;
    public static final String SETTINGS_FILE = "com.king.batterysaver_preferences";
    ActionBar actionBar ;
    LinearLayout fb_ad_layout,fb_adView,adChoicesContainer;
    LayoutInflater fb_inflater;
    AdChoicesView adChoicesView;
    /**
     * Request code passed to launchPurchaseFlow; onActivityResult forwards results to
     * buyHelper.handleActivityResult.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    /**
     * Static so the static InappProductProcess can launch purchases with it; a new helper replaces
     * it each time setview runs.
     */
    private static IabHelper buyHelper;
    /**
     * Static so the purchase listener can hide the ad-free row and its divider after a purchase;
     * onDestroy clears both.
     */
    static RelativeLayout rel_adfree;
    RelativeLayout rel_adconsent,rel_shareapp,rel_rateus,rel_privacy,rel_license;
    static View view_below_adfree;
    View view_below_adconsent;
    /**
     * Read from the FastSave key EEA_USER in setview; it only decides whether the consent row is
     * shown.
     */
    boolean is_eea_user = false;
    private Messenger serviceMessenger;
    /**
     * Their checked state mirrors NOTIFICATION_ON and CHARGING_SCREEN in the default shared
     * preferences.
     */
    Switch notifi_toggle, charging_toggle;
    /**
     * Obtained through the fragment manager in setview; the notification switch sends its service
     * message through it.
     */
    private static PersistentBatteryFragment pfrag;
    SharedPreferences share;
    SharedPreferences.Editor editor;
    /**
     * Recreated by LoadAd on each resume that qualifies for ads; onBackPressed shows it only once
     * it has loaded, and closing it finishes the screen.
     */
    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;

    /**
     * The current native ad; load callbacks compare against it to ignore a replaced ad, and it is
     * destroyed before replacement and in onDestroy.
     */
    NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setview();
    }

    private void setview() {
        // One try block covers the whole setup: if any step throws, every later step is skipped
        // and the exception is only printed, so a failed font load, for example, leaves both
        // switches without listeners.
        try {
            setContentView(R.layout.activity_settings);
            final ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Settings");
            // pfrag is static, so each setup replaces it with the fragment found through this
            // activity's fragment manager.
            pfrag = PersistentBatteryFragment.getInstance(getFragmentManager());
            share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            pfrag.setCIF(this);
            // Must be set before BUY can be pressed, because ConfirmInAppDialog launches the
            // purchase on setting_activity rather than on the context it receives.
            setting_activity = this;
            font_type = Typeface.createFromAsset(getAssets(), eu_consent_Helper.roboto_font_path);

            /*-- Initialize in-app billing --*/
            buyHelper = new IabHelper(this, eu_consent_Helper.Inapp_PublicKey);
            // The setup result is only logged; nothing on the screen changes with it.
            buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess())
                        Log.e("InApp", "Failed: " + result);
                    else {
                        Log.e("InApp", "In-app set up OK");
                    }
                }
            });

            lbl_adfree = findViewById(R.id.setting_lbl_adfree);
            lbl_adconsent = findViewById(R.id.setting_lbl_admobconsent);
            lbl_shareapp = findViewById(R.id.setting_lbl_shareapp);
            lbl_rateus = findViewById(R.id.setting_lbl_rateus);
            lbl_privacy = findViewById(R.id.setting_lbl_privacy);
            lbl_license = findViewById(R.id.setting_lbl_license);

            rel_adfree = findViewById(R.id.setting_rel_adfree);
            rel_adconsent = findViewById(R.id.setting_rel_admobconsent);
            rel_shareapp = findViewById(R.id.setting_rel_shareapp);
            rel_rateus = findViewById(R.id.setting_rel_rateus);
            rel_privacy = findViewById(R.id.setting_rel_privacy);
            rel_license = findViewById(R.id.setting_rel_license);

            view_below_adfree = findViewById(R.id.setting_view_1);
            view_below_adconsent = findViewById(R.id.setting_view_3);
            notifi_toggle = findViewById(R.id.notifi_toggle);
            charging_toggle = findViewById(R.id.charging_toggle);

            // Both switches are set from the stored values before their listeners are attached, so
            // this initial setChecked writes nothing and sends no message; a missing key counts as
            // on.
            if (share.getBoolean("NOTIFICATION_ON", true))
                notifi_toggle.setChecked(true);
            else
                notifi_toggle.setChecked(false);

            if (share.getBoolean("CHARGING_SCREEN", true))
                charging_toggle.setChecked(true);
            else
                charging_toggle.setChecked(false);


            /*-- Listeners --*/
            notifi_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Each change commits the flag synchronously and then sends the same message 4
                    // through pfrag in both branches, so the new on or off state is carried only
                    // by NOTIFICATION_ON, not by the message.
                    if (b) {
                        editor = share
                                .edit();
                        editor.putBoolean("NOTIFICATION_ON", true);
                        editor.commit();

                      pfrag.sendServiceMessage(4);


                    }else {
                        editor = share
                                .edit();
                        editor.putBoolean("NOTIFICATION_ON", false);
                        editor.commit();
                        pfrag.sendServiceMessage(4);


                    }
                }
            });

            charging_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only stores CHARGING_SCREEN; unlike the notification switch it sends no
                    // message, so the change has effect only where that flag is read later.
                    if (b) {
                        editor = share
                                .edit();
                        editor.putBoolean("CHARGING_SCREEN", true);
                        editor.commit();
                    } else {
                        editor = share
                                .edit();
                        editor.putBoolean("CHARGING_SCREEN", false);
                        editor.commit();
                    }
                }
            });

                /*-- Set Font Family on Views --*/
            lbl_adfree.setTypeface(font_type);
            lbl_adconsent.setTypeface(font_type);
            lbl_shareapp.setTypeface(font_type);
            lbl_rateus.setTypeface(font_type);
            lbl_privacy.setTypeface(font_type);
            lbl_license.setTypeface(font_type);

            String app_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // EEA_USER defaults to false, so until it is stored the consent row and the divider
            // below it stay hidden.
            is_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);

            /*-- Set AdMob Consent view visibility --*/
            if (!is_eea_user) {
                rel_adconsent.setVisibility(View.GONE);
                view_below_adconsent.setVisibility(View.GONE);
            } else {
                rel_adconsent.setVisibility(View.VISIBLE);
                view_below_adconsent.setVisibility(View.VISIBLE);
            }

                /*-- Remove Ads(InApp) Click Listener --*/
            rel_adfree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only opens the confirmation dialog; the purchase itself starts from its BUY
                    // button.
                    ConfirmInAppDialog(SettingsActivity.this);
                }
            });

                /*-- AdMob Consent Click Listener --*/
            rel_adconsent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Consent is started only when online; an offline tap shows an error toast and
                    // changes nothing.
                    if (eu_consent_Class.isOnline(SettingsActivity.this)) {
                        eu_consent_Class.DoConsentProcess_Setting(SettingsActivity.this, setting_activity);
                    } else {
                        eu_consent_Class.ShowErrorToast(SettingsActivity.this, "Please enable your internet connection!");
                    }
                }
            });

            /*-- Share App Click Listener --*/
            rel_shareapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    eu_consent_Class.ShareApp(SettingsActivity.this);
                }
            });

            /*-- Rate App Click Listener --*/
            rel_rateus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    eu_consent_Class.RateApp(SettingsActivity.this);
                }
            });

            /*-- Privacy Policy Click Listener --*/
            rel_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PrivacyPolicyScreen();
                }
            });

            // LicenseAgreement gets its own try block because this listener runs after setview has
            // returned, outside the outer catch.
            rel_license.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        LicenseAgreement();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts BatteryUpdateInfoService with startForegroundService on Android O and later, where
     * that call is needed to start a service from the background, and with plain startService
     * before that.
     */
    private void resetService(boolean isPersistent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            startForegroundService(new Intent(this, BatteryUpdateInfoService.class));

        } else {

            startService(new Intent(this, BatteryUpdateInfoService.class));
        }
    }

    /**
     * Static so any context can open it; it inflates the rate-dialog layout and relabels it for
     * the purchase, and both buttons dismiss it before anything else happens.
     */
    public static void ConfirmInAppDialog(final Context context) {
        final Dialog conform_dialog = new Dialog(context, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.eu_consent_dialog_rate);

        final Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView dialog_text = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView dialog_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        // The font is loaded from assets again each time the dialog opens.
        final Typeface str_font = Typeface.createFromAsset(context.getAssets(), eu_consent_Helper.roboto_font_path);
        btn_yes.setTypeface(str_font);
        btn_no.setTypeface(str_font);
        dialog_text.setTypeface(str_font);
        dialog_message.setTypeface(str_font);

        dialog_text.setText("Confirm Your In-App Purchase");
        dialog_message.setText("With purchasing this item all ads from application will be removed.");
        btn_yes.setText("BUY");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
                // Uses the static setting_activity rather than context, so the purchase flow and
                // its result always go through the settings screen.
                InappProductProcess(setting_activity, eu_consent_Helper.remove_ads_sku);
            }

        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /*-- Inapp Purchase Payment Gateway Operation --*/
    private static void InappProductProcess(final Activity mContext, String productId) {

        // On success, and on response 7, which the code treats as already purchased, REMOVE_ADS is
        // saved and the ad-free row and its divider are hidden; any other failure is silent.
        // Saving REMOVE_ADS makes later AdMobConsent calls hide the ad area and makes
        // onBackPressed skip the interstitial.
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                try {
                    if (result.isSuccess()) {
                        eu_consent_Class.ShowSuccessToast(mContext, "Ads removed successfully.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

                        rel_adfree.setVisibility(View.GONE);
                        view_below_adfree.setVisibility(View.GONE);

                    } else if (result.getResponse() == 7) {
                        eu_consent_Class.ShowSuccessToast(mContext, "Item already purchased.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

                        rel_adfree.setVisibility(View.GONE);
                        view_below_adfree.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The listener is reached only after onActivityResult forwards the billing result to
        // buyHelper with the same BUY_REQUEST_CODE.
        buyHelper.launchPurchaseFlow(mContext, productId, BUY_REQUEST_CODE, mPurchaseFinishedListener, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // buyHelper is null until setview creates it, so results arriving before that get only the
        // default handling above.
        if (buyHelper == null) return;

        // A true return means the helper took the result; otherwise super is called again with the
        // same values.
        if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void PrivacyPolicyScreen() {
        Intent i = new Intent(SettingsActivity.this, eu_consent_PrivacyPolicyActivity.class);
        startActivity(i);
    }

    private void LicenseAgreement() {
        final LicensesDialog.Builder builder = new LicensesDialog.Builder(SettingsActivity.this);
        // The notices are read from the raw resource R.raw.notices; an exception while building or
        // showing is caught by the click listener.
        builder.setNotices(R.raw.notices).build().show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume so the static reference is the visible instance before
        // AdMobConsent hands it to the consent process and the native ad code uses it as a
        // context.
        activity = this;

        // onResume already runs on the UI thread, so runOnUiThread executes AdMobConsent
        // immediately instead of posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdMobConsent();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the back key, so it may show the interstitial as well; super
        // is still called afterwards and its result returned.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every resume. Ads load only when REMOVE_ADS is false, the device is online and
     * GOOGLE_PLAY_STORE_USERS_ONLY is true; EEA users also need ADS_CONSENT_SET, and without it
     * the consent process starts and no ad loads now. Example: EEA_USER true and ADS_CONSENT_SET
     * false starts DoConsentProcess; EEA_USER false with the Play Store flag true loads both ads;
     * every other combination hides the ad area.
     */
    private void AdMobConsent() {

        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!remove_ads) {

            if (eu_consent_Class.isOnline(SettingsActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadAd();
                            LoadFBNativeAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        /*-- Consent Sdk Implementation --*/
                        eu_consent_Class.DoConsentProcess(SettingsActivity.this, activity);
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
     * INVISIBLE rather than GONE, so the ad area keeps its space in the layout.
     */
    private void Hide_Ad_Layout() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Each call clears and hides the container, inflates a fresh ad view into it and requests a
     * new NativeAd; the area becomes visible only in onAdLoaded.
     */
    private void LoadFBNativeAd() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.INVISIBLE);

        // Clearing first keeps repeated resumes from stacking ad views in the container.
        fb_ad_layout.removeAllViews();

        fb_inflater = getLayoutInflater();
        fb_adView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_ad_unit, fb_ad_layout, false);
        fb_ad_layout.addView(fb_adView);

        // The ad of an earlier resume is destroyed before it is replaced.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(SettingsActivity.this, eu_consent_Helper.fb_native_id);

        // Set a listener to get notified when the ad was loaded.
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets.
                if (nativeAd == ad) {
                    Log.e("Home:", "Facebook Native Ad Media Download!");
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load.
                Log.e("Home:", "Facebook Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed.
                Log.e("Home:", "Facebook Native Ad Loaded!");

                // Ignore an ad that is not the current one.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                // fb_adView is a field reassigned on each load, so the ad is bound to the view
                // inflated most recently.
                if (fb_adView == null) {
                    return;
                }

                // The area stays INVISIBLE until here, so a failed load leaves its space empty.
                fb_ad_layout.setVisibility(View.VISIBLE);

                // Unregister last ad.
                nativeAd.unregisterView();

                // Add the AdChoices icon.
                adChoicesContainer = findViewById(R.id.ad_choices_container);
                // adChoicesView is created only once per activity and kept across later loads; the
                // container is looked up in the activity layout and the icon is added only if it
                // exists.
                if (adChoicesView == null && adChoicesContainer != null) {
                    adChoicesView = new AdChoicesView(activity, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);
                }

                // The container is hidden right after being filled, so the AdChoices icon is not
                // shown in this layout.
                adChoicesContainer.setVisibility(View.GONE);

                // Binds the ad's text and media to fb_adView and registers it for clicks through
                // FBInflateAd.
                FBInflateAd(nativeAd, fb_adView, activity);

                // The listener returns false, so touches are not consumed and the ad's own click
                // handling still runs.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.getId();
                        }
                        return false;
                    }
                });

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad was clicked.
                Log.e("Home:", "Facebook Native Ad Click!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression logged.
                Log.e("Home:", "Facebook Native Ad Logging Impression!");
            }
        });

        // Request an ad.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Static and driven only by its arguments: finds the ad views by id inside fb_adView, fills
     * them from nativeAdLocal, registers them for interaction and tags each one with the ad
     * component it shows.
     */
    public static void FBInflateAd(NativeAd nativeAdLocal, View fb_adView, Context con) {

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = fb_adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = fb_adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = fb_adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = fb_adView.findViewById(R.id.native_ad_media);

        // Every media callback only logs; inside the anonymous listener toString() is the
        // listener's own, so that string becomes the log tag.
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                // Called when the volume state changed
                Log.e(toString(), "MediaViewEvent: Volume " + volume);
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

        TextView nativeAdSocialContext = fb_adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdSponsered = fb_adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = fb_adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdSocialContext.setText(nativeAdLocal.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAdLocal.getAdCallToAction());
        // The call-to-action button is hidden with INVISIBLE, keeping its space, when the ad has
        // no call to action.
        nativeAdCallToAction.setVisibility(nativeAdLocal.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAdLocal.getAdvertiserName());
        nativeAdBody.setText(nativeAdLocal.getAdBodyText());
        nativeAdSponsered.setText(nativeAdLocal.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        // The body text is set above but its view is hidden with GONE, so only title, social
        // context, sponsored label, media and button are shown.
        nativeAdBody.setVisibility(View.GONE);
        nativeAdSponsered.setVisibility(View.VISIBLE);

        /*-- Register the CTA button to listen for clicks --*/
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);

        // Only the button in clickableViews reacts to clicks; the media and icon views are passed
        // so the library can fill them.
        nativeAdLocal.registerViewForInteraction(fb_adView, nativeAdMedia, nativeAdIcon, clickableViews);

        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

    }

    /**
     * Builds a new request and InterstitialAd on each call; the non-personalized extra npa=1 is
     * attached only when SHOW_NON_PERSONALIZE_ADS is set, otherwise a default request is used.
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
            admob_interstitial = new InterstitialAd(SettingsActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            // The listener is attached after loadAd starts; only onAdClosed acts, finishing the
            // screen, which is how back navigation completes after the interstitial was shown.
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

    @Override
    public void onBackPressed() {
        // With ads removed the screen closes at once; otherwise ShowInterstitialAd closes it
        // either directly or after the ad is dismissed.
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!remove_ads) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Finishes immediately when no interstitial was created, as when this resume hid the ad area,
     * or when it has not loaded yet; a shown ad leaves finishing to its onAdClosed listener.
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
        // Called right after finish, overridePendingTransition(0, 0) turns off the exit animation.
        overridePendingTransition(0, 0);
    }

    /*-- Releases the native ad and the static handles, so none keeps this screen alive --*/
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // Statics are cleared only if they still refer to this instance, so destroying an older
        // settings screen does not wipe handles a newer one has set; rel_adfree and
        // view_below_adfree follow setting_activity because setview sets them together.
        if (activity == this) {
            activity = null;
        }
        if (setting_activity == this) {
            setting_activity = null;
            rel_adfree = null;
            view_below_adfree = null;
        }
        super.onDestroy();
    }
}
