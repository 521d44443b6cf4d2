/*
 * Answers questions about the running app from a Context: whether this process is the main one,
 * whether the build is debuggable, the version name, and whether some package is installed. Each
 * answer is read fresh from the platform on every call, and nothing is cached.
 */
package com.quararen.ut;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class AppUtil {

    /** True in the process named after the package. */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    private static String getProcessName(Context context) {
        // From API 28, Application gives the process name directly. Before that, or when it
        // returns null, the running processes are searched for this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Application.getProcessName() != null) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // With no match, the package name is returned, so isMainProcess then reports true.
        return context.getPackageName();
    }

    /** True when the app is built debuggable. */
    public static boolean isDebug(Context context) {
        // FLAG_DEBUGGABLE is a bit in the flags mask, so the test is non-zero rather than equal to
        // the flag.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The manifest versionName, or "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException means the PackageManager cannot find the name, which is
            // reported as not installed.
            return false;
        }
    }
}
