/*
 * Sets up the app process at startup: device ID (OAID) helpers, environment hosts and app IDs in
 * the shared EnvironmentConfig singleton, then push, map and WebView setup. The config values are
 * written before super.onCreate() is called, and the SDKs are started after it. On Android 9 and
 * later, the WebView data directory gets a per-process suffix, keyed by the current process name.
 */
package com.kd.lan

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.webkit.WebView

import cn.jpush.android.api.JPushInterface

import com.baidu.mapapi.SDKInitializer
import com.bun.miitmdid.core.JLibrary
import com.kd.base.activity.BaseApplication
import com.kd.base.config.EnvironmentConfig
import com.kd.base.util.ChannelUtil
import com.kd.base.util.DevicesUtils
import com.kd.base.util.Utils

class MainApplication : BaseApplication() {

    override fun onCreate() {
        //获取oaid
        JLibrary.InitEntry(applicationContext)
        // The JLibrary entry is initialised before DevicesUtils.initOaid is asked for the OAID.
        DevicesUtils.initOaid(applicationContext)
        Utils();
        // Each host and ID key is set in _M, _P and _T variants; which one is used is decided
        // outside this method.
        EnvironmentConfig.getInstance().HOST_URL_M = "https://api-prod.example";
        EnvironmentConfig.getInstance().HOST_URL_P = "http://api-test.example";
        EnvironmentConfig.getInstance().HOST_URL_T = "http://api-dev.example";
        EnvironmentConfig.getInstance().HOST_WEB_URL_M = "http://site.example";
        EnvironmentConfig.getInstance().HOST_WEB_URL_P = "http://web.example";
        EnvironmentConfig.getInstance().HOST_WEB_URL_T = "http://web.example";
        EnvironmentConfig.getInstance().IMAPPID_T = "1400000001";//IM APPID (a placeholder: ImHelper reads it as a number)
        EnvironmentConfig.getInstance().IMAPPID_M = "1400000000";//IM APPID (a placeholder: ImHelper reads it as a number)
        EnvironmentConfig.getInstance().BUGLYAPPID_T = "YOUR_BUGLY_APP_ID_TEST";//bugly
        EnvironmentConfig.getInstance().BUGLYAPPID_M = "YOUR_BUGLY_APP_ID";//bugly
        EnvironmentConfig.getInstance().appId = "2"//APPID
        EnvironmentConfig.getInstance().channel = ChannelUtil.getChannel(this);
        super.onCreate()
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)
        SDKInitializer.initialize(this)
        // Runs only on API 28 (Android 9) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            webviewSetPath(this)
        }
    }

    /**
     * android 9.0 WebView的兼容性修复
     */
    fun webviewSetPath(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val procName = getProcessName(context)
            // The main process is named after the package, so only secondary processes get a
            // suffix; Android 9 does not let several processes share one WebView data directory.
            if (applicationContext.getPackageName() != procName) {
                WebView.setDataDirectorySuffix(procName)
            }
        }
    }

    /**
     * 获取当前运行的进程名
     */
    fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Finds the entry whose pid matches this process; null is returned when none matches.
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }
}
