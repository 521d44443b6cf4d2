// Stand-in for MobTools' DeviceHelper.
package com.mob.tools.utils;

import android.app.Application;
import android.content.Context;

import com.mob.MobSDK;

public class DeviceHelper {

    /** The application MobSDK was initialised with, else the running process's application. */
    public static Application getApplication() {
        Context context = MobSDK.getContext();
        if (context instanceof Application) {
            return (Application) context;
        }
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
