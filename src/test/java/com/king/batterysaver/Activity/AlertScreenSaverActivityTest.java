/*
 * Opens the alert screen for each channel id and checks the text it shows, what its close and
 * optimise buttons do, and that it closes by itself. Every case passes the reading "15%" in
 * txt_detail. The full-charge case therefore also proves that the charged alert ignores the passed
 * reading.
 */
package com.king.batterysaver.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.king.batterysaver.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlertScreenSaverActivityTest {

    @Test
    public void lowBatteryShowsTheReadingAndCloses() {
        AlertScreenSaverActivity alert = open(AlertScreenSaverActivity.CHAN_ID_A_CDROP);
        assertEquals("15%", text(alert, R.id.bat_status));
        assertEquals("LOW BATTERY", text(alert, R.id.bat_status_detail));
        alert.findViewById(R.id.rel_close_btn).performClick();
        assertTrue(alert.isFinishing());
    }

    @Test
    public void fullyChargedShowsFullAndOptimiseOpensHome() {
        // open passes "15%", yet the charged alert must show "100%".
        AlertScreenSaverActivity alert = open(AlertScreenSaverActivity.CHAN_ID_A_CHARGED);
        assertEquals("100%", text(alert, R.id.bat_status));
        assertEquals("FULLY CHARGED BATTERY", text(alert, R.id.bat_status_detail));
        alert.findViewById(R.id.rel_opt_btn).performClick();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closesItselfAfterThirtySeconds() {
        AlertScreenSaverActivity alert = open(AlertScreenSaverActivity.CHAN_ID_A_CDROP);
        // Moves the main looper clock on. The alert is still up at 29 s and finishing one second
        // later, so the self-close delay is over 29 s and at most 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(alert.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(alert.isFinishing());
    }

    private static AlertScreenSaverActivity open(String id) {
        // "id" picks the alert kind; txt_detail is the reading the low-battery alert shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertScreenSaverActivity.class)
                .putExtra("id", id).putExtra("txt_detail", "15%");
        return Robolectric.buildActivity(AlertScreenSaverActivity.class, intent).setup().get();
    }

    private static String text(AlertScreenSaverActivity alert, int id) {
        return ((TextView) alert.findViewById(id)).getText().toString();
    }
}
