/*
 * Opens screens after the launcher and checks the consent dialog, the ad layout and the Settings
 * consent row. The device locale is either in the EEA (de-rDE) or the default one, and the device
 * is online or offline, with or without REMOVE_ADS. Answers are read back from FastSave under
 * SHOW_NON_PERSONALIZE_ADS and ADS_CONSENT_SET. The last test puts a loaded ad into four screens
 * by reflection and checks that back shows it instead of leaving.
 */
package com.king.batterysaver.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.InterstitialAd;
import com.king.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The consent rule every screen follows, seen on the saver-mode screen and in Settings, and back
 * with a loaded interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * The starting network is kept so a test can go offline by setting null and come back by
     * restoring it.
     */
    private final ConnectivityManager connectivity = (ConnectivityManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    private final NetworkInfo network = connectivity.getActiveNetworkInfo();

    @Test
    @Config(qualifiers = "de-rDE")
    public void eeaUserIsAskedOnceAndNoMeansNonPersonalisedAds() {
        Activity modes = open(SetModeActivity.class);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // Answering no stores the non-personalised choice and marks consent as set.
        consent.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertTrue(saved("SHOW_NON_PERSONALIZE_ADS"));
        assertTrue(saved("ADS_CONSENT_SET"));

        modes = open(SetModeActivity.class);
        // Still a single shown dialog after the second open: once consent is stored the screen
        // does not ask again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNotEquals(View.VISIBLE, modes.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void offlineOrAdsRemovedHideAdsWithoutAsking() {
        // With no active network, no dialog appears even inside the EEA.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertAdsHiddenWithoutAsking(open(SetModeActivity.class));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Back online, but with ads removed the dialog is skipped as well.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertAdsHiddenWithoutAsking(open(SetModeActivity.class));
    }

    @Test
    public void userOutsideTheEeaIsNotAskedAndSeesNoConsentRow() {
        assertAdsHiddenWithoutAsking(open(SetModeActivity.class));
        // Outside the EEA the Settings row for changing consent is gone.
        assertEquals(View.GONE, open(SettingsActivity.class)
                .findViewById(R.id.setting_rel_admobconsent).getVisibility());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void settingsConsentRowAsksAgainWhenOnline() {
        View row = open(SettingsActivity.class).findViewById(R.id.setting_rel_admobconsent);
        assertEquals(View.VISIBLE, row.getVisibility());
        // The dialog Settings shows on opening is answered first, so a dialog opened by the row
        // would raise the count.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_no).performClick();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        row.performClick();
        assertEquals("Please enable your internet connection!", ShadowToast.getTextOfLatestToast());
        // Offline, the row only shows a toast; the dialog count stays at the one answered above.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertEquals("Your ad preference has been saved.", ShadowToast.getTextOfLatestToast());
        // Yes clears the non-personalised choice saved by the earlier no.
        assertFalse(saved("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    public void backShowsALoadedInterstitialAndStaysUntilItCloses() throws Exception {
        // Sets the flag the background scan leaves behind before AppCleanActivity opens.
        Helper.fromScanBG = true;
        for (Class<? extends Activity> screen : List.of(AlertAddActivity.class, SetModeActivity.class,
                AppCleanActivity.class, AppHibernateCleanActivity.class)) {
            Activity activity = open(screen);
            boolean[] shown = {false};
            // getDeclaredField finds only fields declared on the screen class itself, so every
            // listed screen must declare admob_interstitial; setAccessible allows the write
            // whatever its visibility.
            Field ad = screen.getDeclaredField("admob_interstitial");
            ad.setAccessible(true);
            ad.set(activity, loadedInterstitial(activity, shown));
            activity.onBackPressed();
            // The class name labels the assertion, so a failure names the screen.
            assertTrue(screen.getSimpleName(), shown[0]);
            assertFalse(screen.getSimpleName(), activity.isFinishing());
        }
    }

    /** An interstitial that has loaded; showing it sets shown[0]. */
    static InterstitialAd loadedInterstitial(Context context, boolean[] shown) {
        // isLoaded always answers true and show only flips the flag; shown is a one-element array
        // because the anonymous class can capture only an effectively final local, while the
        // array's element stays writable.
        return new InterstitialAd(context) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void show() {
                shown[0] = true;
            }
        };
    }

    /** Starts the app as a user does, then the screen, and runs its posted consent check. */
    private static Activity open(Class<? extends Activity> screen) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean saved(String key) {
        return FastSave.getInstance().getBoolean(key, false);
    }

    private static void assertAdsHiddenWithoutAsking(Activity screen) {
        // ShadowDialog's list stays empty when no dialog was shown.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.ad_layout).getVisibility());
    }
}
