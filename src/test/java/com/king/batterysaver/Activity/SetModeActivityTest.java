/*
 * Drives the saver-mode screen and the custom-mode editor and checks what they write to default
 * shared preferences. SAVER_MODE is 2 after choosing sleep and 3 after saving a custom mode; the
 * editor writes CUSTOME_WIFI_ON and CUSTOME_BRIGHTNESS_ON. The tick boxes on SetModeActivity must
 * follow the stored mode, also after a dialog is declined and after returning from the editor.
 */
package com.king.batterysaver.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.king.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetModeActivityTest {

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void sleepIsStoredOnYesAndNoRestoresTheStoredTicks() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.btn_modes).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        SetModeActivity modes = Robolectric.buildActivity(SetModeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Sleep asks for confirmation; yes stores mode 2 and ticks only sleep.
        modes.findViewById(R.id.r_sleep_set).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
        // A default of 0 makes the check fail if nothing was stored.
        assertEquals(2, prefs.getInt("SAVER_MODE", 0));
        assertTicks(modes, false, true, false);

        // The tap ticks saving at once; declining must put the ticks back to the stored sleep
        // mode.
        modes.findViewById(R.id.check_saving).performClick();
        assertTrue(((CheckBox) modes.findViewById(R.id.check_saving)).isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_no).performClick();
        assertEquals(2, prefs.getInt("SAVER_MODE", 0));
        assertTicks(modes, false, true, false);
    }

    @Test
    public void customModeStoresItsChoicesAndTheMode() {
        ActivityController<SetModeActivity> modes = Robolectric.buildActivity(SetModeActivity.class).setup();
        modes.get().findViewById(R.id.r_custome_set).performClick();
        Intent next = shadowOf(modes.get()).getNextStartedActivity();
        assertEquals(SetCustomModeActivity.class.getName(), next.getComponent().getClassName());
        // Paused like a screen left behind, so the resume below must show the newly stored mode.
        modes.pause();
        SetCustomModeActivity custom = Robolectric.buildActivity(SetCustomModeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        custom.findViewById(R.id.r_wifi).performClick();
        assertFalse(((SwitchCompat) custom.findViewById(R.id.switch_wifi_value)).isChecked());
        // A default of 1 makes the check fail unless the tap wrote 0.
        assertEquals(0, prefs.getInt("CUSTOME_WIFI_ON", 1));

        custom.findViewById(R.id.r_brightness).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // measure(0, 0) is an unspecified spec of size 0; together with layout it creates the view
        // holders, so position 2 can be found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Both the stored index and the shown label come from position 2 of pref_brightness_value.
        assertEquals(2, prefs.getInt("CUSTOME_BRIGHTNESS_ON", 0));
        assertEquals(custom.getResources().getStringArray(R.array.pref_brightness_value)[2],
                ((TextView) custom.findViewById(R.id.txt_brightness_value)).getText().toString());

        // Saving from the menu stores mode 3 and closes the editor.
        shadowOf(custom).clickMenuItem(R.id.set_mode);
        assertEquals(3, prefs.getInt("SAVER_MODE", 0));
        assertTrue(custom.isFinishing());
        modes.resume();
        assertTicks(modes.get(), false, false, true);
    }

    private static void assertTicks(SetModeActivity modes, boolean saving, boolean sleep, boolean custom) {
        assertEquals(saving, ((CheckBox) modes.findViewById(R.id.check_saving)).isChecked());
        assertEquals(sleep, ((CheckBox) modes.findViewById(R.id.check_sleep)).isChecked());
        assertEquals(custom, ((CheckBox) modes.findViewById(R.id.check_custome)).isChecked());
    }
}
