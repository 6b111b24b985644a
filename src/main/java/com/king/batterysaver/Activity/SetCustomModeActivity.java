/*
 * Lets the user set up a custom saver profile. Rows and switches flip on/off int flags, and
 * dialogs store list positions for brightness, stand-by and ringer, all in the default
 * SharedPreferences. The "set mode" menu item then stores 3 under SAVER_MODE and closes the
 * screen. onCreate binds the views, wires the clicks and then copies the stored values into them.
 * onResume publishes the static activity handle and runs the ad checks, which either hide the ad
 * area or load a native banner ad whose listener fills the inflated unit. The ad code uses that
 * handle as its Context, and onDestroy clears it.
 */
package com.king.batterysaver.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.king.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

public class SetCustomModeActivity extends AppCompatActivity {

    // Call Back Class
    public static Activity activity = null;

    // Pref
    SharedPreferences share;
    /**
     * Reused by every write. Each write takes a fresh editor from share and calls commit(), so the
     * value is on disk before the method returns.
     */
    SharedPreferences.Editor editor;

    // Pref Key
    int CUSTOME_WIFI_ON, CUSTOME_BLUETOOTH_ON, CUSTOME_MOBILE_DATA_ON,
    CUSTOME_BRIGHTNESS_ON, CUSTOME_STAND_BY_ON, CUSTOME_MUTE_ON;

    // Set Default Title
    TextView txt_actionTitle;
    /**
     * Show the label of the stored list position for brightness, stand-by and ringer.
     */
    TextView txt_brightness_value , txt_stand_by_value, txt_ring_value;
    /**
     * Their checked state mirrors the persisted 0/1 flags. They are set only through setChecked
     * from the toggle methods or Set_Default_Value.
     */
    SwitchCompat switch_wifi_value, switch_bluetooth_value,switch_mobile_data_value;
    /**
     * Whole rows act as tap targets, and each one leads to the same handler as its switch or
     * dialog.
     */
    RelativeLayout r_wifi, r_bluetooth, r_mobile_data, r_brightness, r_stand_by, r_mute;
    // Set Actionbar
    ActionBar actionBar;

    // Banner Ad
    LayoutInflater fb_inflater;
    /**
     * Guards against adding the inflated ad unit to the container twice. It is reset before each
     * new load.
     */
    private boolean isAdViewAdded;
    private RelativeLayout fb_ad_layout, mAdChoicesContainer;
    private LinearLayout mAdView;
    NativeBannerAd fb_banner_ad_view;
    AdChoicesView mAdChoicesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_custom_mode);
        setUpActionBar();

        // Set Pref
        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        r_wifi = findViewById(R.id.r_wifi);
        r_bluetooth = findViewById(R.id.r_bluetooth);
        r_mobile_data = findViewById(R.id.r_mobile_data);
        r_brightness = findViewById(R.id.r_brightness);
        r_stand_by = findViewById(R.id.r_stand_by);
        r_mute = findViewById(R.id.r_mute);

        // Set Text View
        txt_brightness_value =  findViewById(R.id.txt_brightness_value);
        txt_stand_by_value = findViewById(R.id.txt_stand_by_value);
        txt_ring_value = findViewById(R.id.txt_ring_value);

        // Switch
        switch_wifi_value = findViewById(R.id.switch_wifi_value);
        switch_bluetooth_value = findViewById(R.id.switch_bluetooth_value);
        switch_mobile_data_value = findViewById(R.id.switch_mobile_data_value);

        // Onclick
        r_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifi_On_Off();
            }
        });
        r_bluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bluetooth_On_Off();
            }
        });

        r_mobile_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile_data_On_Off();
            }
        });
        r_brightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set_brightness();
            }
        });
        r_stand_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set_stand_by();
            }
        });
        r_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set_Ringer();
            }
        });
        // A switch flips itself before this runs. The toggle method then sets it from the stored
        // flag, so the switch and the preference end up agreeing.
        switch_wifi_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifi_On_Off();
            }
        });
        switch_bluetooth_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bluetooth_On_Off();
            }
        });

        switch_mobile_data_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile_data_On_Off();
            }
        });
    // Must run after the findViewById calls above, because it writes into those views.
    Set_Default_Value();
    }

    /**
     * Commits before finish() so the SAVER_MODE value is already stored when the screen closes.
     * Custom flag changes were saved earlier, as each one was made.
     */
    private void SaveAndFinish(){
        editor = share.edit();
        editor.putInt("SAVER_MODE", 3);
        editor.commit();
        finish();
    }
    /**
     * The defaults here must match those in the toggle methods: Wi-Fi 1, Bluetooth 0 and mobile
     * data 1. Otherwise a first tap would flip from a different state than the one shown. Any
     * nonzero flag shows as checked.
     */
    private void Set_Default_Value() {

        CUSTOME_WIFI_ON = share.getInt("CUSTOME_WIFI_ON", 1);
        if (CUSTOME_WIFI_ON == 0) {
            switch_wifi_value.setChecked(false);
        } else {
            switch_wifi_value.setChecked(true);
        }

        CUSTOME_BLUETOOTH_ON = share.getInt("CUSTOME_BLUETOOTH_ON", 0);
        if (CUSTOME_BLUETOOTH_ON == 0) {
            switch_bluetooth_value.setChecked(false);
        } else {
            switch_bluetooth_value.setChecked(true);
        }

        CUSTOME_MOBILE_DATA_ON = share.getInt("CUSTOME_MOBILE_DATA_ON", 1);
        if (CUSTOME_MOBILE_DATA_ON == 0) {
            switch_mobile_data_value.setChecked(false);
        } else {
            switch_mobile_data_value.setChecked(true);
        }

        CUSTOME_MUTE_ON = share.getInt("CUSTOME_MUTE_ON" , 0);
        String[] items = getResources().getStringArray(R.array.pref_ringing_value);
        // The stored value is used directly as an array index. For example, a stored 2 shows
        // items[2]. A value at or past the array's length would throw
        // ArrayIndexOutOfBoundsException.
        txt_ring_value.setText(items[CUSTOME_MUTE_ON]);

        CUSTOME_BRIGHTNESS_ON = share.getInt("CUSTOME_BRIGHTNESS_ON" , 0);
        String[] items1 = getResources().getStringArray(R.array.pref_brightness_value);
        txt_brightness_value.setText(items1[CUSTOME_BRIGHTNESS_ON]);

        CUSTOME_STAND_BY_ON = share.getInt("CUSTOME_STAND_BY_ON" , 0);
        String[] items2 = getResources().getStringArray(R.array.pref_stand_by_value);
        txt_stand_by_value.setText(items2[CUSTOME_STAND_BY_ON]);
    }

    /**
     * The decision comes from the stored flag, not the switch, so row taps and switch taps behave
     * the same. For example, a stored 1 unchecks the switch and writes 0, and a stored 0 checks it
     * and writes 1.
     */
    private void wifi_On_Off() {
        CUSTOME_WIFI_ON = share.getInt("CUSTOME_WIFI_ON", 1);
        if (CUSTOME_WIFI_ON == 0) {
            switch_wifi_value.setChecked(true);
            editor = share.edit();
            editor.putInt("CUSTOME_WIFI_ON", 1);
            editor.commit();
        } else {
            switch_wifi_value.setChecked(false);

            editor = share.edit();
            editor.putInt("CUSTOME_WIFI_ON", 0);
            editor.commit();
        }
    }

    /**
     * Same toggle as Wi-Fi but with a default of 0, so the first tap with nothing stored turns
     * Bluetooth on.
     */
    private void bluetooth_On_Off() {
        CUSTOME_BLUETOOTH_ON = share.getInt("CUSTOME_BLUETOOTH_ON", 0);
        if (CUSTOME_BLUETOOTH_ON == 0) {
            switch_bluetooth_value.setChecked(true);

            editor = share.edit();
            editor.putInt("CUSTOME_BLUETOOTH_ON", 1);
            editor.commit();
        } else {
            switch_bluetooth_value.setChecked(false);

            editor = share.edit();
            editor.putInt("CUSTOME_BLUETOOTH_ON", 0);
            editor.commit();
        }
    }

    /**
     * Same toggle with a default of 1, so the first tap with nothing stored writes 0 and unchecks
     * the switch.
     */
    private void mobile_data_On_Off() {
        CUSTOME_MOBILE_DATA_ON = share.getInt("CUSTOME_MOBILE_DATA_ON", 1);
        if (CUSTOME_MOBILE_DATA_ON == 0) {
            switch_mobile_data_value.setChecked(true);

            editor = share.edit();
            editor.putInt("CUSTOME_MOBILE_DATA_ON", 1);
            editor.commit();
        } else {
            switch_mobile_data_value.setChecked(false);

            editor = share.edit();
            editor.putInt("CUSTOME_MOBILE_DATA_ON", 0);
            editor.commit();
        }
    }

    /**
     * Nothing is written unless an item is picked. which is the zero-based position in
     * pref_brightness_value, and Set_Default_Value reads it back as an index into the same array.
     * Reordering the array therefore changes what stored values mean.
     */
    private void Set_brightness() {
        new MaterialDialog.Builder(this)
                .title("Set Brightness")
                .items(R.array.pref_brightness_value)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        txt_brightness_value.setText(text);
                        editor = share.edit();
                        editor.putInt("CUSTOME_BRIGHTNESS_ON" , which);
                        editor.commit();
                    }
                })
                .show();
    }

    /**
     * Stores the picked position of pref_stand_by_value. The label is updated right away from the
     * chosen text, so no reload is needed.
     */
    private void Set_stand_by() {
        new MaterialDialog.Builder(this)
                .title("Set Stand By Mode")
                .items(R.array.pref_stand_by_value)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        txt_stand_by_value.setText(text);
                        editor = share.edit();
                        editor.putInt("CUSTOME_STAND_BY_ON" , which);
                        editor.commit();
                    }
                })
                .show();
    }

    /**
     * Stores the picked position of pref_ringing_value under CUSTOME_MUTE_ON. Set_Default_Value
     * later uses that value to index the same array.
     */
    private void Set_Ringer() {
        new MaterialDialog.Builder(this)
                .title("Set Ringtone Mode")
                .items(R.array.pref_ringing_value)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        txt_ring_value.setText(text);
                        editor = share.edit();
                        editor.putInt("CUSTOME_MUTE_ON" , which);
                        editor.commit();
                    }
                })
                .show();
    }

    /**
     * The toolbar's own title is turned off because the custom TextView shows it.
     * getSupportActionBar is non-null only after setSupportActionBar.
     */
    private void setUpActionBar() {

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Customized Mode"); // Set default Title for mode
        txt_actionTitle.setTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    // Create Option Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setmodedone, menu);
        return true;
    }

    // Option Menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home goes through onBackPressed, which closes without writing SAVER_MODE. Only set_mode
        // saves it. Both cases still reach the super call below.
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.set_mode:
                SaveAndFinish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = SetCustomModeActivity.this;
        // onResume already runs on the UI thread, so runOnUiThread executes the check at once
        // rather than queueing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AdMobConsent();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. BackScreen calls finish again and
        // turns off the exit animation with 0,0.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen(){
        finish();
        overridePendingTransition(0,0);
    }

    // Releases the banner ad and the static handle, so neither keeps this screen alive.
    @Override
    protected void onDestroy() {
        if (fb_banner_ad_view != null) {
            fb_banner_ad_view.destroy();
        }
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * Runs on every resume. REMOVE_ADS or failing eu_consent_Class.isOnline hides the ad area. An
     * EEA_USER without ADS_CONSENT_SET starts the consent process and leaves the layout as it is.
     * In every other case the ad loads only when GOOGLE_PLAY_STORE_USERS_ONLY is true, and is
     * hidden otherwise.
     */
    private void AdMobConsent() {
        // Check Remove ads
        boolean ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!ads) {

            // check Is Online
            if (eu_consent_Class.isOnline(this)) {
                // Check For Is EEA
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
                            LoadFBNativeBannerAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        // Receives the static handle set in onResume just before this call.
                        eu_consent_Class.DoConsentProcess(this, activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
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

    /**
     * INVISIBLE keeps the space the ad area takes in the layout, unlike GONE.
     */
    private void Hide_Ad_Layout(){
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.INVISIBLE);
    }

    // Fb Native Banner Ad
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
        // Inflate Ad Layout
        fb_inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);

        mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);

        // Create Ad View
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

                // Ignores callbacks from an ad this screen no longer holds, such as one replaced
                // by a later resume before it finished loading.
                if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
                    return;
                }

                // The flag means the inflated view is added to the container at most once per
                // load.
                if (!isAdViewAdded) {
                    isAdViewAdded = true;

                    // Add the Ad view into the ad container.

                    fb_ad_layout.addView(mAdView);
                }

                // Clears any earlier view registration before NativeBannerInflateAd registers the
                // unit again.
                fb_banner_ad_view.unregisterView();

                // The choices view is created once per unit. Its container is hidden after every
                // load either way.
                if (mAdChoicesView == null) {
                    // Built with the static activity as Context. Index 0 puts it first in its
                    // container.
                    mAdChoicesView = new AdChoicesView(activity, fb_banner_ad_view, true);
                    mAdChoicesContainer.addView(mAdChoicesView, 0);
                }
                mAdChoicesContainer.setVisibility(View.GONE);


                // Fills the unit's views from the loaded ad and registers them for clicks.
                NativeBannerInflateAd(fb_banner_ad_view, mAdView, activity);

                fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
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

        });


        // load the ad
        fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);

    }

    /**
     * Copies the advertiser name, social context, sponsored label and call-to-action text into the
     * inflated unit. The button is hidden with INVISIBLE when the ad has no call to action. The
     * whole unit is registered with the icon view, and only the button is in the clickable list,
     * so only it reports clicks.
     */
    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context mContext) {

        // Get Id & Reference
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Registering with an explicit list limits ad clicks to the call-to-action button.
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

    }
}
