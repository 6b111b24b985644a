package com.king.batterysaver.FourceStop.cleanerservice;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the installed apps that a user can stop.
 */
public class TargetTaskFetcher {

    /**
     * The package names of the installed apps that are not system apps, not already stopped and
     * not this app.
     */
    public static List<String> getPackagesCanbeStop(Context context) {
        List<String> packages = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_STOPPED)) == 0
                    && !info.packageName.equals(context.getPackageName())) {
                packages.add(info.packageName);
            }
        }
        return packages;
    }
}
