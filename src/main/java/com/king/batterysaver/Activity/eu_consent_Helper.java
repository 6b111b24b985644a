package com.king.batterysaver.Activity;

/**
 * Ad, billing and font constants shared by every screen. The ids are filled at start by
 * FireBaseInitializeApp from the native library.
 */
public class eu_consent_Helper {
    public static String admob_pub_id;
    public static String admob_app_id;
    public static String admob_banner_ad_unit;
    public static String admob_interstial_ad_id;
    public static String ad_mob_native_ad_id;
    public static String MERCHANT_ID;
    public static String Inapp_PublicKey;
    public static String firebase_key;
    public static String fb_native_banner_id;
    public static String fb_native_id;

    public static final String roboto_font_path = "fonts/Roboto-Regular.ttf";
    public static final String remove_ads_sku = "remove_ads";
}
