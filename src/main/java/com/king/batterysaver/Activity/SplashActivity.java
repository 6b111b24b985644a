/*
 * Starts the battery service, shows the current charge and temperature each time the screen comes
 * forward, and sends each of six buttons to its screen. The two scan buttons go through
 * OpenUsageScreen, which checks usage access first, and the other four open their screens
 * directly. onResume also keeps the formatted temperature in Helper.temp and Helper.temp_only,
 * static fields that outlive this screen.
 */
package com.king.batterysaver.Activity;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.consent.ConsentInformation;
import com.king.batterysaver.Notification.BatteryUpdateInfoService;
import com.king.batterysaver.R;

import java.util.Locale;

/**
 * The launcher and home screen: the battery's level and temperature, and a button for each job.
 */
public class SplashActivity extends AppCompatActivity {

    TextView level_txt, temp_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        level_txt = findViewById(R.id.level_txt);
        temp_txt = findViewById(R.id.temp_txt);

        // Stored in FastSave under EEA_USER; a location the consent library cannot place counts as
        // EEA here.
        FastSave.getInstance().saveBoolean("EEA_USER", ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown());

        // From Android O a background service may not simply be started, so startForegroundService
        // is used, and the service must then call startForeground, which BatteryUpdateInfoService
        // does in its onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, BatteryUpdateInfoService.class));
        } else {
            startService(new Intent(this, BatteryUpdateInfoService.class));
        }

        // Cooling and scan both need usage access, so they go through OpenUsageScreen; hibernate,
        // modes, alerts and settings open at once.
        findViewById(R.id.btn_cooling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenUsageScreen(AppAnalysisActivity.class);
            }
        });
        findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenUsageScreen(ScanBGAppActivity.class);
            }
        });
        findViewById(R.id.btn_hibernate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, OverheatingHibernateActivity.class));
            }
        });
        findViewById(R.id.btn_modes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, SetModeActivity.class));
            }
        });
        findViewById(R.id.btn_alerts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, AlertAddActivity.class));
            }
        });
        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, SettingsActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Temperature comes in tenths of a degree: 385 is 38.5°C.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // registerReceiver with a null receiver registers nothing and only returns the last sticky
        // battery broadcast; it is null when none exists, and the two texts then keep their old
        // values.
        if (battery != null) {
            // Level as a percent of the scale, with integer division: level 45 of scale 100 gives
            // 45, level 150 of scale 200 gives 75, and a missing level reads as 0%.
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // Locale.US keeps a dot as the decimal mark whatever the device language, so 385
            // becomes "38.5°C".
            Helper.temp = String.format(Locale.US, "%.1f°C", temperature / 10f);
            // Integer division drops the tenths: 385 and 399 both give 38.
            Helper.temp_only = temperature / 10;
            level_txt.setText("Battery " + level + "%");
            temp_txt.setText(Helper.temp);
        }
    }

    /**
     * The scans read app usage; without usage access they find nothing, so its settings open
     * instead.
     */
    private void OpenUsageScreen(Class<?> screen) {
        AppOpsManager app_ops = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted; MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all
        // send the user to the usage access settings, and the wanted screen is not opened after
        // that.
        if (app_ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName()) == AppOpsManager.MODE_ALLOWED) {
            startActivity(new Intent(this, screen));
        } else {
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
    }
}
