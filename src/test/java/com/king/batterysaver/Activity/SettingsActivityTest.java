/*
 * Opens SettingsActivity and checks the purchase row against billing answers set through
 * IabHelper.setPurchaseResponse. It also checks the intents the share, rate and privacy rows
 * start, the licence dialog, and the stored value of the charging toggle. The purchase answer is
 * static, so unpaid resets it after every test. The row reads REMOVE_ADS in FastSave, and a
 * successful purchase writes it.
 */
package com.king.batterysaver.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.king.batterysaver.R;
import com.king.batterysaver.inapp.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The app id that the share text and the rate link must carry.
     */
    private static final String PACKAGE = "com.king.batterysaver";

    @After
    public void unpaid() {
        // Resets to billing unavailable so a paid answer from one test does not carry into the
        // next.
        IabHelper.setPurchaseResponse(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
    }

    @Test
    public void removeAdsStaysUnpaidUntilBillingSaysPaidOrOwned() {
        SettingsActivity settings = open();
        View row = settings.findViewById(R.id.setting_rel_adfree);
        // With the answer the reset leaves, nothing is bought and the row stays.
        buy(row);
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.VISIBLE, row.getVisibility());

        // An OK answer stores REMOVE_ADS and hides the row.
        IabHelper.setPurchaseResponse(IabHelper.BILLING_RESPONSE_RESULT_OK);
        buy(row);
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.GONE, row.getVisibility());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        // Answer 7 must give the already-purchased toast and the same result as a purchase.
        IabHelper.setPurchaseResponse(7);
        // A fresh screen, since the old one already hid its row.
        row = open().findViewById(R.id.setting_rel_adfree);
        buy(row);
        assertEquals("Item already purchased.", ShadowToast.getTextOfLatestToast());
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void shareRatePrivacyAndLicenceRowsOpenTheirScreens() {
        SettingsActivity settings = open();

        settings.findViewById(R.id.setting_rel_shareapp).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=" + PACKAGE));

        settings.findViewById(R.id.setting_rel_rateus).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens the market details URI for this package.
        assertEquals("market://details?id=" + PACKAGE, rate.getDataString());

        settings.findViewById(R.id.setting_rel_privacy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(eu_consent_PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        ViewGroup content = Robolectric.buildActivity(eu_consent_PrivacyPolicyActivity.class, privacy)
                .setup().get().findViewById(android.R.id.content);
        // The policy text is the first child of the first child of the content view.
        TextView policy = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(policy.getText().toString().contains("AdMob"));

        settings.findViewById(R.id.setting_rel_license).performClick();
        // The licence dialog appears only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog licences = ShadowDialog.getLatestDialog();
        assertTrue(licences != null && licences.isShowing());
    }

    @Test
    public void chargingToggleStoresItsState() {
        // One tap turns CHARGING_SCREEN off; a default of true makes the check fail if nothing was
        // stored.
        open().findViewById(R.id.charging_toggle).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("CHARGING_SCREEN", true));
    }

    private static SettingsActivity open() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** Taps Remove Ads and BUY in its confirm dialog. */
    private static void buy(View row) {
        row.performClick();
        // The consent dialog uses the same yes-button id, so the BUY label confirms this is the
        // purchase dialog.
        Button yes = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes);
        assertEquals("BUY", yes.getText().toString());
        yes.performClick();
    }
}
