/*
 * Builds its layout in code: a padded TextView holding the policy text inside a ScrollView, so
 * long text can scroll, under an action bar titled Privacy Policy whose up arrow acts like back.
 */
package com.king.batterysaver.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the app's privacy policy.
 */
public class eu_consent_PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView policy_txt = new TextView(this);
        // 16 dp turned into pixels: density 2.0 gives 32 px and density 3.0 gives 48 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        policy_txt.setPadding(padding, padding, padding, padding);
        policy_txt.setText("Privacy Policy\n\n"
                + "What the app reads: which apps you used in the last two days (usage access) and the list of "
                + "installed apps, to find the apps that drain the battery, and the battery's level, temperature "
                + "and health, for its alerts. This stays on your device.\n\n"
                + "What the app does: it stops background apps that you choose or that it lists for cooling.\n\n"
                + "Ads: unless you buy Remove Ads, the app shows ads from AdMob (Google) and Audience Network "
                + "(Facebook). In the EEA you choose whether these ads may be personalised; you can change it in "
                + "Settings.");
        ScrollView scroll_view = new ScrollView(this);
        scroll_view.addView(policy_txt);
        setContentView(scroll_view);
        getSupportActionBar().setTitle("Privacy Policy");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home, and treating it as back returns to whichever
        // screen opened this one; super still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
