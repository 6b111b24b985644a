/*
 * Static helpers with no state of their own: a connectivity check, short toasts, share and rate
 * intents, and the ad consent dialog. Both consent entry points build the same dialog and differ
 * only in whether a confirmation toast follows the choice. The answer goes to FastSave as two
 * booleans, SHOW_NON_PERSONALIZE_ADS and ADS_CONSENT_SET.
 */
package com.king.batterysaver.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.king.batterysaver.R;

/**
 * Ad consent, connectivity, toasts, share and rate, used by every screen and by Settings.
 */
public class eu_consent_Class {

    /**
     * True only when there is an active network and it reports connected; getActiveNetworkInfo
     * returns null when there is no default network, which gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
        return network_info != null && network_info.isConnected();
    }

    public static void ShowErrorToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void ShowSuccessToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends a plain text Play Store link to this package through the system chooser, so the user
     * picks which app shares it.
     */
    public static void ShareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Save your battery and cool your phone with this app: "
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share App"));
    }

    /**
     * The market scheme opens the store app. When no app handles it, startActivity throws
     * ActivityNotFoundException and the same page opens as a web link instead.
     */
    public static void RateApp(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Asks whether ads may be personalised. Either answer stores ADS_CONSENT_SET, so the screens
     * stop asking.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        ConsentDialog(activity, false);
    }

    /**
     * The same question opened from Settings, even when consent is already set; the choice is
     * confirmed with a toast.
     */
    public static void DoConsentProcess_Setting(Context context, Activity activity) {
        ConsentDialog(activity, true);
    }

    private static void ConsentDialog(final Activity activity, final boolean from_setting) {
        final Dialog consent_dialog = new Dialog(activity, R.style.TransparentBackground);
        consent_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        consent_dialog.setContentView(R.layout.eu_consent_dialog_rate);
        // Not cancelable, so back and outside taps do not close it; it closes only through one of
        // the two buttons, and an answer is always stored.
        consent_dialog.setCancelable(false);

        Button btn_yes = consent_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = consent_dialog.findViewById(R.id.dialog_conform_btn_no);
        ((TextView) consent_dialog.findViewById(R.id.dialog_conform_txt_header)).setText("Ad Consent");
        ((TextView) consent_dialog.findViewById(R.id.dialog_conform_txt_message)).setText(
                "This app is free because of ads from AdMob and Audience Network. May they show you ads personalised to your interests?");
        btn_yes.setText("Yes");
        btn_no.setText("No");

        // One listener serves both buttons, and the clicked view's id tells the answer.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No stores true here, for non-personalised ads, and Yes stores false.
                FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", view.getId() == R.id.dialog_conform_btn_no);
                FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
                consent_dialog.dismiss();
                // Only the Settings path confirms with a toast; the other path closes the dialog
                // without one.
                if (from_setting) {
                    ShowSuccessToast(activity, "Your ad preference has been saved.");
                }
            }
        };
        btn_yes.setOnClickListener(listener);
        btn_no.setOnClickListener(listener);
        consent_dialog.show();
    }
}
