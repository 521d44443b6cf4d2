/*
 * Gathers device identifiers, each as a String, with an empty string meaning unavailable. The OAID
 * arrives through a MiitHelper callback: initOaid passes the shared static AppIdsUpdater, which
 * stores the value in a static field, and getOaid returns it once stored while isSupportOaid is
 * true. Android ID, MAC address and IMEI are read on demand through the context from AppCache, and
 * errors are caught and returned as empty text.
 */
package com.kd.base.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quararen.ut.AppCache;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DevicesUtils {

    /**
     * Public and mutable; setting it to false makes getOaid return an empty string even after a
     * value has been stored.
     */
    public static boolean isSupportOaid = true;
    private static String oaid;

    /**
     * Created once when the class loads and reused by every initOaid call, so a later callback
     * replaces an earlier oaid.
     */
    private static MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(String oaid) {
            DevicesUtils.oaid = oaid;
        }
    };

    /**
     * Needs to run before getOaid can return anything; until the callback fires, getOaid gives an
     * empty string.
     */
    public static void initOaid(Context context) {
        MiitHelper miitHelper = new MiitHelper(appIdsUpdater);
        miitHelper.getDeviceIds(context);
    }

    /**
     * 获取AndroidId
     */
    public static String getAndroidId() {
        try {
            return Settings.System.getString(AppCache.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            return "";
        }
    }

    public static String getMac() {
        try {
            // On API 23 and later the network-interface route runs first; the WifiManager route
            // runs when that gives empty text, and on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //android 6 及以上通过网络接口获取Mac地址
                String macAddress = getMacMoreThanM();
                if (!TextUtils.isEmpty(macAddress))
                    return macAddress;
            }
            WifiManager wifiManager = (WifiManager) AppCache.getContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null)
                return wifiInfo.getMacAddress();
        } catch (Throwable e) {

        }
        return "";
    }

    private static String getMacMoreThanM() {
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            while (all.hasMoreElements()) {
                NetworkInterface net = all.nextElement();
                byte[] macBytes = net.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon, and negative bytes
                    // still print as two digits, so bytes 0x0A and 0xFF give "0A:FF:" before the
                    // trailing colon is cut to leave "0A:FF".
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                String mac = res1.toString();
                // Only the interface named wlan0 is returned; the others are formatted and
                // discarded, and when none matches the result is an empty string.
                if (net.getName().equals("wlan0")) {
                    return mac;
                }
            }
            return "";
        } catch (SocketException e) {
            return "";
        }
    }

    public static String getOaid() {
        if (isSupportOaid && oaid != null) {
            return oaid;
        } else {
            return "";
        }
    }

    /**
     * 获取 IMEI 因为涉及隐私获取不到的直接返回空
     */
    public static String getIMEI() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) { //系统版本 > 28 时为空
            return "";
        }
        try {
            TelephonyManager phoneManager = (TelephonyManager) AppCache.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (null == phoneManager) {
                return "";
            }
            // Any exception thrown by the lookup, including one from a missing permission, becomes
            // empty text in the catch below.
            return phoneManager.getDeviceId();
        } catch (Exception ex) {
            return "";
        }
    }

}
