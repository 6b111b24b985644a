/*
 * All getters give null, as nothing sets them; Google Mobile Ads returns the registered views.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads' content ad view: it holds the asset views the adapter fills.
 */
public class NativeContentAdView extends FrameLayout {
    private View headlineView, bodyView, callToActionView, advertiserView, imageView, logoView;

    public NativeContentAdView(Context context) {
        super(context);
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

    public View getAdvertiserView() {
        return advertiserView;
    }

    public View getImageView() {
        return imageView;
    }

    public View getLogoView() {
        return logoView;
    }

    public void setNativeAd(NativeAd ad) {
    }
}
