/*
 * Getters return null here as nothing sets them; Google Mobile Ads' view returns registered asset
 * views.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' app-install ad view: it holds the asset views the adapter fills.
 */
public class NativeAppInstallAdView extends FrameLayout {
    private View iconView, headlineView, bodyView, callToActionView, priceView, storeView, starRatingView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public View getIconView() {
        return iconView;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public View getPriceView() {
        return priceView;
    }

    public View getStoreView() {
        return storeView;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setNativeAd(NativeAd ad) {
    }
}
