/*
 * Drives the alert list screen and its edit screen together. open() taps Add or a row, checks that
 * the started intent targets the edit screen, stops the list and builds the edit screen from that
 * intent. rows() restarts the list so it shows what the edit screen left behind. JUnit makes a new
 * instance per test, so each test gets its own list controller.
 */
package com.king.batterysaver.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.king.batterysaver.Activity.AlertAddActivity;
import com.king.batterysaver.Activity.AlertUpdateActivity;
import com.king.batterysaver.Activity.Helper;
import com.king.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    private final ActivityController<AlertAddActivity> alerts =
            Robolectric.buildActivity(AlertAddActivity.class).setup();

    @Test
    public void addedAlertIsSetAndListed() {
        AlertUpdateActivity update = open(-1);
        assertTrue(Helper.EXTRA_ALARM_NEW);
        ((Spinner) update.findViewById(R.id.alert_spinner_kind)).setSelection(1);
        // The spinner's selection reaches its listener through the main looper, so this idle lets
        // it run before the threshold and switch are set.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) update.findViewById(R.id.alert_edt_threshold)).setText("20");
        ((Switch) update.findViewById(R.id.alert_switch_on)).setChecked(true);
        update.onBackPressed();
        assertTrue(update.isFinishing());

        // Kind index 1 with threshold 20 and the switch on is listed as this text in row 0.
        assertEquals("Charge drops 20% - On", rows().getAdapter().getItem(0));
    }

    @Test
    public void unsetAlertAndDeletedAlertAreRemoved() {
        AlertUpdateActivity update = open(-1);
        update.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Data Not Set", shadowOf(dialog).getTitle().toString());
        // Confirming the dialog closes the edit screen without keeping the unset alert, as the
        // empty list below shows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(update.isFinishing());
        assertEquals(0, rows().getCount());

        // An alert added and not backed out of stays in the list as row 0, which the next call
        // opens for editing.
        open(-1);
        update = open(0);
        shadowOf(update).clickMenuItem(R.id.delete_alarm);
        assertTrue(update.isFinishing());
        assertEquals(0, rows().getCount());
    }

    /** Taps "Add Alert" (row -1) or a row, and opens the edit screen it starts. */
    private AlertUpdateActivity open(int row) {
        if (row < 0)
            alerts.get().findViewById(R.id.alerts_btn_add).performClick();
        else
            shadowOf(rows()).performItemClick(row);
        Intent next = shadowOf(alerts.get()).getNextStartedActivity();
        assertEquals(AlertUpdateActivity.class.getName(), next.getComponent().getClassName());
        // Moves the list through pause and stop, as when the new screen covers it, so rows() can
        // restart it later.
        alerts.pause().stop();
        return Robolectric.buildActivity(AlertUpdateActivity.class, next).setup().get();
    }

    private ListView rows() {
        alerts.restart().resume();
        return (ListView) alerts.get().findViewById(R.id.alerts_list);
    }
}
