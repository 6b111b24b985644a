/*
 * Keeps the latest battery level, temperature, health and plug state from each
 * ACTION_BATTERY_CHANGED broadcast, then refreshes the notification and checks every stored alert.
 * Alerts fire on edges: was_met remembers for each alert id whether its condition held at the last
 * broadcast, and the alert screen opens only when that turns from false to true. NOTIFICATION_ON
 * and CHARGING_SCREEN are read from the default shared preferences each time they are needed, so a
 * change applies at the next broadcast or message.
 */
package com.king.batterysaver.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.SparseBooleanArray;

import com.king.batterysaver.Activity.AlertScreenSaverActivity;
import com.king.batterysaver.R;

/**
 * Follows ACTION_BATTERY_CHANGED. While NOTIFICATION_ON it stays in the foreground with one
 * ongoing notification of the level and temperature. Each time an enabled alert's condition turns
 * true it opens AlertScreenSaverActivity, while CHARGING_SCREEN. Message 4 on its binder means the
 * settings changed.
 */
public class BatteryUpdateInfoService extends Service {

    private static final String CHANNEL_ID = "battery_info";
    private static final int NOTIFICATION_ID = 1;

    SharedPreferences share;
    AlertStore store;
    int level, temperature, health;
    boolean plugged;
    /**
     * For each alert id, whether its condition held at the last check; ids not yet seen read
     * false. It lives only in memory, so after the service is created again a condition that
     * already holds fires again at the first broadcast.
     */
    SparseBooleanArray was_met = new SparseBooleanArray();

    /**
     * The handler runs on the main looper, the same thread that runs the battery receiver, so the
     * battery fields are read and written from one thread.
     */
    final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 4 does anything: ShowNotification reads NOTIFICATION_ON again and shows
            // or removes the notification, and other codes are ignored.
            if (msg.what == 4)
                ShowNotification();
        }
    });

    BroadcastReceiver battery_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Order matters: the fields are updated before the notification is built and before
            // the alerts are compared against them.
            ReadBattery(intent);
            ShowNotification();
            CheckAlerts();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        share = PreferenceManager.getDefaultSharedPreferences(this);
        store = new AlertStore(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Battery", NotificationManager.IMPORTANCE_LOW));
        }
        // The returned intent is the current sticky battery status, read at once so the first
        // notification shows real values rather than zeros; it is null when none exists.
        Intent status = registerReceiver(battery_receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (status != null)
            ReadBattery(status);
        // Started with startForegroundService, so it must enter the foreground even when the
        // notification is off; ShowNotification then removes it.
        startForeground(NOTIFICATION_ID, BuildNotification());
        ShowNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private void ReadBattery(Intent intent) {
        // Percent of scale with integer division: level 150 of scale 200 gives 75.
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // A missing health extra counts as good, so it never triggers the health alert.
        health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        // Any nonzero plug type, whether AC, USB or wireless, counts as plugged.
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    private void ShowNotification() {
        // Defaults to on when never set. Calling startForeground again with the same id replaces
        // the notification already shown.
        if (share.getBoolean("NOTIFICATION_ON", true))
            startForeground(NOTIFICATION_ID, BuildNotification());
        else
            stopForeground(true);
    }

    private android.app.Notification BuildNotification() {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Battery " + level + "%")
                .setContentText("Temperature " + temperature / 10 + "°C")
                .setOngoing(true)
                .build();
    }

    private void CheckAlerts() {
        for (AlertStore.Alert alert : store.getAll()) {
            String detail = Reading(alert);
            // Fires only when the condition holds now, the alert is enabled, the condition did not
            // hold last time, and CHARGING_SCREEN is on, which is the default.
            if (detail != null && alert.enabled && !was_met.get(alert.id)
                    && share.getBoolean("CHARGING_SCREEN", true)) {
                startActivity(new Intent(this, AlertScreenSaverActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("id", alert.kind)
                        .putExtra("txt_detail", detail));
            }
            // Updated for every alert whether or not it is enabled or CHARGING_SCREEN is on, so an
            // alert turned on while its condition already holds waits until the condition clears
            // and holds again.
            was_met.put(alert.id, detail != null);
        }
    }

    /**
     * The reading to show when the alert's condition holds, else null. Temperatures arrive in
     * tenths of °C.
     */
    private String Reading(AlertStore.Alert alert) {
        switch (alert.kind) {
        case AlertScreenSaverActivity.CHAN_ID_A_CHARGED:
            // Holds only at exactly 100% while plugged in.
            return level == 100 && plugged ? "100%" : null;
        case AlertScreenSaverActivity.CHAN_ID_A_CDROP:
            // With threshold 20, a level of 20 or less holds and 21 does not.
            return level <= alert.threshold ? level + "%" : null;
        case AlertScreenSaverActivity.CHAN_ID_A_CRISE:
            return level >= alert.threshold ? level + "%" : null;
        case AlertScreenSaverActivity.CHAN_ID_A_TDROP:
            return temperature <= alert.threshold * 10 ? temperature / 10 + "°C" : null;
        case AlertScreenSaverActivity.CHAN_ID_A_TRISE:
            // The threshold is in whole °C and the reading in tenths, so the threshold is
            // multiplied by 10: threshold 40 against 412 tenths holds and shows "41°C".
            return temperature >= alert.threshold * 10 ? temperature / 10 + "°C" : null;
        case AlertScreenSaverActivity.CHAN_ID_A_HFAIL:
            // Good health gives null; the four named states get their own text, and any other
            // health value reads "Failure".
            switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return null;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "Overheat";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "Dead";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "Over voltage";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "Cold";
            default:
                return "Failure";
            }
        }
        // Reached only for a kind that the switch does not list.
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and closes the database so that neither outlives the service.
        unregisterReceiver(battery_receiver);
        store.close();
        super.onDestroy();
    }
}
