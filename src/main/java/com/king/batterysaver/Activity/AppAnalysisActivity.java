/*
 * Acts as a timed pass-through screen. It shows Helper.temp after 3 s, animates the root
 * background, and after 4 s opens OverheatingAppsActivity and finishes, unless back was pressed
 * first. On each resume saved preference flags and a connectivity check decide whether to load an
 * AdMob interstitial together with a native banner, start the consent process, or hide ad_layout.
 * Back clears the NextScreen flag, then shows the interstitial if one has loaded or else leaves at
 * once; closing the interstitial also leaves. Two static handles point at this instance while it
 * lives.
 */
package com.king.batterysaver.Activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.king.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

public class AppAnalysisActivity extends AppCompatActivity {

	public static Activity activity;
	/**
	 * Set in setview and cleared in onDestroy only if it still points here.
	 */
	public static Activity app_analysis_activity;
	private RelativeLayout fb_ad_layout;
	LayoutInflater fb_inflater;
	NativeBannerAd fb_banner_ad_view;
	AdChoicesView mAdChoicesView;
	private RelativeLayout mAdChoicesContainer;
	private LinearLayout mAdView;
	private boolean isAdViewAdded;

	RelativeLayout rel_main;
	TextView temp_value_txt;
	String TAG = "AppAnalysisActivity ::";

	AdRequest interstitial_adRequest;
	InterstitialAd admob_interstitial;

	/**
	 * Set true in setview; onBackPressed clears it, so the pending 4 s timer does not open the
	 * next screen after the user has left.
	 */
	boolean NextScreen;
	int i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An exception in setview is printed and the screen stays in whatever state it reached.
		try {
			setview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	private void setview() {
		setContentView(R.layout.activity_analysis);
		rel_main = findViewById(R.id.rel_main);
		NextScreen = true;
		temp_value_txt = findViewById(R.id.temp_value_txt);
		app_analysis_activity = this;
		// Posts Helper.temp_only runnables that each set the same text after 3000 ms; if temp_only
		// is 0 or less, none are posted and the layout's text stays.
		for (i = 0; i < Helper.temp_only; i = i + 1) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					temp_value_txt.setText(Helper.temp);
				}
			}, 3000);
		}
		// ofArgb needs API 21, hence the NewApi suppression; each animated ARGB value over the 90
		// s run becomes rel_main's background.
		ValueAnimator colorAnimation = ValueAnimator.ofArgb(ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.colorPrimary));
		colorAnimation.setDuration(90000);
		colorAnimation.setInterpolator(new LinearInterpolator());
		colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				rel_main.setBackgroundColor((int) animator.getAnimatedValue());
			}
		});
		colorAnimation.start();


		// At 4000 ms, one second after the text updates, the next screen is opened if NextScreen
		// still allows it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				OverheatingAppsScreen();
			}
		}, 4000);
	}

	private void OverheatingAppsScreen() {
		if (NextScreen) {
			// finish keeps back on the next screen from returning here, and the zero transitions
			// make the switch without animation.
			startActivity(new Intent(AppAnalysisActivity.this, OverheatingAppsActivity.class));
			finish();
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
			activity = this;
			runOnUiThread(new Runnable() {
				public void run() {
					AdMobConsent();
				}
			});
		} catch (Exception ex) {
			ex.toString();
		}
	}

	/**
	 * Uses the same flag chain as the banner decision, but the passing branches load an
	 * interstitial as well as the banner. The consent branch and the hidden branches leave
	 * admob_interstitial unset, and back then leaves directly.
	 */
	private void AdMobConsent() {
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
			if (eu_consent_Class.isOnline(this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
						if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
							LoadAd();
							LoadFBNativeBannerAd();
						} else {
							Hide_Ad_Layout();
						}
					} else {
						eu_consent_Class.DoConsentProcess(this, activity);
					}
				} else {
					if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
						LoadAd();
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

	private void Hide_Ad_Layout() {
		fb_ad_layout = findViewById(R.id.ad_layout);
		fb_ad_layout.setVisibility(View.INVISIBLE);
	}

	private void LoadAd() {
		try {
			Bundle extras = new Bundle();
			// The "npa" extra is attached only when SHOW_NON_PERSONALIZE_ADS is true; otherwise a
			// plain request is built.
			extras.putString("npa", "1");

			if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
				interstitial_adRequest = new AdRequest.Builder()
						.addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();
			} else {
				interstitial_adRequest = new AdRequest.Builder().build();
			}
			// Each resume builds a new interstitial and drops the reference to the previous one.
			admob_interstitial = new InterstitialAd(AppAnalysisActivity.this);
			admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
			admob_interstitial.loadAd(interstitial_adRequest);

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
					// Closing the interstitial is the point where the screen leaves, so
					// onBackPressed does not finish on its own when an ad is shown.
					BackScreen();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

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
		fb_inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mAdView = (LinearLayout) fb_inflater.inflate(R.layout.fb_native_banner_ad_unit, fb_ad_layout, false);
		mAdChoicesContainer = mAdView.findViewById(R.id.ad_choices_container);
		fb_banner_ad_view = new NativeBannerAd(this, eu_consent_Helper.fb_native_banner_id);
		NativeAdListener nativeAdListener = new NativeAdListener() {
			@Override
			public void onMediaDownloaded(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError adError) {

			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Callbacks from a banner that a later resume replaced are dropped.
				if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
					return;
				}

				// The flag is cleared for each new unit, so each loaded unit is attached to
				// ad_layout once.
				if (!isAdViewAdded) {
					isAdViewAdded = true;
					fb_ad_layout.addView(mAdView);
				}

				// Unregister last ad
				fb_banner_ad_view.unregisterView();

				// Add the AdChoicesView
				if (mAdChoicesView == null) {
					// mAdChoicesView is nulled for each new banner, so each banner gets one
					// AdChoices view at index 0.
					mAdChoicesView = new AdChoicesView(activity, fb_banner_ad_view, true);
					mAdChoicesContainer.addView(mAdChoicesView, 0);
				}

				// Hide the AdChoicesView
				mAdChoicesContainer.setVisibility(View.GONE);

				// Inflate Native Banner Ad into Container
				NativeBannerInflateAd(fb_banner_ad_view, mAdView, activity);

				fb_banner_ad_view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent me) {
						if (me.getAction() == MotionEvent.ACTION_DOWN) {
							v.getId();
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
		};
		fb_banner_ad_view.setAdListener(nativeAdListener);

		// load the ad
		fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
	}

	/**
	 * Fills the unit's text views from the ad, hides the call-to-action button when the ad has
	 * none, and registers only that button as clickable along with the icon view.
	 */
	private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd, View adView, Context context) {
		TextView txt_AdTitle = adView.findViewById(R.id.native_ad_title);
		TextView txt_AdSocialContext = adView.findViewById(R.id.native_ad_social_context);
		TextView txt_AdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
		AdIconView adIconView = adView.findViewById(R.id.native_icon_view);
		Button btn_AdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
		btn_AdCallToAction.setText(nativeBannerAd.getAdCallToAction());
		btn_AdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

		txt_AdTitle.setText(nativeBannerAd.getAdvertiserName());
		txt_AdSocialContext.setText(nativeBannerAd.getAdSocialContext());
		txt_AdSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

		List<View> clickableViews = new ArrayList<>();
		clickableViews.add(btn_AdCallToAction);

		nativeBannerAd.registerViewForInteraction(adView, adIconView, clickableViews);
	}

	@Override
	public void onBackPressed() {
		// NextScreen is cleared first so the 4 s timer cannot open OverheatingAppsActivity after
		// this point.
		NextScreen = false;
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
			ShowInterstitialAd();
		} else {
			BackScreen();
		}
	}

	private void ShowInterstitialAd() {
		// Leaves directly when no interstitial was built or it has not finished loading; only a
		// shown ad defers leaving to onAdClosed.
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
		overridePendingTransition(0, 0);
	}

	// Releases the banner ad and the static handles, so none keeps this screen alive.
	@Override
	protected void onDestroy() {
		if (fb_banner_ad_view != null) {
			fb_banner_ad_view.destroy();
		}
		// Each handle is cleared only if it still points here, so a newer instance keeps its own.
		if (activity == this) {
			activity = null;
		}
		if (app_analysis_activity == this) {
			app_analysis_activity = null;
		}
		super.onDestroy();
	}
}
