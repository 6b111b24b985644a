/*
 * Hosts a settings fragment in content_frame under a toolbar titled "Alert Update", and routes the
 * menu and back actions to that fragment or to finishing the screen. On each resume a chain of
 * saved preference flags and a connectivity check decides whether to load a native banner into
 * ad_layout, start the consent process, or hide ad_layout. Loading resets the ad views, and the
 * ad's load callback then attaches and fills them. The static activity handle is set on resume and
 * is read by that callback, so onCreate must have set the content view before any of this runs.
 */
package com.king.batterysaver.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.king.batterysaver.Notification.Fragment_settings;
import com.king.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

public class AlertUpdateActivity extends AppCompatActivity {

	/**
	 * Created in onCreate; the delete menu item and the back dialog's Yes button both call
	 * delete() on it, so neither can run before onCreate.
	 */
	private Fragment_settings fragment;

	ActionBar actionBar;
	TextView txt_actionTitle;
	/**
	 * Reassigned on every resume and cleared on destroy only if it still points here; the banner
	 * callback and the consent process receive it.
	 */
	public static Activity activity;

	LayoutInflater fb_inflater;
	NativeBannerAd fb_banner_ad_view;
	AdChoicesView mAdChoicesView;
	private RelativeLayout fb_ad_layout;
	private RelativeLayout mAdChoicesContainer;
	private LinearLayout mAdView;
	/**
	 * True once mAdView is attached to ad_layout for the current banner; each load resets it to
	 * false.
	 */
	private boolean isAdViewAdded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_settings);

		setUpActionBar();

		// replace leaves this fragment as the only one in content_frame; on recreation a new
		// instance replaces whatever was restored there.
		fragment = new Fragment_settings();
		getFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
	}

	private void setUpActionBar() {
		Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
		txt_actionTitle = findViewById(R.id.toolbar_title);

		txt_actionTitle.setText("Alert Update");
		txt_actionTitle.setTextColor(Color.WHITE);

		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();

		// The built-in title is hidden so only txt_actionTitle shows text, and the up arrow
		// arrives as android.R.id.home.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.alarm_item_context, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up goes through onBackPressed, so it shows the same prompt as the back key; done
		// finishes with no prompt. Each case still returns the superclass result.
		switch (item.getItemId()) {
		case android.R.id.home:
			// Go up
			onBackPressed();
			break;
		case R.id.delete_alarm:
			fragment.delete();
			break;
		case R.id.done_alarm:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// With the flag set, Yes calls fragment.delete() without finishing here, and No only
		// dismisses the dialog, so the screen stays.
		if (Helper.EXTRA_ALARM_NEW) {
			new AlertDialog.Builder(this)
					.setTitle("Data Not Set")
					.setMessage("are you sure you want to exit?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								@TargetApi(21)
								public void onClick(DialogInterface dialog,
										int whichButton) {
									fragment.delete();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
								}
							})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.create().show();
		} else {
			finish();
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
	 * A banner loads only when REMOVE_ADS is false, the device is online and
	 * GOOGLE_PLAY_STORE_USERS_ONLY is true. For an EEA user ADS_CONSENT_SET must also be true; if
	 * it is not, the consent process starts and ad_layout is left as it was. Example: a non-EEA
	 * user who is online with the last flag true gets a banner, and the same user offline gets a
	 * hidden layout.
	 */
	private void AdMobConsent() {
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
			if (eu_consent_Class.isOnline(this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
						if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
							LoadFBNativeBannerAd();
						} else {
							Hide_Ad_Layout();
						}
					} else {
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

	private void Hide_Ad_Layout() {
		fb_ad_layout = findViewById(R.id.ad_layout);
		// INVISIBLE keeps the layout's space, so the screen does not shift when the ad is hidden.
		fb_ad_layout.setVisibility(View.INVISIBLE);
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
		// Passing the parent with attachToRoot false gives the unit ad_layout's layout params
		// without attaching it; onAdLoaded attaches it.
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
				// A callback from an ad that a later resume destroyed and replaced is ignored, so
				// a stale ad never fills the new unit.
				if (fb_banner_ad_view == null || fb_banner_ad_view != ad) {
					return;
				}

				// The flag is cleared for each new unit, so ad_layout receives each loaded unit
				// once.
				if (!isAdViewAdded) {
					isAdViewAdded = true;
					fb_ad_layout.addView(mAdView);
				}

				// Unregister last ad
				fb_banner_ad_view.unregisterView();

				// Add the AdChoicesView
				if (mAdChoicesView == null) {
					// Created once per unit, because mAdChoicesView is nulled with each new load.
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
						// Returning false leaves the touch unconsumed, so the ad's own click
						// handling still runs.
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
		// The listener is set before loadAd, so a fast load still reaches onAdLoaded.
		fb_banner_ad_view.setAdListener(nativeAdListener);

		// load the ad
		fb_banner_ad_view.loadAd(NativeAdBase.MediaCacheFlag.ALL);
	}

	/**
	 * Copies the advertiser name, social context, sponsored label and call-to-action text into the
	 * unit. It then registers the unit with the icon view and with the call-to-action button as
	 * the only clickable view. A missing call to action leaves the button INVISIBLE, so the row
	 * layout keeps its size.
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

	// Releases the banner ad and the static handle, so neither keeps this screen alive.
	@Override
	protected void onDestroy() {
		if (fb_banner_ad_view != null) {
			fb_banner_ad_view.destroy();
		}
		// The check keeps a newer instance's handle from being cleared by an older instance's
		// destroy.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

}
