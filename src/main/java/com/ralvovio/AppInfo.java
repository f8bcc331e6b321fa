/*
 * Reads facts about this app and the device from the context that AppContextHolder holds, so
 * App.onCreate must run before any call here. The version methods share packageInfo, and each
 * turns a missing package into a fallback value instead of an exception. isActive asks
 * ActivityManager about the current process only.
 */
package com.ralvovio;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

public final class AppInfo {
    private AppInfo() {
    }

    /**
     * Looks up this app's own package with no extra flags; the NameNotFoundException it can throw
     * is absorbed by every caller.
     */
    private static PackageInfo packageInfo() throws PackageManager.NameNotFoundException {
        Context context = AppContextHolder.getInstance().getContext();
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static int getVersionCode() {
        try {
            return packageInfo().versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup gives 0 rather than an exception.
            return 0;
        }
    }

    /**
     * App version and device, e.g. "1.0(1) Google Pixel Android 15".
     */
    public static String getSummary() {
        String version;
        try {
            PackageInfo info = packageInfo();
            version = info.versionName + "(" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // With no package info the summary starts with a space, e.g. " Google Pixel Android
            // 15".
            version = "";
        }
        return version + " " + Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * True while the app's process is in the foreground.
     */
    public static boolean isActive() {
        ActivityManager manager = (ActivityManager) AppContextHolder.getInstance().getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // A null list is treated the same as an unlisted process: inactive.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only this process's own entry decides; entries for other pids are skipped.
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // Reached when no entry has this pid or the list is null.
        return false;
    }
}
