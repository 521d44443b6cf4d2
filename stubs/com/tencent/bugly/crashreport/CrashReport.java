// Stand-in for Bugly's CrashReport (the real one loads native code and uploads to Bugly's
// servers): crashes are left to the default handler.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
