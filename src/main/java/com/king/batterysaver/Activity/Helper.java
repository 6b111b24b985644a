/*
 * Static fields shared between screens; AppHibernateCleanActivity reads appCleanCount,
 * total_clean_memory and fromScanBG from here.
 */
package com.king.batterysaver.Activity;

import com.king.batterysaver.Class.RunningAppData;

import java.util.List;

public class Helper {
    public static final int MAX_ACTIVITY_COUNT_UNLIMITED = 50;

    public static RunningAppData running_app_data_hibernate;

    public static String total_clean_memory;
    public static String total_apps_killed = "";
    public static int appCleanCount;

    public static int temp_only;

    public static List<String> SelectedApplist;

    public static String temp;

    /**
     * Defaults to true, so the result screen tries an interstitial on back unless a caller sets it
     * false.
     */
    public static boolean fromScanBG = true;

    public static int EXTRA_ALARM_ID;
    public static boolean EXTRA_ALARM_NEW;

    public static String APPLICATION_ID = "com.king.batterysaver";
}
