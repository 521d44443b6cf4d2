// Stand-in for Fresco's Fresco entry point (the real one loads native code): only records the call.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
