/*
 * Reads the channel name from the app's own manifest meta-data on every call, querying the package
 * manager each time.
 */
package com.kd.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel, from the manifest's CHANNEL meta-data.
 */
public class ChannelUtil {

    /**
     * Returns "" when the manifest names no channel.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // get returns Object because a numeric manifest value comes back as an Integer;
                // toString turns 1001 into "1001".
                Object channel = info.metaData.get("CHANNEL");
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
