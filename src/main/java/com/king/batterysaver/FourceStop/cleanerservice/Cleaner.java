package com.king.batterysaver.FourceStop.cleanerservice;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.king.batterysaver.Activity.AppHibernateCleanActivity;
import com.king.batterysaver.Activity.Helper;
import com.king.batterysaver.Activity.ListView_Apps_Adapter;

/**
 * Stops the apps picked on the hibernate screen and opens its result screen.
 */
public class Cleaner {

    /**
     * Kills the background processes of each package in Helper.SelectedApplist, puts the memory
     * that freed into Helper.total_clean_memory and opens AppHibernateCleanActivity as a new task,
     * since the calling screen has already finished.
     */
    public static void start(Context context) {
        ActivityManager activity_manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long before = availableMemory(activity_manager);
        for (String pkg : Helper.SelectedApplist) {
            activity_manager.killBackgroundProcesses(pkg);
        }
        Helper.total_clean_memory = ListView_Apps_Adapter.Size_Converter(Math.max(0, availableMemory(activity_manager) - before));

        Intent intent = new Intent(context, AppHibernateCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static long availableMemory(ActivityManager activity_manager) {
        ActivityManager.MemoryInfo memory_info = new ActivityManager.MemoryInfo();
        activity_manager.getMemoryInfo(memory_info);
        return memory_info.availMem;
    }
}
