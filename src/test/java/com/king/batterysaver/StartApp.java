/*
 * print walks the decor view tree depth first, skipping hidden subtrees. It prints buttons in
 * brackets and other text views plainly.
 */
package com.king.batterysaver;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.king.batterysaver.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: Robolectric starts the Application and then the launcher activity. It plays
 * only the host's part, a sticky battery broadcast, and prints what the launcher screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // The system properties battery.level and battery.temp override 76 and 312. With scale 100
        // the level is the percent, and 312 tenths is 31.2°C.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("battery.level", 76))
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("battery.temp", 312)));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("=== " + splash.getClass().getSimpleName() + " ===");
        print(splash.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view returns here, so none of its children print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button extends TextView, so this test must come first or buttons would print without
        // brackets.
        if (view instanceof Button) {
            System.out.println("[ " + ((Button) view).getText() + " ]");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
