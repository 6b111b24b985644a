package com.king.batterysaver.Class;

import android.graphics.drawable.Drawable;

/**
 * One listed app of the cooling and background scans: package name, label, icon, whether it is
 * ticked for killing, and its process or task id where known.
 */
public class RunningAppData {
    public String pak;
    public String label;
    public Drawable icon;
    public boolean chk;
    public int Pid;
}
