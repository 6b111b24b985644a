package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener. Nothing calls it here, since no ad loads.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
