package com.king.batterysaver.Class;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * App-list helpers shared by the scans. installAppList holds the package names of the installed
 * apps, as last filled by InstallApp.
 */
public class Utills {

    public static List<String> installAppList = new ArrayList<>();

    public static void InstallApp(Context context) {
        List<String> packages = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            packages.add(info.packageName);
        }
        installAppList = packages;
    }

    /**
     * Returns 1 when no entry of the list has this package yet, 0 when one has.
     */
    public static int duplicateCheck(ArrayList<RunningAppData> apps, String pkg_name) {
        for (RunningAppData app : apps) {
            if (pkg_name.equals(app.pak)) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Returns 1 when the list holds the name, 0 when not.
     */
    public static int contain(List<String> list, String name) {
        return list.contains(name) ? 1 : 0;
    }
}
