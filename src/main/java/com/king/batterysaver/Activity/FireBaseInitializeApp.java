/*
 * Prepares app-wide services before any screen runs: it enables multidex, starts the ad SDKs and
 * FastSave storage, records whether the installer check passed, and fills the eu_consent_Helper id
 * fields from two strings returned by native code. Activities read those FastSave flags and static
 * ids, so onCreate must finish first.
 */
package com.king.batterysaver.Activity;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.king.batterysaver.R;

import rb.exit.nativelibrary.Exit_ListActivity;

public class FireBaseInitializeApp extends MultiDexApplication {

    private static FireBaseInitializeApp fire_base_app;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files are available before onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        fire_base_app = this;

        MobileAds.initialize(getApplicationContext(), getApplicationContext().getString(R.string.admob_app_id));

        // FastSave must be initialised before the saveBoolean below and before any screen reads
        // its flags.
        FastSave.init(getApplicationContext());

        AudienceNetworkAds.initialize(getApplicationContext());

        // Check If User From Google Play Store
        boolean status = Exit_ListActivity.verifyInstallerId(getApplicationContext());
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", status);

        String id = StringAdmobCode();
        // Each native string is split on "::" and read by index: the first needs at least eight
        // fields, the second at least two, in the order assigned below.
        String[] split = id.split("::");
        eu_consent_Helper.admob_pub_id = split [0];
        eu_consent_Helper.admob_app_id = split[1];
        eu_consent_Helper.admob_banner_ad_unit = split[2];
        eu_consent_Helper.admob_interstial_ad_id = split[3];
        eu_consent_Helper.ad_mob_native_ad_id = split[4];
        eu_consent_Helper.MERCHANT_ID = split[5];
        eu_consent_Helper.Inapp_PublicKey = split [6];
        eu_consent_Helper.firebase_key = split[7];

        String fb_id = StringFBCode();
        String[] fb_split = fb_id.split("::");
        eu_consent_Helper.fb_native_banner_id = fb_split[0];
        eu_consent_Helper.fb_native_id = fb_split [1];
    }

    static {
        // Loaded when the class is initialised, before either native method can be called.
        System.loadLibrary("native-lib");
    }

    public native String StringAdmobCode();
    public native String StringFBCode();

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }
}
