package com.king.batterysaver.Class;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * The scans add an app only when duplicateCheck returns 1, so an app used on several days is
 * listed once.
 */
public class UtillsTest {

    @Test
    public void duplicateCheckIsOneOnlyForAPackageNotYetListed() {
        ArrayList<RunningAppData> apps = new ArrayList<>();
        assertEquals(1, Utills.duplicateCheck(apps, "com.example.alpha"));
        RunningAppData alpha = new RunningAppData();
        alpha.pak = "com.example.alpha";
        apps.add(alpha);
        assertEquals(0, Utills.duplicateCheck(apps, "com.example.alpha"));
        assertEquals(1, Utills.duplicateCheck(apps, "com.example.beta"));
    }
}
