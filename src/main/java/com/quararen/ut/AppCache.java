package com.quararen.ut;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own.
 */
public class AppCache {

    private static Context context;

    public static void setContext(Context context) {
        AppCache.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }
}
