/*
 * Runs BatteryUpdateInfoService against readings sent as sticky ACTION_BATTERY_CHANGED broadcasts,
 * and reads the alert screens it starts from the application's queue of started activities. Alerts
 * are saved in AlertStore before the service is created. battery() idles the main looper, so the
 * service has handled a reading before anything is read. The last test binds SettingsActivity to
 * the live service and checks its notification toggle.
 */
package com.king.batterysaver.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Switch;
import android.widget.TextView;

import com.king.batterysaver.Activity.AlertScreenSaverActivity;
import com.king.batterysaver.Activity.SettingsActivity;
import com.king.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryUpdateInfoServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AlertStore store = new AlertStore(app);

    @Test
    public void lowBatteryOpensAlertScreenOncePerCrossing() {
        addAlert(AlertScreenSaverActivity.CHAN_ID_A_CDROP, 20, true);
        Robolectric.buildService(BatteryUpdateInfoService.class).create();

        // 15% is under the 20% threshold, so this reading opens one alert screen.
        battery(15, 300, BatteryManager.BATTERY_HEALTH_GOOD, 0);
        Intent screen = shadowOf(app).getNextStartedActivity();
        // The screen is started from a service, not an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        AlertScreenSaverActivity alert = Robolectric.buildActivity(AlertScreenSaverActivity.class, screen).setup().get();
        assertEquals("15%", ((TextView) alert.findViewById(R.id.bat_status)).getText().toString());
        assertEquals("LOW BATTERY", ((TextView) alert.findViewById(R.id.bat_status_detail)).getText().toString());

        // 14% is still under 20, so no second screen opens: an alert fires when the level crosses
        // its threshold, and going back to 50% rearms it.
        assertEquals(List.of(), alertsAt(14, 300, BatteryManager.BATTERY_HEALTH_GOOD, 0));
        alertsAt(50, 300, BatteryManager.BATTERY_HEALTH_GOOD, 0);
        assertEquals(List.of("charge_drops 15%"), alertsAt(15, 300, BatteryManager.BATTERY_HEALTH_GOOD, 0));

        // With CHARGING_SCREEN false in the default preferences, the next crossing opens nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("CHARGING_SCREEN", false).commit();
        alertsAt(50, 300, BatteryManager.BATTERY_HEALTH_GOOD, 0);
        assertEquals(List.of(), alertsAt(15, 300, BatteryManager.BATTERY_HEALTH_GOOD, 0));
    }

    @Test
    public void eachKindAlertsOncePerCrossing() {
        // Thresholds are paired by index with AlertStore.KINDS, so each of the first six kinds
        // gets one enabled alert.
        int[] thresholds = {0, 20, 80, 10, 45, 0};
        for (int i = 0; i < thresholds.length; i++)
            addAlert(AlertStore.KINDS[i], thresholds[i], true);
        // A disabled alert at 90%: the first reading, 50%, is under it yet opens nothing.
        addAlert(AlertScreenSaverActivity.CHAN_ID_A_CDROP, 90, false);
        Robolectric.buildService(BatteryUpdateInfoService.class).create();

        assertEquals(List.of(), alertsAt(50, 300, BatteryManager.BATTERY_HEALTH_GOOD, 0));
        // At 100%, plugged in, 46°C and overheating, four kinds fire from one reading.
        assertEquals(Arrays.asList("charge_rises 100%", "fully_charged 100%", "health_failure Overheat", "temp_rises 46°C"),
                alertsAt(100, 460, BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_PLUGGED_AC));
        // Every value stays on the same side of each threshold as before, so nothing fires again.
        assertEquals(List.of(), alertsAt(100, 470, BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals(Arrays.asList("charge_drops 10%", "temp_drops 5°C"),
                alertsAt(10, 50, BatteryManager.BATTERY_HEALTH_GOOD, 0));
        // 9% and 4°C stay below the lows just crossed, so again nothing fires.
        assertEquals(List.of(), alertsAt(9, 40, BatteryManager.BATTERY_HEALTH_GOOD, 0));
    }

    @Test
    public void settingsToggleRemovesAndRestoresNotification() {
        battery(60, 310, BatteryManager.BATTERY_HEALTH_GOOD, 0);
        BatteryUpdateInfoService service = Robolectric.buildService(BatteryUpdateInfoService.class).create().get();
        Intent bind = new Intent(app, BatteryUpdateInfoService.class);
        // Makes a bindService call with this intent deliver the created service's binder, so the
        // settings screen talks to this service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, BatteryUpdateInfoService.class), service.onBind(bind));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Lets the posted connection callback reach the settings screen before its toggle is used.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Switch toggle = (Switch) settings.findViewById(R.id.notifi_toggle);

        toggle.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());

        toggle.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager).size());
        // The title reflects the 60% reading that was sent before the service was created.
        assertEquals("Battery 60%", shadowOf(manager).getAllNotifications().get(0)
                .extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
    }

    private void addAlert(String kind, int threshold, boolean enabled) {
        // add() returns a key that get() resolves to the new alert; the changed fields are saved
        // by update().
        AlertStore.Alert alert = store.get(store.add());
        alert.kind = kind;
        alert.threshold = threshold;
        alert.enabled = enabled;
        store.update(alert);
    }

    private void battery(int level, int temperature, int health, int plugged) {
        // Scale 100 makes the level the percent, and temperature is in tenths of a degree, so 460
        // is 46°C and 50 is 5°C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_HEALTH, health).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // Sticky broadcasts reach registered receivers through the main looper, so idling delivers
        // this reading to the service.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a reading and returns the alert screens it opened, as sorted "kind detail". */
    private List<String> alertsAt(int level, int temperature, int health, int plugged) {
        battery(level, temperature, health, plugged);
        List<String> opened = new ArrayList<>();
        // Drains the whole queue, so the next call sees only the screens opened by its own
        // reading.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; )
            opened.add(next.getStringExtra("id") + " " + next.getStringExtra("txt_detail"));
        // Sorting makes the comparison independent of the order in which the service checks
        // alerts.
        Collections.sort(opened);
        return opened;
    }
}
