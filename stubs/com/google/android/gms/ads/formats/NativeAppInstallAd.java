package com.google.android.gms.ads.formats;

/**
 * Stand-in for Google Mobile Ads' app-install native ad, as far as the app's list adapter reads it.
 */
public abstract class NativeAppInstallAd extends NativeAd {
    public abstract NativeAd.Image getIcon();

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getPrice();

    public abstract CharSequence getStore();

    public abstract Double getStarRating();
}
