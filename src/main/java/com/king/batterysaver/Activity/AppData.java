/*
 * Holds one app's icon, display name, package name and PackageInfo, filled through setters and
 * read back through matching getters. Nothing is checked or derived, so each field stays null
 * until its setter is called.
 */
package com.king.batterysaver.Activity;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

public class AppData {
    private Drawable appIcon;
    private String App_Name;
    private String App_pkg_name;
    private PackageInfo pkg_info;
    public PackageInfo getPkg_info() {
        return this.pkg_info;
    }

    public void setPkg_info(PackageInfo pkg_info) {
        this.pkg_info = pkg_info;
    }
    public Drawable getAppIcon() {
        return this.appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
    public String getApp_pkg_name() {
        return this.App_pkg_name;
    }

    public void setApp_pkg_name(String app_pkg_name) {
        this.App_pkg_name = app_pkg_name;
    }
    public String getApp_Name() {
        return this.App_Name;
    }

    public void setApp_Name(String app_Name) {
        this.App_Name = app_Name;
    }
}
